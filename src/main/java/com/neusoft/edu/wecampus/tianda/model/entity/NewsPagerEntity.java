/*
 * Holds one page of notice items plus the total count; a missing list key leaves an empty list,
 * and a missing total leaves 0.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的通知公告列表
 */
public class NewsPagerEntity {

    private int total;
    private List<HomeNewsEntity> list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public List<HomeNewsEntity> getList() {
        return list;
    }
}
