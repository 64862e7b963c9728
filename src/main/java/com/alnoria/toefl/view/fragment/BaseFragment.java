/*
 * Template for fragments: onCreateView inflates the subclass's layout id and then calls findView,
 * setListener and initialize, in that order, on the new view.
 */
package com.alnoria.toefl.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(getLayoutResourceId(), container, false);
        findView(layoutView);
        setListener();
        initialize();
        return layoutView;
    }
    /**
     * Returns null while the fragment is not added; otherwise it casts the host, which throws
     * ClassCastException if the host activity is not of the given class.
     */
    public <T extends Activity> T getAttachedActivity(Class<T> activityClass) {
        return isAdded() ? (T) activityClass.cast(getActivity()) : null;
    }
    protected abstract int getLayoutResourceId();
    protected abstract void findView(View layoutView);
    protected abstract void setListener();
    protected abstract void initialize();
}
