/*
 * Brings the menus into view by scrolling the row itself: onLayout puts the left menu just outside
 * the left edge and the right menu just outside the right edge, so a positive scrollX uncovers the
 * right menu and a negative one the left. onInterceptTouchEvent and onTouchEvent share startsSwipe
 * to decide when a sideways move becomes a swipe. The move then scrolls the row within the menus'
 * widths, and on release settle picks the end state and smoothScrollTo animates to it. setState
 * keeps the class-wide openLayout on the row that is open or opening, and dispatchTouchEvent uses
 * it to close that row when another is touched.
 */
package com.ralralio.homecontroller.view.wipelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ralralio.homecontroller.R;

import java.lang.ref.WeakReference;

/**
 * A row whose content slides sideways to uncover a menu: swiping left opens the right menu,
 * swiping right the left one (each only if allowed). A swipe past a third of the menu opens it,
 * a shorter one springs back. One row is open at a time: touching another row, or tapping the
 * content of the open one, closes it. The children are named by contentView, leftMenuView and
 * rightMenuView; without them the first child is the content and the second the right menu.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    /** Sees every touch event that reaches the row, before the row handles it. */
    public interface DispatchListener {
        /**
         * Called before anything else in dispatchTouchEvent, including for events that end up with
         * the children.
         */
        void onDispatch(MotionEvent ev);
    }

    /**
     * Shared by every row; weak, so this record alone does not keep a row alive.
     */
    private static WeakReference<EasySwipeMenuLayout> openLayout;

    private final int contentId;
    private final int leftMenuId;
    private final int rightMenuId;
    private boolean canLeftSwipe;
    private boolean canRightSwipe;
    private boolean canRequestDisallowIntercept = true;
    private View contentView;
    private View leftMenu;
    private View rightMenu;
    /**
     * Set when an animation starts, so it names where the row is going rather than where it is.
     */
    private State state = State.CLOSE;
    private DispatchListener dispatchListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean swiping;
    /**
     * True when the gesture began as a tap on the content of an open row; a swipe clears it.
     */
    private boolean closingTap;
    private ValueAnimator animator;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasySwipeMenuLayout);
        contentId = a.getResourceId(R.styleable.EasySwipeMenuLayout_contentView, View.NO_ID);
        leftMenuId = a.getResourceId(R.styleable.EasySwipeMenuLayout_leftMenuView, View.NO_ID);
        rightMenuId = a.getResourceId(R.styleable.EasySwipeMenuLayout_rightMenuView, View.NO_ID);
        canLeftSwipe = a.getBoolean(R.styleable.EasySwipeMenuLayout_canLeftSwipe, true);
        canRightSwipe = a.getBoolean(R.styleable.EasySwipeMenuLayout_canRightSwipe, true);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether a swipe to the left (opening the right menu) is allowed. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    /** Whether a swipe to the right (opening the left menu) is allowed. */
    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
    }

    /** Whether a swipe keeps the parent (a list) from taking over the touch. */
    public void setSetCanrequestDisallowIntercept(boolean canRequestDisallowIntercept) {
        this.canRequestDisallowIntercept = canRequestDisallowIntercept;
    }

    public void setDispatchListener(DispatchListener listener) {
        this.dispatchListener = listener;
    }

    /** Closes the menu at once. */
    public void resetStatus() {
        // Cancelled first, or a running animation would keep scrolling after the jump to 0.
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        setState(State.CLOSE);
    }

    private void setState(State newState) {
        state = newState;
        // Clearing only when the record names this row keeps a closing row from erasing another
        // row that is open.
        EasySwipeMenuLayout open = openLayout != null ? openLayout.get() : null;
        if (newState != State.CLOSE) {
            openLayout = new WeakReference<>(this);
        } else if (open == this) {
            openLayout = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        contentView = contentId != View.NO_ID ? findViewById(contentId) : null;
        leftMenu = leftMenuId != View.NO_ID ? findViewById(leftMenuId) : null;
        rightMenu = rightMenuId != View.NO_ID ? findViewById(rightMenuId) : null;
        // Without ids, two children give content = child 0 and right menu = child 1, with no left
        // menu; a content id that is not found also falls back to child 0.
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(0);
            if (rightMenu == null && leftMenu == null && getChildCount() > 1) {
                rightMenu = getChildAt(1);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Each added child reruns the lookup, so the roles follow the current children.
        findChildren();
    }

    private int leftWidth() {
        // A GONE or missing menu counts as 0 wide, so it can neither be swiped open nor settle
        // open.
        return leftMenu != null && leftMenu.getVisibility() != GONE ? leftMenu.getMeasuredWidth() : 0;
    }

    private int rightWidth() {
        return rightMenu != null && rightMenu.getVisibility() != GONE ? rightMenu.getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins casts the params to MarginLayoutParams, which the
            // generateLayoutParams overrides below supply.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            height = Math.max(height, child.getMeasuredHeight());
            // The row's width comes from the content alone; the menus lie outside it and add none.
            if (child == contentView) {
                width = child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // menus take the row's height
        int rowHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        // Each menu keeps its own width but is stretched to the row's height: with no padding and
        // a 120 px tallest child, both menus become 120 px high.
        for (View menu : new View[]{leftMenu, rightMenu}) {
            if (menu != null && menu.getVisibility() != GONE) {
                menu.measure(MeasureSpec.makeMeasureSpec(menu.getMeasuredWidth(), MeasureSpec.EXACTLY), rowHeight);
            }
        }
        if (contentView != null && contentView.getVisibility() != GONE) {
            int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            // The content fills the inner width whatever it asked for.
            contentView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), rowHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
        if (leftMenu != null) {
            // The left menu ends where the content begins, so it sits at negative x and is seen
            // only when scrollX is negative.
            leftMenu.layout(left - leftMenu.getMeasuredWidth(), top, left, top + leftMenu.getMeasuredHeight());
        }
        if (rightMenu != null) {
            int start = getWidth() - getPaddingRight();
            // With a 1080 px row, no padding and a 300 px menu, the right menu spans 1080..1380
            // and is fully shown at scrollX 300.
            rightMenu.layout(start, top, start + rightMenu.getMeasuredWidth(), top + rightMenu.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) {
            dispatchListener.onDispatch(ev);
        }
        // On touch-down another open row is closed at once, without animation, before this row
        // handles the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            EasySwipeMenuLayout open = openLayout != null ? openLayout.get() : null;
            if (open != null && open != this) {
                open.resetStatus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // a tap on the content of an open row only closes it
                closingTap = state != State.CLOSE && isOnContent(ev.getX());
                // Intercepting the tap keeps it from the content's own views, so it only closes
                // the row.
                return closingTap;
            case MotionEvent.ACTION_MOVE:
                return startsSwipe(ev);
            default:
                return false;
        }
    }

    private boolean isOnContent(float x) {
        // Adds the scroll to go from this view's coordinates to its children's: with scrollX 300,
        // a touch at 100 is at 400 on the content, while one at 900 lands at 1200, on the right
        // menu.
        float scrolled = x + getScrollX();
        return contentView != null && scrolled >= contentView.getLeft() && scrolled <= contentView.getRight();
    }

    private boolean startsSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && (dx < 0 ? canLeftSwipe || getScrollX() < 0 : canRightSwipe || getScrollX() > 0)) {
            swiping = true;
            closingTap = false;
            // Scrolling starts from here, so the slop distance already moved does not make the row
            // jump.
            lastX = ev.getX();
            if (canRequestDisallowIntercept && getParent() != null) {
                // Keeps a scrolling parent from taking the rest of the gesture once it is a swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                // Consuming the down lets the row receive the rest of a gesture no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(event)) {
                    // The range is -leftWidth() to rightWidth(), each end 0 when that direction is
                    // not allowed.
                    int min = canRightSwipe ? -leftWidth() : 0;
                    int max = canLeftSwipe ? rightWidth() : 0;
                    // A finger moving left raises scrollX: scrollX 0, lastX 500 and x 450 give 50,
                    // then clamped.
                    int x = (int) (getScrollX() + lastX - event.getX());
                    scrollTo(Math.max(min, Math.min(x, max)), 0);
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    settle();
                } else if (closingTap) {
                    // A tap on an open row's content closes it with an animation.
                    smoothScrollTo(0, State.CLOSE);
                }
                swiping = false;
                closingTap = false;
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        int x = getScrollX();
        // Opens only past a third: with a 300 px right menu, 120 opens it and 90 springs back,
        // since 300 / 3 = 100.
        if (x > 0 && x > rightWidth() / 3 && rightWidth() > 0) {
            smoothScrollTo(rightWidth(), State.RIGHTOPEN);
        } else if (x < 0 && -x > leftWidth() / 3 && leftWidth() > 0) {
            smoothScrollTo(-leftWidth(), State.LEFTOPEN);
        } else {
            smoothScrollTo(0, State.CLOSE);
        }
    }

    private void smoothScrollTo(int x, State target) {
        if (animator != null) {
            animator.cancel();
        }
        // The state changes before the animation, so openLayout already names this row, or no
        // longer does, while it moves.
        setState(target);
        // Runs from the current scroll over 200 ms, so it also finishes a half-done swipe or takes
        // over from a cancelled animation.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        animator.start();
    }
}
