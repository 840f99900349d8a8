/*
 * Shows the top three entries of a ranking as a podium of three slots, plus a row with the last
 * and next update times. setActivityData decides what is visible from the response and hands ranks
 * 1 to 3 to the per-slot binders. Each binder draws its item, keeps it in a field and installs
 * click listeners. Those listeners forward the item and the slot number to one
 * OnTop3ClickListener, which is looked up at click time. refreshFocusState then switches a slot's
 * follow button to the followed look, either by slot number or by matching a shop id against the
 * kept items.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.ActivitySortItem;
import com.jalnelix.android.wdb.melrelor.bean.result.ActivitySortResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class ActivityTop3Layout extends LinearLayout {

    private LinearLayout top1Layout, top2Layout, top3Layout, timeLayout;
    private LinearLayout top3AllLayout;

    private TextView top1Name, top1Hot, top1Focus;
    private WdImageView top1Head, top1Live;

    private TextView top2Name, top2Hot, top2Focus;
    private WdImageView top2Head, top2Live;

    private TextView top3Name, top3Hot, top3Focus;
    private WdImageView top3Head, top3Live;

    private TextView updateText, updateNextText;

    private FrameLayout top1HeadLayout, top2HeadLayout, top3HeadLayout;

    /**
     * Read when a click happens, not when listeners are installed, so it may be set before or
     * after data is bound; while it is null, clicks do nothing.
     */
    private OnTop3ClickListener onTop3ClickListener;

    /**
     * These hold the items last bound to each slot and stay null until that slot is first filled.
     * refreshFocusState compares their shop ids, and a later call with a shorter or empty rank
     * list leaves them unchanged.
     */
    private ActivitySortItem top1Item;
    private ActivitySortItem top2Item;
    private ActivitySortItem top3Item;

    public ActivityTop3Layout(Context context) {
        super(context);
        initViews(context);
    }

    public ActivityTop3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ActivityTop3Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root adds the layout's children directly to this
        // LinearLayout, so the findViewById lookups below search this view's own subtree. The
        // context argument itself is not used.
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_activity_top3_view, this);

        top3AllLayout = findViewById(R.id.activity_sort_top3all_ll);

        top2Layout = findViewById(R.id.activity_sort_top2_ll);
        top2HeadLayout = findViewById(R.id.activity_top2_head_ll);
        top2Head = findViewById(R.id.activity_top2_head);
        top2Live = findViewById(R.id.activity_top2_live);
        top2Name = findViewById(R.id.activity_top2_name);
        top2Hot = findViewById(R.id.activity_top2_hot);
        top2Focus = findViewById(R.id.activity_top2_focus);

        top1Layout = findViewById(R.id.activity_sort_top1_ll);
        top1HeadLayout = findViewById(R.id.activity_top1_head_ll);
        top1Head = findViewById(R.id.activity_top1_head);
        top1Live = findViewById(R.id.activity_top1_live);
        top1Name = findViewById(R.id.activity_top1_name);
        top1Hot = findViewById(R.id.activity_top1_hot);
        top1Focus = findViewById(R.id.activity_top1_focus);

        top3Layout = findViewById(R.id.activity_sort_top3_ll);
        top3HeadLayout = findViewById(R.id.activity_top3_head_ll);
        top3Head = findViewById(R.id.activity_top3_head);
        top3Live = findViewById(R.id.activity_top3_live);
        top3Name = findViewById(R.id.activity_top3_name);
        top3Hot = findViewById(R.id.activity_top3_hot);
        top3Focus = findViewById(R.id.activity_top3_focus);

        timeLayout = findViewById(R.id.activity_time_ll);
        updateText = findViewById(R.id.activity_time_update);
        updateNextText = findViewById(R.id.activity_time_update_next);
    }

    public void setActivityData(ActivitySortResponse sortResponse) {
        // sortResponse must be non-null. The time row shows only when both the update time and the
        // next update time are non-empty; if either is empty, the whole row is hidden.
        if (TextUtils.isEmpty(sortResponse.getUpdateTime())
                || TextUtils.isEmpty(sortResponse.getNextUpdateTime())) {
            timeLayout.setVisibility(GONE);
        } else {
            updateText.setText(sortResponse.getUpdateTime());
            updateNextText.setText(sortResponse.getNextUpdateTime());
            timeLayout.setVisibility(VISIBLE);
        }

        // A null or empty rank list hides the whole podium and leaves the slot views, listeners
        // and stored items as they were.
        if (sortResponse.getRankList() == null || sortResponse.getRankList().size() <= 0) {

            top3AllLayout.setVisibility(GONE);

        } else {

            top3AllLayout.setVisibility(VISIBLE);
            // Unused slots become INVISIBLE rather than GONE, so they keep their space. For
            // example, two entries fill slots 1 and 2 from indexes 0 and 1, and slot 3 is hidden
            // while keeping its room.
            int size = sortResponse.getRankList().size();
            if (size == 1) {
                top1Layout.setVisibility(VISIBLE);
                top2Layout.setVisibility(INVISIBLE);
                top3Layout.setVisibility(INVISIBLE);
                setActivityTop1(sortResponse.getRankList().get(0));
            } else if (size == 2) {
                top1Layout.setVisibility(VISIBLE);
                top2Layout.setVisibility(VISIBLE);
                top3Layout.setVisibility(INVISIBLE);
                setActivityTop1(sortResponse.getRankList().get(0));
                setActivityTop2(sortResponse.getRankList().get(1));
            } else if (size == 3) {
                top1Layout.setVisibility(VISIBLE);
                top2Layout.setVisibility(VISIBLE);
                top3Layout.setVisibility(VISIBLE);
                setActivityTop1(sortResponse.getRankList().get(0));
                setActivityTop2(sortResponse.getRankList().get(1));
                setActivityTop3(sortResponse.getRankList().get(2));
            } else {
                top1Layout.setVisibility(VISIBLE);
                top2Layout.setVisibility(VISIBLE);
                top3Layout.setVisibility(VISIBLE);
                setActivityTop1(sortResponse.getRankList().get(0));
                setActivityTop2(sortResponse.getRankList().get(1));
                setActivityTop3(sortResponse.getRankList().get(2));
            }


        }
    }


    public void refreshFocusState(ActivitySortItem activitySortItem, int position) {
        // Positions 1 to 3 pick a slot directly and ignore activitySortItem, while any other
        // position, such as 0, finds the slot by shop id. Only the followed look is ever applied
        // here, and no item's focus flag is changed.
        if (position == 1) {
            top1Focus.setText("已关注");
            top1Focus.setTextColor(Color.parseColor("#78FFFFFF"));
            top1Focus.setBackgroundResource(R.drawable.wdb_live_activity_focus3ed_bg);
        } else if (position == 2) {
            top2Focus.setText("已关注");
            top2Focus.setTextColor(Color.parseColor("#78FFFFFF"));
            top2Focus.setBackgroundResource(R.drawable.wdb_live_activity_focus3ed_bg);
        } else if (position == 3) {
            top3Focus.setText("已关注");
            top3Focus.setTextColor(Color.parseColor("#78FFFFFF"));
            top3Focus.setBackgroundResource(R.drawable.wdb_live_activity_focus3ed_bg);
        } else {
            // Matching stops at the first hit, and stored items need a non-null shop id.
            if (top1Item != null && top1Item.getShopId().equals(activitySortItem.getShopId())) {
                top1Focus.setText("已关注");
                top1Focus.setTextColor(Color.parseColor("#78FFFFFF"));
                top1Focus.setBackgroundResource(R.drawable.wdb_live_activity_focus3ed_bg);
            } else if (top2Item != null && top2Item.getShopId().equals(activitySortItem.getShopId())) {
                top2Focus.setText("已关注");
                top2Focus.setTextColor(Color.parseColor("#78FFFFFF"));
                top2Focus.setBackgroundResource(R.drawable.wdb_live_activity_focus3ed_bg);
            } else if (top3Item != null && top3Item.getShopId().equals(activitySortItem.getShopId())) {
                top3Focus.setText("已关注");
                top3Focus.setTextColor(Color.parseColor("#78FFFFFF"));
                top3Focus.setBackgroundResource(R.drawable.wdb_live_activity_focus3ed_bg);
            }
        }

    }

    /**
     * Fills slot 1 and stores item in top1Item. Both listeners capture this item and replace any
     * set earlier, so clicks report the latest entry with position 1.
     */
    private void setActivityTop1(final ActivitySortItem item) {
        top1Item = item;

        // Live items get the shared live frame; other items get a frame specific to rank 1.
        if (item.isLive()) {
            top1HeadLayout.setBackgroundResource(R.drawable.wdb_live_activity_head_bg_live);
        } else {
            top1HeadLayout.setBackgroundResource(R.drawable.wdb_live_activity_head_bg_live_top1);
        }

        top1Head.load(item.getShopLogo());

        top1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (onTop3ClickListener != null) {
                    onTop3ClickListener.onItemClick(item, 1);
                }
            }
        });

        if (item.isLive()) {
            // Non-live items pass an empty string instead of the live badge drawable.
            top1Live.load(R.drawable.wdb_live_activity_item_live_status);
        } else {
            top1Live.load("");
        }

        top1Name.setText(item.getShopName());
        top1Hot.setText(item.getScoreFormat());

        // Text, color and background follow the same isFocus flag, and refreshFocusState writes
        // the same three followed values.
        top1Focus.setText(item.isFocus() ? "已关注" : "关注");
        top1Focus.setTextColor(item.isFocus() ? Color.parseColor("#78FFFFFF") : Color.parseColor("#FF3B61"));
        top1Focus.setBackgroundResource(item.isFocus() ? R.drawable.wdb_live_activity_focus3ed_bg : R.drawable.wdb_live_activity_focus3_bg);

        top1Focus.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (onTop3ClickListener != null) {
                    onTop3ClickListener.onFocusClick(item, 1);
                }
            }
        });

    }

    /**
     * Same as setActivityTop1 for slot 2. It stores the item in top2Item, applies the live frame
     * or the rank-2 frame, and installs listeners that report position 2, replacing any set
     * earlier.
     */
    private void setActivityTop2(final ActivitySortItem item) {
        top2Item = item;

        if (item.isLive()) {
            top2HeadLayout.setBackgroundResource(R.drawable.wdb_live_activity_head_bg_live);
        } else {
            top2HeadLayout.setBackgroundResource(R.drawable.wdb_live_activity_head_bg_live_top2);
        }

        top2Head.load(item.getShopLogo());

        top2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (onTop3ClickListener != null) {
                    onTop3ClickListener.onItemClick(item, 2);
                }
            }
        });

        if (item.isLive()) {
            top2Live.load(R.drawable.wdb_live_activity_item_live_status);
        } else {
            top2Live.load("");
        }

        top2Name.setText(item.getShopName());
        top2Hot.setText(item.getScoreFormat());

        top2Focus.setText(item.isFocus() ? "已关注" : "关注");
        top2Focus.setTextColor(item.isFocus() ? Color.parseColor("#78FFFFFF") : Color.parseColor("#FF3B61"));
        top2Focus.setBackgroundResource(item.isFocus() ? R.drawable.wdb_live_activity_focus3ed_bg : R.drawable.wdb_live_activity_focus3_bg);

        top2Focus.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (onTop3ClickListener != null) {
                    onTop3ClickListener.onFocusClick(item, 2);
                }
            }
        });
    }

    /**
     * Same as setActivityTop1 for slot 3. The item goes to top3Item and clicks report position 3.
     */
    private void setActivityTop3(final ActivitySortItem item) {
        top3Item = item;

        if (item.isLive()) {
            top3HeadLayout.setBackgroundResource(R.drawable.wdb_live_activity_head_bg_live);
        } else {
            top3HeadLayout.setBackgroundResource(R.drawable.wdb_live_activity_head_bg_live_top3);
        }

        top3Head.load(item.getShopLogo());

        top3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (onTop3ClickListener != null) {
                    onTop3ClickListener.onItemClick(item, 3);
                }
            }
        });

        if (item.isLive()) {
            top3Live.load(R.drawable.wdb_live_activity_item_live_status);
        } else {
            top3Live.load("");
        }

        top3Name.setText(item.getShopName());
        top3Hot.setText(item.getScoreFormat());

        // Styled the same way as slots 1 and 2, so a later refreshFocusState call for position 3,
        // or for this item's shop id, changes all three properties together.
        top3Focus.setText(item.isFocus() ? "已关注" : "关注");
        top3Focus.setTextColor(item.isFocus() ? Color.parseColor("#78FFFFFF") : Color.parseColor("#FF3B61"));
        top3Focus.setBackgroundResource(item.isFocus() ? R.drawable.wdb_live_activity_focus3ed_bg : R.drawable.wdb_live_activity_focus3_bg);

        top3Focus.setOnClickListener(new OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (onTop3ClickListener != null) {
                    onTop3ClickListener.onFocusClick(item, 3);
                }
            }
        });
    }

    /**
     * Callbacks from a podium slot. pos is the slot number 1 to 3, which equals the rank-list
     * index plus one. onItemClick comes from a click on the whole slot, and onFocusClick from its
     * follow button.
     */
    public interface OnTop3ClickListener {

        void onItemClick(ActivitySortItem activitySortItem, int pos);

        void onFocusClick(ActivitySortItem activitySortItem, int pos);
    }


    /**
     * Because the listeners read this field at click time, replacing it here also affects slots
     * that were bound earlier. Passing null stops clicks from being forwarded.
     */
    public void setOnTop3ClickListener(OnTop3ClickListener onTop3ClickListener) {
        this.onTop3ClickListener = onTop3ClickListener;
    }
}
