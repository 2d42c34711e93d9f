package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendApplyListModel implements Serializable {

    public List<FriendApplyModel> getHistory() {
        // The new list is stored in the field, so later calls return the same list and anything
        // added to it is kept.
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }

    public List<FriendApplyModel> getTodos() {
        if (todos == null) {
            todos = new ArrayList<>();
        }
        return todos;
    }

    public void setHistory(List<FriendApplyModel> history) {
        this.history = history;
    }

    public void setTodos(List<FriendApplyModel> todos) {
        this.todos = todos;
    }

    /**
     * history : []
     * todos : []
     */

    private List<FriendApplyModel> history;
    private List<FriendApplyModel> todos;

    /**
     * Because the class is inner, not static, an entry can only be built through an outer instance
     * (outer.new FriendApplyModel()), and serializing an entry also serializes that enclosing list
     * model.
     */
    public class FriendApplyModel implements Serializable {

        /**
         * Kept as a raw long with no conversion or check here; the getter returns 0 when it was
         * never set.
         */
        private long create_date;
        private String direct;
        private String name;
        private int status;
        private String uri;
        private String userId;

        public long getCreate_date() {
            return create_date;
        }

        public String getDirect() {
            // Returns "" for null, as the name, uri and userId getters do; the setters store null
            // unchanged.
            return direct == null ? "" : direct;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public int getStatus() {
            return status;
        }

        public String getUri() {
            return uri == null ? "" : uri;
        }

        public String getUserId() {
            return userId == null ? "" : userId;
        }

        public void setCreate_date(long create_date) {
            this.create_date = create_date;
        }

        public void setDirect(String direct) {
            this.direct = direct;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

}
