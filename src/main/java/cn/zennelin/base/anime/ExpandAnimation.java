package cn.zennelin.base.anime;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Animation that either expands or collapses a view by sliding the
 * bottom edge up or down, while rotating an arrow view.
 * <p/>
 * <pre>
 * {@code View mView = ...
 * Animation a = new ExpandAnimation(mView, arrowView, 500);
 * mView.startAnimation(a);
 * }
 * </pre>
 */
public class ExpandAnimation extends Animation {
    /**
     * The managed view's layout params must be LinearLayout.LayoutParams, because the constructor
     * casts them.
     */
    private final View expandView;
    private final View arrowView;
    private final LinearLayout.LayoutParams mViewLayoutParams;
    private final boolean mIsVisibleAfter;
    private final int mMarginStart, mMarginEnd;
    private final float mRotateStart,mRotateEnd;

    private boolean mWasEndedAlready = false;


    /**
     * Initialize the animation
     *
     * @param managerView The view to animate
     * @param arrowView   The view rotated along with the animation
     * @param duration    The duration of the animation, in ms
     */
    public ExpandAnimation(View managerView, View arrowView, long duration) {
        setDuration(duration);
        this.expandView = managerView;
        this.arrowView = arrowView;
        // The params object is kept and changed in place on every frame. Changes show up only
        // through requestLayout.
        mViewLayoutParams = (LinearLayout.LayoutParams) managerView
                .getLayoutParams();

        // A bottom margin of 0 means the view starts fully shown and collapses
        mIsVisibleAfter = (mViewLayoutParams.bottomMargin == 0);
        mMarginStart = mViewLayoutParams.bottomMargin;
        // A view must be measured before this is built. An unmeasured height of 0 gives no
        // movement. Example: height 200 slides the margin from 0 to -200.
        mMarginEnd = (mMarginStart == 0 ? (-managerView.getMeasuredHeight())
                : 0);

        mRotateStart = arrowView.getRotation();
        // The arrow turns to 90 when it starts below 90, and otherwise back to 0.
        mRotateEnd = (mRotateStart<90f? 90f: 0f);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // Calculating the new bottom margin, and setting it
            mViewLayoutParams.bottomMargin = this.mMarginStart
                    + (int) ((this.mMarginEnd - this.mMarginStart) * interpolatedTime);
            expandView.requestLayout();

            // The int cast drops fractional degrees. Example: 90 * 0.33 turns 29.7 into 29.
            arrowView.setRotation(this.mRotateStart+
                    (int)((this.mRotateEnd-this.mRotateStart)*interpolatedTime));
        } else {
            // The final frame snaps to the exact end values. The latch is set only when the start
            // margin was 0.
            if (!mWasEndedAlready) {
                this.mViewLayoutParams.bottomMargin = this.mMarginEnd;
                expandView.requestLayout();

                arrowView.setRotation(mRotateEnd);

                if (mIsVisibleAfter) {
                    mWasEndedAlready = true;
                }
            }
        }
    }
}
