/*
 * Adds a slide menu to each row on top of DragListView's dragging. setAdapter wraps the caller's
 * adapter in WrapperAdapter, which places a MenuButton for every item of mMenu after each row's
 * content and shows them only on the row whose data position equals mSlidedPosition. Opening or
 * closing a menu just changes that field and redraws. onTouchEvent turns a mostly horizontal swipe
 * into an open or a close, and the constructor's listeners convert list positions and start drags
 * on long press. Rows keep the menu current when they were built, so setMenu goes before
 * setAdapter.
 */
package com.alnoria.toefl.module.home.view.dragview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A DragListView whose rows also slide: sliding a row to the left shows the menu buttons on its
 * right (MenuItem direction -1), sliding it back or tapping another row hides them. A menu
 * button reports to OnMenuItemClickListener, whose answer closes the row (MENU_ITEM_SCROLL_BACK),
 * deletes it (MENU_ITEM_DELETE, then OnItemDeleteListener) or leaves it open (MENU_ITEM_NOTHING).
 */
public class SlideAndDragListView extends DragListView {

    /**
     * Answers that OnMenuItemClickListener returns. onMenuButtonClick acts on SCROLL_BACK and
     * DELETE only, so NOTHING or any other value leaves the menu open.
     */
    public static final int MENU_ITEM_NOTHING = 0;
    public static final int MENU_ITEM_SCROLL_BACK = 1;
    public static final int MENU_ITEM_DELETE = 2;

    /**
     * Receives the data position with header views already subtracted, and fires only when no menu
     * was open at tap time.
     */
    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    public interface OnListItemLongClickListener {
        void onListItemLongClick(View view, int position);
    }

    /**
     * itemPosition is the row's data position, buttonPosition is the button's index in the Menu,
     * and direction is copied from that MenuItem. The returned int decides what happens to the
     * row.
     */
    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    /**
     * Called when the menu listener returns MENU_ITEM_DELETE. The position here has header views
     * added back, so with one header, data position 4 arrives as 5, unlike the other callbacks.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    /**
     * Receives the ListView's scroll callbacks unchanged, relayed from the scroll listener the
     * constructor installs.
     */
    public interface OnListScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * One menu shared by all rows; its item order fixes each button's buttonPosition, and
     * direction is only passed on to the listener, not used for placement.
     */
    private Menu mMenu;
    /**
     * When true, swipes neither open nor close menus.
     */
    private boolean mDisableMenu;
    private OnListItemClickListener mOnListItemClickListener;
    private OnListItemLongClickListener mOnListItemLongClickListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnItemDeleteListener mOnItemDeleteListener;
    private OnListScrollListener mOnListScrollListener;
    /** Data position of the row whose menu is shown, -1 when none. */
    private int mSlidedPosition = -1;
    /**
     * Where the current gesture went down; moves are measured from here.
     */
    private float mDownX, mDownY;
    /**
     * List position under the down point. It is reset to INVALID_POSITION once a swipe is acted
     * on, so one gesture toggles a menu at most once.
     */
    private int mDownPosition = INVALID_POSITION;
    /**
     * Platform touch slop in pixels: the distance a finger must move before the motion counts as a
     * swipe.
     */
    private final int mTouchSlop;

    public SlideAndDragListView(Context context) {
        // Delegates so that this constructor also installs the internal listeners.
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Installed through super, so the list's own clicks come here; callers register with
        // setOnListItemClickListener instead. A tap while any menu is open only closes it,
        // whichever row was tapped.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSlidedPosition >= 0) {
                    closeSlidedItem();
                } else if (mOnListItemClickListener != null) {
                    mOnListItemClickListener.onListItemClick(view, position - getHeaderViewsCount());
                }
            }
        });
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any open menu is closed before the caller's listener runs and before the drag
                // starts.
                closeSlidedItem();
                boolean handled = false;
                if (mOnListItemLongClickListener != null) {
                    mOnListItemLongClickListener.onListItemLongClick(view, position - getHeaderViewsCount());
                    handled = true;
                }
                // startDrag takes the list position itself, headers included, and is called even
                // when the listener handled the press. Returning true keeps the press from also
                // producing a click.
                return startDrag(position) || handled;
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnListScrollListener != null) {
                    mOnListScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnListScrollListener != null) {
                    mOnListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
        // menu must be non-null here; 0.5 fades the dragged row and 1 leaves it fully opaque.
        setDragAlpha(menu.isWannaTransparentWhileDragging() ? 0.5f : 1f);
    }

    public void setDisableMenu(boolean disableMenu) {
        mDisableMenu = disableMenu;
        // Disabling also hides any open menu; enabling shows nothing until the next swipe.
        if (disableMenu) {
            closeSlidedItem();
        }
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
        mOnListItemLongClickListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mOnItemDeleteListener = listener;
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        mOnListScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // After wrapping, getAdapter returns the WrapperAdapter, or a HeaderViewListAdapter around
        // it when headers exist, which notifyWrapperAdapter relies on. null passes through
        // unwrapped.
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    /**
     * Hides the menu of the slid row, if any.
     */
    public void closeSlidedItem() {
        // Redraws only when a menu was open, so repeated calls cost nothing.
        if (mSlidedPosition >= 0) {
            mSlidedPosition = -1;
            notifyWrapperAdapter();
        }
    }

    private void openSlidedItem(int position) {
        // A single field means at most one open row: opening row 4 while row 2 is open hides row
        // 2's buttons in the same redraw.
        mSlidedPosition = position;
        notifyWrapperAdapter();
    }

    private void notifyWrapperAdapter() {
        // Needs an adapter already set through setAdapter; the cast relies on the wrapper being a
        // BaseAdapter.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        ((BaseAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An active drag takes precedence: DragListView moves the item and swipes are not looked
        // at.
        if (isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // INVALID_POSITION when the down point hits no row, which the move branch then
                // ignores.
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Data position of the row touched at down, not of the row now under the finger.
                int position = mDownPosition - getHeaderViewsCount();
                // A swipe counts when menus are on, the down hit a data row, and the horizontal
                // distance beats both the slop and the vertical distance. With slop 16, dx -40 and
                // dy 10 qualify, while dx -40 and dy 50 do not.
                if (!mDisableMenu && mMenu != null && mDownPosition != INVALID_POSITION && position >= 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // A left swipe opens this row's menu, taking the open state from any other
                    // row. A right swipe closes the menu only if this same row is open; on any
                    // other row it changes nothing but still ends swipe handling for the gesture.
                    if (dx < 0 && mSlidedPosition != position) {
                        openSlidedItem(position);
                    } else if (dx > 0 && mSlidedPosition == position) {
                        closeSlidedItem();
                    }
                    // Later moves of the same gesture fail the check above and fall through to
                    // normal handling.
                    mDownPosition = INVALID_POSITION;
                    // A synthetic cancel makes the ListView drop the pressed state and any pending
                    // click or long press for this gesture. obtain returns a pooled copy, so that
                    // copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onMenuButtonClick(MenuButton button) {
        // position is the data position set by getView; buttonPosition was fixed when the button
        // was made.
        int position = button.position;
        int buttonPosition = button.buttonPosition;
        if (mOnMenuItemClickListener == null) {
            return;
        }
        // Indexes the current menu's items in the same order the buttons were added to the row.
        MenuItem item = mMenu.getItems().get(buttonPosition);
        int result = mOnMenuItemClickListener.onMenuItemClick(button, position, buttonPosition, item.direction);
        if (result == MENU_ITEM_SCROLL_BACK) {
            closeSlidedItem();
        } else if (result == MENU_ITEM_DELETE) {
            // The open position is cleared before the delete listener runs, and the redraw comes
            // after it. A listener that removes the item from the data therefore sees the removal
            // drawn in the same redraw, with no row left open.
            mSlidedPosition = -1;
            if (mOnItemDeleteListener != null) {
                // The button's parent is the LinearLayout row that WrapperAdapter built, not the
                // caller's content view.
                View row = (View) button.getParent();
                mOnItemDeleteListener.onItemDelete(row, position + getHeaderViewsCount());
            }
            notifyWrapperAdapter();
        }
    }

    /**
     * A menu button: the row it is shown on and its place in the menu.
     */
    private static class MenuButton extends TextView {
        /**
         * position is rewritten on every getView because rows are recycled across data positions;
         * buttonPosition stays as set in makeButton.
         */
        int position;
        int buttonPosition;

        MenuButton(Context context) {
            super(context);
        }
    }

    /**
     * Puts each row of the given adapter in a horizontal layout with the menu buttons on its
     * right, shown only for the slid row.
     */
    private class WrapperAdapter extends BaseAdapter {
        /**
         * The caller's adapter; counts, items, ids and row content all come from it.
         */
        private final ListAdapter mAdapter;

        /**
         * Counts observers on this wrapper so it listens to the inner adapter only while someone
         * listens to it. The first registration subscribes mObserver and the last removal drops
         * it, e.g. two registrations subscribe once and the second removal unsubscribes.
         */
        private int mObserverCount;
        /**
         * Relays changes in the caller's adapter to whoever observes the wrapper, so the ListView
         * redraws after the caller notifies its own adapter.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        WrapperAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (mObserverCount++ == 0) {
                mAdapter.registerDataSetObserver(mObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--mObserverCount == 0) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
        }

        @Override
        public int getCount() {
            // Passed through unchanged, so wrapper positions equal the caller's adapter positions,
            // which is what mSlidedPosition is compared with.
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View content;
            // A recycled row is recognised by its tag holding the previous content view, which is
            // handed to the caller's adapter as its convertView.
            if (convertView instanceof LinearLayout && convertView.getTag() instanceof View) {
                row = (LinearLayout) convertView;
                View old = (View) row.getTag();
                content = mAdapter.getView(position, old, row);
                // If the caller returns a different view, it replaces the old one at index 0 with
                // the same weight, keeping the buttons after it.
                if (content != old) {
                    row.removeView(old);
                    row.addView(content, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                content = mAdapter.getView(position, null, row);
                // Zero width with weight 1 lets the content take whatever width the fixed-width
                // buttons leave.
                row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // Buttons are added only when a row is first built, so rows created while mMenu is
                // null never get any, even when reused later.
                if (mMenu != null) {
                    for (int i = 0; i < mMenu.getItems().size(); i++) {
                        row.addView(makeButton(parent.getContext(), mMenu.getItems().get(i), i));
                    }
                }
            }
            // Refreshed each time so the next reuse hands back the current content.
            row.setTag(content);
            // Children after index 0 are the buttons. GONE ones take no width, so closed rows give
            // the content the full width.
            for (int i = 1; i < row.getChildCount(); i++) {
                MenuButton button = (MenuButton) row.getChildAt(i);
                button.position = position;
                button.setVisibility(position == mSlidedPosition ? VISIBLE : GONE);
            }
            return row;
        }

        private View makeButton(Context context, MenuItem item, int buttonPosition) {
            MenuButton button = new MenuButton(context);
            button.buttonPosition = buttonPosition;
            button.setGravity(Gravity.CENTER);
            button.setText(item.text);
            button.setTextColor(item.textColor);
            // COMPLEX_UNIT_PX makes MenuItem's textSize a pixel count: 14 means 14 px, not 14 sp.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
            if (item.background != null) {
                // newDrawable from the constant state gives each button its own drawable instance,
                // so rows do not share bounds or state. Without a constant state, the same
                // instance is used.
                button.setBackground(item.background.getConstantState() != null
                        ? item.background.getConstantState().newDrawable() : item.background);
            }
            button.setLayoutParams(new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuButtonClick((MenuButton) v);
                }
            });
            return button;
        }
    }
}
