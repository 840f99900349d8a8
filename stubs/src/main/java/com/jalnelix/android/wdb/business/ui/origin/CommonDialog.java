// Stand-in for the host's two-button prompt: an AlertDialog-backed builder.
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class CommonDialog {
    private String titleText;
    private String bodyText;
    private String leftButtonText;
    private String commonButtonText;
    private View.OnClickListener commonListener;
    private View.OnClickListener leftBtnListener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public CommonDialog setBodyText(String text) {
        bodyText = text;
        return this;
    }

    public CommonDialog setLeftButtonText(String text) {
        leftButtonText = text;
        return this;
    }

    public CommonDialog setCommonButtonText(String text) {
        commonButtonText = text;
        return this;
    }

    public CommonDialog setCommonListener(View.OnClickListener listener) {
        commonListener = listener;
        return this;
    }

    public CommonDialog setLeftBtnListener(View.OnClickListener listener) {
        leftBtnListener = listener;
        return this;
    }

    /** The common button is the positive one, the left button the negative one; AlertDialog hides one without a text. */
    public void showDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(titleText).setMessage(bodyText)
                .setPositiveButton(commonButtonText, new ButtonClick(commonListener))
                .setNegativeButton(leftButtonText, new ButtonClick(leftBtnListener)).show();
    }

    private static class ButtonClick implements DialogInterface.OnClickListener {
        private final View.OnClickListener listener;

        ButtonClick(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        }
    }
}
