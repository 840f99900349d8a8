/*
 * Describes one live session: identity, media URLs, sharing and QR links, counters and a set of
 * status codes. Most members are plain accessors. The isLiving, isLiveUnStart, isLiveEnd,
 * isLivePause and getLiveStatusText methods all read only liveNewStatus, using codes 100, 150, 200
 * and 300. A fresh instance has liveNewStatus 0, so every is-method returns false for it, while
 * getLiveStatusText still returns the not-started text.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class LiveInfoBean implements Serializable {
    private int id;
    private String liveId;
    private String liveTitle;
    private String liveImg;
    private String liveVideoUrl;
    private boolean subscribe;
    /**
     * Kept separately from liveNewStatus; none of the status helpers below read this field.
     */
    private int liveStatus;
    private long startTime; //开播时间
    /**
     * Stored next to startTime, but no method here compares the two.
     */
    private long nowTime;
    private String websockUrl;
    private String liveShareUrl; //直播分享链接
    private String rtmpurl; //直播推流地址
    private String playurl; //直播拉流地址
    private long zbId;
    private String liveShareH5Url; // h5直播分享链接
    private String reportUrl; // 举报链接
    private String prePost; // 预告海报
    private int platform; //直播平台
    private String groupid; //直播群组IM id
    private String flvPlayurl; //flv播放地址
    private int sugUsePlayUrlType; //推荐使用播放类型
    private String notice;
    private int noticeStatus;
    /**
     * Every status helper reads this field, so changing a status code here changes all of them
     * together.
     */
    private int liveNewStatus; //直播状态，100-直播中，150-直播暂停，200-直播未开始，300-直播结束
    private int pubDomainShow;
    private long pv;
    private String controlQrUrl; //控播二维码地址
    private long score;
    private String pubPost;
    /**
     * A String here, while LiveGoodsBean keeps its shopId as a long, so comparing the two needs a
     * conversion.
     */
    private String shopId;
    private String liveQrUrl;
    /**
     * Boxed, so it is null when absent; unboxing a null getLike() result throws
     * NullPointerException.
     */
    private Long like;
    /**
     * Stored as raw JSON text; this class does not parse or check it.
     */
    private String couponList; // 优惠券列表json
    /**
     * Raw JSON text, like couponList, left unparsed here.
     */
    private String itemList; // 商品推荐列表json
    private String preheatQrUrl; // 直播预告二维码url
    private String liveSharePost; // 分享推广海报
    private int spread;
    private int assist; // 小店管家
    private int autoPush; // 自动推送
    private int officialRec; // 是否官方推荐
    private String valuePoint; // 价值点
    private int screenStatus; // 大屏状态

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveImg() {
        return liveImg;
    }

    public void setLiveImg(String liveImg) {
        this.liveImg = liveImg;
    }

    public String getLiveVideoUrl() {
        return liveVideoUrl;
    }

    public void setLiveVideoUrl(String liveVideoUrl) {
        this.liveVideoUrl = liveVideoUrl;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public String getWebsockUrl() {
        return websockUrl;
    }

    public void setWebsockUrl(String websockUrl) {
        this.websockUrl = websockUrl;
    }

    public String getLiveShareUrl() {
        return liveShareUrl;
    }

    public void setLiveShareUrl(String liveShareUrl) {
        this.liveShareUrl = liveShareUrl;
    }

    /**
     * Treats a paused session as live. Example: 150 makes isLivePause true and so isLiving true;
     * 100 matches directly; 200, 300 and 0 give false.
     */
    public boolean isLiving() {
        return getLiveNewStatus() == 100 || isLivePause();
    }

    public boolean isLiveUnStart() {
        return getLiveNewStatus() == 200;
    }

    public boolean isLiveEnd() {
        return getLiveNewStatus() == 300;
    }

    public boolean isLivePause() {
        return getLiveNewStatus() == 150;
    }

    /**
     * Maps 200 to "live not started", 300 to "live ended" and 150 to "live paused". Any other
     * value, 100 and 0 included, falls to the final branch and gets the same not-started text as
     * 200. The checks are exact matches, so their order does not change the result.
     */
    public String getLiveStatusText() {
        if (getLiveNewStatus() == 200) {
            return "直播未开始";
        } else if (getLiveNewStatus() == 300) {
            return "直播已结束";
        } else if (getLiveNewStatus() == 150) {
            return "直播暂停";
        } else {
            return "直播未开始";
        }
    }

    public String getRtmpurl() {
        return rtmpurl;
    }

    public void setRtmpurl(String rtmpurl) {
        this.rtmpurl = rtmpurl;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public long getZbId() {
        return zbId;
    }

    public void setZbId(long zbId) {
        this.zbId = zbId;
    }

    public String getLiveShareH5Url() {
        return liveShareH5Url;
    }

    public void setLiveShareH5Url(String liveShareH5Url) {
        this.liveShareH5Url = liveShareH5Url;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getPrePost() {
        return prePost;
    }

    public void setPrePost(String prePost) {
        this.prePost = prePost;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getFlvPlayurl() {
        return flvPlayurl;
    }

    public void setFlvPlayurl(String flvPlayurl) {
        this.flvPlayurl = flvPlayurl;
    }

    public int getSugUsePlayUrlType() {
        return sugUsePlayUrlType;
    }

    public void setSugUsePlayUrlType(int sugUsePlayUrlType) {
        this.sugUsePlayUrlType = sugUsePlayUrlType;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getNoticeStatus() {
        return noticeStatus;
    }

    public void setNoticeStatus(int noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public int getLiveNewStatus() {
        return liveNewStatus;
    }

    public void setLiveNewStatus(int liveNewStatus) {
        this.liveNewStatus = liveNewStatus;
    }

    public int getPubDomainShow() {
        return pubDomainShow;
    }

    public void setPubDomainShow(int pubDomainShow) {
        this.pubDomainShow = pubDomainShow;
    }

    public long getPv() {
        return pv;
    }

    public void setPv(long pv) {
        this.pv = pv;
    }

    public String getControlQrUrl() {
        return controlQrUrl;
    }

    public void setControlQrUrl(String controlQrUrl) {
        this.controlQrUrl = controlQrUrl;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getPubPost() {
        return pubPost;
    }

    public void setPubPost(String pubPost) {
        this.pubPost = pubPost;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getLiveQrUrl() {
        return liveQrUrl;
    }

    public void setLiveQrUrl(String liveQrUrl) {
        this.liveQrUrl = liveQrUrl;
    }

    public Long getLike() {
        return like;
    }

    public void setLike(Long like) {
        this.like = like;
    }

    public String getCouponList() {
        return couponList;
    }

    public void setCouponList(String couponList) {
        this.couponList = couponList;
    }

    public String getItemList() {
        return itemList;
    }

    public void setItemList(String itemList) {
        this.itemList = itemList;
    }

    public String getPreheatQrUrl() {
        return preheatQrUrl;
    }

    public void setPreheatQrUrl(String preheatQrUrl) {
        this.preheatQrUrl = preheatQrUrl;
    }

    public String getLiveSharePost() {
        return liveSharePost;
    }

    public void setLiveSharePost(String liveSharePost) {
        this.liveSharePost = liveSharePost;
    }

    public int getSpread() {
        return spread;
    }

    public void setSpread(int spread) {
        this.spread = spread;
    }

    public int getAssist() {
        return assist;
    }

    public void setAssist(int assist) {
        this.assist = assist;
    }

    public int getAutoPush() {
        return autoPush;
    }

    public void setAutoPush(int autoPush) {
        this.autoPush = autoPush;
    }

    public int getOfficialRec() {
        return officialRec;
    }

    public void setOfficialRec(int officialRec) {
        this.officialRec = officialRec;
    }

    public String getValuePoint() {
        return valuePoint;
    }

    public void setValuePoint(String valuePoint) {
        this.valuePoint = valuePoint;
    }

    public int getScreenStatus() {
        return screenStatus;
    }

    public void setScreenStatus(int screenStatus) {
        this.screenStatus = screenStatus;
    }
}
