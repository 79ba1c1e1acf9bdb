/*
 * Describes an available update with a version number, package name, download address and local
 * path, and toString prints all four.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：版本更新bean
 */
public class AppUpdateBean {

    public int appVersion;
    public String appPackageName;
    public String appUrl;
    public String appLocalPath;

    @Override
    public String toString() {
        // Strings appear in single quotes, and an unset path shows as appLocalPath='null' because
        // concatenation turns null into text.
        return "AppUpdateBean{" +
                "appVersion=" + appVersion +
                ", appPackageName='" + appPackageName + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", appLocalPath='" + appLocalPath + '\'' +
                '}';
    }
}
