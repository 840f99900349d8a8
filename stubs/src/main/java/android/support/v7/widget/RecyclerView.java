// Stands in for the Android support library class that SmartRefreshLayout 2.1.0 (served, built against
// the support library) refers to; androidx's served class of the same name does the work.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
