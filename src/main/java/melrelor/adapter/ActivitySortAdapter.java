/*
 * Binds activity ranking rows in a RecyclerView. onCreateDefViewHolder inflates the row layout
 * into an ActivitySortViewHolder, and convert passes each item and index through bindItem to that
 * holder's bind. bind fills in the rank, shop logo, name, score and follow button, and it marks
 * live shops with a framed head and a live badge. Row taps and follow-button taps both go to the
 * single ActivitySortListener set through setClickListener, which receives the item and the index
 * captured at bind time.
 */
package melrelor.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.ActivitySortItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * 活动榜单
 */
public class ActivitySortAdapter extends BaseQuickAdapter<ActivitySortItem> {

    private RecyclerView recyclerView;
    /**
     * Read when a click happens rather than when the row is bound, so a listener set after rows
     * are already shown still receives their clicks; while it is null, clicks do nothing.
     */
    private ActivitySortListener clickListener ;

    @Override
    protected void convert(BaseViewHolder holder, ActivitySortItem item, int index) {
        bindItem(holder,item,index);
    }

    /**
     * Only holders created by onCreateDefViewHolder are bound; any other holder type is left
     * untouched.
     */
    protected void bindItem(BaseViewHolder holder, ActivitySortItem item, int index) {

        if(holder instanceof ActivitySortViewHolder){
            ((ActivitySortViewHolder) holder).bind(item,index);
        }

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        View view = getItemView(R.layout.wdb_live_activity_sort_item,parent);

        return new ActivitySortViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    class ActivitySortViewHolder extends BaseViewHolder {

        private View itemView ;
        private TextView rankView ;
        private FrameLayout headFrame ;
        private WdImageView headImage ;
        private WdImageView liveImage ;
        private TextView nameView ;
        private TextView hotView ;
        private TextView focusView ;

        public ActivitySortViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView ;

            // Each view is looked up once per holder and kept, so bind can run many times on
            // recycled rows without searching the layout again.
            rankView = itemView.findViewById(R.id.item_num);

            headFrame = itemView.findViewById(R.id.item_head_fl);

            headImage = itemView.findViewById(R.id.item_head);

            liveImage = itemView.findViewById(R.id.item_head_live);

            nameView = itemView.findViewById(R.id.item_name);

            hotView = itemView.findViewById(R.id.item_hot);

            focusView = itemView.findViewById(R.id.item_focus);

        }

        public void bind(final ActivitySortItem item, final int poi){

            if(item == null){
                return ;
            }

            // Both branches set the frame because RecyclerView reuses holders; without the else
            // branch, a non-live shop bound into a holder that last showed a live one would keep
            // the live frame.
            if(item.isLive()){
                headFrame.setBackgroundResource(R.drawable.wdb_live_activity_head_bg_live);
            }else{
                headFrame.setBackground(null);
            }

            headImage.load(item.getShopLogo());

            // A new listener is attached on every bind so that it captures the current item and
            // position, replacing the one from the holder's previous use.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public synchronized void onClick(View v) {

                    if(clickListener != null){
                        clickListener.onItemClick(item,poi);
                    }
                }
            });

            if(item.isLive()){
                liveImage.load(R.drawable.wdb_live_activity_item_live_status);
            }else{
                liveImage.load("");
            }

            rankView.setText(item.getRankStr());

            nameView.setText(item.getShopName());

            hotView.setText(item.getScoreFormat());

            // Text, colour and background all follow isFocus: a followed shop shows grey 已关注 with
            // no background, and any other shop shows pink-red 关注 on the focus background
            // drawable.
            focusView.setText(item.isFocus() ? "已关注" : "关注");

            focusView.setTextColor(Color.parseColor(item.isFocus() ? "#9A9A9A" : "#FF3B61"));

            if(item.isFocus()){
                focusView.setBackground(null);
            }else
                focusView.setBackgroundResource(R.drawable.wdb_live_activity_item_focus_bg);

            focusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public synchronized void onClick(View v) {

                    if(clickListener != null){
                        clickListener.onFocusClick(item,poi);
                    }
                }
            });


        }



    }


    public void setClickListener(ActivitySortListener listener){

        this.clickListener = listener ;
    }

    public interface ActivitySortListener{
        void onItemClick(ActivitySortItem item,int poi);

        void onFocusClick(ActivitySortItem item,int poi);
    }
}
