/*
 * Reorders the items of a caller-owned list while the user drags a row. startDrag takes a list
 * position that counts header views, records the picked data position and fades that row. From
 * then on, onTouchEvent takes every touch event and moves the item inside mDataList whenever the
 * finger enters another row, then notifies the adapter so the rows redraw. The list passed to
 * setOnDragListener must be the mutable list the adapter reads, because moves go straight into it.
 * A subclass starts drags from its long-press handler.
 */
package com.alnoria.toefl.module.home.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows can be reordered by dragging: a long press picks a row up, moving the
 * finger moves it through the list (the data list given with setOnDragListener is reordered with
 * it), lifting the finger puts it down.
 */
public class DragListView extends ListView {

    /**
     * Every position passed here is a data position with header views already subtracted.
     * onDragViewMoving gets the slot the item has just moved into, and onDragViewDown gets the
     * slot it ends in.
     */
    public interface OnDragListener {
        void onDragViewStart(int position);

        void onDragViewMoving(int position);

        void onDragViewDown(int position);
    }

    private OnDragListener mOnDragListener;
    /**
     * Raw list that moveItem changes through remove and add, so it must support both; while it is
     * null, startDrag refuses every row.
     */
    @SuppressWarnings("rawtypes")
    private List mDataList;
    /** Data position of the row being dragged, -1 when none. */
    private int mDragPosition = -1;
    /**
     * The row view currently faded to mDragAlpha. It is swapped as the item moves and restored to
     * full opacity at the end; it is null when that row is off screen.
     */
    private View mDragView;
    private float mDragAlpha = 0.5f;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns dragging on with the list that backs the adapter (null turns it off).
     */
    @SuppressWarnings("rawtypes")
    public void setOnDragListener(OnDragListener listener, List dataList) {
        mOnDragListener = listener;
        mDataList = dataList;
    }

    /**
     * Swaps only the list and keeps the listener, for when the adapter starts reading a new list
     * object; otherwise moves would go into the old one.
     */
    @SuppressWarnings("rawtypes")
    public void updateDataList(List dataList) {
        mDataList = dataList;
    }

    /**
     * Package-private; the subclass sets 0.5 or 1 here from its Menu, and 1 leaves the dragged row
     * unfaded.
     */
    void setDragAlpha(float alpha) {
        mDragAlpha = alpha;
    }

    boolean isDragging() {
        return mDragPosition >= 0;
    }

    /**
     * Picks up the row at the given list position (headers included) if dragging is on.
     */
    boolean startDrag(int listPosition) {
        // Header views count in list positions but not in the data, e.g. one header turns list
        // position 3 into data position 2. A negative result means a header was pressed, and it is
        // refused.
        int position = listPosition - getHeaderViewsCount();
        if (mOnDragListener == null || mDataList == null || position < 0 || position >= mDataList.size()) {
            return false;
        }
        mDragPosition = position;
        // getChildAt indexes visible children only, so the list position is shifted by the first
        // visible one: first visible 5 and list position 7 give child 2. A row that is off screen
        // yields null.
        mDragView = getChildAt(listPosition - getFirstVisiblePosition());
        if (mDragView != null) {
            mDragView.setAlpha(mDragAlpha);
        }
        mOnDragListener.onDragViewStart(position);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag in progress, the ListView handles scrolling and clicks as usual.
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // A target that is off any row, on a header, past the data or on the current slot
                // is ignored, so the item moves only when the finger enters a different data row.
                int listPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                int target = listPosition - getHeaderViewsCount();
                if (listPosition != AdapterView.INVALID_POSITION && target >= 0
                        && target < mDataList.size() && target != mDragPosition) {
                    // The item can jump several slots in one event, e.g. from 2 straight to 5, and
                    // mDragPosition follows it so the next move starts from where it now is.
                    moveItem(mDragPosition, target);
                    mDragPosition = target;
                    mOnDragListener.onDragViewMoving(target);
                }
                // Consumed even when nothing moved, so the list does not scroll under the finger
                // while dragging.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Captured before the reset so the listener still receives the slot the item ended
                // in.
                int position = mDragPosition;
                mDragPosition = -1;
                if (mDragView != null) {
                    mDragView.setAlpha(1f);
                    mDragView = null;
                }
                mOnDragListener.onDragViewDown(position);
                return true;
            }
            default:
                // Other actions are swallowed until the drag ends.
                return true;
        }
    }

    @SuppressWarnings("unchecked")
    private void moveItem(int from, int to) {
        // Removing first shifts later items down, so inserting at to still leaves the item at
        // index to: [A,B,C,D] moved from 1 to 3 becomes [A,C,D] and then [A,C,D,B].
        Object item = mDataList.remove(from);
        mDataList.add(to, item);
        ListAdapter adapter = getAdapter();
        // When headers or footers exist, getAdapter returns a HeaderViewListAdapter, so the
        // caller's adapter is reached through getWrappedAdapter. An adapter that is not a
        // BaseAdapter gets no change notice.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        // The fade moves with the item: the old view is restored, then the child at the target
        // slot's on-screen index, computed as in startDrag, is faded.
        if (mDragView != null) {
            mDragView.setAlpha(1f);
        }
        mDragView = getChildAt(to + getHeaderViewsCount() - getFirstVisiblePosition());
        if (mDragView != null) {
            mDragView.setAlpha(mDragAlpha);
        }
    }
}
