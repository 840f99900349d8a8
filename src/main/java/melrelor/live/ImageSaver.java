/*
 * Downloads an image from a URL on an IO thread, writes it as a JPEG into the device's DCIM area
 * and shows a toast with the outcome. startSave stores the context and URL in static fields and
 * queues saveTask. The task decodes the stream, calls saveToGallery, records the result text and
 * posts a message whose handler logs and toasts it. All of this state is static and shared, so
 * each startSave overwrites the context and URL that a queued run reads.
 */
package melrelor.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenvolin.util.MediaFileCompatUtil;
import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.wdb.business.tool.PathUtil;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

public class ImageSaver {

    private static Context context;
    private static String imageUrl;

    /**
     * Each run overwrites this with its success or failure text before the toast reads it.
     */
    private static String saveResult = "失败";
    /**
     * Cleared at the start of each run, so with an empty imageUrl nothing is saved and the run
     * fails instead of saving the previous decode again.
     */
    private static Bitmap bitmap;

    public static void startSave(Context context, String imageUrl) {
        ImageSaver.context = context;
        ImageSaver.imageUrl = imageUrl;
        VExecutorManager.INSTANCE.io().execute(saveTask);
    }

    // 我们需要开个线程保存到相册
    private static Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            try {
                bitmap = null;
                // url 转 bitmap
                if (!TextUtils.isEmpty(imageUrl)) {
                    URL url = new URL(imageUrl);
                    InputStream in = url.openStream();
                    // decodeStream returns null for data it cannot decode. compress on null then
                    // throws NullPointerException, which the generic catch below reports as a
                    // failure.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }

                // 保存图片到 DCIM 相册目录
                saveToGallery(bitmap);

                // Reached only when both the download and the save finished without throwing.
                saveResult = "图片保存成功！";
            } catch (IOException e) {
                saveResult = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e) {
                saveResult = "图片保存失败！";
                e.printStackTrace();
            }

            // Sent after success and after failure alike, so a toast always shows whichever result
            // text was set last.
            resultHandler.sendMessage(resultHandler.obtainMessage());
        }
    };

    /**
     * On Android Q and later the image goes through a content URI from MediaFileCompatUtil, named
     * with its own fresh UUID, so on that path the file built here is used only as the argument to
     * PathUtil.getPicDir. On older versions the image is written straight to DCIM/Camera under the
     * external storage root, and then the media scanner is told about it. JPEG quality is 100 on
     * both paths.
     */
    public static void saveToGallery(Bitmap in) throws IOException {
        File dirFile = new File(PrivacyProxyCall.Proxy.getExternalStorageDirectory().getPath());
        if (!dirFile.exists()) {
            // Only the storage root is created here, not DCIM/Camera; if those folders are
            // missing, opening the FileOutputStream below throws FileNotFoundException, which the
            // task reports as a failure.
            dirFile.mkdir();
        }
        String name = UUID.randomUUID().toString() + ".jpg";
        // 存储路径 /storage/emulated/0/DCIM/Camera
        File file = new File(PrivacyProxyCall.Proxy.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = MediaFileCompatUtil.Create.createImageContentUriInDCIM(context, PathUtil.getPicDir(file.getPath()),
                    UUID.randomUUID().toString());
            // 获得输出流，写完或失败时都关闭
            try (OutputStream fileOutputStream = context.getContentResolver().openOutputStream(uri)) {
                // 将图片压缩到输出流中
                in.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                // 刷新流
                fileOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Rethrown so the task's catch records the failure text instead of the success
                // text.
                throw e;
            }
        } else {
            // Opened outside the try-with-resources, but closing the BufferedOutputStream also
            // closes this stream.
            FileOutputStream out = new FileOutputStream(file);
            try (BufferedOutputStream bos = new BufferedOutputStream(out)) {
                in.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }

            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            // The scan broadcast makes the new file visible to the gallery on versions before Q.
            context.sendBroadcast(intent);
        }
    }

    private static Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("DonwloadSaveImg", saveResult);
            Toast.makeText(context, saveResult, Toast.LENGTH_SHORT).show();
        }
    };
}
