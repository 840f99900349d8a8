/*
 * Pages LazyFragment instances, one per title, batching adds and removals into one
 * FragmentTransaction that instantiateItem and destroyItem open on demand and finishUpdate commits
 * at once. setPrimaryItem tracks the page on screen, moves the menu and user-visible hints from
 * the old page to the new one, and getCurrentLiveFragment exposes that page's LiveFragment. The
 * page count follows the titles list, zero while it is null.
 */
package melrelor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.viewpager.widget.PagerAdapter;
import com.jalnelix.android.wdb.melrelor.activity.LazyFragment;
import com.jalnelix.android.wdb.melrelor.activity.LiveFragment;

import java.util.List;

public class LiveFragmentPagerAdapter extends PagerAdapter {
    /**
     * Open from the first add or remove of a pager update until finishUpdate; null when nothing is
     * pending.
     */
    private FragmentTransaction transaction;
    private LazyFragment currentFragment = null;
    private FragmentManager fragmentManager;
    private List<String> titles;

    public LiveFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public List<String> getTitles() {
        return titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // A new fragment is created on every call rather than looked up in the manager, and
        // destroyItem removes it entirely.
        LazyFragment lazyFragment = new LazyFragment();
        lazyFragment.setup(fragmentManager, new TitleProvider() {
            @Override
            public String getTitle(int position) {
                // Positions past the end fall back to the last title; null or empty titles give an
                // empty string. Example: with 3 titles, position 5 returns the third.
                if(titles != null && titles.size() > 0){
                    if (position >= titles.size()){
                        return titles.get(titles.size()-1);
                    }else{
                        return titles.get(position);
                    }
                }
                return "";
            }
        }, position);
        transaction.add(container.getId(), lazyFragment, makeFragmentTag(container.getId(), position));
        // Starts hidden; setPrimaryItem turns the hint on only for the current page.
        lazyFragment.setUserVisibleHint(false);
        return lazyFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((LazyFragment) object);
        transaction.remove((LazyFragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return ((LazyFragment) o).getView() == view;
    }

    private String makeFragmentTag(int viewId, int id) {
        // Tag is the fixed prefix followed by the container id and position written back to back,
        // e.g. id 7 and position 2 append 72.
        return "android:switcher:" + viewId + id;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        LazyFragment fragment = (LazyFragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    public LiveFragment getCurrentLiveFragment() {
        if (currentFragment != null) {
            return currentFragment.getLiveFragment();
        }

        return null;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits synchronously so added fragments have their views before the pager next
            // matches views to pages; state loss is tolerated if this runs after state was saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    /**
     * Lets each LazyFragment look up its title by position; the adapter's implementation reads the
     * titles field on each call, so it follows later setTitles calls.
     */
    public interface TitleProvider {
        String getTitle(int position);
    }
}
