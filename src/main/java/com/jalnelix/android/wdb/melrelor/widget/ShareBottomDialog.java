/*
 * Shows share actions as a bottom sheet; each of five buttons forwards its click to an optional
 * ShareListener and then closes the sheet. Window gravity, width and background are applied in
 * onStart, when the dialog's window exists, while views and click handlers are wired in
 * onCreateView. Callers get an instance from newInstance and set the listener separately; with no
 * listener, every button just dismisses.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalnelix.android.wdb.melrelor.R;

import melrelor.util.ViewHelper;

/**
 * 分享底部dialog
 */

public class ShareBottomDialog extends BaseBottomDialog {

    /**
     * May be null; every click handler checks it before calling, so clicks still close the sheet
     * when no listener is set.
     */
    private ShareListener listener;

    /**
     * Arguments are an empty Bundle; nothing is read from them in this class.
     */
    public static ShareBottomDialog newInstance() {

        Bundle args = new Bundle();

        ShareBottomDialog fragment = new ShareBottomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        //设置dialog大小
        Window window = getDialog().getWindow();
        // The window's attributes are read, changed and written back with setAttributes so the new
        // gravity and width take effect.
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchored to the bottom at full width. The window background is transparent, so only the
        // layout's own background shows.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View rootView = inflater.inflate(R.layout.wdb_live_bottom_dialog_share, container, false);
        ViewHelper.setUp(rootView);

        //关闭点击事件
        rootView.findViewById(R.id.dialog_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(rootView), so its callback fires while the
                // sheet is still showing.
                if (listener != null) {
                    listener.onCloseClick(v);
                }
                dismiss(rootView);
            }
        });

        //好友点击事件
        rootView.findViewById(R.id.dialog_share_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendsClick(v);
                }
                dismiss(rootView);
            }
        });

        //朋友圈点击事件
        rootView.findViewById(R.id.dialog_share_circel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCircleClick(v);
                }
                dismiss(rootView);
            }
        });

        //直播文案点击事件
        rootView.findViewById(R.id.dialog_copy_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopyWordClick(v);
                }
                dismiss(rootView);
            }
        });

        //生成海报点击事件
        rootView.findViewById(R.id.dialog_poster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPosterClick(v);
                }
                dismiss(rootView);
            }
        });
        return rootView;
    }

    /**
     * Handlers read the field at click time, so setting or replacing the listener after the view
     * exists takes effect on the next click.
     */
    public void setShareListener(ShareListener shareListener) {
        this.listener = shareListener;
    }

    /**
     * One callback per button in the sheet; each receives the view that was clicked.
     */
    public interface ShareListener {

        void onCloseClick(View v);

        void onFriendsClick(View v);

        void onCircleClick(View v);

        void onCopyWordClick(View v);

        void onPosterClick(View v);
    }
}
