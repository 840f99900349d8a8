/*
 * Builds a full-screen, untitled dialog that shows a poster image and lets the user save it,
 * reading the poster URL from the AppContextHolder singleton captured in onCreate. When that URL
 * is non-empty, it records a tracking event, sizes the image view and attaches a Fresco controller
 * whose listener sets the view's aspect ratio once the image's real dimensions are known. The save
 * button runs a storage-permission flow through PermissionHelper. Once permission is granted and a
 * picture directory exists, it passes the URL to ImageSaver and closes the dialog. onCreate must
 * run before onCreateDialog, because every URL read goes through the posterInfo field it sets.
 */
package com.jalnelix.android.wdb.melrelor.widget;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.PermissionHelper;
import com.jalnelix.android.wdb.melrelor.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.util.AppContextHolder;
import melrelor.util.EventTracker;
import melrelor.util.ImageSaver;

/**
 * 海报弹框
 * Poster dialog. Shows the poster image at 75% of screen width and lets the user save it to
 * the device.
 */
public class LivePosterDialog extends DialogFragment {

    /**
     * View references assigned in onCreateDialog; the Fresco listener reads posterImage later,
     * when image info arrives.
     */
    private WdImageView posterImage;
    private TextView saveButton;
    private ImageView closeButton;
    /**
     * Shared singleton. Each check, load and save calls getPosterUrl again rather than caching the
     * string.
     */
    private AppContextHolder posterInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onCreateDialog, which dereferences posterInfo without a null
        // check.
        posterInfo = AppContextHolder.getInstance();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root gets no layout params from the inflater; they are
        // supplied below before setContentView.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_poster_window_layout, null);
        posterImage = root.findViewById(R.id.poster_img);
        saveButton = root.findViewById(R.id.poster_save);
        closeButton = root.findViewById(R.id.poster_close);
        // The save button gets the same computed width as the poster so the two line up; on a 1080
        // px wide screen both become (int) (1080 * 0.75) = 810 px.
        ViewGroup.LayoutParams layoutParams = saveButton.getLayoutParams();
        layoutParams.width = (int) (AppUtil.getScreenWidth(getContext()) * 0.75);
        saveButton.setLayoutParams(layoutParams);

        // TextUtils.isEmpty is true for both null and "", so with no URL nothing loads and no
        // event is tracked, but the dialog and both buttons are still set up.
        if (!TextUtils.isEmpty(posterInfo.getPosterUrl())) {
            EventTracker.track(posterInfo, "poster");
            posterImage.load(posterInfo.getPosterUrl());

            ViewGroup.LayoutParams posterImageLayoutParams = posterImage.getLayoutParams();
            posterImageLayoutParams.width = (int) (AppUtil.getScreenWidth(getContext()) * 0.75);
            posterImage.setLayoutParams(posterImageLayoutParams);

            // The view's width is fixed above, so the controller listener is what lets the poster
            // take its height from the image's own proportions.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            AbstractDraweeController controller = builder
                    .setUri(posterInfo.getPosterUrl())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                    Animatable animatable) {
                            updatePosterAspectRatio(id, imageInfo, animatable);
                        }

                        // Intermediate images from progressive loading also update the ratio, so
                        // the view's shape can follow each stage before the final image arrives.
                        @Override
                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                            updatePosterAspectRatio(id, imageInfo);
                        }

                        public void updatePosterAspectRatio(String id, ImageInfo imageInfo) {
                            setPosterAspectRatio(imageInfo, posterImage);
                        }

                        public void updatePosterAspectRatio(String id, ImageInfo imageInfo, Animatable animatable) {
                            setPosterAspectRatio(imageInfo, posterImage);
                        }
                    })
                    .build();
            posterImage.setController(controller);
        }

        // MATCH_PARENT on the root plus setLayout on the window make the dialog cover the whole
        // screen instead of wrapping its content.
        ViewGroup.LayoutParams rootWindow = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootWindow);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // A transparent window background means only the layout's own drawing is visible around
        // the poster.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a URL; with none, the click does nothing and the dialog stays open.
                if (TextUtils.isEmpty(posterInfo.getPosterUrl())) {
                    return;
                }

                // Requests write access to external storage; the two strings are tips that
                // PermissionHelper is given for the denied and never-ask cases.
                PermissionHelper.Builder builder = new PermissionHelper.Builder();
                PermissionHelper helper = builder.permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .deniedTip("已禁止使用存储权限，如需正常使用请到设置中更改")
                        .neverAskTip(true, "请在设置中开启存储空间权限，以正常保存图片")
                        .build();
                helper.prepare(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Even with permission granted, a null picture directory stops the save
                        // with a toast and leaves the dialog open.
                        if (PermissionHelper.getExternalPictureDir() == null) {
                            ToastManager.appDefaultToast(getActivity(), "存储目前不可用，无法保存，请检查后重试");
                            return;
                        }

                        ImageSaver.save(getActivity(), posterInfo.getPosterUrl());
                        // The dialog closes only on this path, after the save is started; the
                        // denied and never-ask branches only show a toast, so the user can try
                        // again.
                        dismiss();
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
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * The ratio is width divided by height in float arithmetic, for example 600 / 900 ≈ 0.667 for
     * a 600×900 image. A null ImageInfo leaves the current ratio unchanged.
     */
    private void setPosterAspectRatio(ImageInfo imageInfo, WdImageView target) {
        if (imageInfo != null) {
            float height = imageInfo.getHeight();
            float width = imageInfo.getWidth();
            target.setAspectRatio(width / height);
        }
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
