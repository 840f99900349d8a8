/*
 * Shows one product row of a live-room goods list and handles its taps. bind stores the item and
 * room id in fields, then fills the image, name, index, buy button, price, struck original price
 * and promotion tag. It also starts a once-per-second countdown to the promotion expiry. The two
 * click listeners and the countdown runnable read those fields only when they run, so a tap before
 * the first bind does nothing.
 */
package melrelor.holder;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.transaction.WdTransaction;
import com.jalnelix.transaction.event.SkuEvent;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.math.BigDecimal;
import java.util.Map;

import melrelor.comment.DebouncedClickListener;
import melrelor.live.ChatRoomManager;
import melrelor.live.EventTracker;
import melrelor.live.LiveDialogManager;
import melrelor.live.LiveRouter;
import melrelor.live.TimeFormatter;

public class GoodsViewHolder extends BaseViewHolder {

    WdImageView imageView;
    TextView nameView, tagView, expireView, originalPriceView, priceView, addCartView;
    View dividerView;
    TextView positionView;
    private String liveId;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the holder. All countdown ticks share it, which lets one removeCallbacksAndMessages(null)
     * cancel every pending tick.
     */
    Handler handler = new Handler();

    public GoodsViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_img);
        nameView = itemView.findViewById(R.id.item_name);
        tagView = itemView.findViewById(R.id.goods_tag);
        expireView = itemView.findViewById(R.id.position_time);
        originalPriceView = itemView.findViewById(R.id.item_original_price);
        priceView = itemView.findViewById(R.id.item_price);
        addCartView = itemView.findViewById(R.id.add_cart);
        dividerView = itemView.findViewById(R.id.divide_line);
        positionView = itemView.findViewById(R.id.position_tv);
        // The countdown ticks only while the row is on screen: it stops when the row is recycled
        // or the list closes, and goes on when the row shows again.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Before the first bind there is nothing to count down. If the promotion has
                // already expired, the first tick after attaching just hides the expiry view.
                if (goods != null) {
                    startCountdown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });

        addCartView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods == null)
                    return;
                // getItemType is boxed, so it is checked for null before the comparison with 4. A
                // type-4 item without an H5 URL falls through to the normal product flow.
                if (goods.getItemType() != null && goods.getItemType() == 4 && !TextUtils.isEmpty(goods.getH5ItemUrl())) {   //兼容接口返回h5商品
                    LiveDialogManager.getInstance().dismissGoodsListDialog();
                    LiveRouter.openWebView(AppUtil.getAppContext(), goods.getH5ItemUrl(), null, null);
                } else {
                    if (goods.isJumpDetail()) {    //判断是否跳转商详
                        LiveDialogManager.getInstance().dismissGoodsListDialog();
                        openItemWithTrack(goods.getItemId(), "");
                    } else {
                        // When the item does not jump to detail, two click events are tracked
                        // before the SKU dialog opens. The second event carries the liveId from
                        // the latest bind, and the same liveId fills the string template passed to
                        // the dialog.
                        NullMap params = new NullMap(1);
                        params.put("itemId", goods.getItemId());
                        WDUT.trackClickEvent("itemcard_sku", params);
                        NullMap pMap = new NullMap(3);
                        pMap.put("actionName", "go_cart");
                        pMap.put("itemId", goods.getItemId());
                        pMap.put("liveId", liveId);
                        WDUT.trackClickEvent("addCart", pMap);
                        WdTransaction.getInstance().showSkuDialog(goods.getItemId(), "0", true, new SkuEvent(), true, false,
                                "", String.format(itemView.getResources().getString(R.string.wdb_live_buy_wfr), liveId));
                    }
                }
            }
        }));

        itemView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods == null)
                    return;
                if (goods.getItemType() != null && goods.getItemType() == 4 && !TextUtils.isEmpty(goods.getH5ItemUrl())) {   //兼容接口返回h5商品
                    LiveDialogManager.getInstance().dismissGoodsListDialog();
                    LiveRouter.openWebView(AppUtil.getAppContext(), goods.getH5ItemUrl(), null, null);
                } else {
                    // For a non-H5 item, the row tap first sends a chat-room message built from an
                    // empty text and the value 10. It then closes the goods list, opens the detail
                    // page and records the click.
                    ChatRoomManager.getInstance().sendMsg(ChatRoomManager.getInstance().buildTextMsg("", 10));
                    LiveDialogManager.getInstance().dismissGoodsListDialog();
                    openItemWithTrack(goods.getItemId(), "");
                    EventTracker.trackItemClick(goods);
                }
            }
        }));
    }

    /**
     * Null until the first bind; listeners and the countdown always act on the most recently bound
     * item.
     */
    LiveGoodsBean goods;

    public void bind(LiveGoodsBean item, int position, boolean isEnd, String liveId) {
        // A null item returns before anything is set, so the row keeps the views, goods and liveId
        // of its previous bind.
        if (item == null)
            return;
        this.liveId = liveId;
        goods = item;
        imageView.load(item.getImgHead());
        nameView.setText(item.getItemName());

        positionView.setText(String.valueOf(item.getIndex()));
        //对应接口上的字段status，1代表上架，2代表下架
        if (item.getStatus() == 1) {
            // With status 1, a positive stock gives the red button and zero or less gives sold-out
            // grey. Status 2 greys the button below, and any other status leaves the button text
            // and background from the previous bind.
            if (item.getStock() > 0) {
                addCartView.setText("马上抢");
                addCartView.setBackgroundResource(R.drawable.wdb_live_add_card_bg_red);
            } else {
                addCartView.setText("已售罄");
                addCartView.setBackgroundResource(R.drawable.wdb_live_add_card_bg_grey);
            }
        } else if (item.getStatus() == 2) {
            addCartView.setText("已下架");
            addCartView.setBackgroundResource(R.drawable.wdb_live_add_card_bg_grey);
        }

        // The yuan sign at index 0 is 12 dip at normal weight, and the price after it is 14 dip
        // bold. For price "9.9" the builder holds "￥9.9", so the price spans cover 1..4, which is
        // goodsPrice.length() + 1.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("￥");
        sb.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.NORMAL), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String goodsPrice = item.getPromotionPriceFormat();
        sb.append(goodsPrice);
        sb.setSpan(new AbsoluteSizeSpan(14, true), 1, goodsPrice.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 1, goodsPrice.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceView.setText(sb);

        // The struck original price shows only when it is non-empty and its text differs from the
        // promotion price. "10.00" becomes "￥10", because stripTrailingZeros gives 1E+1 and
        // toPlainString writes it as 10. A non-numeric value makes the BigDecimal constructor
        // throw.
        if (!TextUtils.isEmpty(item.getOriginalPriceMinFormat()) && !TextUtils.equals(item.getOriginalPriceMinFormat(), item.getPromotionPriceFormat())) {
            StrikethroughSpan span = new StrikethroughSpan();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("￥").append(new BigDecimal(item.getOriginalPriceMinFormat()).stripTrailingZeros().toPlainString());// 去掉尾部零
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            originalPriceView.setText(builder);
            originalPriceView.setVisibility(View.VISIBLE);
        } else {
            originalPriceView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getPromotionTag())) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(item.getPromotionTag());
        } else {
            tagView.setVisibility(View.GONE);
        }
        // Remaining milliseconds are expiry minus now. When positive, the text is set at once and
        // the first tick comes one second later; otherwise the view is hidden and bind starts no
        // countdown.
        long balanceTime = item.getPromotionExpire() - System.currentTimeMillis();
        if (balanceTime > 0) {
            expireView.setVisibility(View.VISIBLE);
            expireView.setText(TimeFormatter.formatRemainingTime(item.getPromotionExpire()));
            startCountdown();
        } else {
            expireView.setVisibility(View.GONE);
        }
        // isEnd marks the last row, which has no divider.
        dividerView.setVisibility(isEnd ? View.GONE : View.VISIBLE);
    }

    /**
     * Reposts itself every 1000 ms on the handler's looper while the row is attached. It reads the
     * current goods field, so a rebind changes what is shown.
     */
    private void startCountdown() {
        // Every tick is posted here, so clearing first keeps at most one pending tick; repeated
        // binds or attaches restart the chain instead of running two.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public synchronized void run() {
                // Each tick reposts only while the bound item's expiry is still ahead; once it
                // passes, the view is hidden and the chain ends.
                if (goods != null && goods.getPromotionExpire() > System.currentTimeMillis()) {
                    expireView.setText(TimeFormatter.formatRemainingTime(goods.getPromotionExpire()));
                    startCountdown();
                } else {
                    expireView.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    /**
     * Both callers pass an empty adsk. wfr uses the same template as the SKU dialog, and the
     * detail page opens with the application context.
     */
    public void openItemWithTrack(String itemId, String adsk) {
        Map jumpParams = new NullMap();
        jumpParams.put("product_id", itemId);
        jumpParams.put("adsk", adsk);
        jumpParams.put("wfr", String.format(itemView.getContext().getResources().getString(R.string.wdb_live_buy_wfr), liveId));
        LiveRouter.openGoodsDetail(AppUtil.getAppContext(), jumpParams);
    }
}
