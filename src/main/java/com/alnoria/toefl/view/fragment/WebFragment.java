/*
 * Embeds a WebLayout page whose address comes from the 'URL' argument, and exposes five Java
 * bridge objects to its JavaScript under fixed names. While its view exists, the fragment is
 * registered on the default EventBus. A PaymentInfo event starts a payment through the processor
 * named in the event and stores a success URL and a failure URL; a later PaymentCompletedEvent
 * loads one of those URLs into the same page. Both handlers do nothing while getUserVisibleHint()
 * is false. setViewControllImp and setLoginImp take effect only if called before onCreateView,
 * which copies their values into the bridge array.
 */
package com.alnoria.toefl.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jalrodex.shoppinglib.jsapi.DailImp;
import com.jalrodex.shoppinglib.jsapi.LoginImp;
import com.jalrodex.shoppinglib.jsapi.PayImp;
import com.jalrodex.shoppinglib.jsapi.ShareImp;
import com.jalrodex.shoppinglib.jsapi.ViewControllImp;
import com.jalrodex.shoppinglib.payment.common.IPaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.utils.Logger;
import com.jalrodex.shoppinglib.widgets.WebLayout;
import com.alnoria.toefl.R;

import de.greenrobot.event.EventBus;

public class WebFragment extends Fragment {
    private static final String TAG = WebFragment.class.getSimpleName();

    private WebLayout rl_main;
    private LoginImp mLoginImp;
    private ViewControllImp mViewControllImp;
    private String successUrl;
    private String failureUrl;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(getActivity(), R.layout.activity_test_1, null);
        // Paired with the unregister in onDestroyView, so the handlers receive events only between
        // view creation and view destruction.
        EventBus.getDefault().register(this);
        rl_main = (WebLayout) inflate.findViewById(R.id.wl);
        String urlx = getArguments().getString("URL");
        String[] key = new String[]{"JavaPayInterface", "JavaDailInterface", "JavaShareInterface", "JavaViewInterface", "JavaLoginInterface"};
        // Entries pair with the names above by index. The last two are whatever the setters
        // stored, or null if the setters had not been called yet.
        Object[] value = new Object[]{new PayImp(getActivity()), new DailImp(getActivity()), new ShareImp(getActivity()), mViewControllImp, mLoginImp};
        rl_main.addJSInterface(key, value);
        rl_main.setmInitialUrl(urlx);

        return inflate;
    }

    /**
     * This EventBus finds subscriber methods by the name onEvent and dispatches by parameter type,
     * which is why both handlers share the name.
     */
    public void onEvent(PaymentInfo event){
        if(getUserVisibleHint()){
            Logger.d(TAG, "PaymentInfo: " + new Gson().toJson(event));
            PaymentManager mPaymentManager = new PaymentManager(getActivity());
            IPaymentProcessor processor = mPaymentManager.getProcessor(event.PaymentProcessorName);
            processor.setOrderInfo(event.OrderDetail);
            processor.pay();
            // Saved for the completion handler; each new PaymentInfo overwrites the pair.
            successUrl = event.successUrl;
            failureUrl = event.failureUrl;
        }
    }

    public void onEvent(PaymentCompletedEvent event) {
        if(getUserVisibleHint()){
            PaymentResultStatus result = event.getResult();
            // Any status other than SUCCESS loads failureUrl. A null or empty URL, including one
            // never stored, leaves the page unchanged.
            if (result == PaymentResultStatus.SUCCESS) {
                if(!TextUtils.isEmpty(successUrl)) {
                  rl_main.loadUrl(successUrl);
                }
            } else {
                if(!TextUtils.isEmpty(failureUrl)) {
                    rl_main.loadUrl(failureUrl);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void setViewControllImp(ViewControllImp viewControllImp) {
        mViewControllImp = viewControllImp;
    }

    public void setLoginImp(LoginImp loginImp) {
        mLoginImp = loginImp;
    }

    /**
     * Usable only after onCreateView has set rl_main. A null or empty URL throws
     * IllegalArgumentException instead of loading.
     */
    public void loadUrl(String mInitialUrl) {
        if (TextUtils.isEmpty(mInitialUrl)) {
            throw new IllegalArgumentException("url is Required, you must give the value when create the view");
        } else {
            rl_main.clearHistory();
            rl_main.loadUrl(mInitialUrl);
        }
    }
}
