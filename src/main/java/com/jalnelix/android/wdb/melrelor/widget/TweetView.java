/*
 * A like button with a count. A tap plays a short pulse on the image, raises the count by one and
 * notifies the callback. The label shows either the formatted number from setTweetNum or caller
 * text from setTweetNumText, and both setters hide it at zero. The animating flag, set and cleared
 * by the animation listener, stops a tap from restarting a pulse that is still running.
 */
package com.jalnelix.android.wdb.melrelor.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.melrelor.R;

import melrelor.live.TimeFormatter;

public class TweetView extends FrameLayout {

    private TweetCallback callback;
    private View tweetLayout;

    private ImageView tweetImage;
    private TextView tweetNumView;

    private AnimatorSet animatorSet;

    /**
     * Local count, raised by each tap and replaced by the setters. It is the base for the next
     * increment.
     */
    private long tweetNum = 0;
    /**
     * True from the start to the end of the pulse. Cancelling an AnimatorSet also ends it, so
     * cancelAnimation clears this flag and still fires onTweetAnimationEnd.
     */
    private boolean animating;

    public TweetView(Context context) {
        super(context);
        initViews();
    }

    public TweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TweetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_live_tweet_layout, this);
        tweetImage = findViewById(R.id.tweet_img);
        tweetNumView = findViewById(R.id.tweet_num);
        tweetLayout = findViewById(R.id.tweet_layout);
        tweetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playAnimation();
                //点赞数量自增
                setTweetNum(++tweetNum);
                if (callback != null) {
                    callback.onTweet();
                }
            }
        });
        // Hidden until a non-zero count is set.
        tweetNumView.setVisibility(GONE);

        //点赞动画
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(tweetImage, "scaleX", 1f, 0.3f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(tweetImage, "scaleY", 1f, 0.3f, 1f);
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (callback != null) {
                    callback.onTweetAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setDuration(300);
        animatorSet.play(anim1).with(anim2);
    }

    public void setTweetCallBack(TweetCallback callback) {
        this.callback = callback;
    }

    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void setTweetNum(long num) {
        // A negative count is ignored and the stored one stays.
        if (num < 0) {
            //数量为负时不再更新
            return;
        }
        tweetNum = num;
        // A count of 0 hides the label instead of showing a zero.
        tweetNumView.setVisibility(tweetNum == 0 ? GONE : VISIBLE);

        tweetNumView.setText(TimeFormatter.formatCount(tweetNum));
    }

    /**
     * Shows the caller's text as given. The number only decides visibility and becomes the base
     * for the next tap, so the text and the number can differ.
     */
    public void setTweetNumText(String text, long num) {
        if (num < 0) {
            //数量为负时不再更新
            return;
        }
        tweetNum = num;
        tweetNumView.setVisibility(tweetNum == 0 ? GONE : VISIBLE);

        tweetNumView.setText(text);
    }

    private void playAnimation() {
        // Taps during a running pulse still count but do not restart it.
        if (animating) {
            return;
        }
        //播放动画
        animatorSet.start();
    }

    /**
     * onTweet fires on every tap, and onTweetAnimationEnd fires when a pulse ends or is cancelled.
     */
    public interface TweetCallback {
        void onTweet();

        void onTweetAnimationEnd();
    }

}
