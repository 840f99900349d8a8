/*
 * Holds the comment list shown in a RecyclerView and appends incoming batches of comments to it.
 * onCreateDefViewHolder creates CommentViewHolder rows, and convert passes each comment through
 * bindItem to its holder. The RecyclerView captured in onAttachedToRecyclerView is used by
 * appendComments, addComments and canScroll, so none of them may run before the adapter is
 * attached.
 */
package melrelor.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.CommentBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import melrelor.holder.CommentViewHolder;

public class CommentAdapter extends BaseQuickAdapter<CommentBean> {

    private RecyclerView recyclerView;
    private Handler handler = new Handler(Looper.getMainLooper());
    //弹幕最大数量，超过这个值剪切原数组只保留后一半
    private static int maxCount = 1000000;

    @Override
    protected void convert(BaseViewHolder holder, CommentBean item, int index) {
        bindItem(holder,item,index);
    }

    protected void bindItem(BaseViewHolder holder, CommentBean item, int index) {
        if(holder instanceof CommentViewHolder){
            ((CommentViewHolder) holder).bind(item,index);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        View view = getItemView(R.layout.wdb_live_comment_layout,parent);

        return new CommentViewHolder(view);
    }

    /**
     * Always jumps to the last item after appending, wherever the user has scrolled; a null or
     * empty list changes nothing.
     */
    public void appendComments(List<CommentBean> list){

        if(list != null && list.size()>0){
            getData().addAll(list);
            notifyDataSetChanged();
            recyclerView.scrollToPosition(getCount()-1);
        }

    }

    public void addComments(ArrayList<CommentBean> list){

        if(list!=null && list.size()>0){

            // Checked before the new items are added, so it reflects where the user is when the
            // batch arrives. A false result means the list fits on screen or the user is near the
            // bottom, and the list then follows the newest comment.
            boolean canScroll = canScroll(1);

            getData().addAll(list);
            if(getData().size() > maxCount){
                //数量超过上限时，剪切数组只保留一半
                List<CommentBean> tmpList = new ArrayList<>();
                // For example, with 1000010 items the copy starts at index 500000 and keeps 500010
                // items.
                tmpList.addAll(getData().subList(maxCount/2,getData().size()));
                getData().clear();
                getData().addAll(tmpList);
            }
            if(canScroll) {
                notifyDataSetChanged();
            }else {
                notifyDataSetChanged();
                recyclerView.scrollToPosition(getCount() - 1);
            }
        }
    }

    /**
     * 判断列表是否可滚动
     * @param direction 滚动方向，值为-1或1
     */
    public boolean canScroll(int direction) {
        int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        int computeVerticalScrollRange = recyclerView.computeVerticalScrollRange();
        int computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent();
        // No scrollable distance means the content fits inside the view, so both directions report
        // false.
        if (computeVerticalScrollRange - computeVerticalScrollExtent == 0) return false;

        if(direction < 0) {
            return computeVerticalScrollOffset > 0;
        }
        else {
            // The bottom test subtracts a margin from dip2px(mContext, 80). With range 3000,
            // extent 1000 and a margin of 240, offset 1700 returns true and offset 1800 returns
            // false.
            int scrollMargin = AppUtil.DensityUtil.dip2px(mContext,80.0F);
            return computeVerticalScrollOffset < computeVerticalScrollRange - computeVerticalScrollExtent - scrollMargin;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
}
