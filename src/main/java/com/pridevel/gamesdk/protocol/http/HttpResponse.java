package com.pridevel.gamesdk.protocol.http;

/**
 * Common response envelope of the passport/pay/compliance APIs: {"code":0,"msg":"","data":{...}}.
 * data stays as Gson parsed it (a map, list or primitive); callers re-read it into their bean.
 */
public class HttpResponse {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
