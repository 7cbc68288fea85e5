/*
 * Unread counts for system messages, to-dos and mail. Gson matches the upper-case field names, and
 * missing keys read as 0.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 未读数: 系统消息、待办、邮件
 */
public class UnreadCountEntity {

    private int SYS_NUM;
    private int TODO_NUM;
    private int NUM;

    public int getSYS_NUM() {
        return SYS_NUM;
    }

    public int getTODO_NUM() {
        return TODO_NUM;
    }

    public int getNUM() {
        return NUM;
    }
}
