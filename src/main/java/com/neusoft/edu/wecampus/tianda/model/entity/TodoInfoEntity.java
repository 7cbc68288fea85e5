/*
 * Gson model of a to-do or in-progress item: service id and name, task id, creation time and a
 * process-instance id. Each spelling of the instance-id key maps to its own field, so whichever
 * key is absent leaves its getter returning null.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 待办(DBSX)/在办(ZBSX)事项; 两个接口的流程实例id键名不同
 */
public class TodoInfoEntity {

    @SerializedName("SERVICE_ID")
    private String sERVICE_ID;
    @SerializedName("SERVICE_NAME")
    private String sERVICE_NAME;
    @SerializedName("TASK_ID")
    private String tASK_ID;
    @SerializedName("PROCINST_ID")
    private String pROCINST_ID;
    @SerializedName("PROC_INST_ID")
    private String pROC_INST_ID;
    @SerializedName("CREATE_TIME")
    private String cREATE_TIME;

    public String getsERVICE_ID() {
        return sERVICE_ID;
    }

    public String getsERVICE_NAME() {
        return sERVICE_NAME;
    }

    public String gettASK_ID() {
        return tASK_ID;
    }

    public String getpROCINST_ID() {
        return pROCINST_ID;
    }

    public String getpROC_INST_ID() {
        return pROC_INST_ID;
    }

    public String getcREATE_TIME() {
        return cREATE_TIME;
    }
}
