/*
 * Shows live goods cards: getDefItemViewType takes each bean's cardType, only TYPE_ITEM gets a
 * GoodsViewHolder, and bindGoods passes that holder the bean cast to LiveGoodsBean, a reversed
 * index, whether it is the last row, and the current live id from LiveManager.
 */
package melrelor.adapter;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.BaseLiveListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import melrelor.holder.GoodsViewHolder;
import melrelor.live.LiveManager;

public class LiveGoodsAdapter extends BaseQuickAdapter<BaseLiveListBean> {
    private String sourceTag;

    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindGoods(holder, (BaseLiveListBean) item, position);
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * 获取ItemViewType
     */
    protected int getDefItemViewType(int position) {
        // Out-of-range positions give -1, which onCreateDefViewHolder hands to the base adapter.
        if(position < 0 || position >= mData.size()){
            return -1;
        }
        BaseLiveListBean data = getItem(position);
        return data.cardType;
    }
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if(viewType == BaseLiveListBean.TYPE_ITEM){
            return new GoodsViewHolder(getItemView(R.layout.wdb_live_single_item_layout, parent));
        }
        return super.onCreateDefViewHolder(parent,viewType);
    }

    /**
     * 给Item绑定数据
     * @param holder
     * @param goods
     * @param position
     */
    protected void bindGoods(BaseViewHolder holder,  BaseLiveListBean goods, int position) {
        // Example with 5 items: position 0 gets index 5 and position 4 gets 1 and is flagged last;
        // the cast assumes TYPE_ITEM beans are LiveGoodsBean.
        if (holder instanceof GoodsViewHolder) {
            ((GoodsViewHolder) holder).bind((LiveGoodsBean) goods, getReversePosition(position), position == mData.size()-1, LiveManager.getInstance().getLiveId());
        }
    }

    private int getReversePosition(int position){
        return mData.size() - position;
    }

    /**
     * Clears the list in place and redraws all rows in one notification.
     */
    public void clearData(){
        mData.clear();
        notifyDataSetChanged();
    }
}
