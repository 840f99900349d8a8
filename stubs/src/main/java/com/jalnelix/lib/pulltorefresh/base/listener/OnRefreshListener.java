// Stand-in for the pull-to-refresh library's listener: pull down reloads, pull up loads the next page.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface OnRefreshListener {
    void onPullDownToRefresh();

    void onPullUpToRefresh();
}
