/*
 * Holds a week's schedule as per-day lists together with a total count.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import java.util.List;

/**
 * 一周的日程, 每天一个列表
 */
public class CalendarEventWeekList {

    public int totalCount;
    public List<CalendarEventInfoList> mCalendarEventInfos;
}
