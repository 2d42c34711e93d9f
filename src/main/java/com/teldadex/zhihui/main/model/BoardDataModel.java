package com.teldadex.zhihui.main.model;

import com.teldadex.zhihui.schedule.model.DailyTaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoardDataModel implements Serializable {
    private List<WorkbenchAppModel> app;
    private FranchiseeContactModel franchiseeContact;
    private KanbanLinkUrlModel linkUrl;
    private DailyTaskResult oa;
    private List<com.teldadex.zhihui.main.model.TaskModel> task;
    private com.teldadex.zhihui.main.model.TodoListModel todo;
    /**
     * xiaoanApp holds a second list of the same WorkbenchAppModel type as app and is filled and
     * read separately from it.
     */
    private List<WorkbenchAppModel> xiaoanApp;

    public List<WorkbenchAppModel> getApp() {
        if (app == null) {
            app = new ArrayList<>();
        }
        return app;
    }

    public FranchiseeContactModel getFranchiseeContact() {
        if (franchiseeContact == null) {
            franchiseeContact = new FranchiseeContactModel();
        }
        return franchiseeContact;
    }

    public KanbanLinkUrlModel getLinkUrl() {
        if (linkUrl == null) {
            linkUrl = new KanbanLinkUrlModel();
        }
        return linkUrl;
    }

    /**
     * Returns a DailyTaskResult built with its no-argument constructor when none was set.
     */
    public DailyTaskResult getOa() {
        if (oa == null) {
            oa = new DailyTaskResult();
        }
        return oa;
    }

    public List<com.teldadex.zhihui.main.model.TaskModel> getTask() {
        if (task == null) {
            task = new ArrayList<>();
        }
        return task;
    }

    public com.teldadex.zhihui.main.model.TodoListModel getTodo() {
        if (todo == null) {
            todo = new com.teldadex.zhihui.main.model.TodoListModel();
        }
        return todo;
    }

    public List<WorkbenchAppModel> getXiaoanApp() {
        if (xiaoanApp == null) {
            xiaoanApp = new ArrayList<>();
        }
        return xiaoanApp;
    }

    public void setApp(List<WorkbenchAppModel> app) {
        this.app = app;
    }

    public void setFranchiseeContact(FranchiseeContactModel franchiseeContact) {
        this.franchiseeContact = franchiseeContact;
    }

    public void setLinkUrl(KanbanLinkUrlModel linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setOa(DailyTaskResult oa) {
        this.oa = oa;
    }

    public void setTask(List<TaskModel> task) {
        this.task = task;
    }

    public void setTodo(TodoListModel todo) {
        this.todo = todo;
    }

    public void setXiaoanApp(List<WorkbenchAppModel> xiaoanApp) {
        this.xiaoanApp = xiaoanApp;
    }
}
