/*
 * Stacks two full-size frames, behind for the menu and above for the content, and drives both from
 * one number, openFraction. applyFraction turns that number into the content's sideways offset and
 * the menu's alpha and visibility; moveTo sets it directly or animates it, and a drag sets it from
 * the finger. onMeasure narrows the menu to the width minus behindOffset, and onLayout pins it to
 * its side, then applies the fraction again. The shadow is painted in dispatchDraw over the
 * children, along the content's moving edge.
 */
package com.ralralio.homecontroller.view.slidemenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu that lies behind a screen's content: showing it slides the content aside (to the right
 * for a LEFT menu, to the left for a RIGHT one) until behindOffset of the content is left in view.
 * The content casts a shadow onto the menu, and the menu fades in by fadeDegree as it opens. The
 * menu is dragged out from the content's edge (TOUCHMODE_MARGIN) or from anywhere on it
 * (TOUCHMODE_FULLSCREEN); while it shows, a tap on the content closes it.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    /**
     * Added first, so it is drawn beneath above and shows only where the content has moved aside.
     */
    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    /** 0 shows the content, 1 the menu. */
    private float openFraction;
    /**
     * The target state: moveTo sets it at once, so it is already true or false while openFraction
     * is still animating.
     */
    private boolean menuShowing;
    private ValueAnimator animator;
    private final Paint shadowPaint = new Paint();

    private final int touchSlop;
    private final int marginWidth;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downFraction;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Width of the edge strip that starts a drag in TOUCHMODE_MARGIN: 20 dp, so 40 px at a
        // density of 2.
        marginWidth = (int) (20 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        requestLayout();
    }

    /** How dim the menu is at the start of opening, 0..1. */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        applyFraction();
    }

    /**
     * Inflating against behind gives the root layout parameters from behind without attaching it;
     * setMenu(View) then adds it.
     */
    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content) {
        above.removeAllViews();
        if (content != null) {
            above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Puts the menu under an activity: SLIDING_CONTENT slides the content view, SLIDING_WINDOW the
     * whole window including the action bar.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The host's first child is moved into above and this layout takes its place, so the
        // screen becomes the menu's content. It has to leave host first, as a view can have only
        // one parent.
        ViewGroup host = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = host.getChildCount() > 0 ? host.getChildAt(0) : null;
        if (content != null) {
            host.removeView(content);
        }
        setContent(content);
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    public void showMenu(boolean animate) {
        moveTo(true, animate);
    }

    public void showContent(boolean animate) {
        moveTo(false, animate);
    }

    /**
     * A menu has a secondary side only when it is set up with one, which no screen does, so
     * there is nothing to show.
     */
    public void showSecondaryMenu(boolean animate) {
    }

    /**
     * With a width of 1080 and behindOffset 200 the menu is 880 wide; an offset at or beyond the
     * width gives 0, and then drags do nothing.
     */
    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    /**
     * A running animation is cancelled so two do not write openFraction at once; the new one
     * starts from the current fraction, so a half-open menu finishes from where it is.
     */
    private void moveTo(boolean show, boolean animate) {
        menuShowing = show;
        if (animator != null) {
            animator.cancel();
        }
        float target = show ? 1f : 0f;
        if (!animate) {
            openFraction = target;
            applyFraction();
            return;
        }
        animator = ValueAnimator.ofFloat(openFraction, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            openFraction = (float) a.getAnimatedValue();
            applyFraction();
        });
        animator.start();
    }

    private void applyFraction() {
        // With a menu width of 880 and openFraction 0.5 the content moves 440 px, right for LEFT
        // and left for RIGHT.
        float shift = menuWidth() * openFraction;
        above.setTranslationX(mode == RIGHT ? -shift : shift);
        // With fadeDegree 0.4 the menu's alpha runs from 0.6 when closed to 1 when fully open.
        behind.setAlpha(1f - fadeDegree * (1f - openFraction));
        behind.setVisibility(openFraction > 0f ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.max(0, getMeasuredWidth() - behindOffset);
        behind.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = behind.getMeasuredWidth();
        // A RIGHT menu lies against the right edge: width 1080 and a menu of 880 put it at
        // 200..1080.
        int x = mode == RIGHT ? getWidth() - width : 0;
        behind.layout(x, 0, x + width, behind.getMeasuredHeight());
        // The shift depends on getWidth(), known only after layout, so the fraction is applied
        // again here.
        applyFraction();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowWidth > 0 && openFraction > 0f) {
            // The content's current leading edge: its left side for a LEFT menu, its right side
            // for a RIGHT one, both moved by the translation.
            float edge = above.getLeft() + above.getTranslationX() + (mode == RIGHT ? above.getWidth() : 0);
            float from = mode == RIGHT ? edge : edge - shadowWidth;
            float to = mode == RIGHT ? edge + shadowWidth : edge;
            // The gradient darkens toward the content: for LEFT, content shifted to 440 with a
            // shadowWidth of 20 fills 420..440, transparent at 420 and 0x66 black at 440.
            shadowPaint.setShader(new LinearGradient(from, 0, to, 0,
                    mode == RIGHT ? 0x66000000 : 0x00000000, mode == RIGHT ? 0x00000000 : 0x66000000,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(from, 0, to, getHeight(), shadowPaint);
        }
    }

    // ---- touch

    /** Whether a touch at x lies on the part of the content that is in view. */
    private boolean onVisibleContent(float x) {
        float left = above.getLeft() + above.getTranslationX();
        return x >= left && x <= left + above.getWidth();
    }

    private boolean startsDragAt(float x) {
        // While the menu shows, only touches on the content may drag, so touches on the menu go to
        // the menu's views.
        if (menuShowing) {
            return onVisibleContent(x);
        }
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN) {
            // The strip is on the side the menu opens from: x <= 40 for LEFT and x >= width - 40
            // for RIGHT at 40 px. Any other touch mode never drags.
            return mode == RIGHT ? x >= getWidth() - marginWidth : x <= marginWidth;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The drag is measured from the fraction at touch-down, so grabbing a half-open
                // menu continues from half.
                downFraction = openFraction;
                dragging = false;
                tracking = startsDragAt(downX);
                // while the menu shows, the content only closes it
                return tracking && menuShowing;
            case MotionEvent.ACTION_MOVE:
                // Taken over once the move passes the touch slop and is more sideways than
                // vertical, so mostly vertical moves stay with the children.
                if (tracking && Math.abs(event.getX() - downX) > touchSlop
                        && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that did not start a drag are left unconsumed.
        if (!tracking) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                // Skipped when the menu has no width, which would divide by zero below.
                if (dragging && menuWidth() > 0) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    // For LEFT with downFraction 0 and a menu 880 wide, moving 220 px right gives
                    // 0.25; RIGHT flips the sign, and the result is clamped to 0..1.
                    float dx = (event.getX() - downX) / menuWidth();
                    openFraction = Math.max(0f, Math.min(1f, downFraction + (mode == RIGHT ? -dx : dx)));
                    applyFraction();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag opens the menu if released past half; a touch that never dragged, such as
                // a tap on the shown content, closes it.
                moveTo(dragging ? openFraction > 0.5f : false, true);
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns to the state held before it.
                moveTo(menuShowing, true);
                tracking = false;
                return true;
            default:
                return true;
        }
    }
}
