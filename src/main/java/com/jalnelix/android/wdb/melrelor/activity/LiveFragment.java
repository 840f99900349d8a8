package com.jalnelix.android.wdb.melrelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.WDActivityMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardInfoMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNoticeMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNumMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketEndMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketNewMsg;
import com.jalnelix.android.wdb.melrelor.bean.request.AdCouponRequest;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveAdCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveHisCommentListDO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveLikeBean;
import com.jalnelix.android.wdb.melrelor.floatwindow.LiveFloatUtil;
import com.jalnelix.android.wdb.melrelor.widget.FloatingIconAnimator;
import com.jalnelix.android.wdb.melrelor.widget.GoodsOnScreenLayout;
import com.jalnelix.android.wdb.melrelor.widget.TweetView;
import com.jalnelix.android.wdb.melrelor.widget.TxVDPlayerView;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

import melrelor.adapter.CommentAdapter;
import melrelor.api.ApiCallback;
import melrelor.api.LiveApiFactory;
import melrelor.comment.CommentDialogManager;
import melrelor.comment.CommentListener;
import melrelor.live.ChatRoomManager;
import melrelor.live.LiveDialogManager;
import melrelor.live.LiveManager;
import melrelor.live.LiveMessageListener;
import melrelor.live.PlayerFacade;
import melrelor.live.TimeFormatter;
import melrelor.viewmodel.CouponViewModel;

/**
 * The room screen of one live id: loads the live index, shows the shop, viewer count and notice,
 * plays the stream, joins the chat and opens the room's dialogs from its buttons and messages.
 */
public class LiveFragment extends Fragment implements View.OnClickListener {
    private static final String KEY_LIVE_ID = "liveId";

    private String liveId;
    private CouponViewModel viewModel;
    private TxVDPlayerView playerView;
    private WdImageView shopLogo;
    private TextView shopText;
    private TextView shopFollow;
    private TextView livePv;
    private View noticeLayout;
    private TextView noticeText;
    private View redPacket;
    private TweetView tweetView;
    private GoodsOnScreenLayout goodsOnScreen;
    private CommentAdapter commentAdapter;

    public static LiveFragment newInstance(String liveId) {
        LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LIVE_ID, liveId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wdb_live_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        liveId = getArguments().getString(KEY_LIVE_ID);
        // A new room starts from a fresh state that holds its live id.
        LiveManager.getInstance().reset();
        LiveManager.getInstance().setCurrentLiveId(liveId);
        LiveFloatUtil.getInstance().setWdId(liveId);
        viewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);

        playerView = view.findViewById(R.id.portrait_screen_surface);
        shopLogo = view.findViewById(R.id.shop_logo);
        shopText = view.findViewById(R.id.shop_text);
        shopFollow = view.findViewById(R.id.shop_follow);
        livePv = view.findViewById(R.id.live_pv);
        noticeLayout = view.findViewById(R.id.notice_ll);
        noticeText = view.findViewById(R.id.notice_text);
        redPacket = view.findViewById(R.id.red_packet);
        tweetView = view.findViewById(R.id.live_tweet_view);
        goodsOnScreen = view.findViewById(R.id.goods_onscreen);
        int[] buttons = {R.id.shop_follow, R.id.notice_close, R.id.layout_comment_bar, R.id.goods_layout,
                R.id.live_coupon, R.id.img_share, R.id.live_more_btn, R.id.draw_in, R.id.live_activity_sort,
                R.id.live_help_sort, R.id.red_packet};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }

        commentAdapter = new CommentAdapter();
        ((RecyclerView) view.findViewById(R.id.recycler_view_interaction)).setAdapter(commentAdapter);

        int iconSize = AppUtil.DensityUtil.dip2px(getActivity(), 32.0F);
        final FloatingIconAnimator floatingIcons = FloatingIconAnimator.create(getActivity())
                .setSize(iconSize, iconSize).setAnchorView(tweetView);
        tweetView.setTweetCallBack(new TweetView.TweetCallback() {
            @Override public void onTweet() {
                floatingIcons.start();
                viewModel.incrementLikeTimes();
            }

            @Override public void onTweetAnimationEnd() {
                viewModel.flushLikeTimes();
            }
        });
        LiveManager.getInstance().getLikeBeanLiveData().observe(getViewLifecycleOwner(), new Observer<LiveLikeBean>() {
            @Override public void onChanged(LiveLikeBean bean) {
                // -1 marks the part an update does not carry.
                if (bean.like >= 0) tweetView.setTweetNum(bean.like);
                if (bean.pv >= 0) livePv.setText(TimeFormatter.formatCount(bean.pv) + "观看");
            }
        });
        goodsOnScreen.bind(getActivity(), new GoodsOnScreenLayout.GoodsActionListener() {
            @Override public void onGoodsClick(LiveGoodsBean bean) {
                LiveDialogManager.getInstance().showGoodsDialog(getChildFragmentManager(), bean);
            }

            @Override public void onMoreClick() {
                LiveDialogManager.getInstance().showGoodsListDialog(getChildFragmentManager());
            }

            @Override public void onFollowClick() {
                follow();
            }
        });
        loadRoom();
    }

    private void loadRoom() {
        viewModel.loadLiveIndex(new ApiCallback<LiveIndexBean>() {
            @Override public void onSuccess(LiveIndexBean bean, int i, ThorStatus status) {
                if (getView() == null) return;
                LiveManager.getInstance().getLiveIndexLiveData().setValue(bean);
                showRoom(bean);
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
    }

    private void showRoom(LiveIndexBean bean) {
        LiveInfoBean info = bean.getLiveInfo();
        if (bean.getShopInfo() != null) {
            shopLogo.load(bean.getShopInfo().getShopLogo());
            shopText.setText(bean.getShopInfo().getShopName());
            shopFollow.setVisibility(bean.getShopInfo().isFollowed() ? View.GONE : View.VISIBLE);
            LiveManager.getInstance().getFollowState().setValue(bean.getShopInfo().isFollowed());
            LiveManager.getInstance().setRoomKey(bean.getShopInfo().getShopName());
        }
        LiveManager.getInstance().setScene(info.getLiveImg());
        String adsk = LiveManager.getInstance().getAdsk();
        if (!TextUtils.isEmpty(adsk) && liveId.equals(LiveManager.getInstance().getAdLiveId())) {
            LiveApiFactory.getLiveApi().getCouponToPop(new AdCouponRequest(liveId, adsk), new ThorCallback<LiveAdCouponBean>() {
                @Override public void onSuccess(ThorStatus status, LiveAdCouponBean result) {
                    if (getView() != null && result != null && result.couponInfo != null) {
                        LiveDialogManager.getInstance().showAdCouponDialog(dialogManager(), result.couponInfo);
                    }
                }

                @Override public void onFailure(ThorException e) {
                }
            });
        }
        livePv.setText(TimeFormatter.formatCount(info.getPv()) + "观看");
        noticeText.setText(info.getNotice());
        noticeLayout.setVisibility(TextUtils.isEmpty(info.getNotice()) ? View.GONE : View.VISIBLE);
        tweetView.setTweetNum(info.getLike() == null ? 0 : info.getLike());

        boolean living = !info.isLiveEnd();
        PlayerFacade.getInstance().bindPlayerView(getActivity(), living, playerView);
        PlayerFacade.getInstance().setLiveData(living, info, bean.getReplay());

        List<String> history = LiveManager.getInstance().getPlayHistory().getValue();
        if (history != null && !history.contains(liveId)) history.add(liveId);
        if (getActivity() instanceof WDBLivePullActivity) {
            ((WDBLivePullActivity) getActivity()).setTimerDisabled(false);
            ((WDBLivePullActivity) getActivity()).onLiveIdChanged(liveId);
        }

        viewModel.loadGoods(false, false, new ApiCallback<LiveGoodsListBean>() {
            @Override public void onSuccess(LiveGoodsListBean result, int i, ThorStatus status) {
                if (getView() != null && result != null) goodsOnScreen.setOnScreenData(result.getScreenItems());
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
        viewModel.loadHistoryComments(null, new ApiCallback<LiveHisCommentListDO>() {
            @Override public void onSuccess(LiveHisCommentListDO result, int i, ThorStatus status) {
                if (getView() != null) commentAdapter.appendComments(result.getData());
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
        ChatRoomManager.getInstance().setListener(messageListener);
        ChatRoomManager.getInstance().enterRoom(info, getActivity(),
                LiveManager.getInstance().getUserNickname(), LiveManager.getInstance().getUserAvatarUrl());
    }

    private void follow() {
        viewModel.collectCurrentShop(new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean result, int i, ThorStatus status) {
                LiveManager.getInstance().getFollowState().setValue(true);
                if (getView() == null) return;
                shopFollow.setVisibility(View.GONE);
                goodsOnScreen.showFollowed(false);
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LiveDialogManager dialogs = LiveDialogManager.getInstance();
        if (id == R.id.shop_follow) {
            follow();
        } else if (id == R.id.notice_close) {
            noticeLayout.setVisibility(View.GONE);
        } else if (id == R.id.layout_comment_bar) {
            CommentDialogManager.getInstance().show(getActivity(), new CommentListener() {
                @Override public void onSend(String message) {
                    ChatRoomManager.getInstance().sendMsg(ChatRoomManager.getInstance().buildTextMsg(message, 1));
                }

                @Override public void onCommentDismiss(String inputMsg) {
                }
            }, "", "");
        } else if (id == R.id.goods_layout) {
            dialogs.showGoodsListDialog(getChildFragmentManager());
        } else if (id == R.id.live_coupon) {
            dialogs.showCouponListDialog(getChildFragmentManager());
        } else if (id == R.id.img_share) {
            dialogs.showShareDialog(getChildFragmentManager(), getActivity());
        } else if (id == R.id.live_more_btn) {
            dialogs.showMoreMenu(getActivity(), v);
        } else if (id == R.id.draw_in) {
            dialogs.showDrawListDialog(getChildFragmentManager(), getActivity());
        } else if (id == R.id.live_activity_sort) {
            dialogs.showActivitySortDialog(getChildFragmentManager(), getActivity());
        } else if (id == R.id.live_help_sort) {
            dialogs.showHelpSortDialog(getChildFragmentManager(), () -> dialogs.showShareDialog(getChildFragmentManager(), getActivity()));
        } else if (id == R.id.red_packet) {
            WDRedPacketNewMsg msg = LiveManager.getInstance().getRedPacketMsg();
            if (msg != null) dialogs.showRedPacketDialog(getChildFragmentManager(), msg.getHongbaoId(), msg.getStartTime(), msg.getEndTime());
        }
    }

    /**
     * Full screen plays in push mode 1; leaving it goes back to the room's own screen status.
     */
    public void onEnterFullScreen() {
        PlayerFacade.getInstance().setScreenMode(1);
    }

    public void onExitFullScreen() {
        LiveIndexBean bean = LiveManager.getInstance().getLiveIndexLiveData().getValue();
        PlayerFacade.getInstance().setScreenMode(bean == null ? 0 : bean.getLiveInfo().getScreenStatus());
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerFacade.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerFacade.getInstance().pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the room: the chat and the player go with it.
        ChatRoomManager.getInstance().leaveRoom();
        tweetView.cancelAnimation();
        PlayerFacade.getInstance().release();
    }

    /**
     * Null once the room is gone, so a late chat message opens no dialog (the show methods return on
     * a null manager).
     */
    private FragmentManager dialogManager() {
        return isAdded() ? getChildFragmentManager() : null;
    }

    private final LiveMessageListener messageListener = new LiveMessageListener() {
        @Override public void onMsgList(ArrayList<WDMsg> wdMsgs) {
            if (getView() != null) commentAdapter.addComments(LiveManager.getInstance().convertComments(wdMsgs));
        }

        @Override public void onMsg(WDMsg msg) {
            ArrayList<WDMsg> list = new ArrayList<>();
            list.add(msg);
            onMsgList(list);
        }

        @Override public void onGoodsMsg(LiveGoodsBean goodsBean) {
            LiveDialogManager.getInstance().showGoodsDialog(dialogManager(), goodsBean);
        }

        @Override public void onGoodsUpdated(LiveGoodsBean livingGoods) {
            if (getView() != null) goodsOnScreen.updateCurrentGoods(livingGoods, false);
        }

        @Override public void onCouponMsg(LiveCouponBean couponBean) {
            LiveDialogManager.getInstance().showCouponDialog(dialogManager(), couponBean);
        }

        @Override public void onRedPacketNewMsg(WDRedPacketNewMsg msg) {
            LiveManager.getInstance().setRedPacketMsg(msg);
            if (getView() != null) redPacket.setVisibility(View.VISIBLE);
            LiveDialogManager.getInstance().showRedPacketDialog(dialogManager(), msg.getHongbaoId(), msg.getStartTime(), msg.getEndTime());
        }

        @Override public void onRedPacketEndMsg(WDRedPacketEndMsg msg) {
            if (getView() != null) redPacket.setVisibility(View.GONE);
        }

        @Override public void onAwardMsg(WDAwardMsg awardMsg) {
            LiveDialogManager.getInstance().showAwardDialog(dialogManager(), awardMsg);
        }

        @Override public void onAwardInfoMsg(WDAwardInfoMsg awardInfoMsg) {
            LiveManager.getInstance().setAwardInfo(awardInfoMsg);
        }

        @Override public void onNumMsg(WDNumMsg numMsg) {
            if (getView() != null) livePv.setText(TimeFormatter.formatCount(numMsg.getPv()) + "观看");
        }

        @Override public void onNoticeMsg(WDNoticeMsg noticeMsg) {
        }

        @Override public void onCountChanged(int likeCount) {
            if (getView() != null) tweetView.setTweetNum(likeCount);
        }

        @Override public void onActivityMsg(WDActivityMsg activityMsg) {
        }

        @Override public void onStringMsg(String msg) {
        }

        @Override public void onStatusChanged(String msgType, int detailMsgType) {
        }

        @Override public void onPause() {
        }

        @Override public void onRefresh() {
        }
    };
}
