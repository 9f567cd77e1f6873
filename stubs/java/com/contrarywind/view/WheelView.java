// Stand-in for the contrarywind wheel view library (com.contrarywind), which no registry serves:
// only the members this tree calls, written from its callers.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel of the adapter's items; the one in the middle row is selected. It is dragged
 * or flung and always comes to rest on an item, then tells the listener that item's index; a tap
 * on another row scrolls that row to the middle. Cyclic wheels wrap around, others stop at the
 * first and last item. setCurrentItem moves the wheel without telling the listener.
 */
public class WheelView extends View {
    private static final int SNAP_MILLIS = 250;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int visibleCount = 5;
    private float textSize;
    private float itemHeight;
    /** Scroll position in items: item i is in the middle when position == i. */
    private float position;
    private int selectedIndex;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean flinging;
    private final Runnable animationStep = this::animationStep;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.rgb(0xD5, 0xD5, 0xD5));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setTextSize(18);
    }

    public final void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setCurrentItem(selectedIndex);
    }

    /**
     * Shows the item at index in the middle; the listener is not told. Set before the items, the
     * index is kept for them.
     */
    public void setCurrentItem(int index) {
        stopAnimation();
        int count = getItemsCount();
        selectedIndex = count == 0 ? Math.max(0, index) : Math.max(0, Math.min(index, count - 1));
        position = selectedIndex;
        invalidate();
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Text size of the items, in sp. */
    public void setTextSize(float size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        outerPaint.setTextSize(textSize * 0.9f);
        itemHeight = textSize * 2.2f;
        requestLayout();
        invalidate();
    }

    /** How many rows show; an even count gets one more, so that one row is the middle. */
    protected void setVisibleItemCount(int count) {
        visibleCount = Math.max(1, count | 1);
        requestLayout();
        invalidate();
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The text shown for an item: IPickerViewData text, or else toString(). */
    protected String getItemText(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        // Any other item, an Integer included, is shown with String.valueOf in this stub, so 5
        // shows as "5"; the library's WheelView pads Integer items from 0 to 9 to two digits and
        // shows "05".
        return String.valueOf(item);
    }

    /** Called when the wheel comes to rest on an item after the user moved it. */
    protected void onItemSelected(int index) {
        if (listener != null) {
            // In this stub the listener is called at once, in the same step that settles the
            // wheel; the library's WheelView posts this call to run about 200 ms later.
            listener.onItemSelected(index);
        }
    }

    // ---- measure and draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            widest = Math.max(widest, centerPaint.measureText(getItemText(i)));
        }
        int width = (int) (widest + textSize * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight * visibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float rowHeight() {
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        return inner > 0 ? inner / (float) visibleCount : itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float rowHeight = rowHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
        if (count == 0) {
            return;
        }
        int half = visibleCount / 2;
        int base = Math.round(position);
        canvas.save();
        canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
        for (int row = base - half - 1; row <= base + half + 1; row++) {
            if (!cyclic && (row < 0 || row >= count)) {
                continue;
            }
            float distance = Math.abs(row - position);
            Paint paint = distance < 0.5f ? centerPaint : outerPaint;
            if (paint == outerPaint) {
                outerPaint.setAlpha((int) (255 * Math.max(0.25f, 1f - distance / (half + 1))));
            }
            float y = centerY + (row - position) * rowHeight;
            float baseline = y - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(getItemText(Math.floorMod(row, count)), centerX, baseline, paint);
        }
        canvas.restore();
    }

    // ---- touch and motion

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downY = lastY = y;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    position = clampPosition(position - (y - lastY) / rowHeight());
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    } else {
                        snapTo(Math.round(position));
                    }
                } else {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    snapTo(Math.round(clampPosition(position + (y - centerY) / rowHeight())));
                    performClick();
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapTo(Math.round(position));
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float clampPosition(float value) {
        if (cyclic) {
            return value;
        }
        return Math.max(0, Math.min(value, getItemsCount() - 1));
    }

    private void fling(float velocity) {
        float rowHeight = rowHeight();
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((getItemsCount() - 1) * rowHeight);
        flinging = true;
        scroller.fling(0, Math.round(position * rowHeight), 0, (int) -velocity, 0, 0, min, max);
        postOnAnimation(animationStep);
    }

    private void snapTo(int target) {
        float rowHeight = rowHeight();
        int from = Math.round(position * rowHeight);
        int to = Math.round(target * rowHeight);
        flinging = false;
        if (from == to) {
            settle();
            return;
        }
        scroller.startScroll(0, from, 0, to - from, SNAP_MILLIS);
        postOnAnimation(animationStep);
    }

    private void animationStep() {
        float rowHeight = rowHeight();
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / rowHeight;
            invalidate();
            postOnAnimation(animationStep);
        } else if (flinging) {
            position = scroller.getFinalY() / rowHeight;
            snapTo(Math.round(position));
        } else {
            settle();
        }
    }

    private void stopAnimation() {
        removeCallbacks(animationStep);
        scroller.forceFinished(true);
        flinging = false;
    }

    private void settle() {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        selectedIndex = Math.floorMod(Math.round(position), count);
        position = selectedIndex;
        invalidate();
        onItemSelected(selectedIndex);
    }
}
