/*
 * Holds one comment made on a model, linked by girlId, with the author's id, name and avatar, the
 * text, the time and a state value.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：美女评论bean
 */

public class GirlCommentBean {

    public int id;
    /**
     * Only the model's id is kept here, not the model object, so the caller must look up any model
     * details.
     */
    public int girlId;
    public String commentUserId;
    public String commentUserName;
    public String commentUserAvart;
    public String commentContent;
    /**
     * 评论时间
     */
    public String commentTime;
    /**
     * state is a plain int, and this class gives its values no meaning.
     */
    public int state;

    @Override
    public String toString() {
        // Every field is printed, with strings quoted, so a missing commentTime shows as
        // commentTime='null'.
        return "GirlCommentBean{" +
                "id=" + id +
                ", girlId=" + girlId +
                ", commentUserId='" + commentUserId + '\'' +
                ", commentUserName='" + commentUserName + '\'' +
                ", commentUserAvart='" + commentUserAvart + '\'' +
                ", commentContent='" + commentContent + '\'' +
                ", commentTime='" + commentTime + '\'' +
                ", state=" + state +
                '}';
    }
}
