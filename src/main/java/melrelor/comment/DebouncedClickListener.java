/*
 * Wraps a click listener so that rapid repeat clicks on the view are dropped.
 */
package melrelor.comment;

import android.view.View;

/**
 * @notice 防抖动的点击事件
 */
public class DebouncedClickListener implements View.OnClickListener {


    private long lastClickTime = 0;
    private View.OnClickListener listener;

    public DebouncedClickListener(View.OnClickListener listener){
       this.listener = listener;

    }
    @Override
    public void onClick(View view) {
        long  currentTime = System.currentTimeMillis();
        // For clicks at 1000, 1300 and 1500 ms, the first and third pass, because a dropped click
        // leaves lastClickTime unchanged.
        if (currentTime - lastClickTime >= 500){
            if (listener != null){
                listener.onClick(view);
            }
            lastClickTime = currentTime;
        }
    }
}
