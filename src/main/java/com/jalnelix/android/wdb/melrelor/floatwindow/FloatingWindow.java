/*
 * Shows a small draggable overlay window and broadcasts its state. show marks the window pending
 * (1) and, after a 3 second delay on the handler, adds the view to the WindowManager, attaches
 * drag handling to the player, unmutes it and marks it shown (2). dismiss stops playback and
 * undoes whichever stage was reached, cancelling the pending add or removing the attached view.
 * Moves to 1, to 2 and back to 0 from either are sent as local broadcasts carrying the status in
 * an int extra.
 */
package com.jalnelix.android.wdb.melrelor.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenvolin.lib.design.utils.DensityUtils;
import com.jalnelix.android.wdb.melrelor.widget.LiveSmallView;
import com.jalnelix.transaction.util.TransactionUtil;

public class FloatingWindow {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View floatView;
	private LiveSmallView  smallView;
	// 用于更改状态的广播
	private final String statusAction = "live_window_status";
	private final String resultExtraKey = "live_window_res";
	// 当前window的显示状态
	private int status = 0;// 0隐藏， 1显示中， 2显示
	/**
	 * Built with no Looper argument, it binds to the Looper of the thread that creates this
	 * object, and the delayed add in show runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Does not check the status first, so a call while pending would post a second delayed add;
	 * callers must check isShowing before calling.
	 */
	public void show(final Context context, final View view, final LiveSmallView smallViewTemp) {
		status = 1;
		notifyStatus(1);
		Log.i("LiveApp "," ShowingStatus "+"showFloatingWindowView  " + status);
		// The delay leaves a span in which dismiss can still cancel the add by removing the
		// handler's callbacks.
		handler.postDelayed(new Runnable() {
			@Override
			public synchronized void run() {
				floatView = view;
				smallView = smallViewTemp;
				windowManager = (WindowManager) context.getSystemService(
						Context.WINDOW_SERVICE);
				layoutParams = createLayoutParams(context);
				floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				// On the player, which fills the window and takes its touches, so a drag is no tap.
				smallView.setOnTouchListener(new DragTouchListener());
				windowManager.addView(floatView, layoutParams);
				status = 2;
				// The player is unmuted only once the window is attached, overriding any mute set
				// before.
				smallView.setMute(false);
				Log.i("LiveApp "," ShowingStatus "+"showFloatingWindowView  " + status);
				notifyStatus(2);
			}
		}, 3000);

	}

	/**
	 * Counts a pending show (1) as showing, so callers do not start a second show during the 3
	 * second delay.
	 */
	public boolean isShowing() {
		Log.i("LiveApp "," ShowingStatus "+"isShowing  " + status+" "+(status == 2 || status == 1));
		return status == 2 || status == 1;
	}

	/**
	 * 手指拖动view类
	 */
	private class DragTouchListener implements View.OnTouchListener {
		/**
		 * lastRawX and lastRawY hold the previous event for step-by-step moves; downX and downY
		 * keep the gesture start for the tap threshold.
		 */
		private int lastRawX;
		private int lastRawY;
		private int downX;
		private int downY;
		private boolean moved;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			// Raw coordinates: the window follows the finger, so view coordinates barely change.
			final int x = (int) event.getRawX();
			final int y = (int) event.getRawY();

			switch (action) {
				case MotionEvent.ACTION_DOWN:
					moved = false;
					lastRawX = x;
					lastRawY = y;
					downX = x;
					downY = y;
					break;

				case MotionEvent.ACTION_UP:
					break;

				case MotionEvent.ACTION_MOVE:
					//当手指移动时，根据手指移动的位置和window中的坐标计算并更新控件的位置
					// With END|BOTTOM gravity, x and y count from the right and bottom edges and
					// move opposite to raw coordinates. Example: a finger moving from rawX 300 to
					// 320 cuts x by 20, so the window moves 20 px right.
					layoutParams.x += -x + lastRawX;
					layoutParams.y += -y + lastRawY;
					//重新设定宽高
					windowManager.updateViewLayout(floatView, layoutParams);
					lastRawX = x;
					lastRawY = y;

					// 手指拖动大于5个像素，认为移动了
					if (Math.abs(x - downX) >= 5 || Math.abs(y - downY) >= 5) {
						// The threshold is measured from the down point, not per step: a finger
						// going from (100, 200) to (103, 206) has a dy of 6, so the gesture
						// becomes a drag.
						moved = true;
					}
					break;

				default:
					break;

			}
			// Returns false until the drag threshold is crossed, letting the player's own touch
			// handling see a tap; once true, later events including ACTION_UP are consumed, so
			// releasing after a drag does not also count as a tap.
			return moved;
		}
	}

	/**
	 * 创建悬浮窗布局参数
	 * @param context Context
	 * @return LayoutParams
	 *
	 */
	private WindowManager.LayoutParams createLayoutParams(Context context) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// TYPE_APPLICATION_OVERLAY is required for app overlays from API 26; older releases use
		// TYPE_SYSTEM_ALERT.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		//设置悬浮窗显示位置
		//设置图片格式，效果为背景透明
		layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With the flags above, touches outside the small window and key input go to the windows
		// behind it; the translucent format keeps transparent parts of the view see-through.
		layoutParams.format = PixelFormat.TRANSLUCENT;
		//设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		layoutParams.width = DensityUtils.dip2px(context,100);
		layoutParams.height = DensityUtils.dip2px(context,177);
		// With END|BOTTOM gravity, x and y are offsets from the right and bottom edges: the window
		// starts 40 dp from the right and 80 dp from the bottom, at 100 by 177 dp.
		layoutParams.gravity = Gravity.END|Gravity.BOTTOM;
		layoutParams.x = DensityUtils.dip2px(context,40);
		layoutParams.y = DensityUtils.dip2px(context,80);
		return layoutParams;
	}

	/**
	 * Playback is stopped first whatever the status, even when the window is already hidden.
	 */
	public void dismiss() {
		if(smallView!=null){
			smallView.stopPlay();
		}
		if (status == 0) {
			//已经dismiss了(也可能还没有dismiss)
			status = 0;
			Log.i("LiveApp "," ShowingStatus "+"dismiss  " + status);
		} else if (status == 1) {
			//这可能是一种异常场景 dismiss和show是异步之后就会出现这种情况
			status = 0;
			Log.i("LiveApp "," ShowingStatus "+"dismiss  " + status);
			// 异步执行，目的在于这里需要同步目前的状态，在dismiss消失之后(一定要立即取消)，取消掉正在显示的
			handler.removeCallbacksAndMessages(null);
			// 发送的广播需要带上当前的状态
			notifyStatus(0);
		} else if (status == 2) {
			//已经show可以直接按照常规逻辑dismiss
			if (windowManager != null) {
				// Reached only after the delayed add has run, so floatView is attached here.
				windowManager.removeView(floatView);
				status = 0;
				Log.i("LiveApp "," ShowingStatus "+"dismiss  " + status);
				// 发送的广播需要带上当前的状态
				notifyStatus(0);
			} else {
				// 再做一次校验吧，就认为dismiss了
				status = 0;
				Log.i("LiveApp "," ShowingStatus "+"dismiss  " + status);
				// 发送的广播需要带上当前的状态
				notifyStatus(0);
			}
		}
	}

	/**
	 * 发送status的状态的广播
	 *
	 * @param statusCode
	 */
	private void notifyStatus(int statusCode) {
		// Receivers match the live_window_status action and read the status code from the
		// live_window_res int extra.
		Intent intent = new Intent();
		intent.setAction(statusAction);
		intent.putExtra(resultExtraKey, statusCode);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		TransactionUtil.getLocalBroadcastManager().sendBroadcast(intent);
	}
}
