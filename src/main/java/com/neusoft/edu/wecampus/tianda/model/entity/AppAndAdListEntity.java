package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 首页应用和轮播图
 */
public class AppAndAdListEntity {

    /**
     * 轮播图
     */
    public static class AdListBean {
    }
}
