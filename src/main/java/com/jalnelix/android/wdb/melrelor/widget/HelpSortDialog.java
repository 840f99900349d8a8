/*
 * Shows a bottom sheet with a helper ranking, loaded through the activity-scoped LiveViewModel:
 * marketer and invited totals, the ranked helper list and the current user's own entry. onCreate
 * builds the shared callback, onCreateView inflates the layout, wires the buttons and sets an
 * empty state, and onStart sizes the window and requests the data each time the dialog is shown.
 * The callback switches between the empty state and the list, and separately shows or hides the
 * user's own row. Share and close taps go to an optional ActionListener before the dialog
 * dismisses itself.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.melrelor.R;
import com.jalnelix.android.wdb.melrelor.bean.result.HelpSortBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

import melrelor.adapter.AssistAdapter;
import melrelor.callback.DataCallback;
import melrelor.util.AppContextHolder;
import melrelor.util.EventTracker;
import melrelor.util.ViewHelper;
import melrelor.viewmodel.LiveViewModel;

public class HelpSortDialog extends BaseBottomDialog {

  private LiveViewModel viewModel;
  /**
   * Built once in onCreate and reused by every loadHelpSort call; it writes to view fields, so
   * results must only arrive after onCreateView.
   */
  private DataCallback<HelpSortBean> callback;

  private RecyclerView assistRecycler;
  private AssistAdapter assistAdapter;

  private TextView marketerCountText;
  private TextView invitedCountText;

  /**
   * noDataLayout and the four views after it switch together: the empty state on one side, and the
   * counts, list, divider and own row on the other.
   */
  private RelativeLayout noDataLayout;
  private LinearLayout countLayout;
  private LinearLayout myLayout;
  private View divider;

  private WdImageView myHeadImage;
  private TextView myNameText;
  private TextView myStatusText;
  private TextView myInvitedText;

  /**
   * Optional receiver of share and close taps; when null, the taps still dismiss the dialog.
   */
  private ActionListener listener;

    /**
     * Attaches an empty argument Bundle.
     */
    public static HelpSortDialog newInstance() {
    Bundle args = new Bundle();
      HelpSortDialog fragment = new HelpSortDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * No loading indicator is shown here; the empty state set in onCreateView stays visible until
   * the callback replaces it.
   */
  @Override
  public void onStart() {
    super.onStart();

    Window window = getDialog().getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.gravity = Gravity.BOTTOM;
    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
    // Height is 80 percent of the screen, truncated by the cast: a 2400 px screen gives 1920 px.
    attributes.height = (int) (AppUtil.getScreenHeight(getContext()) * 0.8);
    window.setAttributes(attributes);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Runs on every start, so reopening the dialog fetches the ranking again.
    viewModel.loadHelpSort(callback);

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Shares the view model with the host activity; getActivity must be non-null at this point.
    viewModel = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);

    initCallback();
  }

  private void initCallback() {

    callback =
        new DataCallback<HelpSortBean>() {
          @Override
          public void onSuccess(HelpSortBean data, int requestType, ThorStatus status) {
            // A null result falls back to the same empty state that onCreateView sets, which also
            // hides the user's own row.
            if (data == null) {
              noDataLayout.setVisibility(View.VISIBLE);
              countLayout.setVisibility(View.GONE);
              assistRecycler.setVisibility(View.GONE);
              divider.setVisibility(View.GONE);

              myLayout.setVisibility(View.GONE);
            } else {
              // Counts are written even when the list turns out empty, though countLayout is then
              // hidden.
              marketerCountText.setText("" + data.getMarketerCount());
              invitedCountText.setText("" + data.getInvitedCount());

              if (data.getAssistList() != null && data.getAssistList().size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                countLayout.setVisibility(View.VISIBLE);
                assistRecycler.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                myLayout.setVisibility(View.VISIBLE);

                // Cleared first so a reload replaces the previous rows instead of appending.
                assistAdapter.getData().clear();
                assistAdapter.getData().addAll(data.getAssistList());

                assistAdapter.notifyDataSetChanged();

              } else {
                // The adapter is emptied here as well, so rows from an earlier load cannot
                // reappear if the list is shown later.
                assistAdapter.getData().clear();
                assistAdapter.notifyDataSetChanged();

                noDataLayout.setVisibility(View.VISIBLE);
                countLayout.setVisibility(View.GONE);
                assistRecycler.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                myLayout.setVisibility(View.GONE);
              }

              // Checked after the list branch, so a present own entry shows myLayout and the
              // divider even when the ranking list is empty and noDataLayout is visible.
              if (data.getMyAssist() != null) {
                myLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                // Status "0" shows the not-ranked text with the one-invite hint, and "1" shows the
                // rank and invite count; any other value leaves both texts as they were from the
                // last load or the layout.
                if (data.getMyAssist().getListStatues().equals("0")) {
                  myStatusText.setText("未上榜");
                  myInvitedText.setText("邀请1人即可上榜");
                } else if (data.getMyAssist().getListStatues().equals("1")) {
                  myStatusText.setText(data.getMyAssist().getRank());
                  myInvitedText.setText("已邀请" + data.getMyAssist().getInvited() + "人");
                }

                // Avatar and name are set for every own entry, whatever its status.
                myHeadImage.load(data.getMyAssist().getHeadImg());
                myNameText.setText(data.getMyAssist().getUserName());

              } else {
                myLayout.setVisibility(View.GONE);
              }
            }
          }

          @Override
          public void onError(int requestType, ThorException e) {
            // Only toasts the exception's description; the views keep their previous state.
            ToastManager.appDefaultToast(getContext(), e.getDescription());
          }
        };
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    final View view = inflater.inflate(R.layout.wdb_live_bottom_help_sort, container, false);
    ViewHelper.applyInsets(view);

      // The listener is told first, then the dialog dismisses through dismissDialog with the root
      // view.
      ImageView close = view.findViewById(R.id.dialog_help_close);
      close.setOnClickListener(
              new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if (listener != null) {
                          listener.onCloseClick(v);
                      }
                      dismissDialog(view);
                  }
              });

      // Opens a CommonDialog that shows the ranking rules; both of its button handlers are empty.
      ImageView sort = view.findViewById(R.id.dialog_help_notice);
      sort.setOnClickListener(
              new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      EventTracker.trackClick(AppContextHolder.getAppContext(), "boost_explain");
                      CommonDialog.newInstance()
                              .setTitleText("助力榜规则")
                              .setBodyText("1.每邀请一个好友进入直播间助力人数+1\n2.最低邀请1人即可上榜,重复邀请不计入\n注:公共榜单仅展示前50")
                              .setCommonButtonText("我知道了")
                              .setCommonListener(new View.OnClickListener() {
                                 @Override
                                 public synchronized void onClick(View view) {

                                 }
                               })
                              .setLeftBtnListener(new View.OnClickListener() {
                                 @Override
                                 public synchronized void onClick(View view) {

                                 }
                               }).showDialog(getActivity());
                  }
              });

    assistRecycler = view.findViewById(R.id.recycler);
      assistAdapter = new AssistAdapter();
    assistRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    assistRecycler.setAdapter(assistAdapter);

    marketerCountText = view.findViewById(R.id.count_allin);
    invitedCountText = view.findViewById(R.id.count_ask);

    myStatusText = view.findViewById(R.id.my_status);
    myHeadImage = view.findViewById(R.id.my_head);
    myNameText = view.findViewById(R.id.my_title);
    myInvitedText = view.findViewById(R.id.my_subtitle);

    divider = view.findViewById(R.id.line);

    noDataLayout = view.findViewById(R.id.nodata);
    countLayout = view.findViewById(R.id.count);
    myLayout = view.findViewById(R.id.my);

    // Start in the empty state so no list, counts or own row show before the first result.
    noDataLayout.setVisibility(View.VISIBLE);
    countLayout.setVisibility(View.GONE);
    assistRecycler.setVisibility(View.GONE);
    divider.setVisibility(View.GONE);
    myLayout.setVisibility(View.GONE);

    TextView myShare = view.findViewById(R.id.my_share);
    // Same order as close: notify the listener, then dismiss.
    myShare.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (listener != null) {
                  listener.onShareClick(v);
              }
              dismissDialog(view);
          }
        });

    return view;
  }

    /**
     * Can be set before or after showing, since it is read only when share or close is tapped.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two taps that leave the dialog; anchor is the tapped view.
     */
    public interface ActionListener {
        void onShareClick(View anchor);

        void onCloseClick(View anchor);
    }
}
