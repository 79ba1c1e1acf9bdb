/*
 * Holds one comment on a topic, linked by huatiId, with the author's details, text, time, a like
 * count and a like flag, all printed by toString.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：话题评论bean
 */

public class HuaTiCommentBean {
    public int id;
    public int huatiId;
    public String commentUserId;
    public String commentUserName;
    public String commentUserAvart;
    public String commentContent;
    public String commentTime;
    /**
     * zanNumber is a count and isZan is a separate flag, and this class never updates one when the
     * other changes.
     */
    public int zanNumber;

    public boolean isZan;

    @Override
    public String toString() {
        return "HuaTiCommentBean{" +
                "id=" + id +
                ", huatiId=" + huatiId +
                ", commentUserId='" + commentUserId + '\'' +
                ", commentUserName='" + commentUserName + '\'' +
                ", commentUserAvart='" + commentUserAvart + '\'' +
                ", commentContent='" + commentContent + '\'' +
                ", commentTime='" + commentTime + '\'' +
                ", zanNumber=" + zanNumber +
                ", isZan=" + isZan +
                '}';
    }
}
