/*
 * Draws a row of rectangular tabs, one per page, and colours each by whether it lies before, on or
 * after the current page. The row's position inside the view comes from the android:gravity
 * attribute, read once in the constructor. The same horizontal layout is computed twice, in onDraw
 * for painting and in pageAt for hit-testing, so a change to one must be copied to the other or
 * touches will land on the wrong tab. setPageCount and setCurrentPage only store a value and
 * invalidate to redraw. Touches are turned into page indices and sent to the listener, if one is
 * set.
 */
package co.dalbeto.libwizardpager.wizard.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import co.dalbeto.libwizardpager.R;

/**
 * A horizontal strip of tabs showing the progress through a paged wizard. Pages are counted from zero.
 */
public class StepPagerStrip extends View {
    /**
     * A one-element array, so index 0 of the TypedArray obtained from it is android:gravity.
     */
    private static final int[] GRAVITY_ATTRS = {
            android.R.attr.gravity
    };

    private int mPageCount;

    private int mCurrentPage;

    private float mTabWidth;
    private float mTabHeight;
    private float mTabSpacing;

    /**
     * Used as the fallback when the attribute is absent, so the strip sits top-left by default.
     */
    private int mGravity = Gravity.TOP | Gravity.LEFT;

    // Reused during draws.
    private Paint mPreviousTabPaint;
    private Paint mSelectedTabPaint;
    private Paint mSelectedLastTabPaint;
    private Paint mNextTabPaint;
    private RectF mTabBounds = new RectF();

    private OnPageSelectedListener mOnPageSelectedListener;

    public StepPagerStrip(Context context) {
        this(context, null);
    }

    public StepPagerStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepPagerStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray must be recycled once the value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, GRAVITY_ATTRS);
        mGravity = a.getInteger(0, mGravity);
        a.recycle();

        final Resources res = getResources();
        // Sizes are read as whole pixels and kept as floats for the layout arithmetic.
        mTabWidth = res.getDimensionPixelSize(R.dimen.step_pager_tab_width);
        mTabHeight = res.getDimensionPixelSize(R.dimen.step_pager_tab_height);
        mTabSpacing = res.getDimensionPixelSize(R.dimen.step_pager_tab_spacing);

        // Four colours: tabs before the current page, the current page, the current page when it
        // is also the last page, and tabs after it.
        mPreviousTabPaint = new Paint();
        mPreviousTabPaint.setColor(ContextCompat.getColor(context, R.color.step_pager_previous_tab_color));
        mSelectedTabPaint = new Paint();
        mSelectedTabPaint.setColor(ContextCompat.getColor(context, R.color.step_pager_selected_tab_color));
        mSelectedLastTabPaint = new Paint();
        mSelectedLastTabPaint.setColor(ContextCompat.getColor(context, R.color.step_pager_selected_last_tab_color));
        mNextTabPaint = new Paint();
        mNextTabPaint.setColor(ContextCompat.getColor(context, R.color.step_pager_next_tab_color));
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        mOnPageSelectedListener = onPageSelectedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no pages there is nothing to draw, and returning here also avoids dividing by
        // mPageCount in fill mode.
        if (mPageCount == 0) {
            return;
        }

        // Natural width is n tabs plus n-1 gaps: 5 tabs of width 20 with spacing 4 give 5*24-4 =
        // 116.
        float totalWidth = (mPageCount * (mTabWidth + mTabSpacing)) - mTabSpacing;

        float startWidth;
        boolean expand = false;
        // Horizontal gravity picks the left edge of the first tab. Centering ignores padding,
        // right alignment keeps the right padding, and fill starts at the left padding and
        // stretches the tabs.
        switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                startWidth = (getWidth() - totalWidth) / 2;
                break;
            case Gravity.RIGHT:
                startWidth = getWidth() - getPaddingRight() - totalWidth;
                break;
            case Gravity.FILL_HORIZONTAL:
                expand = true;
                startWidth = getPaddingLeft();
                break;
            case Gravity.LEFT:
            default:
                startWidth = getPaddingLeft();
                break;
        }
        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                mTabBounds.top = (int) (getHeight() - mTabHeight) / 2;
                break;
            case Gravity.BOTTOM:
                mTabBounds.top = getHeight() - getPaddingBottom() - mTabHeight;
                break;
            case Gravity.NO_GRAVITY:
            case Gravity.TOP:
            default:
                mTabBounds.top = getPaddingTop();
                break;
        }
        mTabBounds.bottom = mTabBounds.top + mTabHeight;

        // In fill mode the width inside the padding, minus the n-1 gaps, is shared equally: a
        // width of 200 with no padding, 5 pages and spacing 4 gives (200-16)/5 = 36.8 per tab.
        float tabWidth = mTabWidth;
        if (expand) {
            tabWidth = (getWidth() - getPaddingRight() - getPaddingLeft() -
                    (mPageCount - 1) * mTabSpacing) / mPageCount;
        }

        for (int i = 0; i < mPageCount; i++) {
            // Each tab's left edge is offset from the start by i whole steps of tab plus gap.
            mTabBounds.left = startWidth + i * (tabWidth + mTabSpacing);
            mTabBounds.right = mTabBounds.left + tabWidth;
            Paint paint;
            // With 3 pages and current page 2, tabs 0 and 1 use the previous colour and tab 2 uses
            // the selected-last colour. If mCurrentPage lies outside 0..n-1, every tab is coloured
            // as either before or after it.
            if (i < mCurrentPage) {
                paint = mPreviousTabPaint;
            } else if (i > mCurrentPage) {
                paint = mNextTabPaint;
            } else if (i == mPageCount - 1) {
                paint = mSelectedLastTabPaint;
            } else {
                paint = mSelectedTabPaint;
            }
            canvas.drawRect(mTabBounds, paint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the natural tab row plus padding. resolveSize then fits that to the parent's
        // measure specs.
        int totalWidth = (int) (mPageCount * (mTabWidth + mTabSpacing) - mTabSpacing);
        setMeasuredDimension(
                resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) mTabHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        resetLayout();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only while a listener is set. Down and move both report the page
        // under the finger, so a drag across the strip reports every tab it crosses. Up and cancel
        // go to the default View handling.
        if (mOnPageSelectedListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int position = pageAt(event.getX());
                    // A touch outside the tab row gives -1 and no callback, but the event is still
                    // consumed.
                    if (position >= 0) {
                        mOnPageSelectedListener.onPageStripSelected(position);
                    }
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps an x coordinate to a page index, or returns -1. The horizontal layout is repeated
     * exactly as in onDraw.
     */
    private int pageAt(float x) {
        if (mPageCount == 0) {
            return -1;
        }

        float totalWidth = (mPageCount * (mTabWidth + mTabSpacing) - mTabSpacing);

        boolean expand = false;
        float startWidth;
        switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                startWidth = (getWidth() - totalWidth) / 2;
                break;
            case Gravity.RIGHT:
                startWidth = getWidth() - getPaddingRight() - totalWidth;
                break;
            case Gravity.FILL_HORIZONTAL:
                startWidth = getPaddingLeft();
                expand = true;
                break;
            case Gravity.LEFT:
            default:
                startWidth = getPaddingLeft();
                break;
        }

        float tabWidth = mTabWidth;
        if (expand) {
            tabWidth = (getWidth() - getPaddingRight() - getPaddingLeft()
                    - (mPageCount - 1) * mTabSpacing) / mPageCount;
        }

        // endWidth includes one gap after the last tab, so the span splits into mPageCount equal
        // slots of tab plus gap, and each gap counts toward the tab on its left.
        float endWidth = startWidth + mPageCount * (tabWidth + mTabSpacing);

        int position = -1;
        if (x >= startWidth && x <= endWidth && endWidth > startWidth) {
            // With start 0, tab width 20, spacing 4 and 5 pages, end is 120. x = 50 gives 50/120*5
            // = 2.08, which truncates to page 2.
            position = (int) ((x - startWidth) / (endWidth - startWidth) * mPageCount);
        }
        return position;
    }

    /**
     * The position is stored without a range check and the strip is redrawn.
     */
    public void setCurrentPage(int position) {
        mCurrentPage = position;
        invalidate();

        resetLayout();
    }

    private void resetLayout() {
    }

    /**
     * invalidate only redraws and does not request a new measure.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        invalidate();
    }
}
