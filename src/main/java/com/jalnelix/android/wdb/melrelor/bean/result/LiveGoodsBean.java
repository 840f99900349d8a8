/*
 * Holds one goods card shown in a live-room item list, marked as an item card by setting the
 * inherited cardType in the constructor. Prices and points are kept as raw long amounts, with
 * price and promotion price in fen. A few derived getters turn these into display strings or a
 * countdown. getPromotionPriceFormat falls back to getOriginalPriceMinFormat, so both read the
 * same group of price fields. getEndTimeFormat reads the system clock on each call, so two calls
 * can return different values.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import com.jalnelix.android.wdb.business.tool.NumberParser;

/**
 * Only cardType is taken from BaseLiveListBean here; every other field below is declared in this
 * class and set through its own setter.
 */
public class LiveGoodsBean extends BaseLiveListBean {
    private String itemId;
    private long shopId;
    private String itemName;
    private String imgHead;
    /**
     * Example: a stored 1990 is passed to the formatter with a divisor of 100.0, matching the fen
     * unit.
     */
    private long price; //原价,单位：分
    /**
     * getOriginalPriceMinFormat uses this in place of price whenever it is above zero; a value of
     * 0 means "not set" to that getter.
     */
    private long minPrice; //最小价格
    private long maxPrice; //最大价格
    private long promotionPrice; //优惠价,单位：分
    /**
     * When above zero this wins over promotionPrice in getPromotionPriceFormat, so a range of
     * promotion prices is shown by its lower end.
     */
    private long minPromotionPrice; //最小价惠价
    private long maxPromotionPrice; //最大价惠价
    private long pointPrice;
    /**
     * Any positive value makes isPoint return true; zero or a negative value means the item is not
     * a points item.
     */
    private long point;
    private long minPoint;
    private long minPointPrice;
    private long maxPoint;
    private long maxPointPrice;
    private long sold;
    private long stock;
    private int status;
    /**
     * Compared directly with System.currentTimeMillis in getEndTimeFormat, so it must be epoch
     * milliseconds for the countdown to be right.
     */
    private long endTime;
    private int index;
    private String h5ItemUrl;
    /**
     * Boxed, so it stays null when never set; unboxing the getter's result into an int then throws
     * NullPointerException.
     */
    private Integer itemType;
    /**
     * Boxed like itemType: null when absent, and auto-unboxing a null result throws.
     */
    private Long itemGuessCpsFee;
    private String feeRatio; // 佣金比率

    private boolean jumpDetail;
    private String promotionTag;
    private long promotionExpire;
    private String liveId;
    private int operate;
    private String isReplay;
    private String liveName;
    private String liveStatus;
    private String roomId;
    public LiveGoodsBean() {
        super();
        // This runs after super(), so it overwrites any cardType value the parent constructor
        // assigned.
        cardType = BaseLiveListBean.TYPE_ITEM;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getIsReplay() {
        return isReplay;
    }

    public void setIsReplay(String isReplay) {
        this.isReplay = isReplay;
    }

    public String getH5ItemUrl() {
        return h5ItemUrl;
    }

    public void setH5ItemUrl(String h5ItemUrl) {
        this.h5ItemUrl = h5ItemUrl;
    }

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public Long getItemGuessCpsFee() {
        return itemGuessCpsFee;
    }

    public void setItemGuessCpsFee(Long itemGuessCpsFee) {
        this.itemGuessCpsFee = itemGuessCpsFee;
    }

    public String getFeeRatio() {
        return feeRatio;
    }

    public void setFeeRatio(String feeRatio) {
        this.feeRatio = feeRatio;
    }

    public boolean isJumpDetail() {
        return jumpDetail;
    }

    public void setJumpDetail(boolean jumpDetail) {
        this.jumpDetail = jumpDetail;
    }

    public String getPromotionTag() {
        return promotionTag;
    }

    public void setPromotionTag(String promotionTag) {
        this.promotionTag = promotionTag;
    }

    public long getPromotionExpire() {
        return promotionExpire;
    }

    public void setPromotionExpire(long promotionExpire) {
        this.promotionExpire = promotionExpire;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(long minPrice) {
        this.minPrice = minPrice;
    }

    public long getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(long maxPrice) {
        this.maxPrice = maxPrice;
    }

    public long getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(long promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public long getMinPromotionPrice() {
        return minPromotionPrice;
    }

    public void setMinPromotionPrice(long minPromotionPrice) {
        this.minPromotionPrice = minPromotionPrice;
    }

    public long getMaxPromotionPrice() {
        return maxPromotionPrice;
    }

    public void setMaxPromotionPrice(long maxPromotionPrice) {
        this.maxPromotionPrice = maxPromotionPrice;
    }

    public long getPointPrice() {
        return pointPrice;
    }

    public void setPointPrice(long pointPrice) {
        this.pointPrice = pointPrice;
    }

    public long getPoint() {
        return point;
    }

    public long getMinPoint() {
        return minPoint;
    }

    public void setMinPoint(long minPoint) {
        this.minPoint = minPoint;
    }

    public long getMinPointPrice() {
        return minPointPrice;
    }

    public void setMinPointPrice(long minPointPrice) {
        this.minPointPrice = minPointPrice;
    }

    public long getMaxPoint() {
        return maxPoint;
    }

    public void setMaxPoint(long maxPoint) {
        this.maxPoint = maxPoint;
    }

    public long getMaxPointPrice() {
        return maxPointPrice;
    }

    public void setMaxPointPrice(long maxPointPrice) {
        this.maxPointPrice = maxPointPrice;
    }

    public long getSold() {
        return sold;
    }

    public void setSold(long sold) {
        this.sold = sold;
    }

    public long getStock() {
        return stock;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Derived only from point; minPoint and maxPoint do not affect the answer.
     */
    public boolean isPoint() {
        return getPoint() > 0;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    /**
     * Returns whole seconds left until endTime, or 0 once it has passed. Example: with endTime
     * 90,500 ms after now, (90500) / 1000 gives 90, because integer division drops the remaining
     * 500 ms. An endTime of 0 always gives 0.
     */
    public long getEndTimeFormat() {
        long currentTime = System.currentTimeMillis();
        // When currentTime equals endTime this test is false, but the else branch then gives (0) /
        // 1000 = 0 anyway.
        if (currentTime > getEndTime()) {
            return 0L;
        } else {
            return (getEndTime() - currentTime) / 1000;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Chooses the first positive value in the order minPromotionPrice, promotionPrice, then the
     * original-price fallback. Example: minPromotionPrice 0 and promotionPrice 1590 format 1590
     * with the 100.0 divisor. If both promotion fields are 0 or less, the result is whatever
     * getOriginalPriceMinFormat gives.
     */
    public String getPromotionPriceFormat() {
        if (minPromotionPrice > 0 || promotionPrice > 0) {
            return NumberParser.parseDivision((minPromotionPrice > 0 ? minPromotionPrice : promotionPrice), 100.0);
        }
        return getOriginalPriceMinFormat();
    }

    /**
     * Uses minPrice when it is positive; otherwise price is used even if it is 0 or negative, so
     * this getter never falls back any further.
     */
    public String getOriginalPriceMinFormat() {
        return NumberParser.parseDivision((minPrice > 0 ? minPrice : price), 100.0);
    }

    /**
     * Unlike the price getters there is no min or max choice and no fallback; pointPrice is
     * formatted as it stands.
     */
    public String getPointPriceFormat() {
        return NumberParser.parseDivision(getPointPrice(), 100.0);
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    @Override
    public String toString() {
        // Prints the item, price, point, stock, status and endTime fields. The live-room,
        // promotion-tag, commission, index and roomId fields are left out, so they do not appear
        // in log output.
        return "LiveGoodsBean{" +
                "itemId='" + itemId + '\'' +
                ", shopId=" + shopId +
                ", itemName='" + itemName + '\'' +
                ", imgHead='" + imgHead + '\'' +
                ", price=" + price +
                ", minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                ", promotionPrice=" + promotionPrice +
                ", minPromotionPrice=" + minPromotionPrice +
                ", maxPromotionPrice=" + maxPromotionPrice +
                ", pointPrice=" + pointPrice +
                ", point=" + point +
                ", minPoint=" + minPoint +
                ", minPointPrice=" + minPointPrice +
                ", maxPoint=" + maxPoint +
                ", maxPointPrice=" + maxPointPrice +
                ", sold=" + sold +
                ", stock=" + stock +
                ", status=" + status +
                ", endTime=" + endTime +
                '}';
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
