/*
 * Serializable wrapper that holds one day's schedule entries in a public list.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的日程列表
 */
public class CalendarEventInfoList implements Serializable {

    public List<CalendarEventInfo> mCalendarEventInfos;
}
