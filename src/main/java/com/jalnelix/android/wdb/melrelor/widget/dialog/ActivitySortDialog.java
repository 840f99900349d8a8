/*
 * Shows a bottom-sheet dialog with an activity ranking: two tabs, a top-three header, a scrolling
 * list of the remaining entries, a bar with the current rank entry, and an award-details web page
 * that swaps in for the ranking. onCreateView binds the views, wires the listeners and makes the
 * first loadRank call, choosing the rank type from the live room's rank type. Each loadRank
 * response rewrites the tab titles and rank types, the title, the jump switch, the rank bar and
 * the list, or falls back to showError. Tab clicks, the jump switch and the retry button all
 * reload through loadRank, so fields such as tab1RankType, rankName and awardDetailUrl hold what
 * the latest response set. Follow taps go through the activity-scoped CouponViewModel, then update
 * the follow state in the rank bar, the header or the list, depending on where the tap came from.
 */
package com.jalnelix.android.wdb.melrelor.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.ActivitySortItem;
import com.jalnelix.android.wdb.melrelor.bean.result.ActivitySortResponse;
import com.jalnelix.android.wdb.melrelor.widget.ActivityTop3Layout;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.adapter.ActivitySortAdapter;
import melrelor.api.ApiCallback;
import melrelor.live.EventTracker;
import melrelor.live.LiveManager;
import melrelor.live.LiveRouter;
import melrelor.live.LiveViewUtil;
import melrelor.viewmodel.CouponViewModel;

/**
 * Bottom-sheet fragment. Its window size and placement are applied in onStart and its content is
 * built in onCreateView.
 */
public class ActivitySortDialog extends BaseBottomDialog {
    private ImageView titleBack;
    private TextView titleName;
    private WebView webView;
    private LinearLayout webLayout;
    private LinearLayout sortLayout;
    private TextView sortTitle;
    private LinearLayout jumpLayout;
    private TextView jumpText;
    private LinearLayout rankNoticeLayout;

    private RelativeLayout myRankLayout;
    private TextView myRankNum;
    private WdImageView shopHead;
    private TextView focusButton;
    private TextView shopName;
    private TextView hotNum;
    private RecyclerView recyclerView;

    private LinearLayout tab1Layout;
    private LinearLayout tab2Layout;
    private TextView tab1Name;
    private TextView tab2Name;
    private View tab1Line;
    private View tab2Line;
    private ActivityTop3Layout top3Layout;

    private RelativeLayout noDataLayout;
    private LinearLayout timeLayout;
    private TextView updateTime;
    private TextView nextUpdateTime;

    private RelativeLayout errorLayout;
    private TextView errorButton;
    private ActivitySortAdapter adapter;
    private CouponViewModel viewModel;
    /**
     * Besides the highlighted tab, this picks which tab title is passed to every analytics call.
     */
    private int tabIndex = 0; // 0: first tab, 1: second tab
    private String tab1Title;// first tab title

    private String tab2Title;// second tab title

    private String rankName;// rank name

    /**
     * -1 means the tab's rank type is not known yet. loadRank returns at once for -1, so tab
     * clicks do nothing until a response with two tabs has been stored.
     */
    private int tab1RankType = -1;
    private int tab2RankType = -1;
    /**
     * Set only from a response with a non-empty URL while the WebView exists. A later response
     * without one leaves the last value in place.
     */
    private String awardDetailUrl;
    /**
     * Records whether the last response had a current-rank entry, so the web page's back button
     * can decide whether to show the rank bar again.
     */
    private boolean hasCurrentRank = false;

    /**
     * Creates the dialog with an empty arguments bundle. Everything it shows is fetched after its
     * view is created.
     */
    public static ActivitySortDialog newInstance() {
        Bundle args = new Bundle();
        ActivitySortDialog fragment = new ActivitySortDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 80% of the screen, truncated by the int cast. For example, a 2000 px screen
        // gives 1600 and a 1999 px screen gives 1599 (1599.2 truncated).
        int dialogHeight = (int) (AppUtil.getScreenHeight(getContext()) * 0.8);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity and MATCH_PARENT width, the window spans the full width and rises
        // from the bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        dialogWindow.setAttributes(lp);
        // The transparent window background means only the inflated layout's own drawing is
        // visible around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so it is the same CouponViewModel instance
        // the live room uses.
        viewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set. At this point in
        // onCreateView the content has not been set yet.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = inflater.inflate(R.layout.wdb_live_bottom_activity_sort, container, false);
        LiveViewUtil.setupView(contentView);
        // Logs the dialog show each time the view is created, before any rank data arrives.
        EventTracker.trackRankDialogShow(LiveManager.getInstance());
        titleBack = contentView.findViewById(R.id.webview_title_back);
        titleName = contentView.findViewById(R.id.webview_title_name);
        webLayout = contentView.findViewById(R.id.webview_ll);
        webView = contentView.findViewById(R.id.webview);
        myRankLayout = contentView.findViewById(R.id.activity_my_rl);
        myRankNum = contentView.findViewById(R.id.activity_my_num);
        shopHead = contentView.findViewById(R.id.activity_my_head);
        focusButton = contentView.findViewById(R.id.activity_my_focus);
        shopName = contentView.findViewById(R.id.activity_my_name);
        hotNum = contentView.findViewById(R.id.activity_my_hot_num);
        sortLayout = contentView.findViewById(R.id.activity_sort_ll);
        jumpLayout = contentView.findViewById(R.id.sort_choose);
        jumpText = contentView.findViewById(R.id.sort_choose_tx);
        sortTitle = contentView.findViewById(R.id.sort_title);
        rankNoticeLayout = contentView.findViewById(R.id.activity_sort_title_notice);
        tab1Layout = contentView.findViewById(R.id.activity_tab1);
        tab2Layout = contentView.findViewById(R.id.activity_tab2);
        tab1Name = contentView.findViewById(R.id.activity_tab1_name);
        tab2Name = contentView.findViewById(R.id.activity_tab2_name);
        tab1Line = contentView.findViewById(R.id.activity_tab1_line);
        tab2Line = contentView.findViewById(R.id.activity_tab2_line);

        timeLayout = contentView.findViewById(R.id.activity_time_ll);
        updateTime = contentView.findViewById(R.id.activity_time_update);
        nextUpdateTime = contentView.findViewById(R.id.activity_time_update_next);

        noDataLayout = contentView.findViewById(R.id.activity_nodata);
        errorLayout = contentView.findViewById(R.id.activity_error);
        errorButton = contentView.findViewById(R.id.activity_error_btn);
        recyclerView = contentView.findViewById(R.id.activity_sort_recycleview);
        adapter = new ActivitySortAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Handles list rows. A row tap opens the live room or the shop, and the follow button
        // follows with mode 2 (rank list). Both log the active tab title and whether the row is
        // the shop of the current live room.
        adapter.setClickListener(new ActivitySortAdapter.ActivitySortListener() {
            @Override
            public void onItemClick(ActivitySortItem item, int position) {
                openItem(item);
                EventTracker.trackRankShopClick(LiveManager.getInstance(), "profileIcon", rankName, tabIndex == 0 ? tab1Title : tab2Title, item.getShopId().equals(getCurrentShopId()), item.getShopId());
            }

            @Override
            public void onFocusClick(ActivitySortItem item, int position) {
                followShop(item, 2, position);
                EventTracker.trackRankShopClick(LiveManager.getInstance(), "recommendFollow", rankName, tabIndex == 0 ? tab1Title : tab2Title, item.getShopId().equals(getCurrentShopId()), item.getShopId());
            }
        });
        // Every later use of webView is null-guarded, because the layout lookup may not find a
        // WebView.
        if (null != webView) {
            WebSettings webSettings = webView.getSettings();
            // Cached pages are used even when stale, and the network is used only when no cached
            // copy exists.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (null != view) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
        }

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // Switches from the award page back to the ranking. The rank bar comes back only
                // if the last response had a current-rank entry.
                webLayout.setVisibility(View.GONE);
                sortLayout.setVisibility(View.VISIBLE);
                myRankLayout.setVisibility(hasCurrentRank ? View.VISIBLE : View.GONE);
            }
        });

        rankNoticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // Without an award URL the notice is inert, so the page never opens blank.
                if (TextUtils.isEmpty(awardDetailUrl)) {
                    return;
                }
                webLayout.setVisibility(View.VISIBLE);
                sortLayout.setVisibility(View.GONE);
                myRankLayout.setVisibility(View.GONE);
                EventTracker.trackRankButtonClick("award", rankName);
            }
        });

        // Highlights the first tab before any data arrives, matching the initial tabIndex of 0.
        selectTab1();
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // showError writes "--" when the titles are unknown. Checking for it here keeps a
                // tab with no rank type from being selected.
                if ("--".equals(tab1Name.getText().toString().trim())) {
                    return;
                }
                // tabIndex is set before loadRank, so the analytics call in the response handler
                // reports the tab that was just chosen.
                tabIndex = 0;
                selectTab1();
                loadRank(tab1RankType);
            }
        });

        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if ("--".equals(tab2Name.getText().toString().trim())) {
                    return;
                }
                tabIndex = 1;
                selectTab2();
                loadRank(tab2RankType);
            }
        });

        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // Retry always requests rank type 0, whichever tab or rank was showing.
                loadRank(0);
            }
        });
        // Maps the live room's rank type to a request. For example, 1 or 2 loads type 2, 3 or 4
        // loads type 3, and any other value, such as 0 or 5, loads type 0.
        if (LiveManager.getInstance().getLiveRankType() == 1 || LiveManager.getInstance().getLiveRankType() == 2) {
            loadRank(2);
        } else if (LiveManager.getInstance().getLiveRankType() == 3 || LiveManager.getInstance().getLiveRankType() == 4) {
            loadRank(3);
        } else {
            loadRank(0);
        }
        return contentView;
    }

    /**
     * Only changes how the tabs look: the left-hand background, the underline and an 18dip dark
     * label go to tab 1, while tab 2 gets a 16dip grey label and no background. Callers set
     * tabIndex and load data themselves.
     */
    private void selectTab1() {
        tab1Layout.setBackgroundResource(R.drawable.wdb_live_activity_tab_left);
        tab2Layout.setBackground(null);
        tab1Line.setVisibility(View.VISIBLE);
        tab2Line.setVisibility(View.GONE);
        tab1Name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tab2Name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tab1Name.setTextColor(Color.parseColor("#222222"));
        tab2Name.setTextColor(Color.parseColor("#636363"));
    }

    /**
     * Mirror of selectTab1, putting the right-hand background, the underline and the larger dark
     * label on tab 2.
     */
    private void selectTab2() {
        tab2Layout.setBackgroundResource(R.drawable.wdb_live_activity_tab_right);
        tab1Layout.setBackground(null);
        tab2Line.setVisibility(View.VISIBLE);
        tab1Line.setVisibility(View.GONE);
        tab2Name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tab1Name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tab1Name.setTextColor(Color.parseColor("#636363"));
        tab2Name.setTextColor(Color.parseColor("#222222"));
    }

    /**
     * Keeps the tab titles only when both are known. Otherwise it writes "--", which turns the tab
     * click handlers into no-ops. The fallback heading is used only when no rank name has been
     * stored, and hasCurrentRank is cleared so the back button keeps the rank bar hidden.
     */
    public void showError() {
        if (TextUtils.isEmpty(tab1Title) || TextUtils.isEmpty(tab2Title)) {
            tab1Name.setText("--");
            tab2Name.setText("--");
            hasCurrentRank = false;
        } else {
            tab1Name.setText(tab1Title);
            tab2Name.setText(tab2Title);
            hasCurrentRank = false;
        }
        if (TextUtils.isEmpty(rankName)) {
            sortTitle.setText("主播排行榜");
        }
        // The list, the empty view and the rank bar are hidden together so only the error view
        // with its retry button remains.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        myRankLayout.setVisibility(View.GONE);
    }

    /**
     * Asks the shared view model for one rank type and rebuilds the panel from the response.
     * Responses are applied as they arrive, so the last one to return decides what is shown.
     */
    private void loadRank(int rankType) {
        if (rankType == -1) {
            return;
        }
        viewModel.loadActivityRank(rankType, new ApiCallback<ActivitySortResponse>() {
            @Override
            public void onSuccess(ActivitySortResponse response, int code, ThorStatus thorStatus) {
                if (null == response) {
                    showError();
                    return;
                }
                // Exactly two tabs are required. Any other count goes to showError, leaving the
                // earlier titles and tab rank types as they were.
                if (null == response.getTabList() || response.getTabList().size() != 2) {
                    showError();
                    return;
                }
                // Titles and tab rank types are stored before the rank-name check below. A
                // response with tabs but no rank name still makes both tabs clickable while the
                // error view shows.
                tab1Title = response.getTabList().get(0).getTabName();
                tab2Title = response.getTabList().get(1).getTabName();
                tab1Name.setText(response.getTabList().get(0).getTabName());
                tab2Name.setText(response.getTabList().get(1).getTabName());
                tab1RankType = response.getTabList().get(0).getRankType();
                tab2RankType = response.getTabList().get(1).getRankType();
                if (TextUtils.isEmpty(response.getRankName())) {
                    showError();
                    return;
                }
                // The page is loaded now, while hidden, so opening the award notice later only
                // swaps visibility.
                if (!TextUtils.isEmpty(response.getAwardDetailUrl()) && null != webView) {
                    awardDetailUrl = response.getAwardDetailUrl();
                    webView.loadUrl(response.getAwardDetailUrl());
                }
                // Always true here, because an empty rank name already returned through showError
                // above.
                if (!TextUtils.isEmpty(response.getRankName())) {
                    rankName = response.getRankName();
                    sortTitle.setText(response.getRankName());
                }
                EventTracker.trackRankShow(rankName, tabIndex == 0 ? tab1Title : tab2Title);
                // Response rank types 1 and 2 get one panel background; every other type gets the
                // second background.
                if (response.getRankType() == 1 || response.getRankType() == 2) {
                    sortLayout.setBackgroundResource(R.drawable.wdb_live_activity_sort_all_bg);
                } else {
                    sortLayout.setBackgroundResource(R.drawable.wdb_live_activity_sort_classify_bg);
                }
                if (!TextUtils.isEmpty(response.getJumpRankName())) {
                    jumpLayout.setVisibility(View.VISIBLE);
                    // The switch label depends on the response's rank type: one label for types 1
                    // and 2, the other for all remaining types.
                    jumpText.setText(response.getRankType() == 1 || response.getRankType() == 2 ? "返回" : "总榜");
                } else {
                    jumpLayout.setVisibility(View.GONE);
                }
                // The listener is replaced on each response and captures that response. Clearing
                // the titles and rank name first means a failed reload shows "--" tabs and the
                // fallback heading. Jump type 1 or 2 loads type 2 and jump type 3 or 4 loads type
                // 3, both with tab 1 selected. Any other jump type only clears the fields.
                jumpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public synchronized void onClick(View v) {
                        EventTracker.trackRankButtonClick("switch", rankName);
                        tab1Title = "";
                        tab2Title = "";
                        rankName = "";
                        if (response.getJumpRankType() == 1 || response.getJumpRankType() == 2) {
                            tabIndex = 0;
                            selectTab1();
                            loadRank(2);
                        } else if (response.getJumpRankType() == 3 || response.getJumpRankType() == 4) {
                            tabIndex = 0;
                            selectTab1();
                            loadRank(3);
                        }
                    }
                });

                // Fills the rank bar, with fallbacks for missing fields. The score check tests
                // getScore but shows getScoreFormat.
                if (null != response.getCurrentRank()) {
                    myRankLayout.setVisibility(View.VISIBLE);
                    hasCurrentRank = true;
                    if (!TextUtils.isEmpty(response.getCurrentRank().getRankStr())) {
                        myRankNum.setText(response.getCurrentRank().getRankStr());
                    } else {
                        myRankNum.setText("-");
                    }
                    if (!TextUtils.isEmpty(response.getCurrentRank().getShopLogo())) {
                        shopHead.load(response.getCurrentRank().getShopLogo());
                    } else {
                        shopHead.load("");
                    }
                    if (!TextUtils.isEmpty(response.getCurrentRank().getShopName())) {
                        shopName.setText(response.getCurrentRank().getShopName());
                    } else {
                        shopName.setText("-");
                    }
                    if (!TextUtils.isEmpty(response.getCurrentRank().getScore())) {
                        hotNum.setText(response.getCurrentRank().getScoreFormat());
                    } else {
                        hotNum.setText("待更新");
                    }
                    // The follow button shows the unfollowed style (filled background, white text)
                    // or the followed style (no background, grey text), based on the entry's focus
                    // flag.
                    if (!response.getCurrentRank().isFocus()) {
                        focusButton.setBackgroundResource(R.drawable.wdb_live_activity_focus_bg);
                        focusButton.setText("关注");
                        focusButton.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        focusButton.setBackground(null);
                        focusButton.setText("已关注");
                        focusButton.setTextColor(Color.parseColor("#9A9A9A"));
                    }
                    // Follows from the rank bar with mode 0. The position argument is not used for
                    // that mode.
                    focusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public synchronized void onClick(View v) {
                            followShop(response.getCurrentRank(), 0, 0);
                            EventTracker.trackRankShopClick(LiveManager.getInstance(), "recommendFollow", rankName, tabIndex == 0 ? tab1Title : tab2Title, response.getCurrentRank().getShopId().equals(getCurrentShopId()), response.getCurrentRank().getShopId());
                        }
                    });
                } else {
                    hasCurrentRank = false;
                    myRankLayout.setVisibility(View.GONE);
                }

                // A null or empty rank list shows the empty view. The update-time row appears only
                // when both times are non-empty.
                if (null == response.getRankList() || response.getRankList().size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(response.getUpdateTime()) && (!TextUtils.isEmpty(response.getNextUpdateTime()))) {
                        updateTime.setText(response.getUpdateTime());
                        nextUpdateTime.setText(response.getNextUpdateTime());
                        timeLayout.setVisibility(View.VISIBLE);
                    } else {
                        timeLayout.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    int size = response.getRankList().size();
                    try {
                        Context context = getContext();
                        // A null context means the fragment is no longer attached, so no header
                        // can be built and the error view is shown instead.
                        if (null == context) {
                            showError();
                            return;
                        }
                        // the first three entries are shown in the header, the rest in the list
                        top3Layout = new ActivityTop3Layout(context);
                        // A new header is built for each response and kept in top3Layout, so later
                        // follow results refresh the one currently shown.
                        top3Layout.setActivityData(response);
                        top3Layout.setOnTop3ClickListener(new ActivityTop3Layout.OnTop3ClickListener() {
                            @Override
                            public void onItemClick(ActivitySortItem item, int position) {
                                openItem(item);
                                EventTracker.trackRankShopClick(LiveManager.getInstance(), "profileIcon", rankName, tabIndex == 0 ? tab1Title : tab2Title, item.getShopId().equals(getCurrentShopId()), item.getShopId());
                            }

                            @Override
                            public void onFocusClick(ActivitySortItem item, int position) {
                                followShop(item, 1, position);
                                EventTracker.trackRankShopClick(LiveManager.getInstance(), "recommendFollow", rankName, tabIndex == 0 ? tab1Title : tab2Title, item.getShopId().equals(getCurrentShopId()), item.getShopId());
                            }
                        });
                        // All headers are removed before adding, so repeated loads never stack
                        // headers.
                        adapter.removeAllHeaderView();
                        adapter.addHeaderView(top3Layout);
                        // The first three entries belong to the header. For example, 10 entries
                        // leave subList(3, 10) with 7 rows, and 3 or fewer leave the list empty
                        // below the header.
                        if (size <= 3) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.getData().clear();
                            adapter.getData().addAll(response.getRankList().subList(3, size));
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, ThorException e) {
                // Network or server failures go straight to the error view with its retry button.
                showError();
            }
        });
    }

    /**
     * Opens the live room by live id for an entry that is live, and the shop page otherwise.
     */
    private void openItem(ActivitySortItem item) {
        if (item.isLive()) {
            LiveRouter.openVideoLive(item.getLiveId());
        } else {
            LiveRouter.openShop(item.getShopId(), getContext());
        }
    }

    /**
     * @param item     ActivitySortItem
     * @param mode     0: my rank bar; 1: top3 header; 2: rank list
     * @param position position of the item in its list
     */
    private void followShop(final ActivitySortItem item, final int mode, final int position) {
        // An entry already marked as followed sends no request, so repeat taps do nothing.
        if (item.isFocus()) {
            return;
        }
        viewModel.followShop(item.getShopId(), new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean, int code, ThorStatus thorStatus) {
                // Mode 0 (rank bar) always marks the bar followed, sets the shared follow state to
                // true, marks matching list rows, and refreshes the header with -1 in place of a
                // position, if a header exists.
                if (mode == 0) {
                    focusButton.setBackground(null);
                    focusButton.setText("已关注");
                    focusButton.setTextColor(Color.parseColor("#9A9A9A"));
                    LiveManager.getInstance().getFollowState().setValue(true);
                    updateFollowState(item.getShopId());
                    //list and top3 header focus
                    if (top3Layout != null) top3Layout.refreshFocusState(item, -1);
                } else if (mode == 1) {
                    // In mode 1 (header), the rank bar and the shared follow state change only
                    // when the entry is the current live room's shop. List rows are left unchanged
                    // in this mode.
                    if (getCurrentShopId().equals(item.getShopId())) {
                        LiveManager.getInstance().getFollowState().setValue(true);
                        focusButton.setBackground(null);
                        focusButton.setText("已关注");
                        focusButton.setTextColor(Color.parseColor("#9A9A9A"));
                        top3Layout.refreshFocusState(item, position);
                    } else {
                        //top3 header focus
                        top3Layout.refreshFocusState(item, position);
                    }
                } else if (mode == 2) {
                    // In mode 2 (list), matching rows are always marked followed. The rank bar and
                    // the shared follow state change only for the current live room's shop, and
                    // the header is not refreshed.
                    if (getCurrentShopId().equals(item.getShopId())) {
                        updateFollowState(item.getShopId());
                        LiveManager.getInstance().getFollowState().setValue(true);
                        focusButton.setBackground(null);
                        focusButton.setText("已关注");
                        focusButton.setTextColor(Color.parseColor("#9A9A9A"));
                    } else {
                        //list focus
                        updateFollowState(item.getShopId());
                    }
                }
            }


            @Override
            public void onError(int code, ThorException e) {
                // On failure only a toast is shown, and every follow button keeps its unfollowed
                // look.
                ToastManager.appDefaultToast(getContext(), "关注店铺失败");
            }
        });
    }

    /**
     * Marks every list row with this shop id as followed. Comparing on shopId.equals means a null
     * row id is simply skipped.
     */
    private void updateFollowState(String shopId) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            ActivitySortItem item = adapter.getData().get(i);
            if (shopId.equals(item.getShopId())) {
                item.setFocus(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Follows live index data to shop info to shop id. It returns an empty string when any step is
     * null, so callers can call equals with the result without a null check.
     */
    private String getCurrentShopId() {
        return LiveManager.getInstance().getLiveIndexLiveData() != null && LiveManager.getInstance().getLiveIndexLiveData().getValue() != null && LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo() != null && LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo().getShopId() != null ? LiveManager.getInstance().getLiveIndexLiveData().getValue().getShopInfo().getShopId() : "";
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the fragment goes away and the field is cleared to null
        // afterwards.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
