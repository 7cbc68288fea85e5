/*
 * Gson model of one app version record: the annotations map the server keys VERSION, HTML_URL and
 * DESCRIPTION onto private fields that are read through getters only.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * APP版本信息
 */
public class AppVersionInfoEntity {

    @SerializedName("VERSION")
    private String vERSION;
    @SerializedName("HTML_URL")
    private String hTML_URL;
    @SerializedName("DESCRIPTION")
    private String dESCRIPTION;

    public String getvERSION() {
        return vERSION;
    }

    public String gethTML_URL() {
        return hTML_URL;
    }

    public String getdESCRIPTION() {
        return dESCRIPTION;
    }
}
