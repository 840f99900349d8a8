/*
 * DialogFragment base that applies the bottom sheet style in onCreate. That is before the dialog
 * window is built, so the style takes effect. dismissDialog ignores its view argument, which lets
 * it serve as a view's click handler.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalnelix.android.wdb.melrelor.R;

/**
 * Bottom sheet dialog of the live room. Its style (wdb_live_bottom_dialog_style) slides the window
 * in from the bottom and back out.
 */
public class BaseBottomDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.wdb_live_bottom_dialog_style);
    }

    /**
     * Closes the sheet from one of its views; the window's exit animation slides it out.
     */
    public void dismissDialog(View view) {
        // Dismissal is allowed even after the host has saved its state, where plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }
}
