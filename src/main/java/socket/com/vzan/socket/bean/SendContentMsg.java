/*
 * Holds the content fields that SendMessageEntity carries as Msg: zbId and topic numbers, sender
 * and target user, text, type codes, duration and ids. Several fields are public and also have
 * accessors, so they can be read or written either way; both routes touch the same field. Apart
 * from these fields and accessors it has no logic.
 */
package socket.com.vzan.socket.bean;

import java.io.Serializable;

public class SendContentMsg implements Serializable {


    /**
     * zbId and TopicId are long here but int in ContentBean and UserInfoBean. A value above
     * Integer.MAX_VALUE fits here but not in those beans' int fields.
     */
    private long zbId;
    private long TopicId;
    /**
     * The sender id is a String here, whereas ContentBean and UserInfoBean keep userId as an int.
     */
    private String userId;
    public int tuserId;
    public String ParentId;
    public String content;
    public int msgtype;
    public int commentType;
    public int Duration;
    public String tnickName;
    public String Ids;
    /**
     * OnWall is an int here but a boolean in ContentBean. The int accessors store any value
     * without a range check.
     */
    private int OnWall;


    public long getZbId() {
        return zbId;
    }

    public void setZbId(long zbId) {
        this.zbId = zbId;
    }

    public long getTopicId() {
        return TopicId;
    }

    public void setTopicId(long topicId) {
        TopicId = topicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOnWall() {
        return OnWall;
    }

    public void setOnWall(int onWall) {
        OnWall = onWall;
    }

    public int getTuserId() {
        return tuserId;
    }

    public void setTuserId(int tuserId) {
        this.tuserId = tuserId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getTnickName() {
        return tnickName;
    }

    public void setTnickName(String tnickName) {
        this.tnickName = tnickName;
    }

    public String getIds() {
        return Ids;
    }

    public void setIds(String ids) {
        Ids = ids;
    }

}
