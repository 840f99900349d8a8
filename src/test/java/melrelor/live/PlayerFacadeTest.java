package melrelor.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;
import com.jalnelix.android.wdb.melrelor.widget.TxVDPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The room's player path: PlayerFacade binds a TxVDPlayerView and plays the sample room's live info. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFacadeTest {
    @Test
    public void bindAndSetLiveDataPlaysLiveStream() throws Exception {
        String sample = new String(Files.readAllBytes(Paths.get("stubs/data/live/live.index.json")), "UTF-8");
        LiveIndexBean index = JSON.parseObject(sample).getJSONObject("result").toJavaObject(LiveIndexBean.class);
        LiveManager.getInstance().setLiveIndex(index);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TxVDPlayerView view = new TxVDPlayerView(host);
        View progress = view.findViewById(R.id.live_play_img_progress);

        PlayerFacade.getInstance().bindPlayerView(host, true, view);
        PlayerFacade.getInstance().setLiveData(true, index.getLiveInfo(), null);
        assertEquals(View.VISIBLE, progress.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.live_play_ll_notify).getVisibility());
    }
}
