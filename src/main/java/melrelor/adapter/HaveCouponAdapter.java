/*
 * Lists the coupons the viewer already holds. Each row shows the amount, a threshold description
 * built from the coupon's fields, and either App专享券 or the coupon type name. A detail link appears
 * only for coupons whose canUseType is 1. Taps on that link go, with the coupon and its index, to
 * the CouponClickListener set through setClickListener.
 */
package melrelor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * 已领取的优惠券Adapter
 */
public class HaveCouponAdapter extends BaseQuickAdapter<LiveCouponBean> {

    private RecyclerView recyclerView;
    private CouponClickListener clickListener ;


    @Override
    protected void convert(BaseViewHolder holder, LiveCouponBean item, int index) {
        bindItem(holder,item,index);
    }

    protected void bindItem(BaseViewHolder holder, final LiveCouponBean item, final int index) {

        if(holder instanceof HaveCouponViewHolder){
            ((HaveCouponViewHolder) holder).bind(item,index);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        View view = getItemView(R.layout.wdb_live_couponhave_item,parent);

        return new HaveCouponViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }


    class HaveCouponViewHolder extends BaseViewHolder{

        private TextView moneyView ;
        private TextView descView1 ;
        private TextView descView2 ;
        private TextView detailView ;

        public HaveCouponViewHolder(View itemView) {
            super(itemView);

            moneyView = itemView.findViewById(R.id.money);
            descView1 = itemView.findViewById(R.id.desc1);
            descView2 = itemView.findViewById(R.id.desc2);
            detailView = itemView.findViewById(R.id.detail);

        }

        public void bind(final LiveCouponBean bean, final int poi){

            if(bean == null){
                return ;
            }

            // 优惠券使用描述
            String desc = "";
            // 无门槛
            if(bean.getNonThreshold()==1){
                desc = "无门槛";
            }else
                desc = "满" + bean.getFullFormat() + "可用";

            if(!TextUtils.isEmpty(bean.getSpecialTxt())){
                desc = desc + " | " + bean.getSpecialTxt();
            }
            // Unlike the claimable-coupon rows, the threshold text goes into descView1 here and
            // the type label into descView2.
            descView1.setText(desc);

            // 详情跳转 点击查看使用范围
            if(bean.getCanUseType()==1){
                detailView.setVisibility(View.VISIBLE);
            }else
                detailView.setVisibility(View.GONE);



            // Concatenating turns the amount into a String, so setText treats it as text.
            moneyView.setText(bean.getReduceFormat()+"");

            // 是否App专享券 1为是
            int ifIsAppOnly = bean.getIsAppOnly();
            // Only the value 1 means app-only; any other value, 0 included, shows the type name.
            String descr2 = ifIsAppOnly == 1 ? "App专享券" : bean.getTypeName()+"";

            descView2.setText(descr2);

            // Set on every bind, but a view hidden with GONE takes no taps, so the callback fires
            // only for coupons with canUseType 1. A null listener makes taps do nothing.
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public synchronized void onClick(View v) {

                    if(clickListener != null)
                        clickListener.onCouponClick(bean,poi);
                }
            });
        }
    }


    public void setClickListener(CouponClickListener listener){

        this.clickListener = listener ;
    }

    public interface CouponClickListener{

        void onCouponClick(LiveCouponBean bean,int poi);
    }
}
