/*
 * Carries one response page of live goods: a total count, two separate lists of LiveGoodsBean and
 * optional red-packet data. The lists and the RedPacketInfo are stored by reference exactly as
 * given.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;
import java.util.List;

public class LiveGoodsListBean implements Serializable {
    private int total;
    private List<LiveGoodsBean> liveItems;
    private List<LiveGoodsBean> screenItems;
    private RedPacketInfo hongbao;

    /**
     * Both fields are public and also have accessors. total is text, not a number, and expire is
     * boxed, so it is null when absent.
     */
    public static class RedPacketInfo implements Serializable {
        public String total;
        public Long expire;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public Long getExpire() {
            return expire;
        }

        public void setExpire(Long expire) {
            this.expire = expire;
        }
    }

    public LiveGoodsListBean(){

    }

    /**
     * Leaves total at its default of 0, so callers who need a count must call setTotal separately.
     */
    public LiveGoodsListBean(List<LiveGoodsBean> liveItems, List<LiveGoodsBean> screenItems, RedPacketInfo redPacketInfo){
        this.liveItems = liveItems;
        this.screenItems = screenItems;
        this.hongbao = redPacketInfo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<LiveGoodsBean> getLiveItems() {
        return liveItems;
    }

    public void setLiveItems(List<LiveGoodsBean> liveItems) {
        this.liveItems = liveItems;
    }

    public List<LiveGoodsBean> getScreenItems() {
        return screenItems;
    }

    public void setScreenItems(List<LiveGoodsBean> screenItems) {
        this.screenItems = screenItems;
    }

    public RedPacketInfo getHongbao() {
        return hongbao;
    }

    public void setHongbao(RedPacketInfo hongbao) {
        this.hongbao = hongbao;
    }
}
