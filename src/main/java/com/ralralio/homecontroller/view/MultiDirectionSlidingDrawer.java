/*
 * Places the handle and the content from one open fraction between 0 and 1: the handle moves that
 * share of the travel (the drawer's length less the handle's) away from its closed edge, and the
 * content lies flush behind it. A touch is tracked only when its down lands on the handle; past
 * the touch slop the drawer takes the gesture and follows the finger. On release animateTo slides
 * to one end, and settled calls a listener only when the open state has changed.
 */
package com.ralralio.homecontroller.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ralralio.homecontroller.R;

/**
 * A drawer of two children, a handle (attribute handle) and a content panel (attribute content),
 * that slides in from one edge (attribute direction; bottomToTop by default). Closed, only the
 * handle shows at that edge; open, the handle sits at the opposite edge with the content after
 * it. A tap on the handle opens or closes the drawer, a drag moves it and it settles on the
 * nearer end. The listeners are told when it has opened or closed.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private static final int TOP_TO_BOTTOM = 0;
    private static final int BOTTOM_TO_TOP = 1;
    private static final int LEFT_TO_RIGHT = 2;
    private static final int RIGHT_TO_LEFT = 3;

    /**
     * The ids of the two children and the slide direction, read once from the layout attributes.
     */
    private final int handleId;
    private final int contentId;
    private final int direction;
    private View handle;
    private View content;
    /** 0 closed, 1 open. */
    private float openFraction;
    /**
     * The last settled state, which stays apart from openFraction while a drag or slide is under
     * way.
     */
    private boolean opened;
    private OnDrawerOpenListener onDrawerOpenListener;
    private OnDrawerCloseListener onDrawerCloseListener;

    /**
     * A down inside the handle sets tracking; motion past touchSlop sets dragging; downPos and
     * downFraction anchor the drag.
     */
    private final int touchSlop;
    private boolean tracking;
    private boolean dragging;
    private float downPos;
    private float downFraction;
    private ValueAnimator animator;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
        handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, View.NO_ID);
        contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, View.NO_ID);
        // Takes one of the four direction constants, bottom-to-top when unset.
        direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, BOTTOM_TO_TOP);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        this.onDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        this.onDrawerCloseListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(handleId);
        content = findViewById(contentId);
        // Measuring and layout need both children, so a missing one stops inflation.
        if (handle == null || content == null) {
            throw new IllegalArgumentException("MultiDirectionSlidingDrawer needs its handle and content children");
        }
    }

    private boolean vertical() {
        return direction == TOP_TO_BOTTOM || direction == BOTTOM_TO_TOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The content gets exactly the rest of the length along the slide axis and the full cross
        // size, e.g. 800 px high with a 100 px handle leaves 700 px.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        if (vertical()) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - handle.getMeasuredHeight()), MeasureSpec.EXACTLY));
        } else {
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - handle.getMeasuredWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    /** How far the handle travels between closed and open. */
    private int travel() {
        // Equals the content's length along the slide axis; zero or less when the handle fills the
        // drawer.
        return vertical() ? getHeight() - handle.getMeasuredHeight() : getWidth() - handle.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getWidth();
        int h = getHeight();
        int hw = handle.getMeasuredWidth();
        int hh = handle.getMeasuredHeight();
        // e.g. travel 700 and fraction 0.5 give a shift of 350 px.
        int shift = Math.round(travel() * openFraction);
        switch (direction) {
            // The handle starts at the top edge and the content lies above it, off screen while
            // closed.
            case TOP_TO_BOTTOM: {
                int top = shift;
                handle.layout((w - hw) / 2, top, (w + hw) / 2, top + hh);
                content.layout(0, top - content.getMeasuredHeight(), w, top);
                break;
            }
            case LEFT_TO_RIGHT: {
                int left = shift;
                handle.layout(left, (h - hh) / 2, left + hw, (h + hh) / 2);
                content.layout(left - content.getMeasuredWidth(), 0, left, h);
                break;
            }
            case RIGHT_TO_LEFT: {
                // The handle starts at the right edge and moves left by the shift, with the
                // content to its right.
                int left = w - hw - shift;
                handle.layout(left, (h - hh) / 2, left + hw, (h + hh) / 2);
                content.layout(left + hw, 0, left + hw + content.getMeasuredWidth(), h);
                break;
            }
            // Bottom-to-top and any unknown direction: closed, the handle's top is h − hh and the
            // content starts at h, off screen; open, the handle's top is 0 and the content fills
            // hh..h.
            default: {
                int top = h - hh - shift;
                handle.layout((w - hw) / 2, top, (w + hw) / 2, top + hh);
                content.layout(0, top + hh, w, top + hh + content.getMeasuredHeight());
                break;
            }
        }
    }

    private void setOpenFraction(float fraction) {
        openFraction = Math.max(0f, Math.min(fraction, 1f));
        // The positions come from onLayout, so each new fraction needs a new layout pass.
        requestLayout();
        invalidate();
    }

    /** Slides to open (true) or closed, then tells the listener. */
    private void animateTo(final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current fraction, so a release after a drag or a reversal mid-slide
        // carries on from where the drawer is; every slide takes 250 ms whatever its length.
        animator = ValueAnimator.ofFloat(openFraction, open ? 1f : 0f);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOpenFraction((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancelled slide still reaches onAnimationEnd, so this flag keeps a replaced or
            // interrupted slide from settling.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settled(open);
                }
            }
        });
        animator.start();
    }

    private void settled(boolean open) {
        // opened is stored either way, but the listeners hear only of a change, so closing a
        // closed drawer is silent.
        boolean changed = open != opened;
        opened = open;
        if (!changed) {
            return;
        }
        if (open && onDrawerOpenListener != null) {
            onDrawerOpenListener.onDrawerOpened();
        } else if (!open && onDrawerCloseListener != null) {
            onDrawerCloseListener.onDrawerClosed();
        }
    }

    private float along(MotionEvent event) {
        return vertical() ? event.getY() : event.getX();
    }

    /** Moving the finger this far toward the open side adds to the open fraction. */
    private float openingSign() {
        // e.g. bottom-to-top opens upward, so a finger moving up (a negative y change) must raise
        // the fraction, hence −1.
        return direction == TOP_TO_BOTTOM || direction == LEFT_TO_RIGHT ? 1f : -1f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Handle bounds are in this view's coordinates, the same as the event's, so a down
            // elsewhere is never tracked.
            tracking = x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom();
            dragging = false;
            downPos = along(event);
            downFraction = openFraction;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && tracking
                && Math.abs(along(event) - downPos) > touchSlop) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches whose down missed the handle are refused and pass through.
        if (!tracking) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(along(event) - downPos) > touchSlop) {
                    dragging = true;
                }
                // The travel check avoids dividing by zero; a running slide is cancelled so it
                // does not fight the finger.
                if (dragging && travel() > 0) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    // e.g. left-to-right with travel 600, downFraction 0 and a 150 px move gives
                    // 0.25; setOpenFraction clamps past the ends.
                    setOpenFraction(downFraction + openingSign() * (along(event) - downPos) / travel());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // After a drag the drawer settles on the nearer end (over 0.5 opens); a tap
                // without a drag toggles it.
                animateTo(dragging ? openFraction > 0.5f : !opened);
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture slides back to the last settled state.
                animateTo(opened);
                tracking = false;
                return true;
            default:
                return true;
        }
    }
}
