/*
 * Pager page that hosts one LiveFragment as a child. When BaseFragment decides the page is
 * visible, it looks up the page's live id through the provider, marks it current in LiveManager
 * and adds the child; when the page is hidden, it removes the child again. setup must be called
 * before the first load, since loadData reads idProvider and position.
 */
package com.jalnelix.android.wdb.melrelor.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnelix.android.wdb.melrelor.R;

import melrelor.adapter.LiveFragmentPagerAdapter;
import melrelor.live.LiveManager;

public class LazyFragment extends BaseFragment {
    private FragmentManager fragmentManager;
    private LiveFragmentPagerAdapter.TitleProvider idProvider;
    private int position;
    private LiveFragment liveFragment;
    protected String tagName = getClass().getSimpleName();
    private String liveId ="";

    public void setup(FragmentManager fm, LiveFragmentPagerAdapter.TitleProvider titleProvider, int position){
        this.fragmentManager = fm;
        this.idProvider = titleProvider;
        this.position = position;
    }

    @Override
    protected void loadData() {
        if(getChildFragmentManager()!=null){
            // The provider's title at this position is used as the live id.
            liveId = idProvider.getTitle(position);
            liveFragment = LiveFragment.newInstance(liveId);
            LiveManager.getInstance().setCurrentLiveId(liveId);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitNowAllowingStateLoss runs the add at once, so the child exists when loadData
            // returns, even after state was saved.
            fragmentTransaction.add(R.id.live_contanier,liveFragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void releaseData() {
        if(liveFragment != null && getChildFragmentManager()!=null){
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.live_contanier);
            fragmentTransaction.detach(fragment);
            fragmentTransaction.remove(fragment).commitNowAllowingStateLoss();
            // Cleared so a second release without a new load does nothing.
            liveFragment = null;
        }
    }

    public LiveFragment getLiveFragment() {
        return liveFragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.wdb_live_contanier;
    }

}
