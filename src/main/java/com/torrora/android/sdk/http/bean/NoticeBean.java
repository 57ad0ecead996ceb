package com.torrora.android.sdk.http.bean;

/**
 * One notice: its tab title and its HTML content.
 */
public class NoticeBean {
    private String title = "";
    private String content = "";

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
