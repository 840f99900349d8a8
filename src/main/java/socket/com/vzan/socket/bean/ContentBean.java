/*
 * Holds one content item as plain mutable state: ids for the item, its topic and its sender and
 * target user, the text and its type codes, counters, time strings and a nested sender profile.
 * Every field has a getter and setter with no checks, except getIds, which turns a null value into
 * an empty string. MessageBean nests this class twice, as the current message and as the reply
 * message.
 */
package socket.com.vzan.socket.bean;

import java.io.Serializable;

/**
 * Java serialization writes each field by name. With no serialVersionUID declared, the stream
 * version is derived from the class shape, so adding, removing or renaming a field makes
 * previously written objects unreadable.
 */
public class ContentBean implements Serializable {


    /**
     * Primitive fields start at 0 or false and String fields start at null until a setter runs.
     * Every getter except getIds returns those defaults unchanged.
     */
    private int Id;
    private int TopicId;
    private int userId;
    private String nickName;
    private int tuserId;
    private String tnickName;
    private String ParentId;
    private String content;
    private int msgtype;
    private boolean OnWall;
    private int showType;
    private int Praise;
    private int commentType;
    private String Ids;
    private int Duration;
    private int zbId;
    private int RelayTopicId;
    private int state;
    private String addtime;
    private String MsgInfo;
    /**
     * Typed as Object, so any value can be stored. Java serialization of this bean throws
     * NotSerializableException if the stored value is not itself Serializable.
     */
    private Object Msg;
    /**
     * Null unless set. It is serialized together with this bean, so changes to UserInfoBean's
     * fields also change this bean's stream.
     */
    private UserInfoBean UserInfo;
    private boolean synch;
    private String tpaddtime;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTuserId() {
        return tuserId;
    }

    public void setTuserId(int tuserId) {
        this.tuserId = tuserId;
    }

    public String getTnickName() {
        return tnickName;
    }

    public void setTnickName(String tnickName) {
        this.tnickName = tnickName;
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

    public boolean isOnWall() {
        return OnWall;
    }

    public void setOnWall(boolean onWall) {
        OnWall = onWall;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getPraise() {
        return Praise;
    }

    public void setPraise(int praise) {
        Praise = praise;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    /**
     * Callers get an empty string instead of null and can call string methods on the result
     * directly. The field itself still holds null, so setIds(null) followed by getIds() returns an
     * empty string.
     */
    public String getIds() {
        return Ids == null ? "" : Ids;
    }

    public void setIds(String ids) {
        Ids = ids;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public int getZbId() {
        return zbId;
    }

    public void setZbId(int zbId) {
        this.zbId = zbId;
    }

    public boolean isSynch() {
        return synch;
    }

    public void setSynch(boolean synch) {
        this.synch = synch;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRelayTopicId() {
        return RelayTopicId;
    }

    public void setRelayTopicId(int relayTopicId) {
        RelayTopicId = relayTopicId;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getMsgInfo() {
        return MsgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        MsgInfo = msgInfo;
    }

    public Object getMsg() {
        return Msg;
    }

    public void setMsg(Object msg) {
        Msg = msg;
    }

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        UserInfo = userInfo;
    }

    public String getTpaddtime() {
        return tpaddtime;
    }

    public void setTpaddtime(String tpaddtime) {
        this.tpaddtime = tpaddtime;
    }
}
