/*
 * Shows ranked help entries in a single layout: every view type gets a RankViewHolder built from
 * the help-sort layout, and convert casts each item to HelpSortItem and hands it with its position
 * to that holder's bind.
 */
package melrelor.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.HelpSortItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import melrelor.holder.RankViewHolder;

public class HelpSortAdapter extends BaseQuickAdapter<HelpSortItem> {
    private RecyclerView recyclerView;

    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindItem(holder, (HelpSortItem) item, position);
    }

    /**
     * 给Item绑定数据
     * @param holder
     * @param sortItem
     * @param position
     */
    protected void bindItem(BaseViewHolder holder,  HelpSortItem sortItem, int position) {
        // Holders from onCreateDefViewHolder always pass this check; a holder of any other class
        // is left unbound.
        if (holder instanceof RankViewHolder) {
            ((RankViewHolder) holder).bind(sortItem, position);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new RankViewHolder(getItemView(R.layout.wdb_live_helpsort_item, parent));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
}
