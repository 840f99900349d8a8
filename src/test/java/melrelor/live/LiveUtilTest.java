package melrelor.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** LiveUtil's delayed task sees the activity on top when it runs (LiveRouter's permission prompt). */
@RunWith(RobolectricTestRunner.class)
public class LiveUtilTest {

    @Test
    public void delayedTaskRunsLaterAndSeesTheTopActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        final AtomicReference<Activity> seen = new AtomicReference<>();
        LiveUtil.postDelayed(new Runnable() {
            public void run() {
                seen.set(LiveUtil.getTopActivity());
            }
        }, 1000);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        first.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(seen.get() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(second, seen.get());
        first.destroy();
        assertTrue(LiveUtil.isActivityDestroyed(first.get()));
    }
}
