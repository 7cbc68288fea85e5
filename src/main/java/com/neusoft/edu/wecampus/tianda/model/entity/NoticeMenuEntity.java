/*
 * First-level notice category whose resource id and type name come from upper-case server keys.
 * Because it has setters, the same type can be built by hand as well as parsed from JSON.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 通知公告一级分类(也用作首页卡片的tab)
 */
public class NoticeMenuEntity {

    @SerializedName("RESOURCE_ID")
    private String rESOURCE_ID;
    @SerializedName("TYPE_NAME")
    private String tYPE_NAME;

    public String getrESOURCE_ID() {
        return rESOURCE_ID;
    }

    public void setrESOURCE_ID(String rESOURCE_ID) {
        this.rESOURCE_ID = rESOURCE_ID;
    }

    public String gettYPE_NAME() {
        return tYPE_NAME;
    }

    public void settYPE_NAME(String tYPE_NAME) {
        this.tYPE_NAME = tYPE_NAME;
    }
}
