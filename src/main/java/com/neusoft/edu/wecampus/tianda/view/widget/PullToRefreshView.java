/*
 * Lets the user pull an adapter view down to refresh or up to load more. All movement goes through
 * one value, the header's top margin: -mHeaderHeight is rest, 0 shows the whole header, and
 * -(mHeaderHeight + mFooterHeight) pushes the content up far enough to show the footer.
 * onInterceptTouchEvent takes over a drag once decidePull accepts it, and onTouchEvent moves the
 * margin at half the finger's speed. release then either starts a refresh and calls the listener
 * or springs back. The caller ends a refresh with onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
package com.neusoft.edu.wecampus.tianda.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;

/**
 * 下拉刷新 / 上拉加载容器: 竖直排列 头部 + 列表(布局中的子 View) + 尾部。
 * 头部用负的 topMargin 藏在上方, 拉动时改变这个 margin 把头部或尾部露出来。
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Drag modes: direction not decided yet, pulling the header down, or pulling the footer up.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private View mHeaderView;
    private View mFooterView;
    private TextView mHeaderText;
    private TextView mFooterText;
    /**
     * The footer takes the header's height, so both thresholds are built from that one dimension.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    private AdapterView<?> mAdapterView;

    /**
     * Raw Y of the last handled touch. It is in screen coordinates, so this view's own margin
     * changes do not shift it.
     */
    private int mLastY;
    private int mPullState = PULL_NONE;
    /**
     * While either flag is set no new pull starts, and a release leaves the margin where the
     * running refresh put it.
     */
    private boolean mHeaderRefreshing = false;
    private boolean mFooterRefreshing = false;
    private final int mTouchSlop;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_height);
        mFooterHeight = mHeaderHeight;
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_state_layout, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_refresh_text);
        mHeaderText.setText(R.string.pull_header_pull);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative top margin equal to the header's height hides the header above this view's
        // top edge.
        params.topMargin = -mHeaderHeight;
        // Added in the constructor, before the XML children are inflated into this view, so the
        // header becomes the first child.
        addView(mHeaderView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation has finished, so the footer follows the XML children.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.pull_refresh_state_layout, this, false);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pull_refresh_text);
        mFooterText.setText(R.string.pull_footer_pull);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        // If there is more than one AdapterView child, the last one wins. If there is none,
        // decidePull never starts a pull.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                mAdapterView = (AdapterView<?>) getChildAt(i);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // mLastY is not updated on later intercepted moves. Once a pull is accepted, the first
            // move in onTouchEvent therefore applies the whole distance since the press.
            mLastY = y;
            mPullState = PULL_NONE;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the rest of the gesture from the list, which receives a cancel,
            // and sends it to onTouchEvent.
            return decidePull(y - mLastY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mPullState = PULL_NONE;
                // Returning true on down keeps this view receiving the gesture when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = y - mLastY;
                // Until a direction is decided, mLastY stays at the press point, so small moves
                // add up until they pass the touch slop.
                if (mPullState == PULL_NONE && !decidePull(dy)) {
                    return true;
                }
                mLastY = y;
                moveHeader(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 列表在顶部且向下拉时开始下拉刷新; 尾部可见、列表到底且向上拉时开始上拉加载
     */
    private boolean decidePull(int dy) {
        // Moves shorter than the touch slop are ignored, so taps and small jitters never start a
        // pull.
        if (mHeaderRefreshing || mFooterRefreshing || Math.abs(dy) < mTouchSlop) {
            return false;
        }
        if (mAdapterView == null) {
            return false;
        }
        View first = mAdapterView.getChildAt(0);
        // An empty list counts as being at the top. Otherwise the first visible item must be
        // position 0 with its top not above the list's padding.
        if (dy > 0 && (first == null || (mAdapterView.getFirstVisiblePosition() == 0
                && first.getTop() >= mAdapterView.getPaddingTop()))) {
            mPullState = PULL_DOWN;
            return true;
        }
        View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
        // Pulling up needs the footer to be visible, which callers set through
        // setFooterViewVisibility, and the last item must be fully on screen.
        if (dy < 0 && mFooterView.getVisibility() == VISIBLE && last != null
                && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                && last.getBottom() <= mAdapterView.getHeight()) {
            mPullState = PULL_UP;
            return true;
        }
        return false;
    }

    private void moveHeader(int dy) {
        // Halving adds drag resistance, and integer division means a 1-pixel step moves nothing.
        // Example with a 60 px header: a 120 px downward drag moves the margin from -60 to 0,
        // which switches the text to release.
        int top = getHeaderTopMargin() + dy / 2;
        if (mPullState == PULL_DOWN) {
            // Clamped so a down pull never moves the header above its rest position. An up pull is
            // clamped the other way, so it never shows the header.
            top = Math.max(top, -mHeaderHeight);
            mHeaderText.setText(top >= 0 ? R.string.pull_header_release : R.string.pull_header_pull);
        } else if (mPullState == PULL_UP) {
            top = Math.min(top, -mHeaderHeight);
            // The footer is fully shown once the margin reaches -(header + footer), for example
            // -120 when both are 60 px.
            mFooterText.setText(Math.abs(top) >= mHeaderHeight + mFooterHeight
                    ? R.string.pull_footer_release : R.string.pull_footer_pull);
        }
        setHeaderTopMargin(top);
    }

    private void release() {
        int top = getHeaderTopMargin();
        // A release at or past the threshold pins the margin at the fully shown position and
        // notifies the listener. The refresh flag stays set until the matching complete call.
        if (mPullState == PULL_DOWN && top >= 0) {
            mHeaderRefreshing = true;
            setHeaderTopMargin(0);
            showState(mHeaderView, mHeaderText, R.string.pull_header_refreshing, true);
            if (mOnHeaderRefreshListener != null) {
                mOnHeaderRefreshListener.onHeaderRefresh(this);
            }
        } else if (mPullState == PULL_UP && Math.abs(top) >= mHeaderHeight + mFooterHeight) {
            mFooterRefreshing = true;
            setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
            showState(mFooterView, mFooterText, R.string.pull_footer_loading, true);
            if (mOnFooterRefreshListener != null) {
                mOnFooterRefreshListener.onFooterRefresh(this);
            }
        } else if (!mHeaderRefreshing && !mFooterRefreshing) {
            // A short pull springs back to rest. If a refresh is already running, the margin is
            // left where that refresh put it.
            setHeaderTopMargin(-mHeaderHeight);
        }
        // Reset so that the next gesture decides its direction from scratch.
        mPullState = PULL_NONE;
    }

    /**
     * 下拉刷新结束, 未在刷新时调用也无妨
     */
    public void onHeaderRefreshComplete() {
        mHeaderRefreshing = false;
        showState(mHeaderView, mHeaderText, R.string.pull_header_pull, false);
        // The margin is reset only when the other direction is idle, so finishing one refresh does
        // not hide the other while it is still running.
        if (!mFooterRefreshing) {
            setHeaderTopMargin(-mHeaderHeight);
        }
    }

    /**
     * 上拉加载结束, 未在加载时调用也无妨
     */
    public void onFooterRefreshComplete() {
        mFooterRefreshing = false;
        showState(mFooterView, mFooterText, R.string.pull_footer_pull, false);
        // The margin is reset only when the header is idle, so a header refresh that is still
        // running stays visible.
        if (!mHeaderRefreshing) {
            setHeaderTopMargin(-mHeaderHeight);
        }
    }

    public void setFooterViewVisibility(int visibility) {
        mFooterView.setVisibility(visibility);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    private void showState(View stateView, TextView text, int textId, boolean refreshing) {
        text.setText(textId);
        // The progress indicator shows only in the refreshing state and is removed from the layout
        // otherwise.
        stateView.findViewById(R.id.pull_refresh_progress).setVisibility(refreshing ? VISIBLE : GONE);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params again requests a layout, which moves the header and everything below
        // it.
        mHeaderView.setLayoutParams(params);
    }
}
