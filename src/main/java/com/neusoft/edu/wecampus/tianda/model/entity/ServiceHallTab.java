/*
 * Service-hall category with a resource id and a project name. The fields have no @SerializedName,
 * so Gson matches the JSON keys to the upper-case field names exactly.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 服务大厅分类
 */
public class ServiceHallTab {

    private String RESOURCE_ID;
    private String PROJECT_NAME;

    public String getRESOURCE_ID() {
        return RESOURCE_ID;
    }

    public void setRESOURCE_ID(String RESOURCE_ID) {
        this.RESOURCE_ID = RESOURCE_ID;
    }

    public String getPROJECT_NAME() {
        return PROJECT_NAME;
    }

    public void setPROJECT_NAME(String PROJECT_NAME) {
        this.PROJECT_NAME = PROJECT_NAME;
    }
}
