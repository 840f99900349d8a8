/*
 * Holds the fields of one live-list item card as integer amounts and derives display values from
 * them. getPriceFormat picks which amount to show. getOriginalPriceFormat supplies a reference
 * price only when a promotion or points price applies. getEndTimeFormat turns the end timestamp
 * into remaining seconds. Each derived value reads the fields through getters, so the matching
 * setters must run first; unset ints read as 0, which makes the promotion and points branches fall
 * through to the plain price.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import com.jalnelix.android.wdb.business.tool.NumberParser;

@SuppressWarnings("unused")
public class LiveItemBean extends BaseLiveListBean {

    private String itemId;
    private int shopId;
    private String itemName;
    private String imgHead;

    /**
     * Every amount is kept as an int and passed with a divisor of 100 to
     * NumberParser.parseDivision by the format methods below.
     */
    private int price;//普通售价
    private int minPrice;// 最小售价
    private int maxPrice;// 最大售价
    private int promotionPrice;// 活动价格 活动的单品
    private int minPromotionPrice;// 最小活动价
    private int maxPromotionPrice;// 最大活动价
    private int pointPrice;// 积分价

    /**
     * A value above 0 makes isPoint true, which switches getPriceFormat to pointPrice and enables
     * getOriginalPriceFormat.
     */
    private int point; // 积分
    private int minPoint; // 最小积分
    private int minPointPrice; // 最小积分时对应的金额
    private int maxPoint; // 最大积分
    private int maxPointPrice; // 最大积分时对应的金额

    private int sold;
    private int stock;
    /**
     * Compared against System.currentTimeMillis; left at 0, getEndTimeFormat always returns 0.
     */
    private long endTime; // 活动结束时间戳(毫秒)
    private int status; // 直播上架状态

    public LiveItemBean() {
        // Sets the inherited cardType so every instance built this way is tagged as an item card.
        this.cardType = TYPE_ITEM;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(int promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public int getMinPromotionPrice() {
        return minPromotionPrice;
    }

    public void setMinPromotionPrice(int minPromotionPrice) {
        this.minPromotionPrice = minPromotionPrice;
    }

    public int getMaxPromotionPrice() {
        return maxPromotionPrice;
    }

    public void setMaxPromotionPrice(int maxPromotionPrice) {
        this.maxPromotionPrice = maxPromotionPrice;
    }

    public int getPointPrice() {
        return pointPrice;
    }

    public void setPointPrice(int pointPrice) {
        this.pointPrice = pointPrice;
    }

    public int getPoint() {
        return point;
    }

    public int getMinPoint() {
        return minPoint;
    }

    public void setMinPoint(int minPoint) {
        this.minPoint = minPoint;
    }

    public int getMinPointPrice() {
        return minPointPrice;
    }

    public void setMinPointPrice(int minPointPrice) {
        this.minPointPrice = minPointPrice;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public int getMaxPointPrice() {
        return maxPointPrice;
    }

    public void setMaxPointPrice(int maxPointPrice) {
        this.maxPointPrice = maxPointPrice;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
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

    public boolean isPoint() {
        // Zero or negative points count as no points.
        return getPoint() > 0;
    }

    public void setPoint(final int point) {
        this.point = point;
    }

    // 距活动结束的剩余秒数
    public long getEndTimeFormat() {
        // Read once, so the comparison and the subtraction use the same instant.
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > getEndTime()) {
            // Clamps to 0 once the end has passed, so callers never see a negative countdown.
            return 0;
        }
        // Integer division truncates, so 2500 ms left gives 2 seconds.
        return (getEndTime() - currentTimeMillis) / 1000;
    }

    public String getPriceFormat() {
        // A positive promotionPrice wins even when points are also set.
        if (getPromotionPrice() > 0) { // 有活动价先用活动价
            return NumberParser.parseDivision(getPromotionPrice(), 100d);
        } else if (isPoint()) { // 再用积分加价格
            // For example, promotionPrice 0, point 50 and pointPrice 1990 land here and pass 1990
            // to parseDivision.
            return NumberParser.parseDivision(getPointPrice(), 100d);
        } else { // 再展示原价格
            return NumberParser.parseDivision(getPrice(), 100d);
        }
    }

    // 下划线原价格(活动价格&积分价格)
    public String getOriginalPriceFormat() {
        if (getPromotionPrice() > 0 || isPoint()) {
            // Uses the larger of price and maxPrice, so price 0 with maxPrice 2990 still yields a
            // value built from 2990.
            return NumberParser.parseDivision(Math.max(getPrice(), getMaxPrice()), 100d);
        }
        // An empty string tells the caller there is no reference price to show.
        return "";
    }

    public String getPointPriceFormat() {
        // Formats pointPrice without checking isPoint, so it returns a value even when no points
        // apply.
        return NumberParser.parseDivision(getPointPrice(), 100d);
    }

}
