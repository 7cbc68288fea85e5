/*
 * Generic envelope: success reports the outcome, and message holds the payload already parsed as
 * type T, or null when absent.
 */
package com.neusoft.edu.wecampus.tianda.model.entity.res;

/**
 * 服务器返回的统一外壳: {"success":bool,"message":<数据>}
 */
public class HttpResult<T> {

    private boolean success;
    private T message;

    public boolean isSuccess() {
        return success;
    }

    public T getMessage() {
        return message;
    }
}
