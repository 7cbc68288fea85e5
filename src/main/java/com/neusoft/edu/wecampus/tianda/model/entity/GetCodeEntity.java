/*
 * Read-only model of result and message text; success shows in the text of result, not in a
 * boolean.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 发送验证码/修改手机邮箱的结果: result 为 "true" 表示成功
 */
public class GetCodeEntity {

    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
