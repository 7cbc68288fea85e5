package com.neusoft.edu.wecampus.tianda.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height follows the measured height of the page showing the current item,
 * instead of the space it is given.
 */
public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are kept in the order their pages were added, not by position, so the child
        // measured is the one the adapter matches to the current item's fragment.
        View child = null;
        if (getAdapter() instanceof FragmentPagerAdapter) {
            Object page = ((FragmentPagerAdapter) getAdapter()).getItem(getCurrentItem());
            for (int i = 0; i < getChildCount(); i++) {
                if (getAdapter().isViewFromObject(getChildAt(i), page)) {
                    child = getChildAt(i);
                }
            }
        }
        // 像viewpager这种容器，那么他的宽高度参数在没有具体加载之前是未知的
        if (null != child) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }


        // Width is kept from the normal measure, and height is replaced by the child's.
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec,child));
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param view        the base view with already measured height
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY keeps the parent's size. AT_MOST caps the child, so a child of 800 with a spec
        // of 600 gives 600. UNSPECIFIED takes the child's height, and no child gives 0.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // set the height
            int h = null != view ? view.getMeasuredHeight() : 0;
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            result = h;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(h, specSize);
            }
        }
        return result;
    }

    /**
     * UNSPECIFIED in both directions lets the child report its natural size, free of any parent
     * limit.
     */
    public void measeureView(View child){
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        child.measure(w, h);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
    }
}
