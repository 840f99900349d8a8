/*
 * Binds one ranking row. Ranks "1", "2" and "3" appear as fixed drawables in the image view and
 * any other rank appears as text, followed by the head image, user name, phone and invited count.
 */
package melrelor.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.HelpSortItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class RankViewHolder extends BaseViewHolder {

    private ImageView sortImage;
    private TextView sortView;
    private WdImageView headImage;
    private TextView titleView;
    private TextView subtitleView;
    private TextView numView;

    public RankViewHolder(View itemView) {
        super(itemView);
        sortView = itemView.findViewById(R.id.item_sort);
        sortImage = itemView.findViewById(R.id.item_sort_im);
        headImage = itemView.findViewById(R.id.item_head);
        titleView = itemView.findViewById(R.id.item_title);
        subtitleView = itemView.findViewById(R.id.item_subtitle);
        numView = itemView.findViewById(R.id.item_num);
    }

    public void bind(HelpSortItem item, int position) {
        if (item == null) {
            return;
        }
        // The rank is compared as a string, so it must be non-null, and "01" would be shown as
        // text. Each branch sets both views' visibility because a recycled row may still hold the
        // other state from its last bind.
        if (item.getRank().equals("1")) {
            sortView.setVisibility(View.GONE);
            sortImage.setVisibility(View.VISIBLE);
            sortImage.setBackgroundResource(R.drawable.wdb_live_sort_one);
        } else if (item.getRank().equals("2")) {
            sortView.setVisibility(View.GONE);
            sortImage.setVisibility(View.VISIBLE);
            sortImage.setBackgroundResource(R.drawable.wdb_live_sort_two);
        } else if (item.getRank().equals("3")) {
            sortView.setVisibility(View.GONE);
            sortImage.setVisibility(View.VISIBLE);
            sortImage.setBackgroundResource(R.drawable.wdb_live_sort_three);
        } else {
            sortView.setVisibility(View.VISIBLE);
            sortImage.setVisibility(View.GONE);
            sortView.setText(item.getRank());
        }

        headImage.load(item.getHeadImg());
        titleView.setText(item.getUserName());
        subtitleView.setText(item.getPhone());
        // Appending "" turns the count into text, so setText takes a CharSequence rather than an
        // int resource id.
        numView.setText(item.getInvited() + "");
    }
}
