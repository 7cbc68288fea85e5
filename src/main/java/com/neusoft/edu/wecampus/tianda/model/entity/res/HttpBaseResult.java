package com.neusoft.edu.wecampus.tianda.model.entity.res;

/**
 * 刷新token接口(refreshToken)的返回外壳
 */
public class HttpBaseResult<T> {
}
