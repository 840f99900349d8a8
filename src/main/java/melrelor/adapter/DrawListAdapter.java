/*
 * Binds a list of draw items to two row layouts: status 100 gets a countdown row, statuses 200,
 * 300, 400, 500, 600 and -100 get a result row, chosen by getDefItemViewType and built in
 * onCreateDefViewHolder. convert casts each item and routes it through bindItem to whichever
 * holder class was created for that row. Both holders share the adapter's single Handler for the
 * once-a-second countdown ticks. Clicks and countdown expiry are reported through the
 * DrawItemListener given to setListener, and every callback checks it for null, so events are
 * dropped until a listener is set.
 */
package melrelor.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawConditions;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.live.TimeFormatter;

public class DrawListAdapter extends BaseQuickAdapter<DrawListItem> {
    /**
     * Receiver of every row's clicks and of countdown expiry; while it is null those events are
     * ignored.
     */
    private DrawItemListener listener;
    private RecyclerView recyclerView;

    /**
     * One Handler shared by all countdown rows; built with no Looper argument it uses the thread
     * that creates the adapter, and since its ticks update views that thread has to be the UI
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Entry point from the base adapter for each row; the cast assumes every element of the data
     * list is a DrawListItem.
     */
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindItem(holder, (DrawListItem) item, position);
    }

    /**
     * 给Item绑定数据
     * @param holder
     * @param item
     */
    protected void bindItem(BaseViewHolder holder,  DrawListItem item, int position) {
        // Dispatches on the holder's concrete class; a holder of any other class, such as the base
        // adapter's default holder for view type 0, is left unbound.
        if (holder instanceof UndrawViewHolder) {
            ((UndrawViewHolder) holder).bind(item,position);
        }
        if (holder instanceof DrawViewHolder) {
            ((DrawViewHolder) holder).bind(item,position);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Maps the types from getDefItemViewType to layouts: 1 gets the countdown layout, 2 the
        // result layout, and anything else (0) falls through to the base adapter's default holder.
        switch (viewType){
            case 1:
                return new UndrawViewHolder(getItemView(R.layout.wdb_live_undraw_item, parent));
            case 2:
                return new DrawViewHolder(getItemView(R.layout.wdb_live_draw_item, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Status 100 gives type 1; statuses 200, 300, 400, 500, 600 and -100 give type 2; any other
     * status gives 0, an empty row.
     */
    protected int getDefItemViewType(int position){
        int status = getItem(position).getStatus();
        if (status == 300 || status == 400 || status==500 || status==600 || status == -100 || status == 200) {
            return 2;
        } else if(status == 100) {
            return 1;
        }
        return 0;

    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Row for status-100 items: shows the goods name and image, the user's entry and condition
     * state, one action button chosen from the conditions, and a countdown to the award time
     * refreshed each second.
     */
    class UndrawViewHolder extends BaseViewHolder {
        private View itemView;
        private final WdImageView goodImage;
        private final TextView goodName;
        private final TextView countText;
        private final TextView unitText;
        private final TextView secondsText;
        private final TextView countdownSuffix;
        private final TextView resultText;
        private final TextView actionButton;
        private final ImageView statusImage;

        /**
         * Set on the first tick that finds the award time passed, so onCountdownFinished fires
         * only once per bind; bind resets it to false.
         */
        private boolean countdownFinished = false;
        /**
         * Item bound last; the countdown task and the click handlers read it when they run, and
         * the attach listener restarts ticking only once it is non-null.
         */
        private DrawListItem item;

        public UndrawViewHolder(View currentView) {
            super(currentView);
            itemView = currentView;
            goodImage = itemView.findViewById(R.id.draw_good_img);
            goodName = itemView.findViewById(R.id.draw_good_name);
            countText = itemView.findViewById(R.id.draw_draw_time1);
            unitText = itemView.findViewById(R.id.draw_draw_time2);
            secondsText = itemView.findViewById(R.id.draw_draw_time3);
            countdownSuffix = itemView.findViewById(R.id.draw_draw_time4);
            resultText = itemView.findViewById(R.id.draw_draw_result);
            actionButton = itemView.findViewById(R.id.draw_btn);
            statusImage = itemView.findViewById(R.id.draw_status_img);
            // The countdown ticks only while the row is on screen: it stops when the row is
            // recycled or the list closes, and goes on when the row shows again.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing first leaves at most one pending tick even if attach fires while a
                    // tick is already queued.
                    handler.removeCallbacks(countdownTask);
                    if (item != null) {
                        handler.postDelayed(countdownTask, 1000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(countdownTask);
                }
            });
        }

        /**
         * When item or its goods are null this returns before touching anything, so the views, the
         * stored item and any running countdown stay as they were.
         */
        public void bind(DrawListItem item, int position) {
            if (item == null) {
                return;
            }
            if (item != null && item.getItem() == null) {
                return;
            }
            if (item != null && item.getItem() != null) {
                this.item = item;
                Log.i("LiveDrawAdapter", "LiveUnDrawViewHolder " + item.toString());
                // Cleared so a rebound holder can report expiry again for its new item.
                countdownFinished=false;
                goodName.setText(TextUtils.isEmpty(item.getItem().getItemName()) ? "" : item.getItem().getItemName());
                goodImage.load(TextUtils.isEmpty(item.getItem().getImgHead()) ? "" : item.getItem().getImgHead());
                // Entered (apply status 1): satisfy status 0 gives the unmet-conditions text with
                // getUnSatisfyConditionStr appended, any other value the waiting-for-draw text;
                // not entered gives the not-yet-joined text.
                if (item.getApplyStatus() == 1) {
                    resultText.setText(item.getSatisfyStatus() == 0 ? "未满足条件：" + item.getUnSatisfyConditionStr() : "已满足条件，等待开奖");
                } else {
                    resultText.setText("还未参与抽奖");
                }

                //重新绑定时先移除旧的倒计时，绑定结束后再重新开启
                handler.removeCallbacks(countdownTask);
                // Both flags start at 1 (met), so a condition type missing from the list counts as
                // met; only a listed condition whose satisfy status is not 1 sets its flag to 0.
                int followShopSatisfyStatus = 1;
                int inviteFriendSatisfyStatus = 1;

                if (item.getApplyStatus() == 1) {
                    if (item.getConditions() != null) {
                        // If a condition type appears more than once, the last entry of that type
                        // decides its flag.
                        for (int i = 0; i < item.getConditions().size(); i++) {
                            DrawConditions condition = item.getConditions().get(i);
                            if (condition.getConditionType() == 1) { //关注店铺
                                followShopSatisfyStatus = condition.getSatisfyStatus() == 1 ? 1 : 0;
                            } else if (condition.getConditionType() == 2) {
                                inviteFriendSatisfyStatus = condition.getSatisfyStatus() == 1 ? 1 : 0;
                            }
                        }
                    }
                }

                if (item.getApplyStatus() == 1) {
                    // Button for entered items: both met hides it; only invite unmet offers
                    // inviting friends; follow unmet, alone or with invite unmet, offers following
                    // the shop. Example: follow 0 and invite 0 gives the follow-shop button.
                    if (followShopSatisfyStatus != 0 && inviteFriendSatisfyStatus != 0) {
                        actionButton.setVisibility(View.GONE);
                    } else if (followShopSatisfyStatus != 0 && inviteFriendSatisfyStatus == 0) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("邀请好友");
                        // Each bind sets a fresh click listener, replacing the previous item's;
                        // position is the value captured at bind time.
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public synchronized void onClick(View v) {
                                if (listener != null && item !=null) {
                                    listener.onInviteClick(item, position);
                                }
                            }
                        });
                    } else if (followShopSatisfyStatus == 0 && inviteFriendSatisfyStatus != 0) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("关注店铺");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public synchronized void onClick(View v) {
                                if (listener != null && item !=null) {
                                    listener.onFollowShopClick(item, position);
                                }
                            }
                        });
                    } else if (followShopSatisfyStatus == 0 && inviteFriendSatisfyStatus == 0) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("关注店铺");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public synchronized void onClick(View v) {
                                if (listener != null && item !=null) {
                                    listener.onFollowShopClick(item, position);
                                }
                            }
                        });
                    }

                } else {
                    // Not entered: the button always offers joining, whatever the conditions say.
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("参与抽奖");
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public synchronized void onClick(View v) {
                            if (listener != null  && item !=null) {
                                listener.onJoinClick(item, position);
                            }
                        }
                    });
                }
                // Paint the countdown at once, then tick every second; countdownTask keeps
                // reposting itself until the next bind or the row leaving the screen removes it.
                updateCountdown(item, countText, unitText, secondsText, countdownSuffix);
                handler.postDelayed(countdownTask,1000);
            }
        }

        /**
         * Turns the time left to the award into whole seconds and shows either whole hours or
         * minutes and seconds; the parameters are the holder's own views.
         */
        public void updateCountdown(DrawListItem item, TextView countText, TextView unitText, TextView secondsText, TextView countdownSuffix) {
            // Integer division truncates toward zero, so -999 ms still gives 0 and shows 00 and
            // 00; expiry is reported only once the award time is a full second past.
            long countdownInSeconds = (item.getAwardTime() - System.currentTimeMillis()) / 1000;
            // Example: 5400 s gives 5400 / 3600 = 1 and shows 1 with the hours suffix; 7199 s also
            // shows 1 because the division truncates.
            if (countdownInSeconds / 3600 >= 1 && countdownInSeconds >= 0) {
                countText.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                secondsText.setVisibility(View.GONE);
                countdownSuffix.setVisibility(View.GONE);
                countText.setText((countdownInSeconds / 3600) + "");
                unitText.setText("小时后开奖");
            } else if (countdownInSeconds / 3600 < 1 && countdownInSeconds >= 0) {
                countText.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                secondsText.setVisibility(View.VISIBLE);
                countdownSuffix.setVisibility(View.VISIBLE);
                int seconds = (int) (countdownInSeconds % 3600 % 60);
                int minutes = (int) (countdownInSeconds % 3600 / 60);
                countText.setText(minutes >= 10 ? minutes + "" : "0" + minutes);
                unitText.setText("分");
                secondsText.setText(seconds >= 10 ? seconds + "" : "0" + seconds);
                countdownSuffix.setText("秒后开奖");

            } else if (countdownInSeconds < 0) {
                // Past the award time the views keep their last values while ticks keep running;
                // the listener is told only on the first such tick of this bind.
                if (listener != null && !countdownFinished) {
                    countdownFinished = true;
                    listener.onCountdownFinished();
                }
            }
        }

        /**
         * Runs on the adapter's handler and reschedules itself, so it keeps ticking until
         * removeCallbacks is called with it (on the next bind, or when the row leaves the window).
         */
        Runnable countdownTask = new Runnable() {
            @Override
            public void run() {
                // Reads the item field when it runs, so after a rebind it counts down to the new
                // item's award time.
                updateCountdown(item, countText, unitText, secondsText, countdownSuffix);
                handler.postDelayed(countdownTask,1000);
            }
        };
    }

    /**
     * Row for drawn or cancelled items (view type 2): shows the goods, the user's outcome, the
     * award time and a prize button; it runs no timer.
     */
    class DrawViewHolder extends BaseViewHolder {
        private View itemView;
        private final WdImageView goodImage;
        private final TextView goodName;
        private final TextView drawTime;
        private final TextView drawResult;
        private final TextView awardButton;
        private final ImageView statusImage;


        public DrawViewHolder(View currentView) {
            super(currentView);
            itemView = currentView;
            goodImage = itemView.findViewById(R.id.draw_good_img);
            goodName = itemView.findViewById(R.id.draw_good_name);
            drawTime = itemView.findViewById(R.id.draw_draw_time);
            drawResult = itemView.findViewById(R.id.draw_draw_result);
            awardButton = itemView.findViewById(R.id.draw_draw_get);
            statusImage = itemView.findViewById(R.id.draw_status_img);
        }

        public void bind(DrawListItem item, int position) {
            if (item == null) {
                return;
            }
            if (item != null && item.getItem() == null) {
                return;
            }
            if (item != null && item.getItem() != null) {
                Log.i("LiveDrawAdapter", "LiveDrawViewHolder " + item.toString());
                goodName.setText(TextUtils.isEmpty(item.getItem().getItemName()) ? "" : item.getItem().getItemName());
                goodImage.load(TextUtils.isEmpty(item.getItem().getImgHead()) ? "" : item.getItem().getImgHead());

                if (item.getApplyStatus() == 1) {
                    // Outcome text: entered and satisfied gives the win text for win status 200,
                    // 300 or 600 and the loss text otherwise; entered but not satisfied gives the
                    // conditions-not-met text; not entered gives its own text. The status check
                    // below can overwrite it.
                    drawResult.setText(item.getSatisfyStatus() == 1 ? ((item.getWinStatus() == 200 || item.getWinStatus() == 300 || item.getWinStatus()==600) ? "恭喜中奖啦" : "很遗憾，您未中奖") : "未达到中奖条件");
                } else {
                    drawResult.setText("未参与抽奖");
                }

                // An empty formatted time leaves the label blank rather than showing the drawn
                // suffix alone.
                drawTime.setText(TextUtils.isEmpty(TimeFormatter.formatDateTime(item.getAwardTime())) ? "" : TimeFormatter.formatDateTime(item.getAwardTime()) + "已开奖");

                // Win statuses 200, 300 and 600 show the button: 200 gets the red background and
                // the claim label, 300 and 600 the unclick background with the claimed and expired
                // labels.
                awardButton.setVisibility((item.getWinStatus() == 200 || item.getWinStatus() == 300 || item.getWinStatus() == 600) ? View.VISIBLE : View.GONE);

                awardButton.setBackgroundResource((item.getWinStatus()==300 || item.getWinStatus()==600)?R.drawable.wdb_live_add_card_bg_unclick:R.drawable.wdb_live_add_card_bg_red);
                awardButton.setText(item.getWinStatus() == 200 ? "去领取" : item.getWinStatus() == 300 ? "已领取" : item.getWinStatus() == 600 ? "已过期" : "");

                // Only status 300 keeps the outcome text and shows the time; every other type-2
                // status (200, 400, 500, 600, -100) gets the cancel image and cancelled text and
                // hides the time. Example: status 500 shows cancelled whatever the win status.
                statusImage.setBackgroundResource((item.getStatus() == 300 ) ? R.drawable.wdb_live_draw_status_draw : R.drawable.wdb_live_award_status_cancle);
                drawResult.setText((item.getStatus() == 300 )? drawResult.getText().toString() : "抽奖已取消");
                drawTime.setVisibility((item.getStatus() == 300 )? View.VISIBLE : View.GONE);

                // Set on every bind whether or not the button is visible; passes the item and the
                // bind-time position.
                awardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public synchronized void onClick(View v) {
                        if (listener != null) {
                            listener.onPrizeClick(item, position);
                        }
                    }
                });

            }
        }
    }

    /**
     * Callbacks for row actions; position is the value captured when the row was bound.
     */
    public interface DrawItemListener {
        void onPrizeClick(DrawListItem item, int position);

        void onJoinClick(DrawListItem item, int position);

        void onFollowShopClick(DrawListItem item, int position);

        void onInviteClick(DrawListItem item, int position);

        /**
         * Called on the handler's thread, at most once per bind of each countdown row, with no
         * item argument.
         */
        void onCountdownFinished();
    }

    /**
     * Click handlers and the countdown read this field when they fire, so a replacement takes
     * effect without rebinding.
     */
    public void setListener(DrawItemListener listener) {
        this.listener = listener;
    }

}
