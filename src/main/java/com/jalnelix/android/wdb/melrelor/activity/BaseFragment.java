/*
 * Defers a subclass's loadData until its view exists and it is visible, and calls releaseData when
 * it is hidden again after loading. The visibility hint and the retry in onActivityCreated both go
 * through lazyLoad and lazyUnload, which share the viewCreated, visibleToUser and dataLoaded
 * flags; dataLoaded stops a second load or release for the same state. Subclasses supply the
 * layout and initView, which runs right after inflation.
 */
package com.jalnelix.android.wdb.melrelor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * Public so owners can read it; set by the visibility hint, by onHiddenChanged and by
     * onActivityCreated.
     */
    public boolean visibleToUser;
    protected Context context;
    protected String tag = this.getClass().getSimpleName();
    private View rootView;
    private boolean viewCreated;
    protected boolean dataLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // Before onCreateView, lazyLoad finds viewCreated false and does nothing, leaving
        // dataLoaded false for the retry in onActivityCreated.
        if (isVisibleToUser && !dataLoaded) {
            lazyLoad();
        }

        if(!isVisibleToUser && dataLoaded){
            lazyUnload();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Log.i("BaseFragment ", "Base f savedInstanceState not null");
        }
        // Saved state is only logged; super gets null, as in onCreate.
        super.onActivityCreated(null);
        // A visibility hint that arrived before the view existed did nothing, so loading is
        // retried here. A fragment shown outside a pager keeps the default hint, true.
        if (getUserVisibleHint() && !dataLoaded) {
            visibleToUser = true;
            lazyLoad();
        }

        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        viewCreated = true;
        initView();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the flag changes; showing or hiding through a transaction neither loads nor
        // releases data.
        visibleToUser = !hidden;
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

    protected void lazyLoad() {
        if (viewCreated && visibleToUser) {
            loadData();
            // Set after loadData returns, so a loadData that throws leaves the fragment marked
            // unloaded.
            dataLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // dataLoaded keeps its value, so a recreated view is loaded again in onActivityCreated
        // only if lazyUnload cleared it first.
        viewCreated = false;
    }

    protected void lazyUnload(){
        if(viewCreated && !visibleToUser){
            releaseData();
            dataLoaded = false;
        }
    }

    protected abstract void releaseData();

    protected abstract void loadData();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
