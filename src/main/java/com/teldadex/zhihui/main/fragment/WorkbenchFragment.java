/*
 * Builds two lists when the content view is created, then fills both from one board request: the
 * app grid gets data.getApp(), and the card list gets a single CustomizeKanbanModel of view type 0
 * wrapping three board sections. The RxBus subscription made in initContentView reruns that same
 * request, and onDestroy drops it, so the two must stay paired. Each load replaces the adapters'
 * data rather than appending to it.
 */
package com.teldadex.zhihui.main.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.teldadex.zhihui.main.adapter.KanbanAdapter;
import com.teldadex.zhihui.main.adapter.WorkbenchAppAdapter;
import com.teldadex.zhihui.main.model.BoardDataModel;
import com.teldadex.zhihui.main.model.CustomizeKanbanModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The workbench tab (MainTabItem "workbench"): the organization's apps (WorkbenchAppAdapter) and
 * the work card (KanbanAdapter: tasks, todos, schedule, OA, clock-in, company notices), from
 * R.getBoardInfoNew; loaded again on "refresh_workbench" (the related company changes, a workbench
 * page opened for request code 7 returns).
 */
public class WorkbenchFragment extends MainTabFragment {
    /**
     * Created in initContentView with an empty list; loadBoard writes into both adapters, so it
     * must not run before they exist.
     */
    private KanbanAdapter kanbanAdapter;
    private WorkbenchAppAdapter appAdapter;

    @Override
    protected void initContentView() {
        RecyclerView apps = getView().findViewById(R.id.rvWorkbenchApp);
        appAdapter = new WorkbenchAppAdapter(apps, new ArrayList<>());
        apps.setAdapter(appAdapter);
        RecyclerView cards = getView().findViewById(R.id.rvKanban);
        kanbanAdapter = new KanbanAdapter(cards, new ArrayList<>());
        cards.setAdapter(kanbanAdapter);
        // This fragment is the subscription tag, so the single unregister(this) in onDestroy
        // removes it; each event repeats the full board load.
        RxBus.getDefault().subscribe(this, "refresh_workbench", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                loadBoard();
            }
        });
        loadBoard();
    }

    private void loadBoard() {
        ApiServices.getRetrofitService().getBoardInfoNew().enqueue(new BaseCallback<BoardDataModel>() {
            @Override
            protected void handleData(BoardDataModel data) {
                // The response can arrive after the view is gone; checking getView() keeps the
                // callback from updating lists that are no longer shown.
                if (data == null || getView() == null) {
                    return;
                }
                // The card's tabs read tasks, todos and the schedule at positions 0, 1 and 2.
                List<Object> card = new ArrayList<>();
                // The task list is copied into a new List<Object>, so the card holds its own list
                // rather than the model's.
                card.add(new ArrayList<Object>(data.getTask()));
                card.add(data.getTodo());
                card.add(data.getOa());
                kanbanAdapter.setLinkUrlModel(data.getLinkUrl());
                kanbanAdapter.setNewData(Collections.singletonList(new CustomizeKanbanModel(0, card)));
                appAdapter.setNewData(data.getApp());
            }

            @Override
            protected void handleError(String msg) {
                // A failure only shows the message; both lists keep their previous contents.
                GlobalToastUtils.showNormalShort(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
