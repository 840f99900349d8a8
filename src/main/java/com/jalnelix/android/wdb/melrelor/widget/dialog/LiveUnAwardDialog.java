/*
 * Shows an award as a full-screen dialog with a transparent background, holding the item's image
 * and name. The caller passes the WDAwardMsg through setAward before the dialog is created; when
 * none is set, the image is loaded with an empty source and the name is left blank. Both the close
 * button and the get button only dismiss the dialog.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.live.LiveManager;

public class LiveUnAwardDialog extends DialogFragment {

    private LiveManager liveManager;

    private ImageView closeButton;
    private WdImageView goodImage;
    private TextView nameText;
    private TextView getButton;
    /**
     * Read only in onCreateDialog, so calling setAward after the dialog is built doesn't change
     * what is shown.
     */
    private WDAwardMsg award;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveManager = LiveManager.getInstance();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the full-screen layout params are set on the root
        // explicitly below.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_unreward_layout, null);

        closeButton = rootView.findViewById(R.id.reward_close);
        goodImage = rootView.findViewById(R.id.reward_good_img);
        nameText = rootView.findViewById(R.id.reward_name);
        getButton = rootView.findViewById(R.id.reward_get);


        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog layoutDialog = new Dialog(getActivity());
        // Feature requests must come before setContentView.
        layoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        layoutDialog.setContentView(rootView);
        layoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width and height with a transparent background, so the layout's own drawing is the
        // only visible frame.
        layoutDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                dismiss();
            }
        });

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                dismiss();
            }
        });

        // Without an award, both views are cleared so no stale content is shown.
        if (award != null){
            goodImage.load(award.getHeadImg());
            nameText.setText(award.getItemName());
        }else {
            goodImage.load("");
            nameText.setText("");
        }
        return layoutDialog;

    }

    public void setAward(WDAwardMsg award) {
        this.award = award;
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss(){
        super.dismissAllowingStateLoss();
    }
}
