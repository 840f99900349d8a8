/*
 * Shows the details of one lucky-draw entry in a panel inflated into this LinearLayout, and sends
 * back, follow, share and join clicks to a DrawClickListener. setDrawListItem fills the product,
 * title, notice and condition rows. While the draw is in progress it also starts a Handler loop:
 * countdownTask calls updateCountdown each second. The loop posts itself again on every run, so it
 * continues until stopCountdown or the next setDrawListItem removes it. updateCountdown reads the
 * shared drawItem and reports the end of the countdown through onCountdownEnd at most once per
 * draw, guarded by isNotify.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawConditions;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListItem;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.List;

import melrelor.live.LiveRouter;
import melrelor.live.TimeFormatter;

public class DrawDetailLayout extends LinearLayout {


    private WdImageView goodsImage;
    private TextView nameText;
    private TextView countText;
    private TextView timeValueText;
    private TextView timeUnitText;
    private TextView secondValueText;
    private TextView secondUnitText;
    private TextView noticeText;
    private ScrollView contentScroll;
    private ImageView backButton;
    private TextView titleText;
    private TextView joinButton;
    private LinearLayout bottomLayout;
    private LinearLayout focusLayout;
    private TextView focusButton;
    private RelativeLayout shareLayout;
    private TextView shareNameText;
    private ProgressBar shareProgress;
    private TextView shareResText;
    private TextView shareButton;
    private DrawClickListener listener = null;
    private DrawListItem drawItem;
    /**
     * Guards onCountdownEnd. It is set when the end is reported and reset only when
     * setDrawListItem receives an item with a different award id.
     */
    private boolean isNotify = false;
    private Context context;
    /**
     * new Handler() binds to the Looper of the thread that builds this view, so countdownTask runs
     * on that thread and may update the views.
     */
    Handler handler = new Handler();
    // Refreshes the countdown once per second
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
            // Reposting at the end of every run keeps the loop alive after the countdown ends.
            // After that point each tick only reaches updateCountdown's final branch, which does
            // nothing once isNotify is set.
            handler.postDelayed(countdownTask, 1000L);
        }
    };


    /**
     * onFocusClick and onJoinClick fire only after setDrawListItem has stored an item. Back and
     * share clicks fire whenever a listener is set.
     */
    public interface DrawClickListener {
        void onBackClick();
        void onFocusClick(DrawListItem  drawItem);
        void onShareClick();
        void onJoinClick(DrawListItem  drawItem);
        void onCountdownEnd(DrawListItem  drawItem);
    }

    public DrawDetailLayout(Context context) {
        super(context);
        init(context);
    }

    public DrawDetailLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DrawDetailLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;


        // Passing this as the root attaches the inflated children here, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_bottom_draw_detail_info, this);

        backButton = findViewById(R.id.detail_back);
        titleText = findViewById(R.id.detail_title_text);
        joinButton = findViewById(R.id.detail_jion);
        bottomLayout = findViewById(R.id.detail_bottom);

        contentScroll = findViewById(R.id.detail_content);
        goodsImage = findViewById(R.id.detail_good_img);
        nameText = findViewById(R.id.detail_name);
        countText = findViewById(R.id.detail_num);
        timeValueText = findViewById(R.id.detail_time1);
        timeUnitText = findViewById(R.id.detail_time2);
        secondValueText = findViewById(R.id.detail_time3);
        secondUnitText = findViewById(R.id.detail_time4);
        noticeText = findViewById(R.id.detail_notice);


        focusLayout = findViewById(R.id.detail_foucus_ll);
        focusButton = findViewById(R.id.detail_foucus);

        shareLayout = findViewById(R.id.detail_share_rl);
        shareNameText = findViewById(R.id.detail_share_name);
        shareProgress = findViewById(R.id.detail_share_progress);
        shareResText = findViewById(R.id.detail_share_res);
        shareButton = findViewById(R.id.detail_share);



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if(null != listener) {
                    listener.onBackClick();
                }
            }
        });
        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // drawItem stays null until the first accepted setDrawListItem, so follow clicks
                // made before then are dropped.
                if(null != listener && null != drawItem) {
                    listener.onFocusClick(drawItem);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if(null != listener) {
                    listener.onShareClick();
                }
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if(null != listener && null != drawItem) {
                    listener.onJoinClick(drawItem);
                }
            }
        });

    }

    /**
     * Expects drawItem to be non-null. Both callers, setDrawListItem and countdownTask, run only
     * after setDrawListItem has assigned it. Example: 7,265,400 ms left gives 7265 s and hour 2,
     * so only "2" and the hours label are shown.
     */
    private void updateCountdown() {
        long nowTime = System.currentTimeMillis() ;
        long awardTime = drawItem.getAwardTime() ;
        long secondsLeft = 0 ;
        // Integer division truncates toward zero. A remainder of -999 ms still yields 0 and shows
        // 00:00; only at a full second past the award time does the value reach -1 and fall to the
        // end branch.
        secondsLeft = (awardTime - nowTime) / 1000 ;
        long hour = secondsLeft / 3600 ;

        // An hour or more shows only the hour count.
        if(hour >= 1) {
            timeValueText.setVisibility(VISIBLE);
            timeUnitText.setVisibility(VISIBLE);
            secondValueText.setVisibility(GONE);
            secondUnitText.setVisibility(GONE);
            timeValueText.setText(hour+"");
            timeUnitText.setText("小时后开奖");
        }else if(hour < 1 && secondsLeft >= 0) {
            timeValueText.setVisibility(VISIBLE);
            timeUnitText.setVisibility(VISIBLE);
            secondValueText.setVisibility(VISIBLE);
            secondUnitText.setVisibility(VISIBLE);
            secondsLeft  = secondsLeft % 3600 ;
            long second = secondsLeft % 60 ;
            long minute = secondsLeft / 60 ;
            // Values below 10 get a leading zero so both fields always show two digits.
            timeValueText.setText(minute >= 10 ?  minute+"" : "0"+minute);
            timeUnitText.setText("分");
            secondValueText.setText(second >= 10 ?  second+"" : "0"+second);
            secondUnitText.setText("秒后开奖");
        }else {
            // Countdown is over: notify the listener only once
            if(null != listener && null != drawItem && !isNotify  ) {
                // Set before the callback and cleared only when another draw is set, so
                // onCountdownEnd fires at most once for each draw.
                isNotify = true ;
                listener.onCountdownEnd(drawItem);
            }
        }
    }

    /**
     * Removes only the pending tick. The displayed time stays as it was, and setDrawListItem with
     * an in-progress item starts the loop again.
     */
    public void stopCountdown() {
        if (handler!=null){
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Returns without changing anything when the item or its goods object is null. In that case
     * the previous item, listeners and countdown stay in place.
     */
    public void setDrawListItem(final DrawListItem item) {
        if(null == item || (null != item && null == item.getItem())) {
            return ;
        }
        // Refreshing with the same award id keeps isNotify, so an ended countdown is not reported
        // twice. TextUtils.equals treats two null ids as equal.
        if (null != drawItem && !TextUtils.equals(drawItem.getLiveAwardId(), item.getLiveAwardId())) {
            isNotify = false ;
        }
        drawItem = item ;

        goodsImage.load(null == item.getItem().getImgHead() ? "" : item.getItem().getImgHead());
        nameText.setText(TextUtils.isEmpty(item.getItem().getItemName()) ? "" : item.getItem().getItemName());
        countText.setText("中奖人数：" + item.getAwardAmt() + "人");
        // A new click listener is installed on every call, capturing this item for the
        // product-detail route.
        goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                LiveRouter.openProductDetail(getContext(), item.getItem().getItemId(), "", item.getLiveId());
            }
        });

        // Clearing any pending tick first keeps at most one loop running. Without it, each call
        // would add another loop and the display would update more than once per second.
        handler.removeCallbacks(countdownTask);
        if(item.isIn()) {
            updateCountdown();
            handler.postDelayed(countdownTask, 1000L);
        }else {
            timeValueText.setVisibility(GONE);
            timeUnitText.setVisibility(GONE);
            secondValueText.setVisibility(GONE);
            secondUnitText.setVisibility(VISIBLE);
            secondUnitText.setText(TimeFormatter.formatDateTime(item.getAwardTime()) + "已开奖");

        }
        titleText.setText(item.isIn() ? "抽奖进行中" : "已开奖");
        // This notice depends on isJoin and isFull. The two ended branches and the no-conditions
        // branch below overwrite it.
        noticeText.setText(item.isJoin() ?
                (item.isFull() ? "您已参与并满足以下条件，等待开奖" : "已参与抽奖，开奖前满足以下条件就有机会获得奖品")
                : "参与并满足以下条件就有机会获得奖品" );

        // An ended draw the user did not join, or joined without meeting the conditions, hides
        // every action and returns early. The joinButton rule at the end is therefore skipped for
        // these cases.
        if(item.isEnd() && !item.isJoin()) {
            focusLayout.setVisibility(GONE);
            shareLayout.setVisibility(GONE);
            joinButton.setVisibility(GONE);
            noticeText.setText("已开奖，下次早点来参与哦~");
            return ;

        }else if(item.isEnd() && item.isJoin() && !item.isFull()) {
            focusLayout.setVisibility(GONE);
            shareLayout.setVisibility(GONE);
            joinButton.setVisibility(GONE);
            noticeText.setText("很遗憾未满足条件，下次继续努力吧");
            return ;

        }else {


            if (item.getConditions()!=null && item.getConditions().size()>0){
                List<DrawConditions> list = item.getConditions() ;

                DrawConditions focus = null ;
                DrawConditions share = null ;
                // Only the first two conditions are considered
                for(int i = 0 ; i < list.size() ; i++) {
                    if(i <= 1) {
                        DrawConditions drawConditions = list.get(i);
                        if(drawConditions.getConditionType() == 1) {
                            focus = drawConditions ;
                        }else if(drawConditions.getConditionType() == 2) {
                            share = drawConditions ;
                        }
                    }

                }

                // A satisfyStatus of 1 counts as met. A missing condition counts as not met, but
                // its row is hidden anyway.
                boolean focusFinish = focus != null && focus.getSatisfyStatus() == 1 ;
                boolean shareFinish = share != null && share.getSatisfyStatus() == 1 ;

                focusLayout.setVisibility(null == focus ? GONE : VISIBLE);
                shareLayout.setVisibility(null == share ? GONE : VISIBLE);

                focusButton.setText(focusFinish ? "已关注" : "去关注");
                // Once the follow condition is met, the button is disabled and switched to the
                // grey background, so it can no longer reach onFocusClick.
                focusButton.setEnabled(!focusFinish);
                focusButton.setBackgroundResource(focusFinish ? R.drawable.wdb_live_add_card_bg_unclick : R.drawable.wdb_live_add_card_bg_red);

                if(null != share) {
                    shareNameText.setText("邀请 " + share.getConditionAmt() + "人进入直播间");
                    shareResText.setText(share.getRealConditionAmt()+"");
                    // Progress is real/target as a percentage, floored. Examples: 3 of 5 gives 60,
                    // 1 of 3 gives 33, and 7 of 5 is capped at 100. A target of 0 or below gives 0
                    // without dividing.
                    if(share.getConditionAmt() <= 0) {
                        shareProgress.setProgress(0);
                    }else {
                        if(share.getRealConditionAmt() > share.getConditionAmt()) {
                            shareProgress.setProgress(100);
                        }else {
                            shareProgress.setProgress((share.getRealConditionAmt() * 100) / share.getConditionAmt());
                        }

                    }
                }

            }else {
                // Without conditions, both rows are hidden and the notice only reflects whether
                // the user has joined.
                focusLayout.setVisibility(GONE);
                shareLayout.setVisibility(GONE);
                noticeText.setText(item.isJoin() ? "您已参与，等待开奖" : "参与抽奖就有机会获得奖品");

            }



        }

        // An applyStatus of 1 hides the join button. This line is reached only outside the two
        // ended cases above.
        joinButton.setVisibility(item.getApplyStatus() == 1 ? GONE : VISIBLE);


    }

    /**
     * A null listener is allowed, because every click handler checks for it before calling.
     */
    public void setOnItemClickListener(DrawClickListener listener)
    {
        this.listener = listener;
    }


}
