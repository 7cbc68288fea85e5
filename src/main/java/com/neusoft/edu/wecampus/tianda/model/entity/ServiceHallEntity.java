/*
 * Read-only Gson model of one service-hall service, with its id, name and icon taken from the
 * server keys ID, NAME and ICON.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 服务大厅的服务
 */
public class ServiceHallEntity {

    @SerializedName("ID")
    private String iD;
    @SerializedName("NAME")
    private String nAME;
    @SerializedName("ICON")
    private String iCON;

    public String getiD() {
        return iD;
    }

    public String getnAME() {
        return nAME;
    }

    public String getiCON() {
        return iCON;
    }
}
