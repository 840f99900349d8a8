/*
 * Shows a full-screen, transparent-window dialog for a won item, taking its image, name and link
 * from the WDAwardMsg passed to setAward. The views are filled only when the dialog is built,
 * while the claim button reads the award at click time, so setAward should run before the dialog
 * is shown. Building the dialog records an exposure under "getAward"; a claim records a click
 * under the same key, closes the dialog and opens the award link.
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

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.live.LiveRouter;

/**
 * 中奖弹窗
 */
public class LiveAwardDialog extends DialogFragment {

    private LiveManager liveManager;
    private ImageView closeImage;
    private WdImageView goodImage;
    private TextView nameText;
    private TextView getButton;
    /**
     * Null until setAward runs; while it is null the dialog shows an empty image and name, and the
     * claim button is ignored.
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
        // Inflated without a parent, so the layout's own root params are lost; the MATCH_PARENT
        // params set below replace them.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_reward_layout, null);

        closeImage = contentView.findViewById(R.id.reward_close);
        goodImage = contentView.findViewById(R.id.reward_good_img);
        nameText = contentView.findViewById(R.id.reward_name);
        getButton = contentView.findViewById(R.id.reward_get);

        //重新定义宽高大小
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //声明Dialog
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, because window features
        // cannot be requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // A transparent window background plus a MATCH_PARENT window size let the layout fill the
        // screen without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            synchronized public void onClick(View v) {
                //这里关闭
                dismiss();
            }
        });
        // Logged when the dialog is built, not when it is shown, so a rebuilt dialog logs it
        // again.
        EventTracker.trackExposure(LiveManager.getInstance(), "getAward");
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            synchronized public void onClick(View v) {
                // With no award nothing is tracked and the dialog stays open.
                if(award == null){
                    return;
                }
                EventTracker.trackClick(LiveManager.getInstance(), "getAward");
                // Closes first, then opens the link with the application context from AppUtil
                // rather than this fragment's activity.
                dismiss();
                LiveRouter.openWebView(AppUtil.getAppContext(), award.getLink(), null, null);
            }
        });

        if(award != null){
            goodImage.load(award.getHeadImg());
            nameText.setText(award.getItemName());
        }else{
            goodImage.load("");
            nameText.setText("");
        }


        return dialog;
    }

    public void setAward(WDAwardMsg award) {
        this.award = award;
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
