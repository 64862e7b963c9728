/*
 * Base for the online test result fragments: it fetches one module result from the server and
 * hands it to the subclass for rendering. onCreateView inflates the subclass layout and calls
 * findView, setListener and init in that order. It then reads the test type id and order detail
 * number from the arguments and calls loadData. loadData shows the busy view and requests the
 * module result. On success it records the pass status, then shows either the empty view or the
 * bound data. On any failure it shows the retry view. View-state changes go to the attached
 * OnlineTestResultActivity and are skipped when no activity is attached.
 */
package com.alnoria.toefl.onlinetest.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.OnlineTestModuleResultResponse;
import com.alnoria.toefl.entity.OnlineTestSubmitResult;
import com.alnoria.toefl.onlinetest.common.OnlineTestResultActivity;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.GloableParameters;

import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 页面描述：在线测试结果页面基类
 */
public abstract class OnlineTestResultBaseFragment extends Fragment {
  /**
   * Remains -1 when the argument is absent, and is then sent as -1 to moduleResult.
   */
  protected int mOnlineTestTypeId = -1;
  /**
   * Set in onAttach. The cast throws ClassCastException if the fragment is hosted by any other
   * activity type.
   */
  protected OnlineTestResultActivity mAttachedActivity;
  protected String mOrderDetailNumber;
  /**
   * Assigned just before bindData, so it holds the last result that reached the subclass.
   */
  protected OnlineTestSubmitResult mResult;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getViewLayout(), null);
    // findView must create every view that bindData later uses, because loadData is started at the
    // end of this method.
    findView(view);
    setListener();
    init();
    // Arguments are read after init, so findView, setListener and init still see -1 and a null
    // order number.
    Bundle bundle = getArguments();
    if (bundle != null) {
      mOnlineTestTypeId = bundle.getInt("arg_online_test_type_id", -1);
      mOrderDetailNumber = bundle.getString("arg_order_detail_number");
    }
    // Runs each time the view is created, so a recreated view triggers a new request.
    loadData();
    return view;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    mAttachedActivity = (OnlineTestResultActivity) activity;
  }

  protected OnlineTestResultActivity getAttachedActivity() {
    return mAttachedActivity;
  }

  /**
   * This and the other switch methods do nothing while no activity is attached.
   */
  public void switchToBusyView() {
    if (mAttachedActivity != null) {
      mAttachedActivity.switchToBusyView();
    }
  }

  public void switchToDataView() {
    if (mAttachedActivity != null) {
      mAttachedActivity.switchToDataView();
    }
  }

  public void switchToRetryView() {
    if (mAttachedActivity != null) {
      mAttachedActivity.switchToRetryView();
    }
  }

  public void switchToEmptyView() {
    if (mAttachedActivity != null) {
      mAttachedActivity.switchToEmptyView();
    }
  }

  public void updatePassStatus(boolean isPass) {
    if (mAttachedActivity != null) {
      mAttachedActivity.updatePassStatus(isPass);
    }
  }

  /**
   * 加载子Fragment数据
   */
  public void loadData() {
    switchToBusyView();
    ServiceApi.getInstance()
        .getServiceContract(OnlineTestServiceContract.class)
        .moduleResult(GloableParameters.userInfo.getToken(), mOnlineTestTypeId, mOrderDetailNumber,
            new Callback<OnlineTestModuleResultResponse>() {
          @Override public void success(OnlineTestModuleResultResponse onlineTestModuleResultResponse, Response response) {
            // The response can arrive after the fragment has been removed; returning early avoids
            // touching a detached fragment.
            if (!isAdded()) return;
            // A server-reported failure shows the server's message and the retry view; bindData is
            // not called.
            if (!onlineTestModuleResultResponse.isSuccess()) {
              ToastUtil.show(OnlineTestResultBaseFragment.this.getActivity(),
                      onlineTestModuleResultResponse.getErrorMessage());
              switchToRetryView();
            } else {

              // 数据错误
              if (onlineTestModuleResultResponse.result == null) {
                switchToRetryView();
              } else {
                // 设置通过状态
                updatePassStatus(onlineTestModuleResultResponse.result.isPass());
                // 无模块结果时显示空页面
                if (onlineTestModuleResultResponse.result.completeStatus == -1 && (onlineTestModuleResultResponse.result.moduleResult == null || onlineTestModuleResultResponse.result.moduleResult.size() == 0)) {
                    switchToEmptyView();
                } else {

                  //手动转换成json
                  // resultMessages has a different JSON shape per module type, so it is turned
                  // back into JSON text here (the raw body was already read by the converter).
                  String resultMessagesJson = "";
                  // If serialization throws, the retry view is shown and bindData is skipped.
                  try {
                    resultMessagesJson = new Gson().toJson(onlineTestModuleResultResponse.result.resultMessages);
                  } catch (Exception e) {
                    e.printStackTrace();
                    switchToRetryView();
                    return;
                  }
                  // A missing resultMessages gives the text "null". Mapping it to "" makes the
                  // subclasses' isEmpty checks skip detail parsing.
                  if ("null".equals(resultMessagesJson)) {
                    resultMessagesJson = "";
                  }

                  mResult = onlineTestModuleResultResponse.result;
                  bindData(mResult, resultMessagesJson);
                  // Scrolls to the top only after the subclass has added its views, then reveals
                  // the data view.
                  scrollToTop();
                  switchToDataView();
                }
              }
            }
          }

          // Network or conversion errors show a user-friendly message and the retry view.
          @Override public void failure(RetrofitError error) {
            ToastUtil.show(OnlineTestResultBaseFragment.this.getActivity(),
                ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
            switchToRetryView();
          }
        });
  }

  /**
   * 绑定数据
   */
  public abstract void bindData(OnlineTestSubmitResult result, String resultMessagesJson);

  /**
   * Called once per created view, before setListener, init and loadData.
   */
  public abstract void findView(View view);

  public abstract void setListener();

  public abstract void init();

  /**
   * Delegates to the activity; does nothing while detached.
   */
  protected void scrollToTop() {
    OnlineTestResultActivity activity = getAttachedActivity();
    if (activity != null) {
      activity.scrollToTop();
    }
  }

  /**
   * 加载布局文件
   */
  public abstract int getViewLayout();

}
