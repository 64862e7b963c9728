/*
 * Puts its own internal scroll listener in place of the public one. That listener forwards every
 * event to the caller's listener and then recomputes the pinned header. updatePinnedView writes
 * the shared state (mPinnedView, mPinnedPosition, mTranslateY), and dispatchDraw reads it to paint
 * the cached header over the already-drawn children.
 */
package com.alnoria.toefl.module.playback.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的 ListView：适配器声明哪些 viewType 是分组标题，
 * 滚动时把第一个可见行所在分组的标题画在列表顶部，下一个标题顶上来时把它推走。
 */
public class PinnedSectionListView extends ListView {

    /**
     * The adapter returns true for the view types that are section headers. An adapter that does
     * not implement this interface never gets a pinned header.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    /**
     * The adapter position of the header in mPinnedView, or -1 when nothing is pinned.
     */
    private int mPinnedPosition = -1;
    /**
     * Vertical shift of the pinned header: 0 normally, negative while the next header is pushing
     * it up.
     */
    private int mTranslateY;
    private OnScrollListener mDelegateOnScrollListener;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super so that the framework holds the internal listener. The override
        // below only records the caller's listener and would otherwise replace it.
        super.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The caller's listener becomes the delegate and does not replace the internal one, so
        // pinning keeps working. Passing null only stops the forwarding.
        mDelegateOnScrollListener = listener;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // With no adapter, no visible rows or no data, the pinned state is cleared so dispatchDraw
        // draws nothing.
        if (adapter == null || visibleItemCount == 0 || adapter.getCount() == 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        int section = -1;
        // Walks backward from the first visible row to the nearest header; Math.min guards against
        // a first index past the end. Example: with headers at 0 and 5, a first visible row of 7
        // gives section 5, and a first visible row of 3 gives section 0.
        for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        if (section < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        // The header is rebuilt only when the section changes. getView with a null convertView
        // makes a fresh view, which is measured to the list's inner width with unlimited height
        // and laid out at the origin so it can be drawn without being attached.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedView = adapter.getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mPinnedView.measure(widthSpec, heightSpec);
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        // 下一个分组标题进入时把当前标题向上推
        mTranslateY = 0;
        // Starts at 1 because child 0 is the first visible row itself, and stops at the first
        // upcoming header. Example: with a pinned height of 40 and the next header's top at 25,
        // mTranslateY = -15, so the pinned header's bottom meets the incoming header's top.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < mPinnedView.getHeight()) {
                    mTranslateY = next.getTop() - mPinnedView.getHeight();
                }
                break;
            }
        }
        // Forces a redraw so that dispatchDraw paints the header at the new offset.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn after the children so it covers them, and it is offset by the left
        // and top padding plus mTranslateY to line up with the content area.
        if (mPinnedView != null && getFirstVisiblePosition() >= mPinnedPosition) {
            // Saving and restoring the canvas keeps the translation from affecting later drawing.
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
