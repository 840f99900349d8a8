/*
 * Holds the single bound player view and forwards play, pause, resume, stop, reset, operation and
 * screen-mode calls to it, skipping each call when no view is bound. bindView stores the view and
 * reads the screen status from LiveManager's current live info. It then applies the push mode and
 * starts a live or on-demand player. setLiveData then hands the matching info or replay to that
 * view.
 */
package melrelor.live;

import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveReplay;
import com.jalnelix.android.wdb.melrelor.widget.TxVDPlayerView;

/**
 * 播放器控制
 */
public class PlayerController {
    //TAG
    private final static String TAG = PlayerController.class.getSimpleName();
    //单例
    private static PlayerController instance = new PlayerController();

    /**
     * Eagerly created and holds one player view at a time; the last bind wins. destroy and release
     * drop the reference, so a destroyed screen's view is not kept; until the next bind every
     * other call is then a no-op.
     */
    public static PlayerController getInstance() {
        return instance;
    }

    //播放View
    private TxVDPlayerView playerView;
    private String msgUnSendStr = "";

    //构造函数
    private PlayerController() {

    }

    //资源释放
    public void release() {
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    //bind 播放器
    public void bindView(boolean isLiving, TxVDPlayerView txVDPlayerView) {
        // Assigned before the null check, so binding null drops the previous view's reference
        // without calling release on it.
        this.playerView = txVDPlayerView;
        if (playerView == null) {
            return;
        }
        // Without live index data or live info, the view stays bound, but no push mode is applied
        // and no player is initialised.
        if (LiveManager.getInstance().getLiveIndexLiveData().getValue() == null || LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo() == null) {
            return;
        }
        int screenStatus = LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getScreenStatus();
        playerView.applyPushMode(screenStatus);
        if (isLiving) {
            playerView.initLivePlayer();
        } else {
            playerView.initVodPlayer();
        }
    }

    //设置直播或回放数据
    public void setLiveData(boolean isLiving, LiveInfoBean liveInfoBean, LiveReplay liveReplay) {
        if (playerView == null) {
            return;
        }
        // Only one of the two beans is used: the live info while living, the replay otherwise.
        if (isLiving) {
            playerView.setLiveInfo(liveInfoBean);
        } else {
            playerView.setReplay(liveReplay);
        }
    }

    //播放
    public void playUrl(String url, boolean auto) {
        // The url and auto arguments are ignored; playback restarts through retryPlay on the bound
        // view.
        if (playerView != null) {
            playerView.retryPlay();
        }
    }

    //暂停
    public void pause() {
        if (playerView != null) {
            playerView.onPause();
        }
    }

    //恢复播放
    public void resume() {
        if (playerView != null) {
            playerView.onResume();
        }
    }

    //停止播放
    public void stop() {
        if (playerView != null) {
            playerView.stopLivePlay();
        }
    }

    //重置
    public void reset() {
        if (playerView != null) {
            // Passes 0, 0 to adjustVideoLayout on the bound view.
            playerView.adjustVideoLayout(0, 0);
        }
    }

    //销毁
    public void destroy() {
        // Same steps as release: releases the view, then clears the reference.
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    //直播操作消息
    public void handleOperation(String operation) {
        if (playerView != null) {
            playerView.handleOperation(operation);
        }
    }

    //切屏
    public void setScreenMode(final int screenMode) {
        if (playerView != null) {
            playerView.applyPushMode(screenMode);
        }
    }
}
