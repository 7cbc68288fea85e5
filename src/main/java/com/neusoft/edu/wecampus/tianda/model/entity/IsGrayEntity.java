package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 灰度(置灰)配置, CONFIG_CONTENT 为 "true" 时置灰
 */
public class IsGrayEntity {

    private String CONFIG_CONTENT;

    public String getCONFIG_CONTENT() {
        return CONFIG_CONTENT;
    }
}
