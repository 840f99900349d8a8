/*
 * Shows one live room, identified by the id given to newInstance. onViewCreated resets
 * LiveManager's shared room state, wires the views and observers, then loadRoom fetches the live
 * index; showRoom fills the header, starts playback, fires the follow-up loads and enters the chat
 * room. Data comes back on two paths: API callbacks, each checking getView before touching views,
 * and LiveManager's LiveData plus the chat's LiveMessageListener, which update the same views.
 * onDestroyView stops the countdown and, if this room is still the current one, leaves the chat
 * and releases the player.
 */
package com.jalnelix.android.wdb.melrelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.model.IntentModel;
import com.jalnelix.android.wdb.melrelor.bean.model.WDActivityMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardInfoMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDAwardMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNoticeMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDNumMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketEndMsg;
import com.jalnelix.android.wdb.melrelor.bean.model.WDRedPacketNewMsg;
import com.jalnelix.android.wdb.melrelor.bean.request.AdCouponRequest;
import com.jalnelix.android.wdb.melrelor.bean.result.AdNoticeItem;
import com.jalnelix.android.wdb.melrelor.bean.result.AdNoticeResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.BeFansBean;
import com.jalnelix.android.wdb.melrelor.bean.result.CommentBean;
import com.jalnelix.android.wdb.melrelor.bean.result.DrawStatusResponse;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveAdCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveCouponBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveHisCommentListDO;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveGoodsListBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveIndexBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveInfoBean;
import com.jalnelix.android.wdb.melrelor.bean.result.LiveLikeBean;
import com.jalnelix.android.wdb.melrelor.bean.result.RedPacketResponse;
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
import melrelor.live.LiveRouter;
import melrelor.live.PlayerFacade;
import melrelor.live.TimeFormatter;
import melrelor.viewmodel.CouponViewModel;

/**
 * The room screen of one live id: loads the live index, shows the shop, viewer count and notice,
 * plays the stream, joins the chat and opens the room's dialogs from its buttons and messages.
 */
public class LiveFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key for the live id; newInstance writes it and onViewCreated reads it back.
     */
    private static final String KEY_LIVE_ID = "liveId";

    /**
     * Must be non-null once set: showRoom and onDestroyView call equals on it.
     */
    private String liveId;
    /**
     * Scoped to the activity rather than this fragment, so every room page in the same activity
     * shares one CouponViewModel.
     */
    private CouponViewModel viewModel;
    private TxVDPlayerView playerView;
    private WdImageView shopLogo;
    private TextView shopText;
    private TextView shopFollow;
    private TextView livePv;
    private View noticeLayout;
    private TextView noticeText;
    private View redPacket;
    private TextView redPacketTime;
    private TextView drawInText;
    private View welcomeLayout;
    private ImageView welcomeImg;
    private TextView welcomeText;
    private View helpSort;
    private TweetView tweetView;
    private GoodsOnScreenLayout goodsOnScreen;
    /**
     * Gets the history comments once, then every batch of chat messages.
     */
    private CommentAdapter commentAdapter;
    /** The time the room's draw opens, shown as a countdown on the draw entry; 0 until known. */
    private long drawOpenTime;

    /**
     * The id travels in the arguments Bundle, which Android keeps when it recreates the fragment,
     * so build rooms through this method rather than the constructor.
     */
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
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.wdb_live_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is null for a fragment not made by newInstance, and this line would then
        // throw.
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
        redPacket = view.findViewById(R.id.red_packet_rl);
        redPacketTime = view.findViewById(R.id.red_packet_time);
        drawInText = view.findViewById(R.id.draw_in_text);
        welcomeLayout = view.findViewById(R.id.live_welcome_ll);
        welcomeImg = view.findViewById(R.id.live_welcome_img);
        welcomeText = view.findViewById(R.id.live_welcome);
        helpSort = view.findViewById(R.id.live_help_sort);
        tweetView = view.findViewById(R.id.live_tweet_view);
        goodsOnScreen = view.findViewById(R.id.goods_onscreen);
        // All these clicks land in onClick, which branches on the id; each id must exist in the
        // layout, since findViewById returns null for a missing one and setOnClickListener would
        // then throw.
        int[] buttons = {R.id.shop_follow, R.id.notice_close, R.id.layout_comment_bar, R.id.goods_layout,
                R.id.live_coupon, R.id.img_share, R.id.live_more_btn, R.id.draw_in, R.id.live_activity_sort,
                R.id.live_help_sort, R.id.red_packet, R.id.shop_logo, R.id.shop_text};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }

        commentAdapter = new CommentAdapter();
        ((RecyclerView) view.findViewById(R.id.recycler_view_interaction)).setAdapter(commentAdapter);

        // 32dp converted to pixels for this screen's density, used as both width and height of the
        // floating icons.
        int iconSize = AppUtil.DensityUtil.dip2px(getActivity(), 32.0F);
        final FloatingIconAnimator floatingIcons = FloatingIconAnimator.create(getActivity())
                .setSize(iconSize, iconSize).setAnchorView(tweetView);
        // onTweet only launches an icon and increments the view model's like count, and
        // flushLikeTimes runs when the tap animation ends, so a quick run of taps reaches the
        // flush together.
        tweetView.setTweetCallBack(new TweetView.TweetCallback() {
            @Override public void onTweet() {
                floatingIcons.start();
                viewModel.incrementLikeTimes();
            }

            @Override public void onTweetAnimationEnd() {
                viewModel.flushLikeTimes();
            }
        });
        // Observed with the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and never touches a dead view.
        LiveManager.getInstance().getLikeBeanLiveData().observe(getViewLifecycleOwner(), new Observer<LiveLikeBean>() {
            @Override public void onChanged(LiveLikeBean bean) {
                // -1 marks the part an update does not carry.
                if (bean.like >= 0) tweetView.setTweetNum(bean.like);
                // Example: a bean with like -1 and pv 1200 changes only the viewer count, leaving
                // the like number as it was.
                if (bean.pv >= 0) livePv.setText(TimeFormatter.formatCount(bean.pv) + "观看");
            }
        });
        // Count 3 shows the badge with "3"; a count of 0 hides the badge, though its text is still
        // set.
        LiveManager.getInstance().getCouponCountLiveData().observe(getViewLifecycleOwner(), count -> {
            view.findViewById(R.id.coupon_num_layout).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.coupon_num)).setText(String.valueOf(count));
        });
        // The ad coupon's follow tick asks for the shop to be followed.
        LiveManager.getInstance().getRemindState().observe(getViewLifecycleOwner(), remind -> {
            if (remind) follow();
        });
        // Taps on the on-screen goods strip open the same goods dialogs and follow path that the
        // header buttons use.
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
        // Runs last, after every view and observer above is in place, because its callback fills
        // them.
        loadRoom();
    }

    private void loadRoom() {
        viewModel.loadLiveIndex(new ApiCallback<LiveIndexBean>() {
            @Override public void onSuccess(LiveIndexBean bean, int i, ThorStatus status) {
                // The request can finish after the view is gone; returning here keeps the callback
                // off destroyed views.
                if (getView() == null) return;
                // Published before showRoom, so readers such as onExitFullScreen see this room's
                // index.
                LiveManager.getInstance().getLiveIndexLiveData().setValue(bean);
                showRoom(bean);
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
    }

    private void showRoom(LiveIndexBean bean) {
        LiveInfoBean info = bean.getLiveInfo();
        // Shop info is optional; without it the header keeps its layout defaults and the follow
        // state is left alone.
        if (bean.getShopInfo() != null) {
            shopLogo.load(bean.getShopInfo().getShopLogo());
            shopText.setText(bean.getShopInfo().getShopName());
            // Seeding the value before observing means the first value the header observer
            // receives is the server's.
            LiveManager.getInstance().getFollowState().setValue(bean.getShopInfo().isFollowed());
            // The header follows the shop's follow state, whoever follows (the header, the dialogs).
            LiveManager.getInstance().getFollowState().observe(getViewLifecycleOwner(),
                    followed -> shopFollow.setVisibility(followed ? View.GONE : View.VISIBLE));
            LiveManager.getInstance().setShopName(bean.getShopInfo().getShopName());
        }
        LiveManager.getInstance().setLiveCover(info.getLiveImg());
        String adsk = LiveManager.getInstance().getAdsk();
        // An ad coupon pops only when an ad key exists and the ad was for this live id, not for
        // another room.
        if (!TextUtils.isEmpty(adsk) && liveId.equals(LiveManager.getInstance().getAdLiveId())) {
            LiveApiFactory.getLiveApi().getCouponToPop(new AdCouponRequest(liveId, adsk), new ThorCallback<LiveAdCouponBean>() {
                @Override public void onSuccess(ThorStatus status, LiveAdCouponBean result) {
                    // Checks the view and the payload, since the answer may come late or empty.
                    if (getView() != null && result != null && result.couponInfo != null) {
                        // dialogManager() is null once the fragment is detached, and the show
                        // method then returns.
                        LiveDialogManager.getInstance().showAdCouponDialog(dialogManager(), result.couponInfo);
                    }
                }

                @Override public void onFailure(ThorException e) {
                }
            });
        }
        // The formatted count is followed by the 观看 suffix, the same text the LiveData and chat
        // paths write.
        livePv.setText(TimeFormatter.formatCount(info.getPv()) + "观看");
        noticeText.setText(info.getNotice());
        // TextUtils.isEmpty treats null and "" alike, so either hides the notice bar.
        noticeLayout.setVisibility(TextUtils.isEmpty(info.getNotice()) ? View.GONE : View.VISIBLE);
        // A null like count shows as 0 instead of failing on unboxing.
        tweetView.setTweetNum(info.getLike() == null ? 0 : info.getLike());

        // A room whose live has ended is played as a replay: living false goes to both the view
        // binding and the data, with the index's replay info.
        boolean living = !info.isLiveEnd();
        PlayerFacade.getInstance().bindPlayerView(getActivity(), living, playerView);
        PlayerFacade.getInstance().setLiveData(living, info, bean.getReplay());

        // Adds this id to LiveManager's play history list at most once; a null list is skipped.
        List<String> history = LiveManager.getInstance().getPlayHistory().getValue();
        if (history != null && !history.contains(liveId)) history.add(liveId);
        // Only a WDBLivePullActivity host gets its timer re-enabled and is told the current id.
        if (getActivity() instanceof WDBLivePullActivity) {
            ((WDBLivePullActivity) getActivity()).setTimerDisabled(false);
            ((WDBLivePullActivity) getActivity()).onLiveIdChanged(liveId);
        }

        loadGoodsOnScreen();
        IntentModel intentModel = LiveManager.getInstance().getIntentModel();
        // Ad and recommend reports go out only for the room the intent opened, and only while the
        // intent is not marked reported.
        if (intentModel != null && !intentModel.isReport() && liveId.equals(intentModel.getWdId())) {
            viewModel.sendAdReport();
            viewModel.reportRecommend();
        }
        // These three calls pass no callback, so nothing in this method waits on them.
        viewModel.loadLivePv();
        viewModel.loadLiveLike();
        viewModel.refreshCouponCount();
        loadRoomExtras();
        viewModel.loadHistoryComments(null, new ApiCallback<LiveHisCommentListDO>() {
            @Override public void onSuccess(LiveHisCommentListDO result, int i, ThorStatus status) {
                // Appends to the same adapter that live chat messages later add to; a page gone by
                // then drops the result.
                if (getView() != null) commentAdapter.appendComments(result.getData());
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
        // The chat holds one room: the page swiped away leaves it here, as its own view goes later.
        ChatRoomManager.getInstance().leaveRoom();
        // Set before enterRoom, so this page's listener is in place when the room is entered.
        ChatRoomManager.getInstance().setListener(messageListener);
        // The chat room is entered with the user's nickname and avatar kept in LiveManager.
        ChatRoomManager.getInstance().enterRoom(info, getActivity(),
                LiveManager.getInstance().getUserNickname(), LiveManager.getInstance().getUserAvatarUrl());
    }

    private void loadGoodsOnScreen() {
        viewModel.loadGoods(false, false, new ApiCallback<LiveGoodsListBean>() {
            @Override public void onSuccess(LiveGoodsListBean result, int i, ThorStatus status) {
                // Only the on-screen items of the goods list are used here.
                if (getView() != null && result != null) goodsOnScreen.setOnScreenData(result.getScreenItems());
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
    }

    /**
     * The room's pinned comment, ads, running red packet, draw and the viewer's fan state.
     */
    private void loadRoomExtras() {
        // The pinned comment is mapped to one WDMsg and sent through the same conversion as chat
        // messages, so it gets the same name and text.
        viewModel.loadTopMsg(liveId, new ApiCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject result, int i, ThorStatus status) {
                if (getView() == null || result == null) return;
                WDMsg msg = result.toJavaObject(WDMsg.class);
                ArrayList<WDMsg> list = new ArrayList<>();
                list.add(msg);
                ArrayList<CommentBean> comments = LiveManager.getInstance().convertComments(list);
                // A null conversion leaves the pinned bar hidden.
                if (comments == null) return;
                ((WdImageView) getView().findViewById(R.id.live_msg_top_av)).load(msg.getFromHeadUrl());
                ((TextView) getView().findViewById(R.id.live_msg_top_name)).setText(comments.get(0).getName());
                ((TextView) getView().findViewById(R.id.live_msg_top_content)).setText(comments.get(0).getComment());
                // The bar turns visible only after its avatar, name and text are filled.
                getView().findViewById(R.id.live__msg_top_rl).setVisibility(View.VISIBLE);
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
        viewModel.loadAdNotice(new ApiCallback<AdNoticeResponse>() {
            @Override public void onSuccess(AdNoticeResponse result, int i, ThorStatus status) {
                // A missing first operate zone shows no ads at all.
                if (getView() == null || result == null || result.getOperateZone1() == null) return;
                int[] ads = {R.id.ad_gif1, R.id.ad_gif2};
                // Up to two ads fill the two slots: with one item only ad_gif1 shows, and items
                // past the second are ignored.
                for (int k = 0; k < ads.length && k < result.getOperateZone1().size(); k++) {
                    final AdNoticeItem item = result.getOperateZone1().get(k);
                    WdImageView ad = getView().findViewById(ads[k]);
                    ad.load(item.getMaterial());
                    // The click opens this item's landing page in the web view; item is final, so
                    // each lambda keeps its own iteration's item.
                    ad.setOnClickListener(v -> LiveRouter.openWebView(getActivity(), item.getLandingPage(), null, null));
                    ad.setVisibility(View.VISIBLE);
                    // The shared container turns visible with the first ad and stays so.
                    getView().findViewById(R.id.live_ad_layout).setVisibility(View.VISIBLE);
                }
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
        viewModel.loadRedPacket(new ApiCallback<RedPacketResponse>() {
            @Override public void onSuccess(RedPacketResponse result, int i, ThorStatus status) {
                // An empty hongbao id is taken as no running red packet, and the entry stays
                // hidden.
                if (getView() == null || TextUtils.isEmpty(result.getHongbaoId())) return;
                // Stored in LiveManager so the click handler and the countdown read the same
                // message.
                LiveManager.getInstance().setRedPacketMsg(result);
                redPacket.setVisibility(View.VISIBLE);
                // Draws the countdown text at once instead of waiting for the next tick.
                showCountdowns();
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
        // A null award message only refreshes the draw countdown and opens no dialog.
        loadDrawStatus(null);
        viewModel.loadBeFans(new ApiCallback<BeFansBean>() {
            @Override public void onSuccess(BeFansBean result, int i, ThorStatus status) {
                // A fan follows the shop; a late "no" must not undo a follow made meanwhile.
                if (result.getQualified()) LiveManager.getInstance().getFollowState().setValue(true);
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
        // Starts the one-second countdown loop with an immediate first run; onDestroyView removes
        // it.
        countdown.run();
    }

    /**
     * The viewer's draw status: the draw entry's countdown and, for an award message, whether this
     * viewer won (the win statuses of the draw list: to claim, claimed, expired) or not.
     */
    private void loadDrawStatus(final WDAwardMsg awardMsg) {
        viewModel.loadDrawStatus(new ApiCallback<DrawStatusResponse>() {
            @Override public void onSuccess(DrawStatusResponse result, int i, ThorStatus status) {
                // Stored even when the view is gone; showCountdowns ignores values of 0 or below.
                drawOpenTime = result.getLatestOpenTimeStamp();
                if (getView() != null) showCountdowns();
                if (awardMsg == null) return;
                int award = result.getAwardStatus();
                // Example: status 300 opens the award dialog, while 400 would open the un-award
                // one; both go through dialogManager(), so a detached page opens none.
                if (award == 200 || award == 300 || award == 600) {
                    LiveDialogManager.getInstance().showAwardDialog(dialogManager(), awardMsg);
                } else {
                    LiveDialogManager.getInstance().showUnAwardDialog(dialogManager(), awardMsg);
                }
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
    }

    /**
     * Both texts are recomputed from absolute times on each call, so a late tick only delays the
     * display and the countdown does not drift.
     */
    private void showCountdowns() {
        WDRedPacketNewMsg msg = LiveManager.getInstance().getRedPacketMsg();
        if (msg != null) redPacketTime.setText(TimeFormatter.formatGrabCountdown(msg.getStartTime()));
        if (drawOpenTime > 0) drawInText.setText(TimeFormatter.formatDrawCountdown(drawOpenTime));
    }

    /** Ticks the red packet's and the draw's countdowns each second while the room is shown. */
    private final Runnable countdown = new Runnable() {
        @Override public void run() {
            showCountdowns();
            // Reposts itself on redPacketTime's handler, so the loop runs until onDestroyView
            // removes it from that same view.
            redPacketTime.postDelayed(this, 1000);
        }
    };

    private void follow() {
        viewModel.collectCurrentShop(new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean result, int i, ThorStatus status) {
                // The follow state turns true even when the view is gone, so every observer of it,
                // such as the header, hides its follow button; only the goods strip needs the
                // view.
                LiveManager.getInstance().getFollowState().setValue(true);
                if (getView() == null) return;
                goodsOnScreen.showFollowed(false);
            }

            @Override public void onError(int i, ThorException e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Branches on the ids registered in onViewCreated; a click on any other id does nothing.
        int id = v.getId();
        LiveDialogManager dialogs = LiveDialogManager.getInstance();
        if (id == R.id.shop_follow) {
            follow();
        } else if (id == R.id.notice_close) {
            noticeLayout.setVisibility(View.GONE);
        } else if (id == R.id.layout_comment_bar) {
            CommentDialogManager.getInstance().show(getActivity(), new CommentListener() {
                @Override public void onSend(String message) {
                    // A sent comment goes straight to the chat room as a text message built by
                    // ChatRoomManager; dismissing the dialog keeps nothing.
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
            // The help sort dialog gets a callback that opens the share dialog.
            dialogs.showHelpSortDialog(getChildFragmentManager(), () -> dialogs.showShareDialog(getChildFragmentManager(), getActivity()));
        } else if (id == R.id.shop_logo || id == R.id.shop_text) {
            LiveRouter.openShopFromHeader();
        } else if (id == R.id.red_packet) {
            WDRedPacketNewMsg msg = LiveManager.getInstance().getRedPacketMsg();
            // Without a stored red packet message the tap does nothing.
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
        // Before the live index loads there is no bean, and mode 0 is used.
        LiveIndexBean bean = LiveManager.getInstance().getLiveIndexLiveData().getValue();
        PlayerFacade.getInstance().setScreenMode(bean == null ? 0 : bean.getLiveInfo().getScreenStatus());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player follows this fragment's resume and pause.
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
        // Stops the like animation so it does not run on for a destroyed view.
        tweetView.cancelAnimation();
        // The loop was posted on redPacketTime, so it is removed through the same view.
        redPacketTime.removeCallbacks(countdown);
        // Leaving the room: the chat and the player go with it, unless the next room (a swipe
        // destroys this view after the next room is shown) has them now.
        if (!liveId.equals(LiveManager.getInstance().getLiveId())) return;
        ChatRoomManager.getInstance().leaveRoom();
        PlayerFacade.getInstance().release();
    }

    /**
     * Null once the room is gone, so a late chat message opens no dialog (the show methods return on
     * a null manager).
     */
    private FragmentManager dialogManager() {
        // isAdded is false once the fragment is detached.
        return isAdded() ? getChildFragmentManager() : null;
    }

    /**
     * Registered with the chat in showRoom; messages may arrive after the view is gone, so each
     * callback that touches views checks getView first.
     */
    private final LiveMessageListener messageListener = new LiveMessageListener() {
        @Override public void onMsgList(ArrayList<WDMsg> wdMsgs) {
            if (getView() != null) commentAdapter.addComments(LiveManager.getInstance().convertComments(wdMsgs));
        }

        // A single message goes through the list path, so the view check and conversion live in
        // one place.
        @Override public void onMsg(WDMsg msg) {
            ArrayList<WDMsg> list = new ArrayList<>();
            list.add(msg);
            onMsgList(list);
        }

        @Override public void onGoodsMsg(LiveGoodsBean goodsBean) {
            // dialogManager() is null once detached, so a late goods message opens no dialog.
            LiveDialogManager.getInstance().showGoodsDialog(dialogManager(), goodsBean);
        }

        @Override public void onGoodsUpdated(LiveGoodsBean livingGoods) {
            if (getView() != null) goodsOnScreen.updateCurrentGoods(livingGoods, false);
        }

        @Override public void onCouponMsg(LiveCouponBean couponBean) {
            LiveDialogManager.getInstance().showCouponDialog(dialogManager(), couponBean);
        }

        @Override public void onRedPacketNewMsg(WDRedPacketNewMsg msg) {
            // Stored before the dialog, so the click handler and the countdown see the new packet
            // even when no dialog opens.
            LiveManager.getInstance().setRedPacketMsg(msg);
            if (getView() != null) redPacket.setVisibility(View.VISIBLE);
            LiveDialogManager.getInstance().showRedPacketDialog(dialogManager(), msg.getHongbaoId(), msg.getStartTime(), msg.getEndTime());
        }

        @Override public void onRedPacketEndMsg(WDRedPacketEndMsg msg) {
            // The entry hides on the end message; the stored message stays in LiveManager.
            if (getView() != null) redPacket.setVisibility(View.GONE);
        }

        @Override public void onAwardMsg(WDAwardMsg awardMsg) {
            // The award goes to the whole room; the viewer's draw status tells a win from a loss.
            if (getView() != null) loadDrawStatus(awardMsg);
        }

        @Override public void onAwardInfoMsg(WDAwardInfoMsg awardInfoMsg) {
            // Nothing is drawn here; the one-second countdown shows the new draw time on its next
            // tick.
            LiveManager.getInstance().setAwardInfo(awardInfoMsg);
            drawOpenTime = awardInfoMsg.getLatestAwardTime();
        }

        @Override public void onNumMsg(WDNumMsg numMsg) {
            if (getView() == null) return;
            // Pushed counts are applied as given, with none of the -1 checks the LiveData path
            // makes.
            livePv.setText(TimeFormatter.formatCount(numMsg.getPv()) + "观看");
            tweetView.setTweetNum(numMsg.getLike());
        }

        @Override public void onNoticeMsg(WDNoticeMsg noticeMsg) {
            if (getView() == null) return;
            noticeText.setText(noticeMsg.getNotice());
            noticeLayout.setVisibility(TextUtils.isEmpty(noticeMsg.getNotice()) ? View.GONE : View.VISIBLE);
        }

        @Override public void onCountChanged(int likeCount) {
            if (getView() != null) tweetView.setTweetNum(likeCount);
        }

        @Override public void onHelpStatus(int status) {
            // Only status 1 shows the help entry; any other value hides it.
            if (getView() != null) helpSort.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        }

        @Override public void onActivityMsg(WDActivityMsg activityMsg) {
        }

        @Override public void onStringMsg(String msg) {
            // String messages go to the player's operation handler unchanged.
            PlayerFacade.getInstance().handleOperation(msg);
        }

        /** A merged tip (enter 5, follow 7, share 8, cart 9, buy 10) above the comments. */
        @Override public void onStatusChanged(String msgType, int detailMsgType) {
            if (getView() == null) return;
            // Example: detailMsgType 8 picks the share icon, while a type outside the list keeps
            // the last icon set and only the text changes.
            int[] types = {5, 7, 8, 9, 10};
            int[] icons = {R.drawable.wdb_live_msg_green, R.drawable.wdb_live_msg_focus, R.drawable.wdb_live_msg_share,
                    R.drawable.wdb_live_msg_yellow, R.drawable.wdb_live_msg_buy};
            for (int k = 0; k < types.length; k++) {
                if (types[k] == detailMsgType) welcomeImg.setImageResource(icons[k]);
            }
            welcomeText.setText(msgType);
            // Nothing in this code hides the tip again, so it stays visible.
            welcomeLayout.setVisibility(View.VISIBLE);
        }

        /** The anchor paused the live: the stream stops and the player shows its notice. */
        @Override public void onPause() {
            PlayerFacade.getInstance().handleOperation("2");
        }

        @Override public void onRefresh() {
            // Refresh reloads only the on-screen goods strip.
            if (getView() != null) loadGoodsOnScreen();
        }
    };
}
