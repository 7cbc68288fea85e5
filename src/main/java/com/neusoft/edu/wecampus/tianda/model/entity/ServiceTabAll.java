/*
 * Named service group whose items list holds its categories; Gson maps the name and items keys
 * directly.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import java.util.List;

/**
 * 服务分组, items 是该组下的分类
 */
public class ServiceTabAll {

    private String name;
    private List<ServiceTabEntity> items;

    public String getName() {
        return name;
    }

    public List<ServiceTabEntity> getItems() {
        return items;
    }
}
