/*
 * Holds one static helper that makes a view pad itself by the window's bottom inset whenever
 * insets are applied.
 */
package melrelor.live;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * View helpers for the bottom dialogs of the live room.
 */
public class LiveViewUtil {

    /**
     * Keeps a bottom sheet's content above the navigation bar: the bottom inset of the window is
     * added to the view's own bottom padding.
     */
    public static void setupView(View view) {
        // Read once, before any inset arrives, so each pass adds the inset to the original padding
        // and does not stack on the last result.
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                    bottom + insets.getSystemWindowInsetBottom());
            return insets;
        });
    }
}
