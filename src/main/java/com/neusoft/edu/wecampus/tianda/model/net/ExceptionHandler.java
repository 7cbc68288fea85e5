/*
 * Turns any Throwable from a request into a ResponseThrowable that carries a numeric code and a
 * user-facing message. handleException tests the error's type in order: Retrofit HTTP errors, Gson
 * parse errors, timeouts, connection or unknown-host failures, SSL failures, and anything else.
 * For example, an HttpException with status 404 yields code 1003 and the message 网络错误(404).
 */
package com.neusoft.edu.wecampus.tianda.model.net;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 把请求异常转换成错误码和提示 (-100 留给服务器返回的失败, 这里不使用)
 */
public class ExceptionHandler {

    public static final int UNKNOWN = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;
    private static final int HTTP_ERROR = 1003;
    private static final int SSL_ERROR = 1005;
    private static final int TIMEOUT_ERROR = 1006;

    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            ex = new ResponseThrowable(e, HTTP_ERROR);
            ex.message = "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof SSLException) {
            ex = new ResponseThrowable(e, SSL_ERROR);
            ex.message = "证书验证失败";
        } else {
            // Unmatched errors keep the default message from the constructor, which appends the
            // original throwable's toString.
            ex = new ResponseThrowable(e, UNKNOWN);
        }
        return ex;
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
            // This public field is separate from getMessage(), which super(throwable) sets to the
            // cause's toString.
            this.message = "未知错误: " + throwable;
        }
    }
}
