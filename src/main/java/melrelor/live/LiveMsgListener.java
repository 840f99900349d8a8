/*
 * Declares the callbacks through which live-room events reach a listener. Nothing here dispatches
 * them, so the thread they arrive on and their order depend on the caller.
 */
package melrelor.live;

import com.jalnelix.android.wdb.melrelor.bean.model.WDActivityMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardInfoMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNoticeMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNumMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketEndMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketNewMsg;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;

import java.util.ArrayList;

/**
 * 直播间消息监听
 */
public interface LiveMsgListener {

    void onGoodsUpdate(LiveGoodsBean goodsBean);

    void onGoodsRemoved(LiveGoodsBean goodsBean);

    /**
     * Chat text arrives as a plain String, while counts, notices, red packets and awards arrive as
     * their WD message beans.
     */
    void onTextMsg(String msg);

    void onNumMsg(WDNumMsg msg);

    void onNoticeMsg(WDNoticeMsg msg);

    void onLiveStart();

    void onLiveStop();

    void onCountUpdate(int count);

    void onCouponUpdate(LiveCouponBean couponBean);

    void onActivityMsg(WDActivityMsg activityMsg);

    void onRedPacketNewMsg(WDRedPacketNewMsg redPacketNewMsg);

    void onRedPacketEndMsg(WDRedPacketEndMsg redPacketEndMsg);

    void onAwardInfoMsg(WDAwardInfoMsg wdAwardInfoMsg);

    void onAwardMsg(WDAwardMsg awardMsg);

    void onMsgList(ArrayList<WDMsg> msgList);

    /**
     * Identifies the message by its local id and gives its new status as an int; no status
     * constants are declared here.
     */
    void onMsgStatusChanged(String msgLocalId, int status);
}
