package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 刷新token返回的登录信息
 */
public class LoginEntity {
}
