/*
 * Floating goods panel with a follow bar. setOnScreenData shows a list as one large card for the
 * first goods plus up to three thumbnails, or a "more" counter when there are more than four.
 * After five seconds listHandler collapses the list and updateCurrentGoods shows a single current
 * goods instead. hasGoodsList decides which of these two modes the large card's click and
 * updateCurrentGoods act on. The follow bar has its own hide timers on handler and records
 * focusShowing, which onItemRemoved reads. Clicks go to the GoodsActionListener set by bind.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import melrelor.viewmodel.CouponViewModel;
import melrelor.live.EventTracker;
import melrelor.live.LiveManager;

// 商品浮层
public class GoodsOnScreenLayout extends LinearLayout {
    private Context context;

    private LinearLayout onScreenContainer;
    private WdImageView goodsImg;
    private TextView goodsName;
    private TextView goodsLabel;
    private TextView goodsPrice;

    /**
     * Thumbnail slots: firstGoodsItem shows index 1 and secondGoodsItem index 2. thirdGoodsItem
     * shows index 3 when there are four goods, or index 2 when there are exactly three, because
     * the middle slot is hidden then.
     */
    private LinearLayout goodsContainer;
    private FrameLayout firstGoodsItem;
    private FrameLayout secondGoodsItem;
    private FrameLayout thirdGoodsItem;
    private WdImageView goodsImg1;
    private WdImageView goodsImg2;
    private WdImageView goodsImg3;
    private TextView goodsPrice1;
    private TextView goodsPrice2;
    private TextView goodsPrice3;

    /**
     * Shown only for more than four goods, in place of thirdGoodsItem.
     */
    private LinearLayout moreContainer;
    private TextView moreCount;

    /**
     * Follow bar. showFocus shows it; the timers on handler or the close button hide it.
     */
    private RelativeLayout focusLayout;
    private WdImageView shopHead;
    private TextView shopName;
    private TextView focusButton;
    private ImageView focusClose;

    /**
     * The follow bar's hide timers share this handler. Every removeCallbacksAndMessages(null)
     * cancels all of them; the list timer posted by setOnScreenData has listHandler of its own.
     */
    private Handler handler = new Handler();
    private Handler listHandler = new Handler();

    /**
     * Stays null until bind; every click handler checks it, so clicks before bind do nothing.
     */
    private GoodsActionListener listener = null;

    /**
     * Last non-empty list given to setOnScreenData. It is kept after the list collapses
     * (hasGoodsList false) and cleared only by reset.
     */
    private List<LiveGoodsBean> goodsList = null;
    /**
     * Single goods shown once the list collapses. updateCurrentGoods sets it; reset or a matching
     * onItemRemoved clears it.
     */
    private LiveGoodsBean currentGoods = null;

    /**
     * True while the list mode is showing; it starts true. Empty input, the list timer and reset
     * clear it. While it is true, updateCurrentGoods only records the goods and does not draw it.
     */
    private boolean hasGoodsList = true;
    /**
     * Passed by the list timer to updateCurrentGoods: when true, the single-goods card is filled
     * but the layout stays GONE. reset sets it and setClearState changes it.
     */
    private boolean clearState = false;
    /**
     * Whether the follow bar is up. onItemRemoved uses it to keep the layout visible when no
     * current goods remains.
     */
    private boolean focusShowing = false;

    private CouponViewModel viewModel;

    public GoodsOnScreenLayout(Context context) {
        super(context);
        initViews(context);
    }

    public GoodsOnScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GoodsOnScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The layout is inflated into this view itself, so findViewById finds its children here. All
     * click wiring happens here, once per construction.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_goods_onscreen, this);

        goodsImg = findViewById(R.id.goods_img);
        goodsName = findViewById(R.id.goods_name);
        goodsLabel= findViewById(R.id.goods_label);
        goodsPrice = findViewById(R.id.goods_price);

        goodsContainer = findViewById(R.id.onscreen_goods);
        firstGoodsItem = findViewById(R.id.onscreen_goods1);
        secondGoodsItem = findViewById(R.id.onscreen_goods2);
        thirdGoodsItem = findViewById(R.id.onscreen_goods3);
        goodsImg1 = findViewById(R.id.goods_img1);
        goodsImg2 = findViewById(R.id.goods_img2);
        goodsImg3 = findViewById(R.id.goods_img3);
        goodsPrice1 = findViewById(R.id.goods_price1);
        goodsPrice2 = findViewById(R.id.goods_price2);
        goodsPrice3 = findViewById(R.id.goods_price3);

        moreContainer = findViewById(R.id.onscreen_more);
        moreCount = findViewById(R.id.more_count);

        focusLayout = findViewById(R.id.focus);
        onScreenContainer = findViewById(R.id.onscreen);
        shopHead = findViewById(R.id.shop_head);
        shopName = findViewById(R.id.shop_name);
        focusButton = findViewById(R.id.focus_btn);
        focusButton.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // Follow clicks are ignored once the button shows the text set by showFollowed.
                // The test compares displayed text, so a change to that string must be made in
                // both places.
                if (!focusButton.getText().toString().trim().equals("已关注")){

                    if (listener != null) {
                        listener.onFollowClick();
                    }

                    EventTracker.trackClick(LiveManager.getInstance(), "float_follow");
                }
            }
        });

        focusClose = findViewById(R.id.focus_close);
        focusClose.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // Closing cancels every timer on handler, so a pending hide from showFocus or
                // showFollowed does not run later. The whole layout hides only if no current goods
                // still needs it.
                focusShowing = false;
                handler.removeCallbacksAndMessages(null);
                focusLayout.setVisibility(GONE);
                if (currentGoods == null) {
                    setVisibility(GONE);
                }

                EventTracker.trackClick(LiveManager.getInstance(), "float_close");
            }
        });


        goodsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // The two conditions test hasGoodsList in opposite ways, so at most one click is
                // sent: the first list item while the list shows, otherwise currentGoods.
                if (listener != null && goodsList != null && goodsList.size() > 0 && hasGoodsList) {
                    listener.onGoodsClick(goodsList.get(0));
                }
                if (listener != null && !hasGoodsList && currentGoods != null) {
                    listener.onGoodsClick(currentGoods);
                }
            }
        });

        firstGoodsItem.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (listener != null && goodsList != null && goodsList.size() > 1) {
                    listener.onGoodsClick(goodsList.get(1));
                }
            }
        });

        secondGoodsItem.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (listener != null && goodsList != null && goodsList.size() > 2) {
                    listener.onGoodsClick(goodsList.get(2));
                }
            }
        });

        thirdGoodsItem.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // With four goods this slot holds index 3, and with exactly three it holds index 2
                // (see case 3 in setOnScreenData).
                if (listener != null && goodsList != null && goodsList.size() > 3) {
                    listener.onGoodsClick(goodsList.get(3));
                }
                if (listener != null && goodsList != null && goodsList.size() == 3) {
                    listener.onGoodsClick(goodsList.get(2));
                }
            }
        });

        moreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // Acts only with more than four goods, the same count at which setOnScreenData
                // shows moreContainer.
                if (listener != null && goodsList != null && goodsList.size() > 4) {
                    listener.onMoreClick();
                }
            }
        });
    }

    /**
     * Fills the bar with the shop's head image and name, resets the button to the unfollowed look,
     * and schedules a hide after 5 s. With showGoods true the whole layout is set GONE, which
     * hides the bar as well because the bar is one of its children.
     */
    public void showFocus(String headUrl, String shopNameText, boolean showGoods) {
        focusShowing = true;
        focusLayout.setVisibility(VISIBLE);
        shopHead.load(headUrl);
        shopName.setText(shopNameText);
        focusButton.setText("关注");
        focusButton.setBackgroundResource(R.drawable.wdb_live_unfocus_btn);

        // Earlier timers on handler are not cleared here, so a hide scheduled by a previous call
        // still fires at its own time.
        handler.postDelayed(new Runnable() {
            @Override
            public synchronized void run() {
                focusShowing = false;
                focusLayout.setVisibility(GONE);
                // The whole layout hides only when no single goods keeps it in use.
                if (currentGoods == null) {
                    setVisibility(GONE);
                }
            }
        }, 5 * 1000);

        setVisibility(showGoods ? GONE : VISIBLE);

        EventTracker.trackExposure(LiveManager.getInstance(), "float");
    }

    /**
     * Puts the button into the followed state, which the follow click handler treats as "do
     * nothing".
     */
    public void showFollowed(boolean showGoods) {
        focusButton.setText("已关注");
        focusButton.setBackgroundResource(R.drawable.wdb_live_focus_btn);

        // Cancels the 5 s focus timer, so the bar closes 1 s after following.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public synchronized void run() {
                focusShowing = false;
                focusLayout.setVisibility(GONE);
                if (currentGoods == null) {
                    setVisibility(GONE);
                }
            }
        }, 1 * 1000);
        setVisibility(showGoods ? GONE : VISIBLE);
    }

    /**
     * Clears all data, then cancels both timers. clearState stays true afterwards, so a later list
     * timer keeps the single card hidden until setClearState(false).
     */
    public void reset() {
        clearState = true;
        currentGoods = null;
        goodsList = null;
        hasGoodsList = false;
        
        // With null this only hides the layout and clears hasGoodsList.
        setOnScreenData(null);

        focusLayout.setVisibility(GONE);
        handler.removeCallbacksAndMessages(null);
        listHandler.removeCallbacksAndMessages(null);

        firstGoodsItem.setVisibility(GONE);
        secondGoodsItem.setVisibility(GONE);
        thirdGoodsItem.setVisibility(GONE);
        moreContainer.setVisibility(GONE);

        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * A null or empty list hides the layout and clears hasGoodsList, but leaves goodsList and any
     * running list timer as they were. A non-empty list is stored, the slots are laid out by
     * count, and the 5 s collapse timer restarts. For example, six goods put index 1 and 2 in the
     * first two thumbnails, hide the third, and show "3+".
     */
    public void setOnScreenData(List<LiveGoodsBean> data) {
        if (data == null) {
            setVisibility(GONE);
            hasGoodsList = false;
            return;
        }

        if (data.size() <= 0) {
            setVisibility(GONE);
            hasGoodsList = false;
            return;
        }

        hasGoodsList = true;
        goodsList = data;

        setVisibility(VISIBLE);

        int count = data.size();
        // moreCount counts the goods not in the large card or the two thumbnails: count - 3, so 5
        // goods give "2+".
        if (count > 4) {
            firstGoodsItem.setVisibility(VISIBLE);
            secondGoodsItem.setVisibility(VISIBLE);
            thirdGoodsItem.setVisibility(GONE);
            moreContainer.setVisibility(VISIBLE);

            moreCount.setText((count - 3) + "+");

            LiveGoodsBean goods2 = data.get(1);
            goodsImg1.load(goods2.getImgHead());
            goodsPrice1.setText(formatPromotionPrice(goods2));

            LiveGoodsBean goods3 = data.get(2);
            goodsImg2.load(goods3.getImgHead());
            goodsPrice2.setText(formatPromotionPrice(goods3));

            setFirstGoodsData(data);
        } else {
            switch (count) {
                case 4: {
                    firstGoodsItem.setVisibility(VISIBLE);
                    secondGoodsItem.setVisibility(VISIBLE);
                    thirdGoodsItem.setVisibility(VISIBLE);
                    moreContainer.setVisibility(GONE);

                    setFirstGoodsData(data);

                    LiveGoodsBean goods2 = data.get(1);
                    goodsImg1.load(goods2.getImgHead());
                    goodsPrice1.setText(formatPromotionPrice(goods2));

                    LiveGoodsBean goods3 = data.get(2);
                    goodsImg2.load(goods3.getImgHead());
                    goodsPrice2.setText(formatPromotionPrice(goods3));

                    LiveGoodsBean goods4 = data.get(3);
                    goodsImg3.load(goods4.getImgHead());
                    goodsPrice3.setText(formatPromotionPrice(goods4));

                    break;
                }
                // Three goods: the middle slot is hidden and index 2 goes into the third slot's
                // views, so the gap is in the middle.
                case 3: {
                    firstGoodsItem.setVisibility(VISIBLE);
                    secondGoodsItem.setVisibility(GONE);
                    thirdGoodsItem.setVisibility(VISIBLE);
                    moreContainer.setVisibility(GONE);

                    setFirstGoodsData(data);

                    LiveGoodsBean goods2 = data.get(1);
                    goodsImg1.load(goods2.getImgHead());
                    goodsPrice1.setText(formatPromotionPrice(goods2));

                    LiveGoodsBean goods3 = data.get(2);
                    goodsImg3.load(goods3.getImgHead());
                    goodsPrice3.setText(formatPromotionPrice(goods3));

                    break;
                }
                case 2: {
                    firstGoodsItem.setVisibility(VISIBLE);
                    secondGoodsItem.setVisibility(GONE);
                    thirdGoodsItem.setVisibility(GONE);
                    moreContainer.setVisibility(GONE);

                    setFirstGoodsData(data);

                    LiveGoodsBean goods2 = data.get(1);
                    goodsImg1.load(goods2.getImgHead());
                    goodsPrice1.setText(formatPromotionPrice(goods2));
                    break;
                }
                case 1:
                    firstGoodsItem.setVisibility(GONE);
                    secondGoodsItem.setVisibility(GONE);
                    thirdGoodsItem.setVisibility(GONE);
                    moreContainer.setVisibility(GONE);
                    setFirstGoodsData(data);
                    break;
                case 0:
                    setVisibility(GONE);
                    break;
            }

        }

        // Each call replaces the earlier timer, so the list collapses 5 s after the latest call.
        listHandler.removeCallbacksAndMessages(null);
        listHandler.postDelayed(new Runnable() {
            @Override
            public synchronized void run() {
                hasGoodsList = false;
                setVisibility(GONE);
                // After the collapse, the panel shows currentGoods alone unless clearState is set.
                // With no current goods, updateCurrentGoods does nothing and the layout stays
                // GONE.
                updateCurrentGoods(currentGoods, clearState);
            }
        }, 5 * 1000);
    }

    /**
     * Fills the large card from index 0, so the caller must pass a non-empty list. The label hides
     * when the promotion tag is null or empty.
     */
    private void setFirstGoodsData(List<LiveGoodsBean> data) {
        LiveGoodsBean goods = data.get(0);
        goodsImg.load(goods.getImgHead());
        goodsName.setText(goods.getItemName());

        goodsLabel.setVisibility(TextUtils.isEmpty(goods.getPromotionTag()) ? GONE : VISIBLE);
        if(!TextUtils.isEmpty(goods.getPromotionTag())){
            goodsLabel.setText(goods.getPromotionTag());
        }

        goodsPrice.setText(formatPromotionPrice(goods));
    }

    /**
     * Returns "" when there is no promotion price. Otherwise it returns "￥" plus the number with
     * trailing zeros removed in plain notation, e.g. "12.50" gives "￥12.5" and "100.00" gives
     * "￥100". A value BigDecimal cannot parse throws NumberFormatException.
     */
    public String formatPromotionPrice(LiveGoodsBean liveGoodsBean) {
        if (!TextUtils.isEmpty(liveGoodsBean.getPromotionPriceFormat())) {
            StrikethroughSpan span = new StrikethroughSpan();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("￥").append(new BigDecimal(liveGoodsBean.getPromotionPriceFormat()).stripTrailingZeros().toPlainString());
            ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb.toString();
        }
        return "";
    }

    /**
     * Always records goods, but redraws only when goods is non-null and the list mode is off. It
     * then shows the single card with every thumbnail and the more counter hidden. Null goods
     * leaves the display untouched.
     */
    public void updateCurrentGoods(LiveGoodsBean goods, boolean clearState) {
        currentGoods = goods;
        if (currentGoods != null && !hasGoodsList) {
            List<LiveGoodsBean> data = new ArrayList<>();
            data.add(goods);
            firstGoodsItem.setVisibility(GONE);
            secondGoodsItem.setVisibility(GONE);
            thirdGoodsItem.setVisibility(GONE);
            moreContainer.setVisibility(GONE);
            setFirstGoodsData(data);
            setVisibility(clearState ? GONE : VISIBLE);
        }
    }

    /**
     * itemId must be non-null because equals is called on it. The layout stays visible if a
     * current goods remains or the follow bar is showing; otherwise it hides. The card's content
     * is not redrawn here.
     */
    public void onItemRemoved(String itemId) {
        if (currentGoods != null && itemId.equals(currentGoods.getItemId())) {
            currentGoods = null;
        }
        if (currentGoods == null && !focusShowing) {
            setVisibility(GONE);
        } else if (currentGoods == null && focusShowing) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public boolean isFocusShowing() {
        return focusShowing;
    }

    public void setClearState(boolean clear) {
        this.clearState = clear;
    }

    public boolean hasCurrentGoods() {
        return currentGoods != null;
    }

    /**
     * The activity scopes the CouponViewModel. A second call replaces the earlier listener.
     */
    public void bind(FragmentActivity activity, GoodsActionListener listener) {
        viewModel = ViewModelProviders.of(activity).get(CouponViewModel.class);
        this.listener = listener;
    }

    /**
     * onFollowClick fires only while the button is not in the followed state set by showFollowed.
     */
    public interface GoodsActionListener {
        void onGoodsClick(LiveGoodsBean bean);
        void onMoreClick();
        void onFollowClick();
    }
}
