/*
 * Read-only Gson model of one mail item that maps upper-case server keys to private fields. Two
 * titles (TITLE, TOAEMAIL_TITLE) and two ids (ROAEMAIL_ID, RESOURCE_ID) are kept as separate
 * fields, and Gson leaves any key missing from the JSON as null.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 邮件(收件箱/发件箱/草稿箱)
 */
public class MessageEntity {

    @SerializedName("TITLE")
    private String tITLE;
    @SerializedName("TOAEMAIL_TITLE")
    private String tOAEMAIL_TITLE;
    @SerializedName("OAEMAIL_SEND_USER")
    private String oAEMAIL_SEND_USER;
    @SerializedName("CREATE_TIME")
    private String cREATE_TIME;
    /**
     * Unlike the CREATE_TIME text, the submit time is a boxed Long, so it stays null when the key
     * is missing, and unboxing it into a long would then throw.
     */
    @SerializedName("COAEMAIL_SUBMIT_TIME")
    private Long cOAEMAIL_SUBMIT_TIME;
    @SerializedName("IS_READ")
    private String iS_READ;
    @SerializedName("ROAEMAIL_ID")
    private String rOAEMAIL_ID;
    @SerializedName("RESOURCE_ID")
    private String rESOURCE_ID;

    public String gettITLE() {
        return tITLE;
    }

    public String gettOAEMAIL_TITLE() {
        return tOAEMAIL_TITLE;
    }

    public String getoAEMAIL_SEND_USER() {
        return oAEMAIL_SEND_USER;
    }

    public String getcREATE_TIME() {
        return cREATE_TIME;
    }

    public Long getcOAEMAIL_SUBMIT_TIME() {
        return cOAEMAIL_SUBMIT_TIME;
    }

    public String getiS_READ() {
        return iS_READ;
    }

    public String getrOAEMAIL_ID() {
        return rOAEMAIL_ID;
    }

    public String getrESOURCE_ID() {
        return rESOURCE_ID;
    }
}
