/*
 * Holds one system message for a user, with its time, title, content and a state value, all
 * printed by toString.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：系统消息bean
 */

public class SystemMessageBean {
    public int id;
    public String userId;
    public String msgTime;
    public String msgTitle;
    public String msgContent;
    /**
     * msgState is a plain int, and this class gives its values no meaning.
     */
    public int msgState;

    @Override
    public String toString() {
        return "SystemMessageBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", msgTime='" + msgTime + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgState=" + msgState +
                '}';
    }
}
