package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalnelix.android.wdb.melrelor.R;

import melrelor.live.LiveViewUtil;

/**
 * Builds the bottom share sheet, with five options: friends, circle, copy text, poster and close.
 * onStart anchors the dialog window to the bottom at full width. Each option first notifies the
 * optional ShareListener and then calls the inherited dismissDialog with the root view, so the
 * listener runs while the dialog is still open.
 */
public class ShareBottomDialog extends BaseBottomDialog {

    /**
     * Sets an empty arguments Bundle so the framework can recreate the fragment through the
     * no-argument constructor; the listener is not stored there and has to be set again on any new
     * instance.
     */
    public static ShareBottomDialog newInstance() {

        Bundle args = new Bundle();
        ShareBottomDialog fragment = new ShareBottomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Optional; every click handler checks it for null, so the sheet still closes when no listener
     * is set.
     */
    private ShareListener listener;

    /**
     * The window attributes are applied in onStart, when the dialog's window exists. Bottom
     * gravity with MATCH_PARENT width turns it into a full-width sheet, and the transparent
     * background removes the default dialog frame.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is removed here, before the returned view is set as the dialog's
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated against the container for correct layout params but not attached; the fragment
        // adds the view itself.
        final View root = inflater.inflate(R.layout.wdb_live_bottom_dialog_share, container, false);
        LiveViewUtil.setupView(root);

        ImageView imgClose = root.findViewById(R.id.dialog_share_close);
        // Each option handler follows the same order: callback first, then dismissDialog.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(v);
                }
                dismissDialog(root);
            }
        });
        LinearLayout friendsLinear = root.findViewById(R.id.dialog_share_friends);
        friendsLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendsClick(v);
                }
                dismissDialog(root);
            }
        });
        LinearLayout circleLinear = root.findViewById(R.id.dialog_share_circel);
        circleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCircleClick(v);
                }
                dismissDialog(root);
            }
        });
        LinearLayout copyWordLinear = root.findViewById(R.id.dialog_copy_word);
        copyWordLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopyWordClick(v);
                }
                dismissDialog(root);
            }
        });
        LinearLayout posterLinear = root.findViewById(R.id.dialog_poster);
        posterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPosterClick(v);
                }
                dismissDialog(root);
            }
        });
        return root;
    }

    /**
     * Replaces any earlier listener; pass null to stop the callbacks.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * One callback for each sheet option, each receiving the view that was tapped.
     */
    public interface ShareListener {

        void onCloseClick(View v);

        void onFriendsClick(View friendView);

        void onCircleClick(View circleView);

        void onCopyWordClick(View v);

        void onPosterClick(View v);
    }
}
