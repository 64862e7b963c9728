/*
 * Base screen for activities that inflate the layout from getLayoutRes, bind views with
 * ButterKnife and report page start and end to Umeng analytics in onResume and onPause. onCreate
 * must run before any title helper, because every helper searches mDecorView, which onCreate sets.
 * The title pieces are ViewStubs in the layout: the left and right buttons, the text, the image
 * and the custom layout. Each is inflated on first use and then cached in a field, so later calls
 * reuse the same view. Subclasses react to title-button taps by overriding onTitleLeftButtonClick
 * and onTitleRightButtonClick.
 */
package com.alnoria.toefl.base;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Every title lookup searches this window decor view, so stubs anywhere in the content layout
     * are found.
     */
    protected View mDecorView;

    private ImageView mImageTitle;

    private TextView mLeftView;

    private TextView mRightView;

    private TextView mTitle;

    protected Resources mRes;

    private ViewGroup mCustomContainer;

    /**
     * Set by setTabTitle from the View.inflate result and passed to holders by
     * bindCustomTitleViewHolder; null until a layout title has been set.
     */
    private View mCustomTitleView;

    private Transition mTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why they come first;
        // the framework throws if content was already added.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        // A layout id of zero or below is rejected with IllegalLayoutException before anything
        // else is set up.
        int resId = getLayoutRes();
        if (resId > 0) {
            setContentView(resId);
        } else {
            throw new IllegalLayoutException("Error Layout: Layout Resources ID MUST be great than or equal to 0");
        }
        // Runs only after a valid layout is set, so an activity whose layout is rejected is never
        // added.
        GlobalApplication.getInstance().addActivity(this);
        // Binding has to follow setContentView so that the annotated views exist when they are
        // looked up.
        ButterKnife.bind(this);
        mRes = getResources();
        mDecorView = getWindow().getDecorView();
        mTransition = new Transition(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Uses the same simple class name as onPageStart in onResume, so each resume/pause pair is
        // reported as one page.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreate.
        ButterKnife.unbind(this);
    }

    /**
     * Must return an id greater than zero, or onCreate throws.
     */
    protected abstract int getLayoutRes();

    /**
     * Puts the back icon on the left with no text. The listener set here replaces the one
     * installed by setLeftButton, so taps call onBackPressed instead of onTitleLeftButtonClick.
     */
    protected void setLeftViewAsBackButton() {
        setLeftButton(true, R.drawable.ic_back);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Non-clickable variant: the view is shown with setClickable(false) and no listener is
     * attached.
     */
    protected void setLeftButton(int... resIds) {
        setLeftButton(false, resIds);
    }

    /**
     * A null or empty id list returns before anything is inflated. Otherwise mLeftView is filled
     * by getLeftButton, styled, and, when clickable, wired to onTitleLeftButtonClick.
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
     * Lazy lookup. The first call inflates the left stub if it is present and not shown; otherwise
     * it looks up left_btn. The result is cached, and it is null if the layout has neither.
     */
    protected TextView getLeftButton() {
        if (mLeftView == null) {
            ViewStub leftButton = (ViewStub) mDecorView.findViewById(R.id.title_left_btn_stub);
            // Inflating removes the stub from the hierarchy, so later calls depend on the cached
            // mLeftView rather than on finding the stub again.
            if (leftButton != null && !leftButton.isShown()) {
                mLeftView = (TextView) leftButton.inflate();
            } else {
                mLeftView = (TextView) mDecorView.findViewById(R.id.left_btn);
            }
        }
        return mLeftView;
    }

    protected void setRightButton(int... resIds) {
        setRightButton(false, resIds);
    }

    /**
     * Same flow as setLeftButton, using the right view and onTitleRightButtonClick.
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
     * Mirrors getLeftButton, using the right stub and right_btn, and caches the result in
     * mRightView.
     */
    protected TextView getRightButton() {
        if (mRightView == null) {
            ViewStub rightButton = (ViewStub) mDecorView.findViewById(R.id.title_right_btn_stub);
            if (rightButton != null && !rightButton.isShown()) {
                mRightView = (TextView) rightButton.inflate();
            } else {
                mRightView = (TextView) mDecorView.findViewById(R.id.right_btn);
            }
        }
        return mRightView;
    }

    /**
     * Chooses the title form from the resource type reported by Utils.findResourceClass, checked
     * in the order string, drawable, layout. Ids of zero or below, or ids matching none of the
     * three, change nothing. A string sets the text, a drawable fills the image view, and a layout
     * replaces the custom title content.
     */
    protected void setTabTitle(int resId) {
        if (resId > 0) {
            if (Utils.findResourceClass(resId, R.string.class)) {
                String res = getString(resId);
                setTabTitle(res);
            } else if (Utils.findResourceClass(resId, R.drawable.class)) {
                ViewStub imageTitle = (ViewStub) mDecorView.findViewById(R.id.title_image_stub);
                // Throws only when the stub is absent and no image view was cached earlier; after
                // the first inflate, later calls reuse mImageTitle.
                if (imageTitle == null && mImageTitle == null) throw new IllegalLayoutException("There is no image stub view");
                if (imageTitle != null && !imageTitle.isShown()) {
                    mImageTitle = (ImageView) imageTitle.inflate();
                    mImageTitle.setVisibility(View.VISIBLE);
                }
                mImageTitle.setImageResource(resId);
            } else if (Utils.findResourceClass(resId, R.layout.class)) {
                ViewStub customTitle = (ViewStub) mDecorView.findViewById(R.id.title_custom_view);
                if (customTitle == null && mCustomContainer == null) throw new IllegalLayoutException("There is no custom stub view, you should add include_title_layout file to your XML file");
                if (customTitle != null && !customTitle.isShown()) {
                    mCustomContainer = (ViewGroup) customTitle.inflate();
                    mCustomContainer.setVisibility(View.VISIBLE);
                }
                int childCount = mCustomContainer.getChildCount();
                // Clearing first keeps a single custom title: two calls with different layouts
                // leave only the second.
                if (childCount > 0) mCustomContainer.removeAllViews();
                // When a root is given, View.inflate attaches the layout and returns that root, so
                // this field ends up holding the container.
                mCustomTitleView = View.inflate(this, resId, mCustomContainer);
            }
        }
    }

    protected void setTabTitle(String res) {
        getTabTitle().setText(res);
    }

    /**
     * Lazy in the same way as getLeftButton: it inflates title_text_stub once and makes it
     * visible, otherwise it looks up title_text; null if neither exists.
     */
    protected TextView getTabTitle() {
         if (mTitle == null) {
             ViewStub tabTitle = (ViewStub) mDecorView.findViewById(R.id.title_text_stub);
             if (tabTitle != null && !tabTitle.isShown()) {
                 mTitle = (TextView) tabTitle.inflate();
                 mTitle.setVisibility(View.VISIBLE);
             } else {
                 mTitle = (TextView) mDecorView.findViewById(R.id.title_text);
             }
         }
         return mTitle;
    }

    /**
     * Builds a holder over the custom title by reflection. VH must be a public inner class of the
     * concrete activity, because the constructor is looked up as (runtime class, View) with this
     * activity as the outer instance. A reflection failure is printed and null is returned. Call
     * it only after setTabTitle with a layout id has set mCustomTitleView.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected <VH extends CustomTitleViewHolder>CustomTitleViewHolder bindCustomTitleViewHolder(Class<VH> clazz) {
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

    /**
     * Called on left-button taps when setLeftButton was given clickable true; does nothing unless
     * overridden.
     */
    protected void onTitleLeftButtonClick() {
        // Override
    }

    protected void onTitleRightButtonClick() {
        // Override
    }

    /**
     * Walks the ids in order. A drawable at index 1 goes on the right; a drawable at any other
     * index goes on the left, a later one replacing an earlier one. A string sets the text with
     * 8dp of drawable padding. Example: (R.string.x, R.drawable.y) gives text x with y on the
     * right.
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
                view.setText(getString(resId));
                float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mRes.getDisplayMetrics());
                view.setCompoundDrawablePadding((int) padding);
            }
        }

        // Sides with no drawable are passed as null, which clears drawables left over from an
        // earlier call.
        view.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        view.setClickable(clickable);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A non-static inner class, so an instance can only be created with an enclosing activity, as
     * in onCreate and setTabTitle.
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
    public abstract class CustomTitleViewHolder {
        public CustomTitleViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
