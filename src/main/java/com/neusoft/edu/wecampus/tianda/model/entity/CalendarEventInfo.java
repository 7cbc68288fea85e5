/*
 * Serializable schedule entry with public string fields for user name, id, start and end time,
 * start and end date, schedule user and title. Setters fill every field, but only the title has a
 * getter, so the other fields are read directly. None of the fields carries @SerializedName, so
 * Gson matches JSON keys to these exact field names.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import java.io.Serializable;

/**
 * 日程
 */
public class CalendarEventInfo implements Serializable {

    public String userName;
    public String id;
    public String starttime;
    public String endtime;
    public String startdate;
    public String enddate;
    public String scheduleUser;
    public String title;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setScheduleUser(String scheduleUser) {
        this.scheduleUser = scheduleUser;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
