/*
 * Holds a user's profile as numeric user, topic, role, zbId, LuckDraw and RelayTopicId values plus
 * nickname, head image URL, state, role name and tpaddtime strings. ContentBean nests it, and
 * MessageBean nests it as both the sender and the reply user. Every accessor passes values through
 * unchanged, so null strings and zero numbers come back exactly as stored.
 */
package socket.com.vzan.socket.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {


    /**
     * Numeric fields start at 0 and strings at null. A getter returning 0 does not show whether a
     * setter ever ran.
     */
    private int userId;
    private String nickname;
    private String headimgurl;
    /**
     * State is a String here, while ContentBean keeps its state as an int, so the two need
     * converting before one can be assigned to the other.
     */
    private String State;
    private int TopicId;
    private int RoleId;
    private String RoleName;
    private int zbId;
    private int LuckDraw;
    private int RelayTopicId;
    private String tpaddtime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public int getRoleId() {
        return RoleId;
    }

    public void setRoleId(int roleId) {
        RoleId = roleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public int getZbId() {
        return zbId;
    }

    public void setZbId(int zbId) {
        this.zbId = zbId;
    }

    public int getLuckDraw() {
        return LuckDraw;
    }

    public void setLuckDraw(int luckDraw) {
        LuckDraw = luckDraw;
    }

    public int getRelayTopicId() {
        return RelayTopicId;
    }

    public void setRelayTopicId(int relayTopicId) {
        RelayTopicId = relayTopicId;
    }

    public String getTpaddtime() {
        return tpaddtime;
    }

    public void setTpaddtime(String tpaddtime) {
        this.tpaddtime = tpaddtime;
    }
}
