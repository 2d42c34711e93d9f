package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class TodoModel implements Serializable {
    private String subject;

    public String getSubject() {
        return subject;
    }
}
