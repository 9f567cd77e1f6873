/*
 * Line graph of Jchart points. feedData replaces the points at once, while aniChangeData animates
 * from start values in mFrom as mPhase goes from 0 to 1, and value(i) interpolates between them.
 * onDraw takes a vertical range from the data, the animated values and any numeric y labels, then
 * draws the y labels, the shaded band between the line and the lowers, the line, the points and
 * the x labels, mapping values to pixels between a top and a bottom margin. pointX puts point i at
 * the centre of its equal slice of the width to the right of the widest y label.
 */
package com.ralralio.homecontroller.view.chart.graph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralralio.homecontroller.view.chart.models.Jchart;

import java.util.ArrayList;
import java.util.List;

/**
 * A small line graph: a line through the uppers of its Jcharts, spaced evenly, the band between
 * the line and the lowers shaded, the x labels under the points and the y labels at the left. In
 * selected mode 1 a tap selects the closest point and shows its value above it.
 */
public class JcoolGraph extends View {
    private static final int SELECTED_MODE_NONE = 0;

    private static final int DEFAULT_COLOR = Color.rgb(72, 203, 252);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Turns dp sizes into pixels, taken from the display when the view is created.
     */
    private final float mDensity = getResources().getDisplayMetrics().density;
    private List<Jchart> mData = new ArrayList<>();
    private String[] mYaxisValues = new String[0];
    private int[] mPaintShaderColors;
    /**
     * The default band fades from a translucent form of the default colour at the top to fully
     * transparent at the bottom.
     */
    private int[] mShaderAreaColors = {Color.argb(102, 72, 203, 252), Color.argb(0, 72, 203, 252)};
    private int mSelectedMode = SELECTED_MODE_NONE;
    /**
     * Index of the tapped point, or -1 for none; reset whenever the data changes.
     */
    private int mSelected = -1;
    private float mLineWidth = 2 * mDensity;
    private int mLinePointRadio = (int) (3 * mDensity);
    /**
     * Start value of each point for the data animation; an empty array means value returns the
     * upper as it is.
     */
    private float[] mFrom = new float[0];
    /**
     * Progress of the data animation from 0 to 1; 1 when idle.
     */
    private float mPhase = 1f;
    private ValueAnimator mAnimator;

    public JcoolGraph(Context context) {
        super(context);
    }

    public JcoolGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void feedData(List<Jchart> data) {
        mData = new ArrayList<>(data);
        // Clearing the start values and setting the phase to 1 shows the new points without
        // animating.
        mFrom = new float[0];
        mPhase = 1f;
        mSelected = -1;
        invalidate();
    }

    /**
     * Shows the new points, moving each from the old point at its position (or from the lowest
     * value when the count changed) in half a second.
     */
    public void aniChangeData(List<Jchart> data) {
        float[] from = new float[data.size()];
        float min = minValue(data);
        for (int i = 0; i < from.length; i++) {
            // Start values are read through value(i) before mData is replaced, so a change during
            // an animation starts from where the points are drawn. Example: old points 2, 5, 3 and
            // new 4, 6, 1 start at 2, 5, 3; if the new list has four points, each starts at the
            // new list's lowest value.
            from[i] = data.size() == mData.size() ? value(i) : min;
        }
        mData = new ArrayList<>(data);
        mFrom = from;
        mSelected = -1;
        // Cancels an earlier animation so only one drives mPhase.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator = animator;
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Set to 0 before the start so the first frame drawn shows the start values.
        mPhase = 0f;
        animator.start();
    }

    /**
     * Labels for the y axis. Numbers are placed at their value (the range takes them in), other
     * text evenly from bottom to top.
     */
    public void setYaxisValues(String[] values) {
        mYaxisValues = values == null ? new String[0] : values;
        invalidate();
    }

    /**
     * Colours of the line from left to right; null draws it in one colour.
     */
    public void setPaintShaderColors(int[] colors) {
        mPaintShaderColors = colors;
        invalidate();
    }

    /**
     * Colours of the shaded band from top to bottom; null draws no band.
     */
    public void setShaderAreaColors(int[] colors) {
        mShaderAreaColors = colors;
        invalidate();
    }

    public void setSelectedMode(int mode) {
        mSelectedMode = mode;
    }

    /**
     * Radius of the points, in pixels.
     */
    public void setLinePointRadio(int radius) {
        mLinePointRadio = radius;
        invalidate();
    }

    /**
     * Width of the line, in pixels.
     */
    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * The value drawn for point i now: its upper, or on the way to it while data changes.
     */
    private float value(int i) {
        float upper = mData.get(i).getUpper();
        return i < mFrom.length ? mFrom[i] + (upper - mFrom[i]) * mPhase : upper;
    }

    private static float minValue(List<Jchart> data) {
        float min = Float.MAX_VALUE;
        for (Jchart j : data) {
            min = Math.min(min, Math.min(j.getLower(), j.getUpper()));
        }
        // Covers both lower and upper of each point; empty data gives 0 rather than
        // Float.MAX_VALUE.
        return data.isEmpty() ? 0f : min;
    }

    private static Float parse(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private boolean numericYaxis() {
        for (String s : mYaxisValues) {
            if (parse(s) == null) {
                return false;
            }
        }
        // Every label must parse, and an empty array is not numeric, so any other set of labels is
        // spread evenly.
        return mYaxisValues.length > 0;
    }

    private float left() {
        float max = 0f;
        mPaint.setTextSize(11 * mDensity);
        for (String s : mYaxisValues) {
            max = Math.max(max, mPaint.measureText(s));
        }
        // The plot starts 8 dp right of the widest y label, measured at the 11 dp label size; this
        // also leaves that text size on the shared paint.
        return getPaddingLeft() + max + 8 * mDensity;
    }

    private float pointX(int i) {
        float left = left();
        float width = getWidth() - getPaddingRight() - 8 * mDensity - left;
        // Each point sits at the middle of its slice. Example: a plot from 40 to 440 px with 4
        // points puts them at 90, 190, 290 and 390.
        return left + (i + 0.5f) * width / mData.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 11 * mDensity;
        // Room above for the selected value text and below for the x labels.
        float top = getPaddingTop() + textSize + 12 * mDensity;
        float bottom = getHeight() - getPaddingBottom() - textSize - 8 * mDensity;
        float min = minValue(mData);
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < mData.size(); i++) {
            // The range covers both the animated positions and the final uppers, so points stay
            // inside the plot while moving; min starts from the lowest lower or upper.
            max = Math.max(max, Math.max(value(i), mData.get(i).getUpper()));
            min = Math.min(min, value(i));
        }
        boolean numeric = numericYaxis();
        if (numeric) {
            for (String s : mYaxisValues) {
                // Numeric labels widen the range to include themselves, so each can be drawn at
                // its own value.
                min = Math.min(min, parse(s));
                max = Math.max(max, parse(s));
            }
        }
        // Without points nothing is drawn, unless numeric labels can still be placed.
        if (mData.isEmpty() && !numeric) {
            return;
        }
        // A flat range is treated as 1 to avoid dividing by zero.
        float range = max - min == 0 ? 1f : max - min;
        mPaint.setTextSize(textSize);
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < mYaxisValues.length; i++) {
            float y = numeric ? bottom - (parse(mYaxisValues[i]) - min) / range * (bottom - top)
                    : bottom - (mYaxisValues.length == 1 ? 0 : i * (bottom - top) / (mYaxisValues.length - 1));
            // Right-aligned 4 dp left of the plot, lowered by 0.35 of the text size to sit about
            // centred on y.
            canvas.drawText(mYaxisValues[i], left() - 4 * mDensity, y + textSize * 0.35f, mPaint);
        }
        int n = mData.size();
        if (n == 0) {
            return;
        }
        float[] ys = new float[n];
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            ys[i] = bottom - (value(i) - min) / range * (bottom - top);
            if (i == 0) {
                line.moveTo(pointX(i), ys[i]);
            } else {
                line.lineTo(pointX(i), ys[i]);
            }
        }
        if (mShaderAreaColors != null && mShaderAreaColors.length > 0) {
            Path band = new Path(line);
            // The band follows the line left to right, then comes back right to left through the
            // lowers, closing into the shape between the two.
            for (int i = n - 1; i >= 0; i--) {
                band.lineTo(pointX(i), bottom - (mData.get(i).getLower() - min) / range * (bottom - top));
            }
            band.close();
            // A gradient needs at least two colours, so a single colour is doubled into a flat
            // fill.
            int[] colors = mShaderAreaColors.length == 1 ? new int[]{mShaderAreaColors[0], mShaderAreaColors[0]} : mShaderAreaColors;
            mPaint.setShader(new LinearGradient(0, top, 0, bottom, colors, null, Shader.TileMode.CLAMP));
            canvas.drawPath(band, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        if (mPaintShaderColors != null && mPaintShaderColors.length > 1) {
            // Two or more line colours spread from the first point to the last; one colour or none
            // draws a plain line.
            mPaint.setShader(new LinearGradient(pointX(0), 0, pointX(n - 1), 0, mPaintShaderColors, null, Shader.TileMode.CLAMP));
        } else {
            mPaint.setShader(null);
            mPaint.setColor(mPaintShaderColors != null && mPaintShaderColors.length == 1 ? mPaintShaderColors[0] : DEFAULT_COLOR);
        }
        canvas.drawPath(line, mPaint);
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            Jchart j = mData.get(i);
            mPaint.setColor(j.getColor() != null ? j.getColor() : DEFAULT_COLOR);
            // The selected point is drawn half again as large.
            canvas.drawCircle(pointX(i), ys[i], i == mSelected ? mLinePointRadio * 1.5f : mLinePointRadio, mPaint);
            mPaint.setColor(Color.GRAY);
            if (j.getXmsg() != null) {
                // X labels sit at the bottom edge, centred under their points.
                canvas.drawText(j.getXmsg(), pointX(i), getHeight() - getPaddingBottom() - 4 * mDensity, mPaint);
            }
            if (i == mSelected) {
                mPaint.setColor(Color.DKGRAY);
                // The selected text shows the final upper, not the animated value, above the
                // point.
                canvas.drawText(String.valueOf(j.getUpper()), pointX(i), ys[i] - mLinePointRadio - 6 * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSelectedMode == SELECTED_MODE_NONE || mData.isEmpty()) {
            // In mode none, or with no points, touches get the default View handling.
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int closest = 0;
            for (int i = 1; i < mData.size(); i++) {
                // Only the x distance counts; on a tie the lower index stays selected.
                if (Math.abs(pointX(i) - event.getX()) < Math.abs(pointX(closest) - event.getX())) {
                    closest = i;
                }
            }
            mSelected = closest;
            invalidate();
        }
        // Every event is consumed so the gesture reaches ACTION_UP here.
        return true;
    }
}
