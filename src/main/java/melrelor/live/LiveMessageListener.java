/*
 * Declares the callbacks a live-room message source invokes on its listener: one per message kind,
 * plus status, pause, refresh, like-count, help-status and goods-update notifications.
 * Implementers must provide every method, since none has a default body.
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

public interface LiveMessageListener {

    void onActivityMsg(WDActivityMsg activityMsg);

    void onAwardInfoMsg(WDAwardInfoMsg awardInfoMsg);

    void onAwardMsg(WDAwardMsg awardMsg);

    void onMsg(WDMsg msg);

    void onNoticeMsg(WDNoticeMsg noticeMsg);

    void onNumMsg(WDNumMsg onlineNumMsg);

    void onRedPacketEndMsg(WDRedPacketEndMsg redPacketEndMsg);

    void onRedPacketNewMsg(WDRedPacketNewMsg redPacketNewMsg);

    void onCouponMsg(LiveCouponBean couponBean);

    void onGoodsMsg(LiveGoodsBean goodsBean);

    void onStringMsg(String msg);

    void onStatusChanged(String msgType, int detailMsgType);

    /**
     * Delivers a batch of chat messages in one call, where onMsg handles a single message.
     */
    void onMsgList(ArrayList<WDMsg> wdMsgs);

    void onPause();

    void onRefresh();

    void onCountChanged(int likeCount);

    void onHelpStatus(int status);

    void onGoodsUpdated(LiveGoodsBean livingGoods);
}
