/*
 * Wraps a common response as an int code, a message and a data String, and toString prints all
 * three.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：公共返回bean
 */

public class ResultBean {

    public int code;
    public String msg;
    /**
     * data is a String, so the caller must parse any structured payload from it.
     */
    public String data;

    @Override
    public String toString() {
        return "ResultBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
