// Stands in for the Android support library class that SmartRefreshLayout 2.1.0 (served, built against
// the support library) refers to; the layout only tests for it (no app layout holds one).
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Plain FrameLayout: no child Behaviors run.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
