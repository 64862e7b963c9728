/*
 * Base for fragments. The layout from getLayoutRes is inflated once and kept in mView, which is
 * bound with ButterKnife on every onCreateView. The page name from getFragmentPageName is reported
 * to Umeng analytics in onResume and onPause. Title helpers search mView, so they work only after
 * onCreateView has run. Title buttons, text, image and custom layout are ViewStubs inflated on
 * first use and cached, with taps routed to overridable callbacks. EventBus subscription is
 * optional and goes through registerEventBus, then unregisterEventBus, in that order.
 */
package com.alnoria.toefl.base;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Utils;
import com.alnoria.toefl.view.activities.MainActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseFragment extends Fragment {

    protected MainActivity mActivity;

    /**
     * Fixed in onCreate. A null or empty name skips the page events but not the onResume and
     * onPause session calls.
     */
    private String mPageName;

    /**
     * Stays null until registerEventBus runs; unregisterEventBus uses that to detect a missing
     * register.
     */
    protected EventBus mEventBus;

    protected TextView mLeftView;

    protected TextView mRightView;

    private TextView mTitle;

    private ImageView mImageTitle;

    private ViewGroup mCustomContainer;

    private View mCustomTitleView;

    protected View mView;

    protected Resources mRes;

    private Transition mTransition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only once here, so a name that changes later is never reported.
        mPageName = getFragmentPageName();
        mRes = getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is returned again and only rebound. Its
        // contents therefore survive when the fragment's view is destroyed and recreated, as
        // happens when the fragment comes back from the back stack.
        if (mView != null) {
            ButterKnife.bind(this, mView);
        } else {
            int resId = getLayoutRes();
            if (resId > 0) {
                // With attachToRoot false, the fragment manager adds the returned view to the
                // container itself.
                mView = inflater.inflate(resId, container, false);
                ButterKnife.bind(this, mView);
            } else {
                // Throws before mView is assigned, so a later onCreateView checks the id again.
                throw new IllegalLayoutException("Error Layout: Layout Resources ID MUST be great than or equal to 0");
            }
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds but keeps mView, so the next onCreateView can rebind the same view.
        ButterKnife.unbind(this);
    }

    public void registerEventBus() {
        // Keeps the default bus so that unregisterEventBus removes this subscriber from the same
        // bus.
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
    }

    public void unregisterEventBus() {
        // Throws IllegalStateException only if registerEventBus was never called; mEventBus stays
        // set after unregistering.
        if (mEventBus == null) throw new IllegalStateException("You should call registerEventBus method before call this method.");
        mEventBus.unregister(this);
    }

    /**
     * Must return an id greater than zero, or the first onCreateView throws.
     */
    protected abstract int getLayoutRes();

    protected void setLeftButton(int... resIds) {
        setLeftButton(false, resIds);
    }

    /**
     * Returns at once on a null or empty list. Otherwise it gets or inflates the left view,
     * applies drawables and text, and, when clickable, routes taps to onTitleLeftButtonClick.
     */
    protected void setLeftButton(boolean clickable, int... resIds) {
        if (resIds == null || resIds.length <= 0) return;

        getLeftButton();
        setTitleButtonView(clickable, mLeftView, resIds);
        if (clickable) {
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleLeftButtonClick();
                }
            });
        }
    }

    /**
     * The first call inflates title_left_btn_stub from mView if it is present and not shown, else
     * looks up left_btn. The result is cached, and it is null if neither exists. mView must
     * already be set by onCreateView.
     */
    protected TextView getLeftButton() {
        if (mLeftView == null) {
            ViewStub leftButton = (ViewStub) mView.findViewById(R.id.title_left_btn_stub);
            if (leftButton != null && !leftButton.isShown()) {
                mLeftView = (TextView) leftButton.inflate();
            } else {
                mLeftView = (TextView) mView.findViewById(R.id.left_btn);
            }
        }
        return mLeftView;
    }

    protected void setRightButton(int... resIds) {
        setRightButton(false, resIds);
    }

    /**
     * Mirror of setLeftButton for the right view and onTitleRightButtonClick.
     */
    protected void setRightButton(boolean clickable, int... resIds) {
        if (resIds == null || resIds.length <= 0) return;

        getRightButton();
        setTitleButtonView(clickable, mRightView, resIds);
        if (clickable) {
            mRightView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onTitleRightButtonClick();
                }
            });
        }
    }

    /**
     * Same lazy lookup as getLeftButton, using the right stub and right_btn.
     */
    protected TextView getRightButton() {
        if (mRightView == null) {
            ViewStub rightButton = (ViewStub) mView.findViewById(R.id.title_right_btn_stub);
            if (rightButton != null && !rightButton.isShown()) {
                mRightView = (TextView) rightButton.inflate();
            } else {
                mRightView = (TextView) mView.findViewById(R.id.right_btn);
            }
        }
        return mRightView;
    }

    /**
     * Dispatches on the resource type from Utils.findResourceClass, checked as string, then
     * drawable, then layout. Ids of zero or below, or ids matching no type, are ignored.
     */
    protected void setTabTitle(int resId) {
        if (resId > 0) {
            if (Utils.findResourceClass(resId, R.string.class)) {
                String res = getString(resId);
                setTabTitle(res);
            } else if (Utils.findResourceClass(resId, R.drawable.class)) {
                ViewStub imageTitle = (ViewStub) mView.findViewById(R.id.title_image_stub);
                // Throws only when neither the stub nor an earlier image view exists; once the
                // stub is inflated it is gone, and later calls rely on mImageTitle.
                if (imageTitle == null && mImageTitle == null) throw new IllegalLayoutException("There is no image stub view, you should add include_title_layout file to your XML file");
                if (imageTitle != null && !imageTitle.isShown()) {
                    mImageTitle = (ImageView) imageTitle.inflate();
                    mImageTitle.setVisibility(View.VISIBLE);
                }
                mImageTitle.setImageResource(resId);
            } else if (Utils.findResourceClass(resId, R.layout.class)) {
                ViewStub customTitle = (ViewStub) mView.findViewById(R.id.title_custom_view);
                if (customTitle == null && mCustomContainer == null) throw new IllegalLayoutException("There is no custom stub view, you should add include_title_layout file to your XML file");
                if (customTitle != null && !customTitle.isShown()) {
                    mCustomContainer = (ViewGroup) customTitle.inflate();
                    mCustomContainer.setVisibility(View.VISIBLE);
                }
                int childCount = mCustomContainer.getChildCount();
                // Old children are removed so that only the newest custom layout remains.
                if (childCount > 0) mCustomContainer.removeAllViews();
                // Uses the host activity as the context; because a root is passed, the container
                // itself is what gets stored.
                mCustomTitleView = View.inflate(getActivity(), resId, mCustomContainer);
            }
        }
    }

    protected void setTabTitle(String res) {
        getTabTitle().setText(res);
    }

    /**
     * Inflates title_text_stub once and makes it visible, otherwise looks up title_text; the
     * result is cached and is null if neither exists.
     */
    protected TextView getTabTitle() {
        if (mTitle == null) {
            ViewStub tabTitle = (ViewStub) mView.findViewById(R.id.title_text_stub);
            if (tabTitle != null && !tabTitle.isShown()) {
                mTitle = (TextView) tabTitle.inflate();
                mTitle.setVisibility(View.VISIBLE);
            } else {
                mTitle = (TextView) mView.findViewById(R.id.title_text);
            }
        }
        return mTitle;
    }

    /**
     * Creates a holder by reflection. VH must be a public inner class of the concrete fragment,
     * with a public (that class, View) constructor. On failure the error is printed and null is
     * returned. Call it after setTabTitle with a layout id.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected <VH extends CustomTitleViewHolder> CustomTitleViewHolder bindCustomTitleViewHolder(Class<VH> clazz) {
        CustomTitleViewHolder holder = null;
        try {
            Constructor<VH> constructor = clazz.getConstructor(getClass(), View.class);
            holder = constructor.newInstance(this, mCustomTitleView);
        } catch (java.lang.InstantiationException | IllegalAccessException |
                NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return holder;
    }

    protected void onTitleLeftButtonClick() {
        // Override
    }

    protected void onTitleRightButtonClick() {
        // Override
    }

    /**
     * A drawable at index 1 goes right and a drawable at any other index goes left. For example,
     * (R.drawable.a, R.drawable.b, R.drawable.c) puts b on the right and c on the left, replacing
     * a. A string id sets the text and an 8dp drawable gap.
     */
    private void setTitleButtonView(boolean clickable, TextView view, int... resIds) {
        Drawable leftDrawable = null, rightDrawable = null;
        for (int i = 0; i < resIds.length; i++) {
            int resId = resIds[i];
            if (resId != 0 && Utils.findResourceClass(resId, R.drawable.class)) {
                if (i == 1) rightDrawable = mRes.getDrawable(resId);
                else leftDrawable = mRes.getDrawable(resId);
            }

            if (Utils.findResourceClass(resId, R.string.class)) {
                view.setText(this.getString(resId));
                float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mRes.getDisplayMetrics());
                view.setCompoundDrawablePadding((int) padding);
            }
        }

        // Null is passed for unused sides, which clears drawables set by an earlier call.
        view.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        view.setClickable(clickable);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The name reported to analytics; return null or an empty string to skip page tracking for
     * this fragment.
     */
    protected abstract String getFragmentPageName();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // Page start is paired with onPageEnd in onPause under the same mPageName.
        if (!TextUtils.isEmpty(mPageName)) MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        if (!TextUtils.isEmpty(mPageName)) MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Inner class, so it can only be created from a fragment instance.
     */
    public class IllegalLayoutException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public IllegalLayoutException() {

        }

        public IllegalLayoutException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public IllegalLayoutException(String detailMessage) {
            super(detailMessage);
        }

        public IllegalLayoutException(Throwable throwable) {
            super(throwable);
        }

    }

    /**
     * Base for custom-title holders; its constructor binds the holder's annotated fields to the
     * given view.
     */
    protected abstract class CustomTitleViewHolder {
        public CustomTitleViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
