/*
 * Shows the coupons a viewer can claim, one row per LiveCouponBean. Each row's button label,
 * background and enabled state come from the coupon's status and from the shop follow state, which
 * is read from LiveManager at bind time. A note appears on coupons that require following first.
 * Button taps are passed, with the coupon and its index, to the single OnCanGetCouponClickListener
 * set through setClickListener; the adapter itself claims nothing.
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

import melrelor.live.LiveManager;

/**
 * 可领取的优惠券
 */
public class CouponAdapter extends BaseQuickAdapter<LiveCouponBean> {

    private RecyclerView recyclerView;
    private OnCanGetCouponClickListener clickListener;


    @Override
    protected void convert(BaseViewHolder holder, LiveCouponBean item, int index) {
        bindItem(holder,item,index);
    }

    protected void bindItem(BaseViewHolder holder, final LiveCouponBean item, final int index) {

        if(holder instanceof CouponViewHolder){

            ((CouponViewHolder) holder).bind(item,index);

        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        View view = getItemView(R.layout.wdb_live_couponcan_item,parent);

        return new CouponViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }


    class CouponViewHolder extends BaseViewHolder{

        private TextView moneyView ;
        private TextView descView1 ;
        private TextView descView2 ;
        private TextView getButton ;
        private TextView focusView ;

        public CouponViewHolder(View itemView) {
            super(itemView);


            // 金额
            moneyView = itemView.findViewById(R.id.money);

            // 优惠券使用描述
            descView1 = itemView.findViewById(R.id.desc1) ;
            descView2 = itemView.findViewById(R.id.desc2) ;

            // 领取
            getButton = itemView.findViewById(R.id.coupon_get);

            // 需要关注才可以领取的文案展示
            focusView = itemView.findViewById(R.id.focus);

        }

        public void bind(final LiveCouponBean bean, final int poi){

            if(bean == null){
                return ;
            }

            // Read once per bind, so after the follow state changes, the label updates only when
            // the row is bound again.
            boolean ifFocusShop = LiveManager.getInstance().getFollowState().getValue();

            // The status picks the button state. For example, status 1 yields 已领取 on the disabled
            // background, and a disabled button does not pass taps to the click listener set
            // below.
            int status = bean.getStatus() ;

            // 0 - 可领取 1-已领取 2-已领完
            if(status == 0){
                // 如果该优惠券需要关注才能领取 而现在用户没有关注
                if(bean.getCouponTake()==1 && !ifFocusShop){
                    getButton.setText("关注领取");
                }else
                    getButton.setText("领取");
                getButton.setEnabled(true);
                getButton.setBackgroundResource(R.drawable.wdb_live_coupon_get_bg);
            }else if(status ==1 ){
                getButton.setText("已领取");
                getButton.setBackgroundResource(R.drawable.wdb_live_coupon_get_bg_dis);
                getButton.setEnabled(false);
            }else if(status == 2){
                getButton.setText("已领完");
                getButton.setEnabled(false);
                getButton.setBackgroundResource(R.drawable.wdb_live_coupon_get_bg_dis);
            }

            // 需要关注后领取的文案
            if(bean.getCouponTake()==1){
                focusView.setVisibility(View.VISIBLE);
            }else
                focusView.setVisibility(View.GONE);

            // Attached for every status, but taps reach the listener only while the button is
            // enabled. The same callback fires for both 关注领取 and 领取, so the listener has to check
            // couponTake and the follow state itself.
            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public synchronized void onClick(View v) {

                    if(clickListener != null){
                        clickListener.onCanGetCoupon(bean,poi);
                    }
                }
            });

            descView1.setText(bean.getTypeName());

            // For example, a coupon with nonThreshold 0, full format 100 and special text X reads
            // 满100可用 | X; a coupon with nonThreshold 1 and no special text reads just 无门槛.
            String desc = "";
            if(bean.getNonThreshold()==1){
                desc = "无门槛";
            }else
                desc = "满" + bean.getFullFormat() + "可用";
            if(!TextUtils.isEmpty(bean.getSpecialTxt())){
                desc = desc + " | " + bean.getSpecialTxt();
            }
            descView2.setText(desc);

            // The concatenation makes the argument a String, so setText shows it as text.
            moneyView.setText(bean.getReduceFormat()+"");

        }
    }


    public void setClickListener(OnCanGetCouponClickListener listener){

        this.clickListener = listener ;
    }

    public interface OnCanGetCouponClickListener{
        /**
         * 领取优惠券的点击事件
         */
        void onCanGetCoupon(LiveCouponBean bean, int poi);
    }
}
