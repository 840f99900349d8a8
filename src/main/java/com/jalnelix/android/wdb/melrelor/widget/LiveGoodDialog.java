/*
 * Shows a full-screen popup for the goods item held by LiveManager, with image, name, promotion
 * tag, a styled price and a struck-through original price. A one-second countdown closes the popup
 * when its time runs out. onCreate caches the LiveManager instance, and onCreateDialog binds the
 * views, builds countdownRunnable and calls refreshItem, which resets the bean's end time and
 * starts updateCountdown. The buy button either opens the item's H5 link or sends two tracking
 * events, asks LiveManager to open the item and dismisses. Both dismiss overrides cancel the
 * pending tick before the fragment itself is dismissed.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.math.BigDecimal;

import melrelor.listener.DialogClickListener;
import melrelor.manager.LinkOpener;
import melrelor.manager.LiveManager;

public class LiveGoodDialog extends DialogFragment implements View.OnClickListener {
    private WdImageView itemImg;
    private TextView itemPrice;
    private TextView originalPrice;
    private TextView buyBtn;
    private TextView itemEndTime;
    private ImageView itemClose;
    private Runnable countdownRunnable;
    private TextView itemName;
    /**
     * Cached once in onCreate; refreshItem returns early when it is null, and onClick's buy branch
     * does too, while every countdown tick asks it for the current goods bean.
     */
    private LiveManager liveManager;
    private TextView goodsTag;

    public static LiveGoodDialog newInstance() {
        return new LiveGoodDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveManager = LiveManager.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_item_window_layout, null);
        itemImg = view.findViewById(R.id.item_img);
        itemPrice = view.findViewById(R.id.item_price);
        buyBtn = view.findViewById(R.id.buy_btn);
        itemEndTime = view.findViewById(R.id.item_end_time);
        itemClose = view.findViewById(R.id.item_close);
        itemName = view.findViewById(R.id.item_name);
        goodsTag = view.findViewById(R.id.goods_tag);
        // item_price1 is the view that shows the struck-through original price.
        originalPrice = view.findViewById(R.id.item_price1);
        buyBtn.setOnClickListener(new DialogClickListener(this));
        itemClose.setOnClickListener(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // The bean is fetched again on each tick, so the deadline checked is whatever the
                // current goods bean carries.
                updateCountdown(liveManager.getGoodsBean());
            }
        };
        refreshItem();
        return dialog;
    }

    private void refreshItem() {
        if (liveManager == null) {
            return;
        }
        if (liveManager.getGoodsBean() != null) {
            LiveGoodsBean goodsBean = liveManager.getGoodsBean();
            if (!TextUtils.isEmpty(goodsBean.getImgHead())) {
                itemImg.load(goodsBean.getImgHead());
            } else {
                itemImg.load("");
            }
            itemName.setText(goodsBean.getItemName());
            // the popup closes itself after 8 seconds
            goodsBean.setEndTime(System.currentTimeMillis() + 8 * 1000);
            // The end time is set just before this call, so the first tick already reads the new
            // deadline; the tag and price are filled afterwards.
            updateCountdown(liveManager.getGoodsBean());
            // The promotion tag view is shown only for a non-empty tag and hidden otherwise, so no
            // empty badge appears.
            if (!TextUtils.isEmpty(goodsBean.getPromotionTag())) {
                goodsTag.setVisibility(View.VISIBLE);
                goodsTag.setText(goodsBean.getPromotionTag());
            } else {
                goodsTag.setVisibility(View.GONE);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("￥");
            // The currency sign at index 0 gets 12dp normal style and the price after it 14dp
            // bold; for a price of "19.9" the text is "￥19.9" and the second pair of spans covers
            // indexes 1 to 5.
            builder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            String price = goodsBean.getPromotionPriceFormat();
            builder.append(price);
            builder.setSpan(new AbsoluteSizeSpan(14, true), 1, 1 + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 1, 1 + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            itemPrice.setText(builder);
            // The original price appears only when it is non-empty and differs as a string from
            // the promotion price, so "19.90" against "19.9" counts as different and both are
            // shown.
            if (!TextUtils.isEmpty(goodsBean.getOriginalPriceMinFormat()) && !TextUtils.equals(goodsBean.getOriginalPriceMinFormat(), goodsBean.getPromotionPriceFormat())) {
                StrikethroughSpan span = new StrikethroughSpan();
                SpannableStringBuilder builder1 = new SpannableStringBuilder();
                // stripTrailingZeros turns "29.90" into 29.9 and "30.00" into 3E+1, and
                // toPlainString prints the latter as "30". A string that is not a decimal number
                // makes the BigDecimal constructor throw NumberFormatException.
                builder1.append("￥").append(new BigDecimal(goodsBean.getOriginalPriceMinFormat()).stripTrailingZeros().toPlainString());
                builder1.setSpan(span, 0, builder1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                originalPrice.setText(builder1);
                originalPrice.setVisibility(View.VISIBLE);
            } else {
                originalPrice.setVisibility(View.GONE);
            }
        }
    }

    private void updateCountdown(LiveGoodsBean goods) {
        // The itemEndTime check also covers a tick that arrives before the views are bound.
        if (!isAdded() || isDetached() || goods == null || itemEndTime == null) {
            return;
        }
        long time = goods.getEndTimeFormat();
        if (time <= 0) {
            dismissAllowingStateLoss();
            return;
        } else {
            itemEndTime.setText(String.format(this.getResources().getString(R.string.wdb_live_red_packet_close_time), time));
        }
        // Each tick posts the next one a second later on itemEndTime's queue until the remaining
        // time reaches zero or the fragment detaches.
        itemEndTime.postDelayed(countdownRunnable, DateUtils.SECOND_IN_MILLIS);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.buy_btn) {
            // Without a manager, a goods bean or an item id, the tap does nothing and the popup
            // stays open.
            if (liveManager == null || liveManager.getGoodsBean() == null || TextUtils.isEmpty(liveManager.getGoodsBean().getItemId())) {
                return;
            }
            // getItemType is boxed, so it is null-checked before comparing with 4. That branch
            // opens the H5 link and returns without tracking or dismissing.
            if (liveManager.getGoodsBean().getItemType() != null && liveManager.getGoodsBean().getItemType() == 4 && !TextUtils.isEmpty(liveManager.getGoodsBean().getH5ItemUrl())) {
                LinkOpener.open(AppUtil.getAppContext(), liveManager.getGoodsBean().getH5ItemUrl(), null, null);
                return;
            }
            // Two click events are recorded: one with the action, item, shop and live ids, and one
            // with only the item id.
            NullMap nullMap = new NullMap(4);
            nullMap.put("actionName", "go_item");
            nullMap.put("itemId", liveManager.getGoodsBean().getItemId());
            nullMap.put("shopId", liveManager.getGoodsBean().getShopId());
            nullMap.put("liveId", liveManager.getGoodsBean().getLiveId());
            WDUT.trackClickEvent("itmeElasticlayer", nullMap);
            nullMap = new NullMap(1);
            nullMap.put("itemId", liveManager.getGoodsBean().getItemId());
            WDUT.trackClickEvent("popup_item", nullMap);
            liveManager.openItem(liveManager.getGoodsBean().getItemId(), getContext());
            // The popup closes only after LiveManager has been asked to open the item.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // The pending tick is removed before dismissal so no updateCountdown call runs after this
        // point.
        itemEndTime.removeCallbacks(countdownRunnable);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        itemEndTime.removeCallbacks(countdownRunnable);
        super.dismissAllowingStateLoss();
    }
}
