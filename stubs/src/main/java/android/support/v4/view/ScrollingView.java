// Stands in for the Android support library class that SmartRefreshLayout 2.1.0 (served, built against
// the support library) refers to; androidx's served class of the same name does the work.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
