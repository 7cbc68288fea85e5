/*
 * Read-only Gson model of one notice item that maps upper-case server keys to a resource id, type
 * name, content URL, title and creation time. The creation time stays raw text, so any formatting
 * is left to the caller.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 通知公告条目
 */
public class HomeNewsEntity {

    @SerializedName("RESOURCE_ID")
    private String rESOURCE_ID;
    @SerializedName("TYPE_NAME")
    private String tYPE_NAME;
    @SerializedName("CONTENT_URL")
    private String cONTENT_URL;
    @SerializedName("PIM_TITLE")
    private String pIM_TITLE;
    @SerializedName("CREATE_TIME")
    private String cREATE_TIME;

    public String getrESOURCE_ID() {
        return rESOURCE_ID;
    }

    public String gettYPE_NAME() {
        return tYPE_NAME;
    }

    public String getcONTENT_URL() {
        return cONTENT_URL;
    }

    public String getpIM_TITLE() {
        return pIM_TITLE;
    }

    public String getcREATE_TIME() {
        return cREATE_TIME;
    }
}
