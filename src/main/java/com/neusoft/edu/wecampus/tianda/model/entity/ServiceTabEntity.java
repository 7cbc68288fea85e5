/*
 * Serializable service category parsed from NAME and RESOURCE_ID, with serviceList holding its
 * apps. serviceList has no annotation, so it is read from a key of that exact name or set later
 * through setServiceList, and it stays null until then.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 服务分类, 含该分类下的应用
 */
public class ServiceTabEntity implements Serializable {

    @SerializedName("NAME")
    private String nAME;
    @SerializedName("RESOURCE_ID")
    private String rESOURCE_ID;
    private List<ServiceItemEntity> serviceList;

    public String getnAME() {
        return nAME;
    }

    public void setnAME(String nAME) {
        this.nAME = nAME;
    }

    public void setrESOURCE_ID(String rESOURCE_ID) {
        this.rESOURCE_ID = rESOURCE_ID;
    }

    public List<ServiceItemEntity> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<ServiceItemEntity> serviceList) {
        this.serviceList = serviceList;
    }
}
