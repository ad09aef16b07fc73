/*
 * Wraps a failure from a network call in a Throwable carrying an integer code, taken from the HTTP
 * status or chosen by the failure's type in parseThrowable. getMessage maps that code to a
 * user-facing text, while getDetailMessage still returns the stored message.
 */
package com.galvivo.net.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 类描述：异常类
 */
public class NetworkException extends Throwable {
    /**
     * Stays 0 unless a code is given or set, and 0 makes getMessage fall through to the default
     * text.
     */
    private int code = 0;


    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }


    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    /**
     * For the constructor taking a cause, this is the cause's toString(), since that is what
     * Throwable stores as the message.
     */
    public String getDetailMessage() {
        return super.getMessage();
    }

    @Override
    public String getMessage() {
        switch (code) {
            case 1000:
                return "服务器出错";
            case 1001:
                return "解析结果错误";
            case 1002:
                return "网络异常,请稍后再试~";
            case 1003:
                // Only 1003 shows the stored message, the text given when the exception was built.
                return super.getMessage();

            case 1005:
                return "证书错误~";
            case 408:
                return "亲，您的手机网络不太顺畅喔~";
            case 502:
                return "服务器异常,请稍后再试~";
            case 500:
                return "亲，服务器异常~";
            case 504:
                return "亲，您的手机网络不太顺畅喔~";
            case 503:
                return "服务器异常,请稍后再试~";
            case 404:
                return "服务器异常,请稍后再试~";
            case 403:
                return "额，出了点问题";
            case 401:
                return "亲，您没有权限操作噢";
            // Codes not listed, such as HTTP 400 or 0, land here.
            default:
                return "服务器异常,请稍后再试~";
        }
    }



    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 将异常转换成NetworkException
     */
    public static NetworkException parseThrowable(Throwable throwable) {
        NetworkException exception = new NetworkException(throwable);
        // Checks run in order and the first match wins; an HttpException with status 404 gets code
        // 404 and so the text mapped to 404.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            exception.setCode(httpException.code());

        } else if (throwable instanceof UnknownHostException) {
            exception.setCode(1002);
        } else if (throwable instanceof JsonParseException || throwable instanceof JSONException || throwable instanceof ParseException) {
            exception.setCode(1001);

        }else if(throwable instanceof ConnectException ){
            exception.setCode(1002);
        }else if(throwable instanceof SSLHandshakeException){
            exception.setCode(1005);

        }else if(throwable instanceof NetworkServerException){
            // Builds a new exception with code 1003 and the thrown message, so the original
            // throwable is not kept as the cause.
            exception = new NetworkException(1003, throwable.getMessage());

        }else{
            // Anything unmatched, a NullPointerException for example, gets 1000.
            exception.setCode(1000);
        }

        return exception;
    }
}
