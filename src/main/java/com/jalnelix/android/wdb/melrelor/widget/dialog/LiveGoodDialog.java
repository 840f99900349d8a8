/*
 * Shows a full-screen transparent card for the goods currently held by LiveManager, with image,
 * name, tag, prices and a countdown that closes the card. onCreateDialog inflates the views,
 * creates the countdown runnable and binds the goods. The runnable rechecks that the goods belong
 * to the current live room, then calls startCountdown, which updates the label and reposts the
 * runnable every 300 ms until getEndTimeFormat() is zero or less. show does nothing when the rooms
 * differ, and both dismiss methods cancel the pending tick.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import androidx.fragment.app.FragmentManager;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.math.BigDecimal;

import melrelor.comment.DebouncedClickListener;
import melrelor.live.LiveManager;
import melrelor.live.LiveRouter;

/**
 * @Description: 直播商品卡片浮窗
 */
public class LiveGoodDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreate, which runs before onCreateDialog, so bindGoods and the runnable can read
     * the current goods through it.
     */
    private LiveManager liveManager;
    private WdImageView  itemImage;
    private TextView priceText, buyButton, nameText, endTimeText, tagText, originalPriceText;
    private ImageView  closeButton;
    /**
     * Posted on endTimeText. Each run either dismisses on a room mismatch or calls startCountdown,
     * which posts it again, forming the countdown loop.
     */
    private Runnable   countdownRunnable;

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
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_item_window_layout, null);
        itemImage = root.findViewById(R.id.item_img);
        priceText = root.findViewById(R.id.item_price);
        buyButton = root.findViewById(R.id.buy_btn);
        endTimeText = root.findViewById(R.id.item_end_time);
        closeButton = root.findViewById(R.id.item_close);
        nameText = root.findViewById(R.id.item_name);
        tagText = root.findViewById(R.id.goods_tag);
        originalPriceText = root.findViewById(R.id.item_price1);

        // Only the buy button goes through DebouncedClickListener; the close button calls onClick
        // directly.
        buyButton.setOnClickListener(new DebouncedClickListener(this));
        closeButton.setOnClickListener(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog is built by hand around the inflated root. The transparent background and
        // MATCH_PARENT window size let the card's own layout define what is visible.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        countdownRunnable = new Runnable() {
            public void run() {
                if (!isRoomMatched()) {
                    dismissAllowingStateLoss();
                    return;
                }
                startCountdown(liveManager.getCurrentGoods());
            }
        };
        // Bound last, after every view field and countdownRunnable are assigned, because bindGoods
        // starts the countdown that posts the runnable.
        bindGoods();
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Prevents showing a card whose goods belong to another room; the same check runs on every
        // countdown tick.
        if (isRoomMatched()) {
            super.show(manager, tag);
        }
    }

    /**
     * 检查直播间是否一致
     */
    private boolean isRoomMatched() {
        // Both ids are concatenated with "", so values of any type compare as text; for example,
        // 123 and "123" match. Any exception along the chain, such as a null live index value or
        // no current goods, is caught and treated as a match.
        try {
            if (!(LiveManager.getInstance().getLiveIndexLiveData().getValue().getLiveInfo().getGroupid() + "").equals(LiveManager.getInstance().getCurrentGoods().getRoomId() + "")) {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    private void bindGoods() {

        if (liveManager == null || liveManager.getCurrentGoods() == null) {
            return;
        }
        LiveGoodsBean goods = liveManager.getCurrentGoods();
        if (!TextUtils.isEmpty(goods.getImgHead())) {
            itemImage.load(goods.getImgHead());
        } else {
            itemImage.load("");
        }
        nameText.setText(goods.getItemName());
        // The end time is overwritten with now plus 8 seconds on every bind, so the countdown
        // always runs against a deadline 8 seconds after binding.
        goods.setEndTime(System.currentTimeMillis() + 8 * 1000);
        startCountdown(liveManager.getCurrentGoods());

        if (!TextUtils.isEmpty(goods.getPromotionTag())) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(goods.getPromotionTag());
        } else {
            tagText.setVisibility(View.GONE);
        }
        // Builds the price text: "￥" at index 0 in 12 dp normal style, then the promotion price
        // from index 1 in 14 dp bold. For example, "9.9" gives spans [0,1) and [1,4).
        SpannableStringBuilder price = new SpannableStringBuilder();
        price.append("￥");
        price.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String promotionPrice = goods.getPromotionPriceFormat();
        price.append(promotionPrice);
        price.setSpan(new AbsoluteSizeSpan(14, true), 1, promotionPrice.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setSpan(new StyleSpan(Typeface.BOLD), 1, promotionPrice.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        this.priceText.setText(price);

        // The original price is shown only when it is non-empty and differs from the promotion
        // price as text. It is normalized through BigDecimal ("19.90" becomes "19.9", "20.00"
        // becomes "20") and struck through in full. Because the comparison is textual, "9.90"
        // versus "9.9" still shows the original price.
        if (TextUtils.isEmpty(goods.getOriginalPriceMinFormat()) || TextUtils.equals(goods.getOriginalPriceMinFormat(), goods.getPromotionPriceFormat())) {
            originalPriceText.setVisibility(View.GONE);
        } else {
            StrikethroughSpan span = new StrikethroughSpan();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("￥").append(new BigDecimal(goods.getOriginalPriceMinFormat()).stripTrailingZeros().toPlainString());
            ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            originalPriceText.setText(ssb);
            originalPriceText.setVisibility(View.VISIBLE);
        }
    }

    private void startCountdown(LiveGoodsBean data) {
        // Stops the loop once the fragment is no longer attached, since getResources() below needs
        // an attached fragment.
        if (!isAdded() || isDetached()) {
            return;
        }

        if (data == null || endTimeText == null) {
            return;
        }
        long endTimeDuration = data.getEndTimeFormat();
        // A value of zero or less dismisses the card and ends the loop. Otherwise the label shows
        // getEndTimeFormat() through the format string, and the next tick is posted 300 ms later.
        if (endTimeDuration <= 0) {
            dismissAllowingStateLoss();
            return;
        }
        endTimeText.setText(String.format(getResources().getString(R.string.wdb_live_red_packet_close_time), data.getEndTimeFormat()));
        endTimeText.postDelayed(countdownRunnable, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.buy_btn) {
            if (liveManager != null && liveManager.getCurrentGoods() != null && !TextUtils.isEmpty(liveManager.getCurrentGoods().getItemId())) {
                // Goods of item type 4 with an H5 URL open that page and return early, with no
                // tracking and no dismiss.
                if (liveManager.getCurrentGoods().getItemType() != null && liveManager.getCurrentGoods().getItemType() == 4 && !TextUtils.isEmpty(liveManager.getCurrentGoods().getH5ItemUrl())) {
                    LiveRouter.openWebView(AppUtil.getAppContext(), liveManager.getCurrentGoods().getH5ItemUrl(), null, null);
                    return;
                }
                // The normal buy path tracks two click events, opens item detail and dismisses the
                // card. Without an item id, the whole buy branch does nothing.
                NullMap itemTrackInfo = new NullMap(4);
                itemTrackInfo.put("actionName", "go_item");
                itemTrackInfo.put("itemId", liveManager.getCurrentGoods().getItemId());
                itemTrackInfo.put("shopId", liveManager.getCurrentGoods().getShopId());
                itemTrackInfo.put("liveId", liveManager.getCurrentGoods().getLiveId());
                WDUT.trackClickEvent("itmeElasticlayer", itemTrackInfo);

                NullMap utMap = new NullMap(1);
                utMap.put("itemId", liveManager.getCurrentGoods().getItemId());
                WDUT.trackClickEvent("popup_item", utMap);
                liveManager.openItemDetail(liveManager.getCurrentGoods().getItemId(), getContext());
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Removing the pending tick before closing stops the countdown from posting or dismissing
     * again after the dialog is gone.
     */
    public void dismiss() {
        endTimeText.removeCallbacks(countdownRunnable);
        super.dismiss();
    }

    public void dismissAllowingStateLoss() {
        // Same tick removal as dismiss, for the state-loss variant used by the close button, the
        // countdown and the buy path.
        endTimeText.removeCallbacks(countdownRunnable);
        super.dismissAllowingStateLoss();
    }
}
