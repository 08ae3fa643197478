package com.quaderex.influxdemo.wallpaper.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quaderex.influxdemo.R;

/**
 * A mimic of the GridLayout layout manager that enables the created grid to be a perfect square
 * irrespective of which dimensions are the constraining ones.
 */
public class SquareGridLayout extends ViewGroup {
    /**
     * The current square dimensions (in pixels).
     */
    private int mSquareDimensions;

    /**
     * The size of one side of this layout, as a number of cells (squares).
     */
    private int mSize = 1;

    public SquareGridLayout(Context context) {
        super(context);
    }

    public SquareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SquareGridLayout);
        // Reads the first styleable attribute, defaulting to 1. Values below 1 throw from setSize.
        setSize(a.getInt(0, 1));
        a.recycle();
    }

    public void setSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("size must be positive");
        }

        // Only an actual change triggers a new layout pass.
        if (mSize != size) {
            mSize = size;

            // We need to request a layout because a size change requires the grid's
            // layout to be recalculated.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        final int widthPadding = getPaddingLeft() + getPaddingRight();
        final int heightPadding = getPaddingTop() + getPaddingBottom();

        // The square side is taken from a bounded axis, so with neither bounded there is nothing
        // to size against.
        if (wMode == MeasureSpec.UNSPECIFIED && hMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalArgumentException("Layout must be constrained on at least one axis");
        }

        // Square dimensions that will be passed into measure() on any sub-components.
        int squareDimensions;
        if (wMode == MeasureSpec.UNSPECIFIED) {
            squareDimensions = hSize - heightPadding;
        } else if (hMode == MeasureSpec.UNSPECIFIED) {
            squareDimensions = wSize - widthPadding;
        } else {
            // We're constrained in both axes. Pick the most constrained one to make size a perfect
            // square.
            squareDimensions = (wSize - widthPadding) < (hSize - heightPadding) ?
                    (wSize - widthPadding) : (hSize - heightPadding);
        }
        // Children are never measured with a negative size.
        final int childDimensions = Math.max(squareDimensions, 0);

        // Children are indexed row-major as y * mSize + x. Missing ones are skipped, and any
        // beyond mSize * mSize are never measured. Adding x or y before dividing spreads the
        // remainder. For 10 px over 3 cells the sizes are 10/3=3, 11/3=3 and 12/3=4, which total
        // 10. measureChildWithMargins subtracts each child's margins from its cell.
        for (int y = 0; y < mSize; y++) {
            for (int x = 0; x < mSize; x++) {
                View view = getChildAt(y * mSize + x);
                if (view != null) {
                    measureChildWithMargins(view, MeasureSpec.makeMeasureSpec(
                            (childDimensions + x) / mSize, MeasureSpec.EXACTLY), 0,
                            MeasureSpec.makeMeasureSpec((childDimensions + y) / mSize,
                                    MeasureSpec.EXACTLY), 0);
                }
            }
        }

        // An exact size from the parent is kept. Otherwise the view wraps to the square plus
        // padding.
        if (wMode != MeasureSpec.EXACTLY) {
            wSize = squareDimensions + widthPadding;
        }
        if (hMode != MeasureSpec.EXACTLY) {
            hSize = squareDimensions + heightPadding;
        }

        setMeasuredDimension(wSize, hSize);
        // onLayout reads this value, so it is only valid after a measure pass.
        mSquareDimensions = squareDimensions;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Every child gets MarginLayoutParams because onLayout casts each child's params to that
        // type.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int sq = mSquareDimensions;
        final int nl = getPaddingLeft();
        final int nt = getPaddingTop();
        final int nr = getPaddingRight();
        final int nb = getPaddingBottom();

        // Centers the square in the content area. With width 300, no padding and sq 200, alignLeft
        // is (300 - 200) / 2 = 50.
        final int alignLeft = nl + (((r - nr) - l) - nl - sq) / 2;
        final int alignTop = nt + (((b - nb) - t) - nt - sq) / 2;
        for (int y = 0; y < mSize; y++) {
            for (int x = 0; x < mSize; x++) {
                View view = getChildAt(y * mSize + x);
                // Layout stops at the first missing child, so cells after it are left
                // unpositioned.
                if (view == null) {
                    return;
                }

                final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                // Edges come from x * sq / mSize, so neighbouring cells share edges without gaps.
                // For sq 10 and mSize 3 the edges fall at 0, 3, 6 and 10, which gives the widths
                // 3, 3 and 4 set in onMeasure.
                view.layout(
                        alignLeft + x * sq / mSize + lp.leftMargin,
                        alignTop + y * sq / mSize + lp.topMargin,
                        alignLeft + (x + 1) * sq / mSize - lp.rightMargin,
                        alignTop + (y + 1) * sq / mSize - lp.bottomMargin);
            }
        }
    }
}
