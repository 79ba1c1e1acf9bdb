/*
 * Holds process-wide flags and constants, and builds two request URLs. In these URLs every query
 * parameter is fixed text except the page, cursor and id arguments.
 */
package com.zennoria.ugirls.util;

public class ConsData {

    //圈子
    public static String getQuanZiUrl(int page,String after) {
        // page and after are appended as given, without URL encoding, so reserved characters in
        // after change the query.
        return "http://page.appdao.com/forward?link=4341515&style=071116&item=69380&page=" + page +
                "&limit=25&after=" + after +
                "&screen_w=750&screen_h=1334&ir=0&app=1P_SapphireWallpapers&v=2.0&lang=zh-Hans-CN&deviceid=replaceudid" +
                "&macaddr=&idv=A32397DD-90ED-46A2-9810-5E25A9AF0C00&idvs=&ida=4A775881-4076-47BF-8FF4-899D6EA57C6A" +
                "&phonetype=iphone&model=iphone7%2C2&osn=iPhone%20OS&osv=9.3.2&tz=8";
    }

    //圈子详情
    public static String getQuanZiDetailUrl(String id){
        return "http://forum.apptao.com/comments/"+id+"/.json?limit=100&sort=new&page=1&tree=0&app=1P_SapphireWallpapers&v=2.0&ida=4A775881-4076-47BF-8FF4-899D6EA57C6A&lang=zh-Hans-CN&model=iphone7,2&osv=9.3.2&jb=0&as=0&mobclix=0&deviceid=NA&macaddr=NA&openudid=4c8559990266c61c76ea28eeedb13702d88967fb&tz=8&phonetype=iphone&osn=iPhone%20OS";
    }

    public static final String APPID_QQ = "YOUR_QQ_APP_ID"; //QQ appid
    public static final String APPID_WX = "YOUR_WX_APP_ID"; //微信分享appid

    /**
     * These plain static flags reset to false whenever the process restarts.
     */
    public static boolean isRunning = false; //App是否在前台运行
    public static boolean isMeFreshData = false; //是否需要在我的界面刷新红点数据

    public static boolean isMeFreshAvartData = false; //是否需要刷新用户头像
}
