// Stands in for the Android support library class that SmartRefreshLayout 2.1.0 (served, built against
// the support library) refers to; the layout only tests for it (no app layout holds one).
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    /** Nothing scrolls out of this stand-in. */
    public int getTotalScrollRange() {
        return 0;
    }
}
