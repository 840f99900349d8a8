/*
 * Holds the shop block of a live-stream detail page: identity and images, follow state, location
 * and nickname, credit and grade levels, item and sales counters, and a list of endorsers. Every
 * member is a plain getter or setter that neither validates nor converts, so each value is exactly
 * what a caller or deserializer stored. Implementing Serializable lets the object be passed as a
 * Serializable extra.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

/**
 * 直播详情页面的shopInfo 结构
 */

public class LiveShopBean implements Serializable{
	/**商家ID **/
	private String shopId;
	/**商家名称**/
	private String shopName;
	/**商家头像**/
	private String shopLogo;
	/**商家背景**/
	private String shopImg;
	/**是否关注**/
	private boolean followed;

	/**商家描述**/
	private String shopNote;
	/**回购率**/
	private String rebuyRate;

	/**所在城市**/
	private String shopCity;

	/**国籍 类型**/
	private String nation;

	/**微店昵称**/
	private String nikename;

	/**微店信用等级类型**/
	private int shopCreditType;
	/**微店信用等级数**/
	private int shopCreditNum;

	/**微店等级**/
	private int shopGrade;

	/**下架宝贝数量**/
	private int soldout;

	/**待上架宝贝数量**/
	private int soldout30;
	/**在售宝贝数量 **/
	private int itemCount;
	/**成交总数量**/
	private int payBuyCnt;
	/**回头客量**/
	private int regularCustomerNum;
	/**被收藏的次数**/
	private int collectedNum;


	/**代言人**/
	private List<String> sayingAuthors;


	/**
	 * An unset follow flag reads false, so a shop whose data never set it shows as not followed.
	 */
	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getShopImg() {
		return shopImg;
	}

	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}


	public String getShopNote() {
		return shopNote;
	}

	public void setShopNote(String shopNote) {
		this.shopNote = shopNote;
	}

	/**
	 * The rate is kept as text, exactly as stored, so it must be parsed before any arithmetic and
	 * may carry whatever formatting its source used.
	 */
	public String getRebuyRate() {
		return rebuyRate;
	}

	public void setRebuyRate(String rebuyRate) {
		this.rebuyRate = rebuyRate;
	}

	public String getShopCity() {
		return shopCity;
	}

	public void setShopCity(String shopCity) {
		this.shopCity = shopCity;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	/**
	 * Credit type and credit number are separate ints; both read 0 until set, and callers cannot
	 * tell that apart from a real zero.
	 */
	public int getShopCreditType() {
		return shopCreditType;
	}

	public void setShopCreditType(int shopCreditType) {
		this.shopCreditType = shopCreditType;
	}

	public int getShopCreditNum() {
		return shopCreditNum;
	}

	public void setShopCreditNum(int shopCreditNum) {
		this.shopCreditNum = shopCreditNum;
	}


	public int getShopGrade() {
		return shopGrade;
	}

	public void setShopGrade(int shopGrade) {
		this.shopGrade = shopGrade;
	}

	/**
	 * Like the other counters, this reads 0 when never set, not a missing marker.
	 */
	public int getSoldout() {
		return soldout;
	}

	public void setSoldout(int soldout) {
		this.soldout = soldout;
	}

	public int getSoldout30() {
		return soldout30;
	}

	public void setSoldout30(int soldout30) {
		this.soldout30 = soldout30;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public int getPayBuyCnt() {
		return payBuyCnt;
	}

	public void setPayBuyCnt(int payBuyCnt) {
		this.payBuyCnt = payBuyCnt;
	}

	public int getRegularCustomerNum() {
		return regularCustomerNum;
	}

	public void setRegularCustomerNum(int regularCustomerNum) {
		this.regularCustomerNum = regularCustomerNum;
	}

	public int getCollectedNum() {
		return collectedNum;
	}

	public void setCollectedNum(int collectedNum) {
		this.collectedNum = collectedNum;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show through in this object; it
	 * is null until setSayingAuthors is called.
	 */
	public List<String> getSayingAuthors() {
		return sayingAuthors;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setSayingAuthors(List<String> sayingAuthors) {
		this.sayingAuthors = sayingAuthors;
	}

}
