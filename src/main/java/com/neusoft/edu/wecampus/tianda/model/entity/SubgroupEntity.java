/*
 * Personal-center summary that Gson fills from upper-case server keys. Each field is raw text:
 * JSON snippets for UNREAD_EMAIL, ASSETS, YKT, WPAN and BOOKS, and an amount for WF_BALANCE.
 * Callers must parse each string themselves, and any of them may be null.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 个人中心汇总: 每项都是一段JSON文本(WF_BALANCE 是金额文本)
 */
public class SubgroupEntity {

    @SerializedName("UNREAD_EMAIL")
    private String uNREAD_EMAIL;
    @SerializedName("ASSETS")
    private String aSSETS;
    @SerializedName("YKT")
    private String yKT;
    @SerializedName("WF_BALANCE")
    private String wF_BALANCE;
    @SerializedName("WPAN")
    private String wPAN;
    @SerializedName("BOOKS")
    private String bOOKS;

    public String getuNREAD_EMAIL() {
        return uNREAD_EMAIL;
    }

    public String getaSSETS() {
        return aSSETS;
    }

    public String getyKT() {
        return yKT;
    }

    public String getwF_BALANCE() {
        return wF_BALANCE;
    }

    public String getwPAN() {
        return wPAN;
    }

    public String getbOOKS() {
        return bOOKS;
    }
}
