/*
 * Shows the outcome of one finished draw: the product image and name, a title, and a claim button
 * whose text, look and behaviour depend on winStatus. setDrawData stores the item and styles the
 * panel. The claim click handler later reads that stored item to decide between opening the award
 * page and showing the expired toast. Back clicks go to a ResultClickListener. Claim clicks have
 * no effect until both the listener and an item are set.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawListItem;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.live.LiveRouter;

public class DrawDetailResultLayout extends LinearLayout {


    private WdImageView goodsImage;
    private TextView nameText;
    private ImageView backButton;
    private TextView titleText;
    private ResultClickListener listener = null;
    /**
     * Written only by setDrawData and read by the claim button handler.
     */
    private DrawListItem drawItem;
    private Context context;
    private TextView getButton;
    private LinearLayout imageLayout;


    public interface ResultClickListener {
        void onBackClick();
    }

    public DrawDetailResultLayout(Context context) {
        super(context);
        init(context);
    }

    public DrawDetailResultLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DrawDetailResultLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;

        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_bottom_draw_detail_result, this);

        backButton = findViewById(R.id.reward_back);
        titleText = findViewById(R.id.reward_title);
        imageLayout = findViewById(R.id.reward_img);

        goodsImage = findViewById(R.id.reward_good_img);
        nameText = findViewById(R.id.reward_name);
        getButton = findViewById(R.id.reward_get);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if(null != listener) {
                    listener.onBackClick();
                }
            }
        });
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // The listener must be set even though this path never calls it. Clicks are also
                // ignored while no item is stored or the item's awardUrl is empty.
                if(null != listener && null != drawItem && !TextUtils.isEmpty(drawItem.getAwardUrl())) {

                    // Status 200 records a tracking event and opens the award URL in a web view,
                    // using the application context from AppUtil. Status 600 only shows the
                    // expired toast, and other statuses do nothing.
                    if(drawItem.getWinStatus() == 200) {
                        EventTracker.trackEvent(LiveManager.getInstance(),"singleReceiveAward");
                        LiveRouter.openWebView(AppUtil.getAppContext() ,drawItem.getAwardUrl(), null, null);
                    }else if(drawItem.getWinStatus() == 600) {
                        ToastManager.appDefaultToast(getContext(), "已过期无法领取");
                    }else if(drawItem.getWinStatus() == 300) {

                    }

                }
            }
        });
    }

    /**
     * Null items, or items without goods, are ignored, leaving the previous data and drawItem in
     * place.
     */
    public void setDrawData(final DrawListItem item) {
        if(null == item || (null != item && null == item.getItem())) {
            return ;
        }
        drawItem = item ;

        goodsImage.load(null == item.getItem().getImgHead() ? "" : item.getItem().getImgHead());
        nameText.setText(TextUtils.isEmpty(item.getItem().getItemName()) ? "" : item.getItem().getItemName());

        // Rebuilt on each call so the product-detail route uses the item just set.
        goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                LiveRouter.openProductDetail(getContext(), item.getItem().getItemId(), "", item.getLiveId());
            }
        });

        // 200: won, 300: already received, 600: expired; anything else counts as not won
        if(item.getWinStatus() == 0) {
            imageLayout.setBackground(null);
            titleText.setText("很遗憾，您未中奖～");
            getButton.setVisibility(GONE);

        }else if(item.getWinStatus() == 200) {
            titleText.setText("恭喜中奖啦!");
            getButton.setVisibility(VISIBLE);
            getButton.setText("立即领取");
            getButton.setBackgroundResource(R.drawable.wdb_live_add_card_bg_red);
            imageLayout.setBackgroundResource(R.drawable.wdb_live_reward_dialog_bg);

        }else if(item.getWinStatus() == 300) {
            titleText.setText("恭喜中奖啦!");
            getButton.setText("已领取");
            getButton.setVisibility(VISIBLE);
            getButton.setBackgroundResource(R.drawable.wdb_live_add_card_bg_unclick);
            imageLayout.setBackgroundResource(R.drawable.wdb_live_reward_dialog_bg);

        }else if(item.getWinStatus() == 600) {
            titleText.setText("恭喜中奖啦!");
            getButton.setText("已过期");
            getButton.setVisibility(VISIBLE);
            getButton.setBackgroundResource(R.drawable.wdb_live_add_card_bg_unclick);
            imageLayout.setBackgroundResource(R.drawable.wdb_live_reward_dialog_bg);

        }else {
            imageLayout.setBackground(null);
            titleText.setText("很遗憾，您未中奖～");
            getButton.setVisibility(GONE);

        }
    }

    public void setOnItemClickListener(ResultClickListener listener)
    {
        this.listener = listener;


    }


}
