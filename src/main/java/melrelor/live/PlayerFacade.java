/*
 * A lazily created singleton that forwards each call to PlayerController's singleton. Its only
 * addition is that binding also makes the player view visible.
 */
package melrelor.live;

import android.content.Context;
import android.view.View;

import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveReplay;
import com.jalnelix.android.wdb.melrelor.widget.TxVDPlayerView;

/**
 * 播放器控制
 */
public class PlayerFacade {
    //单例
    private static PlayerFacade instance;


    public static PlayerFacade getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (PlayerFacade.class) {
                if (instance == null) {
                    instance = new PlayerFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the shared instance.
     */
    private PlayerFacade() {
    }

    //绑定播放view
    public void bindPlayerView(Context context, boolean isLiving, TxVDPlayerView txVDPlayerView) {
        //设置播放View
        PlayerController.getInstance().bindView(isLiving, txVDPlayerView);
        //显示播放View
        txVDPlayerView.setVisibility(View.VISIBLE);
    }

    //设置直播或回放数据
    public void setLiveData(boolean isLiving, LiveInfoBean liveInfoBean, LiveReplay liveReplay) {
        PlayerController.getInstance().setLiveData(isLiving, liveInfoBean, liveReplay);
    }

    //播放
    public void playUrl(String url, boolean auto) {
        // Passes url and auto through, though PlayerController ignores both and only retries play.
        PlayerController.getInstance().playUrl(url, auto);
    }

    //暂停
    public void pause() {
        PlayerController.getInstance().pause();
    }

    //恢复播放
    public void resume() {
        PlayerController.getInstance().resume();
    }

    //停止播放
    public void stop() {
        PlayerController.getInstance().stop();
    }

    //释放
    public void release() {
        PlayerController.getInstance().release();
    }

    //重置
    public void reset() {
        PlayerController.getInstance().reset();
    }

    //销毁
    public void destroy() {
        // Ends up identical to release: the bound view is released and its reference cleared.
        PlayerController.getInstance().destroy();
    }

    //直播操作消息
    public void handleOperation(String operation) {
        // The operation string reaches the bound view unchanged; with no view bound, it is
        // dropped.
        PlayerController.getInstance().handleOperation(operation);
    }

    //设置切屏
    public void setScreenMode(int screenMode) {
        PlayerController.getInstance().setScreenMode(screenMode);
    }
}
