/*
 * Carries app build values and feature switches as public fields, and toString renders them as one
 * line of text for logging.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：app信息bean
 */
public class AppInfoBean {
    public int appVersionCode;
    public String appVersionName;
    public boolean isDebug;
    public boolean isPay;
    public boolean isMvShow;
    public boolean isHuatiShow;
    public String channel;
    public String hostUrl;

    @Override
    public String toString() {
        // Text fields appear in single quotes and booleans as true or false, for example
        // isDebug=false, channel='x'. A null string prints as 'null' because string concatenation
        // turns a null reference into the text null.
        return "AppInfoBean{" +
                "appVersionCode=" + appVersionCode +
                ", appVersionName='" + appVersionName + '\'' +
                ", isDebug=" + isDebug +
                ", isPay=" + isPay +
                ", isMvShow=" + isMvShow +
                ", channel='" + channel + '\'' +
                ", hostUrl='" + hostUrl + '\'' +
                '}';
    }
}
