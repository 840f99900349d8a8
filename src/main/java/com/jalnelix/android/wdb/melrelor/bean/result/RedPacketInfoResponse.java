/*
 * Describes one red packet as shown to a viewer: its name, the shop's nickname and avatar, a
 * description, whether it can be drawn and why not, whether it was already drawn, its use scene,
 * expiry, amount text and image. The only logic is isFinshed, which reads the numeric reason code;
 * every other method is a plain getter or setter.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class RedPacketInfoResponse implements Serializable {

    /**
     * 红包名
     **/
    private String name;

    /**店铺名称**/
    private String shop_nick_name;
    /**店铺头像**/
    private String shop_head_img;

    /**
     * 红包描述
     **/
    private String shop_red_packet_desc;

    /**
     * 是否能领红包
     **/
    private boolean can_draw;

    /**
     * 不能领红包的原因
     **/
    private String can_not_draw_reason;

    /**
     * Numeric companion to the text reason, 0 until set; isFinshed tests it against one fixed
     * code, so any other value, 0 included, counts as not finished.
     */
    private int can_not_draw_reason_code;

    /**
     * 是否已领过红包
     **/
    private boolean has_draw;

    /**
     * 红包使用场景
     **/
    private String scene;

    /**
     * 红包过期时间
     **/
    private String expired_text;
    /**
     * Expiry is held twice, as display text and as a long; nothing here keeps the two in step, and
     * this class does not fix the long's unit.
     */
    private long expired_time;

    /**
     * 金额
     **/
    private String draw_money_text;

    /**
     * 图片信息
     **/
    private String draw_img_url;

    /**
     * The two type strings are stored independently; no relation between them is checked here.
     */
    private String type;
    private String red_packet_type;


	public int getCan_not_draw_reason_code() {
		return can_not_draw_reason_code;
	}

	public void setCan_not_draw_reason_code(int can_not_draw_reason_code) {
		this.can_not_draw_reason_code = can_not_draw_reason_code;
	}

	/**
	 * True only when the reason code is exactly 200301; can_draw and has_draw are not consulted,
	 * so the result depends on the code alone. Example: 200301 gives true, while 200300 or 0 gives
	 * false.
	 */
	public boolean isFinshed(){
		return can_not_draw_reason_code == 200301;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShop_nick_name() {
        return shop_nick_name;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public String getDraw_money_text() {
        return draw_money_text;
    }

    public void setDraw_money_text(String draw_money_text) {
        this.draw_money_text = draw_money_text;
    }

    public void setShop_nick_name(String shop_nick_name) {
        this.shop_nick_name = shop_nick_name;
    }

    public String getShop_head_img() {
        return shop_head_img;
    }

    public void setShop_head_img(String shop_head_img) {
        this.shop_head_img = shop_head_img;
    }

    public String getShop_red_packet_desc() {
        return shop_red_packet_desc;
    }

    public void setShop_red_packet_desc(String shop_red_packet_desc) {
        this.shop_red_packet_desc = shop_red_packet_desc;
    }

    /**
     * Defaults to false, so an object whose flag was never set reads as not drawable.
     */
    public boolean isCan_draw() {
        return can_draw;
    }

    public void setCan_draw(boolean can_draw) {
        this.can_draw = can_draw;
    }

    public String getCan_not_draw_reason() {
        return can_not_draw_reason;
    }

    public void setCan_not_draw_reason(String can_not_draw_reason) {
        this.can_not_draw_reason = can_not_draw_reason;
    }

    public boolean isHas_draw() {
        return has_draw;
    }

    public void setHas_draw(boolean has_draw) {
        this.has_draw = has_draw;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getExpired_text() {
        return expired_text;
    }

    public void setExpired_text(String expired_text) {
        this.expired_text = expired_text;
    }

    public String getDraw_img_url() {
        return draw_img_url;
    }

    public void setDraw_img_url(String draw_img_url) {
        this.draw_img_url = draw_img_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRed_packet_type() {
        return red_packet_type;
    }

    public void setRed_packet_type(String red_packet_type) {
        this.red_packet_type = red_packet_type;
    }
}
