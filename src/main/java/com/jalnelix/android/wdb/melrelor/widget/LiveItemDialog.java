/*
 * Shows a full-screen, transparent, title-less popup for the goods item currently held by the
 * shared LiveViewModel. It shows an image, a name, a price and a countdown. onCreateDialog
 * inflates the views, builds countdownTask and calls bindItem. bindItem resets the item's end time
 * and starts a loop: startCountdown redraws the remaining time and reposts itself every second
 * until the item reports no time left, then dismisses. The close button and a successful buy both
 * end through dismissAllowingStateLoss, which cancels the pending tick first.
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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.listener.DialogClickListener;
import melrelor.viewmodel.LiveViewModel;

public class LiveItemDialog extends DialogFragment implements View.OnClickListener {

    private WdImageView imageView;
    private TextView priceView;
    private TextView buyButton;
    private TextView endTimeView;
    private TextView nameView;
    private ImageView closeButton;

    private LiveViewModel viewModel;

    /**
     * The countdown's one-second tick; it re-reads the goods from the view model on every run
     * rather than holding a reference.
     */
    private Runnable countdownTask;

    public static LiveItemDialog newInstance() {
        return new LiveItemDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wdb_live_item_window_layout, null);

        imageView = contentView.findViewById(R.id.item_img);
        priceView = contentView.findViewById(R.id.item_price);
        buyButton = contentView.findViewById(R.id.buy_btn);
        endTimeView = contentView.findViewById(R.id.item_end_time);
        closeButton = contentView.findViewById(R.id.item_close);
        nameView = contentView.findViewById(R.id.item_name);

        buyButton.setOnClickListener(new DialogClickListener(this));
        closeButton.setOnClickListener(this);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both the dialog and its window are asked for no title before setContentView; window
        // features have to be requested before content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Matching the window size to the screen and giving it a transparent background lets the
        // layout draw its own dimmed backdrop and card.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        countdownTask = new Runnable() {
            @Override
            public void run() {
                startCountdown(viewModel.getGoods());
            }
        };

        bindItem();
        return dialog;
    }

    private void bindItem() {
        // If no goods item is loaded, nothing is bound and no countdown starts, so the dialog
        // stays open until the user closes it.
        if (viewModel != null && viewModel.getGoods() != null) {
            final LiveGoodsBean goodsBean = viewModel.getGoods();
            if (!TextUtils.isEmpty(goodsBean.getImgHead())) {
                imageView.load(goodsBean.getImgHead());
            } else {
                imageView.load("");
            }
            nameView.setText(goodsBean.getItemName());
            // The item's end time is overwritten with 8000 ms from now each time the dialog binds,
            // so the countdown covers eight seconds from opening, whatever end time came with the
            // data.
            goodsBean.setEndTime(System.currentTimeMillis() + 8000L);
            startCountdown(viewModel.getGoods());
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // The price text is a one-character prefix at index 0 followed by the formatted price.
            stringBuilder.append("\uffe5");
            stringBuilder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            String price = goodsBean.getPriceFormat();
            stringBuilder.append(price);
            // Span ranges are offset by 1 for the prefix: a price of "9.90" gets 14dp bold over
            // indices 1 to 5, while index 0 keeps 12dp normal.
            stringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 1, price.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 1, price.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            priceView.setText(stringBuilder);
        }
    }

    /**
     * Each call redraws the remaining time and schedules countdownTask one second later, which
     * calls this method again; the loop ends when getEndTimeFormat() is zero or less, which
     * dismisses the dialog.
     */
    private void startCountdown(final LiveGoodsBean goodsBean) {
        // Once the fragment is no longer added, a tick that is still queued does nothing and the
        // loop stops without touching resources.
        if (isAdded() && !isDetached() && goodsBean != null && endTimeView != null) {
            if (goodsBean.getEndTimeFormat() <= 0) {
                dismissAllowingStateLoss();
                return;
            }
            endTimeView.setText(String.format(getResources().getString(R.string.wdb_live_red_packet_close_time), goodsBean.getEndTimeFormat()));
            endTimeView.postDelayed(countdownTask, 1000L);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.buy_btn) {
            // Buying requires a loaded item with a non-empty item id; otherwise the tap does
            // nothing and the dialog stays open.
            if (viewModel != null && viewModel.getGoods() != null && !TextUtils.isEmpty(viewModel.getGoods().getItemId())) {

                NullMap map = new NullMap(4);
                map.put("actionName", "go_item");
                map.put("itemId", viewModel.getGoods().getItemId());
                map.put("shopId", viewModel.getGoods().getShopId());
                map.put("liveId", viewModel.getGoods().getLiveId());
                // Two separate click events are sent, one with the full action context and one
                // with only the item id, before the purchase flow starts.
                WDUT.trackClickEvent("itmeElasticlayer", map);

                NullMap map1 = new NullMap(1);
                map1.put("itemId", viewModel.getGoods().getItemId());
                WDUT.trackClickEvent("popup_item", map1);

                viewModel.buyGoods(viewModel.getGoods().getItemId(), getContext());
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void dismiss() {
        // Pending ticks are removed before dismissing, so no queued countdownTask runs against a
        // dismissed fragment.
        endTimeView.removeCallbacks(countdownTask);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        endTimeView.removeCallbacks(countdownTask);
        super.dismissAllowingStateLoss();
    }
}
