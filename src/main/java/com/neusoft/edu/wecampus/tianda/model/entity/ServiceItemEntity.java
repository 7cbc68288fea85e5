/*
 * Service app or hot link parsed by Gson, plus a local collection flag that the JSON does not
 * supply. Identity rests only on APP_ID: compareTo, equals and hashCode all use
 * String.valueOf(aPP_ID). Items with equal ids therefore collapse in sets and sort together,
 * whatever their name or URL.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务应用或热链接; 以 APP_ID 比较和排序
 */
public class ServiceItemEntity implements Serializable, Comparable<ServiceItemEntity> {

    @SerializedName("APP_ID")
    private String aPP_ID;
    @SerializedName("APP_NAME")
    private String aPP_NAME;
    @SerializedName("URL")
    private String uRL;
    @SerializedName("ICON")
    private String iCON;
    @SerializedName("LINK_NAME")
    private String lINK_NAME;
    @SerializedName("LINK_URL")
    private String lINK_URL;
    // 是否已在常用应用中(本地状态)
    private boolean collection;

    public String getaPP_ID() {
        return aPP_ID;
    }

    public String getaPP_NAME() {
        return aPP_NAME;
    }

    public void setaPP_ID(String aPP_ID) {
        this.aPP_ID = aPP_ID;
    }

    public void setaPP_NAME(String aPP_NAME) {
        this.aPP_NAME = aPP_NAME;
    }

    public String getuRL() {
        return uRL;
    }

    public String getiCON() {
        return iCON;
    }

    public String getlINK_NAME() {
        return lINK_NAME;
    }

    public String getlINK_URL() {
        return lINK_URL;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    @Override
    public int compareTo(ServiceItemEntity o) {
        // A null id becomes the text "null", so it sorts like that word instead of throwing. The
        // order is lexical, so "10" comes before "9".
        return String.valueOf(aPP_ID).compareTo(String.valueOf(o.aPP_ID));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceItemEntity && String.valueOf(aPP_ID).equals(String.valueOf(((ServiceItemEntity) o).aPP_ID));
    }

    @Override
    public int hashCode() {
        // Hashes the same String.valueOf text that equals compares, which keeps the two
        // consistent.
        return String.valueOf(aPP_ID).hashCode();
    }
}
