/*
 * Holds one page of mail items; the list starts empty, so a response without a list key yields an
 * empty list instead of null.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的邮件列表(草稿箱)
 */
public class MessagePagerEntity {

    private List<MessageEntity> list = new ArrayList<>();

    public List<MessageEntity> getList() {
        return list;
    }
}
