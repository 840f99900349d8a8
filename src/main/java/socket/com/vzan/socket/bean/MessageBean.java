package socket.com.vzan.socket.bean;

import java.io.Serializable;

/**
 * Serializing an instance also serializes the nested UserInfoBean and ContentBean objects.
 * Changing the fields of either class therefore changes this class's stream too.
 */
public class MessageBean implements Serializable {

    private String Types;
    //针对todo操作的类别
    private int todoType;
    private UserInfoBean UserInfo;
    //当前信息
    private ContentBean Msg;
    /**
     * Kept as long, unlike the int counters, so a praise total above Integer.MAX_VALUE still fits.
     * ContentBean stores its own praise count as an int.
     */
    private long Praise;
    private int onlineCount;
    //当前观看人数
    private int viewCount;
    //当前在线UV
    private int UV;
    //回复信息
    private UserInfoBean ReplyUser;
    //回复信息详情
    private ContentBean ReplyMsg;
    private String tempid;

    public String getTypes() {
        return Types;
    }

    public void setTypes(String types) {
        Types = types;
    }

    public int getTodoType() {
        return todoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        UserInfo = userInfo;
    }

    public UserInfoBean getReplyUser() {
        return ReplyUser;
    }

    public void setReplyUser(UserInfoBean replyUser) {
        ReplyUser = replyUser;
    }

    public ContentBean getMsg() {
        return Msg;
    }

    public void setMsg(ContentBean msg) {
        Msg = msg;
    }

    public ContentBean getReplyMsg() {
        return ReplyMsg;
    }

    public void setReplyMsg(ContentBean replyMsg) {
        ReplyMsg = replyMsg;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getUV() {
        return UV;
    }

    public void setUV(int UV) {
        this.UV = UV;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getTempid() {
        return tempid;
    }

    public void setTempid(String tempid) {
        this.tempid = tempid;
    }

    public long getPraise() {
        return Praise;
    }

    public void setPraise(long praise) {
        Praise = praise;
    }
}
