/*
 * One row of the kanban list: viewType picks the row layout, and object carries its untyped data.
 * WorkbenchFragment uses type 0 with a three-item list.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class CustomizeKanbanModel implements Serializable {
    private Object object;
    private int viewType;

    public CustomizeKanbanModel(int viewType, Object object) {
        this.viewType = viewType;
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public int getViewType() {
        return viewType;
    }
}
