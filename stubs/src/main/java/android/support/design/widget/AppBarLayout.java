// Stands in for the Android support library class that SmartRefreshLayout 2.1.0 (served, built against
// the support library) refers to; the layout only tests for it (no app layout holds one).
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    /** Nothing scrolls out of this stand-in, so no offset is ever reported. */
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    /**
     * Always 0 here; the real class sums scrollable children's ranges.
     */
    public int getTotalScrollRange() {
        return 0;
    }
}
