/*
 * Plain statistics record with six public fields and no methods, read and written directly by
 * callers.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：统计bean
 */
public class AnalyBean {
    public int id;
    public String package_name;
    public String analy_time;
    public String phone_model;
    public String android_os_version;
    public String phone_imei;
}
