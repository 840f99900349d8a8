/*
 * Shows the live share poster full screen with save and close buttons. The poster URL comes from
 * the LiveManager singleton captured in onCreate. When that URL is not empty, opening the dialog
 * records a share event and loads the image into a view 75% of screen width. The view's aspect
 * ratio follows the intermediate and final image sizes Fresco reports. Saving asks for external
 * storage write permission through PermissionHelper, then hands the URL to ImageSaver and closes
 * the dialog; denial, never-ask and missing storage each end in the same toast.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.PermissionHelper;
import com.jalnelix.android.wdb.melrelor.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.live.EventTracker;
import melrelor.live.ImageSaver;
import melrelor.live.LiveManager;

/**
 * 直播分享海报
 */

public class LivePosterDialog extends DialogFragment {

    private WdImageView posterImage;
    private TextView saveButton;
    private ImageView closeButton;


    /**
     * Captured in onCreate, which runs before onCreateDialog, so the dialog setup and its click
     * handlers can read the poster URL.
     */
    private LiveManager liveSession;

    public static LivePosterDialog newInstance(){
        return new LivePosterDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveSession = LiveManager.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view becomes the content of a plain Dialog;
        // explicit layout params are set on it further down.
        final View contentView= LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_poster_window_layout,  null);
        posterImage = contentView.findViewById(R.id.poster_img);
        saveButton = contentView.findViewById(R.id.poster_save);
        closeButton = contentView.findViewById(R.id.poster_close);

        ViewGroup.LayoutParams saveParams = saveButton.getLayoutParams();
        // The save button and the poster share a width of 75% of screen width, e.g. 1080 px gives
        // 810 px.
        saveParams.width = (int) (AppUtil.getScreenWidth(getContext()) * 0.75);
        saveButton.setLayoutParams(saveParams);

        // With an empty URL no share is tracked and nothing is loaded, and the save handler also
        // returns early.
        if (!TextUtils.isEmpty(liveSession.getPosterUrl())){
            EventTracker.trackShare(liveSession, "poster");
            posterImage.load(liveSession.getPosterUrl());
            ViewGroup.LayoutParams posterParams = posterImage.getLayoutParams();
            posterParams.width = (int) (AppUtil.getScreenWidth(getContext()) * 0.75);
            posterImage.setLayoutParams(posterParams);

            // The controller loads the same URL with a listener, so the view can be resized to the
            // image's real proportions as soon as a size is known.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(liveSession.getPosterUrl())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                               @Override
                               public void onFinalImageSet(
                                       String id,
                                       ImageInfo imageInfo,
                                       Animatable animatable) {
                                   handleFinalImage(id, imageInfo, animatable);
                               }

                               @Override
                               public void onIntermediateImageSet(
                                       String id,
                                       ImageInfo imageInfo) {
                                   handleIntermediateImage(id, imageInfo);
                               }

                               public void handleIntermediateImage(String id, ImageInfo imageInfo) {
                                   applyAspectRatio(imageInfo, posterImage);
                               }

                               public void handleFinalImage(final String id, ImageInfo imageInfo, final Animatable animatable) {
                                   applyAspectRatio(imageInfo, posterImage);
                               }
                           })
                    .build();
            posterImage.setController(controller);
        }

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, so this call has to come before
        // the content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is full screen with a transparent background, so only the inflated layout
        // shows over the activity.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(liveSession.getPosterUrl())) return;

                new PermissionHelper.Builder()
                        .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .deniedTip("已禁止使用存储权限，如需正常使用请到设置中更改")
                        .neverAskTip(true, "请在设置中开启存储空间权限，以正常保存图片")
                        .build()
                        .prepare(getActivity(), new PermissionHelper.PermissionCallback() {

                            @Override
                            public void onGranted() {
                                // A null picture directory means storage is unavailable even with
                                // permission granted, so nothing is saved and the dialog stays
                                // open.
                                if (PermissionHelper.getExternalPictureDir() == null) {
                                    ToastManager.appDefaultToast(getActivity(), "存储目前不可用，无法保存，请检查后重试");
                                } else {
                                    ImageSaver.startSave(getActivity(), liveSession.getPosterUrl());
                                    LivePosterDialog.this.dismiss();
                                }
                            }

                            @Override
                            public void onDenied() {
                                ToastManager.appDefaultToast(getActivity(), "存储目前不可用，无法保存，请检查后重试");
                            }

                            @Override
                            public void onNeverAskAgain() {
                                ToastManager.appDefaultToast(getActivity(), "存储目前不可用，无法保存，请检查后重试");
                            }
                        });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LivePosterDialog.this.dismiss();
            }
        });

        return  dialog;
    }

    /**
     * Sets width divided by height as the view's aspect ratio, e.g. 750 by 1334 gives about 0.562;
     * null info leaves the ratio unchanged, and a zero height gives an infinite or NaN ratio
     * because float division does not throw.
     */
    private void applyAspectRatio(ImageInfo imageInfo, WdImageView draweeView) {
        if (imageInfo == null) {
            return;
        }
        final int bitmapWidth = imageInfo.getWidth();
        final int bitmapHeight = imageInfo.getHeight();
        final float ratio = (float) bitmapWidth / bitmapHeight;
        draweeView.setAspectRatio(ratio);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }
}
