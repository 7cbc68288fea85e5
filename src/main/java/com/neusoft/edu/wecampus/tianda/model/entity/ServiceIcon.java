package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 服务图标信息
 */
public class ServiceIcon {
}
