/*
 * Starts ApiServer and LinkServer on free loopback ports over one data folder and publishes their
 * addresses as the thor.url and link.url system properties. It then builds one activity, chosen by
 * the screen property, under Robolectric, and runs the main looper against the wall clock so that
 * answers from the server threads can reach it. Afterwards it walks the decor view to print every
 * shown text and draws the view into a PNG under target. The properties are set before the
 * activity is built, and the servers are stopped last.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.melrelor.activity.WDBLiveCardViewActivity;
import com.jalnelix.android.wdb.melrelor.activity.WDBLivePullActivity;
import com.jalnelix.android.wdb.melrelor.activity.WDBLiveSmallViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import channel.test.TestDemoActivity;
import standin.ApiServer;
import standin.LinkServer;

/**
 * The start command (README): starts the stand-in servers on loopback with a data folder, opens one
 * screen with its intent, runs the main looper, prints the texts it shows and saves a screenshot.
 * System properties: screen (room, card, small, demo), id, data, seconds. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "room");
        String id = System.getProperty("id", "1001");
        File data = new File(System.getProperty("data", "stubs/data"));
        // start(0) takes any free port, and getPort reads back the one chosen, so two runs never
        // clash on a fixed port.
        ApiServer api = new ApiServer(data).start(0);
        LinkServer link = new LinkServer(data).start(0);
        System.setProperty("thor.url", "http://127.0.0.1:" + api.getPort());
        System.setProperty("link.url", link.url());
        Class<? extends Activity> type;
        // The card, small and demo screens get only these two extras; the room screen below
        // replaces this intent with a VIEW intent that carries the same id and source in its
        // query.
        Intent intent = new Intent().putExtra("liveId", id).putExtra("source", "start");
        if ("card".equals(screen)) {
            type = WDBLiveCardViewActivity.class;
        } else if ("small".equals(screen)) {
            type = WDBLiveSmallViewActivity.class;
        } else if ("demo".equals(screen)) {
            type = TestDemoActivity.class;
        } else {
            // Any other value of screen, including a misspelt one, falls back to the room screen.
            type = WDBLivePullActivity.class;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/wdb/video_live?id=" + id + "&source=start"));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // With the default of 4 seconds the loop runs until now plus 4000 ms of real time.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 4) * 1000;
        // Each pass advances the main looper's clock by 50 ms and then sleeps 50 ms of real time,
        // so background threads get a chance to post their results before the next pass.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName() + " shows:");
        printTexts(root);
        // Math.max(1, ...) keeps the size at least 1×1, because createBitmap rejects a zero width
        // or height when the root has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        link.stop();
        api.stop();
    }

    /**
     * Depth-first walk that prints texts in tree order. It stops at any view that isn't shown, so
     * nothing under a hidden group is printed, and it skips empty texts.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
