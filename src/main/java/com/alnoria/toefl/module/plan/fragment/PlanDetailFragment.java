/*
 * Shows one day of a study plan inside NewPlanActivity: it loads that day's modules through a
 * shared plan presenter, lists them in a RecyclerView, and lets the user pick another day from a
 * popup grid. The presenter answers through bindData, which refills the rows and day list, updates
 * the activity's progress view and menu, reports the viewed day and may open the plan on its own.
 * Module taps are gated by the plan status: they download, switch to the module, open the plan
 * first, or show a join, buy or not-started dialog. Download progress from EventBus updates
 * matching rows or, on completion, opens exercise screens. The fragment and the activity share
 * state through the activity's public refresh and visibility flags, the presenter, the payment
 * presenter and a Handler passed across in onCreate.
 */
package com.alnoria.toefl.module.plan.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.NewPlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.event.DownloadFileOnProgressEvent;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenter;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.plan.presenter.PlanPresenter;
import com.alnoria.toefl.module.plan.presenter.PlanPresenterImpl;
import com.alnoria.toefl.module.plan.view.PlanView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.ZuowenJijingActivity;
import com.alnoria.toefl.view.activities.translate.TranslateActivity;
import com.alnoria.toefl.view.activities.translate.TranslateReportActivity;
import com.alnoria.toefl.view.adapters.PlanAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.DayLock;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the PlanView for the presenter, as the click listener for every module row in
 * PlanAdapter, and as the item listener for the day grid in the popup.
 */
public class PlanDetailFragment extends Fragment implements View.OnClickListener, PlanView, AdapterView.OnItemClickListener {
    private static final String TAG = "PlanDetailFragment";

    protected PlanPresenter mPlanPresenter;
    protected com.alnoria.toefl.module.DownloadManager mDownloadManager; // 下载管理器

    /**
     * Backing list owned here and handed to PlanAdapter; bindData clears and refills it in place
     * so the adapter keeps the same reference, and onEvent indexes into it by adapter position.
     */
    protected List<ModuleItem> mModuleItems;
    protected PlanAdapter mPlanAdapter;

    protected RecyclerView mRecyclerView;
    /**
     * Menu action view showing "Day N"; it is inflated in onCreateView without a parent so it can
     * be attached to a menu item later.
     */
    private TextView mActionView;
    /**
     * Row waiting on the storage permission request; read back in onRequestPermissionsResult to
     * resume its download.
     */
    private ModuleItem mCurrentModuleItem;

    /**
     * Starts at 0 for the first load; bindData overwrites it with the day id returned in the data,
     * and onItemClick sets it to the chosen day.
     */
    private int dayId = 0;
    /**
     * Read from the "planId" argument in revMeg.
     */
    private int planId;
    private ImageView mLoadingView;
    /**
     * Last data bound; null until the first bindData, which keeps onCreateOptionsMenu from adding
     * the day item before then. onClick, showDialog, joinPlan and showChangeDayDialog read it.
     */
    private PlanData mPlanData;
    private Activity mContext;
    private View mParentView;
    private PopupWindow popShareWindow;
    private GridView mdaysGridView;
    private View popShareView;
    private DayAdapter mDayAdapter;
    /**
     * Same list instance the DayAdapter reads, so refilling it in bindData followed by
     * notifyDataSetChanged updates the popup grid.
     */
    private List<DayLock> mDayLocks;

    /**
     * Payment presenter taken from the activity; used when the dialog's action button leads to
     * buying.
     */
    private PlanPayOrderPresenter mPlanPayOrderPresenterImpl;
    private int goodId;
    /**
     * Blocking progress dialog shown while an openPlan request is in flight.
     */
    private JalrodexProgressDialog pd;

    /**
     * No arguments are set here; the caller must supply a Bundle with "planId" before the view is
     * created, since revMeg reads getArguments() directly.
     */
    public static PlanDetailFragment newInstance()  {
        PlanDetailFragment f = new PlanDetailFragment();
        return f;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The host activity must be NewPlanActivity; each cast below throws ClassCastException
     * otherwise. The presenter comes from a getInstance factory and is attached to this view
     * before being handed to the activity along with dayId, which is still 0 at this point.
     * Registering with EventBus here pairs with the unregister in onDestroy, so onEvent receives
     * download progress only while the fragment exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        mModuleItems = new ArrayList<>();

        mDownloadManager = DownloadManager.getInstance(mContext);
        mPlanPresenter = PlanPresenterImpl.getInstance(mContext, mDownloadManager);
        // 0 is the same source value getModuleFrom passes as the "from" extra to exercise screens.
        mPlanPresenter.setModuleFrom(0);
        mPlanPresenter.attachView(this);
        //向activity传递数据
        ((NewPlanActivity)mContext).setPlanPresenterData(mPlanPresenter, dayId);
        //向activity传递handler
        ((NewPlanActivity) mContext).setHandlerDetail(handler);
        mPlanPayOrderPresenterImpl = ((NewPlanActivity) mContext).getPresenterImpl();
        mDayLocks = new ArrayList<>();
        EventBus.getDefault().register(this);
        // Needed for onCreateOptionsMenu to be called, so the Day N item can appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPlanPresenter.detachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActionView = (TextView) inflater.inflate(R.layout.day_action_view, null, false);
        return inflater.inflate(R.layout.fragment_plan_detail, container, false);
    }

    /**
     * Order matters: initView must set mLoadingView and the adapters before showLoading and
     * bindData use them, and revMeg must set planId before the first loadOneDayPlan.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParentView = view;
        initView(view);
        revMeg();
        mPlanPresenter.loadOneDayPlan(planId, dayId);
        showLoading();
    }

    private void revMeg() {
        Bundle args = getArguments();
        planId = args.getInt("planId", 0);
        mPlanPresenter.setPlanId(planId);
    }

    /**
     * Runs again whenever bindData or the dismiss click calls invalidateOptionsMenu. The click
     * behaviour is fixed when the menu is built: if the day popup is not showing, a click opens it
     * and turns the arrow up; if it is showing, a click dismisses it, turns the arrow down and
     * rebuilds the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mPlanData != null) {
            MenuItem item = menu.add("day_action_view").setActionView(mActionView);
            mActionView.setText("Day " + mPlanData.getDayNumber());
            if (!popShareWindow.isShowing()) {
                mActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopWindow();
                        //显示日记列表
                        Drawable drawableSur = getResources().getDrawable(R.drawable.icon_xiangshang);
                        drawableSur.setBounds(0, 0, drawableSur.getMinimumWidth(), drawableSur.getMinimumHeight());
                        mActionView.setCompoundDrawables(null, null, drawableSur, null);
                    }
                });
            } else {
                mActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popShareWindow != null) {
                            popShareWindow.dismiss();
                        }

                        Drawable drawableSur = getResources().getDrawable(R.drawable.icon_xiangxia);
                        drawableSur.setBounds(0, 0, drawableSur.getMinimumWidth(), drawableSur.getMinimumHeight());
                        mActionView.setCompoundDrawables(null, null, drawableSur, null);

                        //主动触发onPrepareOptionsMenu
                        getActivity().invalidateOptionsMenu();
                    }
                });
            }

            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * Toggles the day popup and does nothing while no day locks are loaded. notifyDataSetChanged
     * runs before showing so the grid reflects the latest list from bindData, and the window
     * behind is dimmed to half opacity until the dismiss listener restores it.
     */
    private void showPopWindow() {
        if (mDayLocks.size() == 0) {
            return;
        }
        if (popShareWindow.isShowing()) {
            popShareWindow.dismiss();
        } else {
            mDayAdapter.notifyDataSetChanged();
            popShareWindow.showAtLocation(mParentView, Gravity.CENTER_VERTICAL,
                    0, 0);
            if (getActivity() != null) {
                setBackgroundAlpha(getActivity(), 0.5f);
            }

        }
    }


    /**
     * Reloads the current day when the activity has flagged that the bottom or item state changed,
     * for example after onClick set isNeedRefreshItemState before switching to a module.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((NewPlanActivity) mContext).isNeedRefreshBottomState || ((NewPlanActivity) mContext).isNeedRefreshItemState) {
            onRefresh();
        }
    }

    /**
     * Set in bindData when the data asks for the day-finished dialog; onDetach reports the
     * show-page status only when this is true.
     */
    private boolean hasShowPage = false;

    /**
     * Reports the show-page status for the current plan and day; both callbacks are empty, so the
     * result is ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (hasShowPage) {
            ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).updateShowPageStatus(planId, dayId, new Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse todayPlan, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Sets the activity's visibility flags only when becoming visible; hiding leaves them as they
     * were.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ((NewPlanActivity) mContext).isPlanDetailVisible = true;
            ((NewPlanActivity) mContext).isPlanDescriotionVisible = false;
        }
    }

    /**
     * Also reached from onResume and from the handler on message 12.
     */
    public void onRefresh() {
        //刷新日记
        showLoading();
        mPlanPresenter.loadOneDayPlan(planId, dayId);
    }

    /**
     * Assumes the imgLoad drawable is an AnimationDrawable. This makes the view visible and
     * starts the animation.
     */
    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        animationDrawable.start();
    }

    /**
     * Reverse of showLoading: stops the frame animation and removes the view; called from bindData
     * and dismissLoading.
     */
    private void stopLoading() {
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        animationDrawable.stop();
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The progress dialog cannot be cancelled by back or an outside touch, so it stays until an
     * openPlan callback dismisses it.
     */
    private void initView(View rootView) {
        pd = new JalrodexProgressDialog(mContext, "请稍候");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvToDoList);
        mLoadingView = (ImageView) rootView.findViewById(R.id.imgLoad);

        // The fragment is the adapter's click listener; onClick reads each row's position from the
        // clicked view's tag.
        mPlanAdapter = new PlanAdapter(mModuleItems, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mPlanAdapter);

        //初始化日期选择框
        initPopWindow();
    }


    /**
     * 点击事件
     *
     * @param view
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(final View view) {
        // The tag must hold the row's Integer position in mModuleItems; the unboxing cast fails on
        // any other tag.
        int position = (int) view.getTag();
        final ModuleItem m = mModuleItems.get(position);
        final int planStatus = mPlanData.getPlanStatus();
        // Becomes true when any day lock with lockedNew 1 has the current dayId, meaning the shown
        // day is unlocked. Example: locks {dayId 5, lockedNew 1} and {dayId 6, lockedNew 0} with
        // dayId 6 leave it false.
        boolean unLock = false;
        List<DayLock> dayLocks = mPlanData.getDayLock();
        for (DayLock dayLock : dayLocks) {
            if (dayLock.getLockedNew() == 1) {//解锁
                if (dayLock.getDayId() == dayId) {
                    unLock = true;
                }
            }
        }
        Logger.v(TAG, "planStatus = " + planStatus);

        // This notice returns, so the status branches below do not run for these modules.
        if (m.getModuleId() == 25 || m.getModuleId() == 26 || m.getModuleId() == 27 || m.getModuleId() == 28) {
            DialogHelper.showMessageDialog(mContext, "", mContext.getString(R.string.plan_please_user_web), false, -1, false, R.drawable.icon_ok, true,
                    new DialogButton[]{new DialogButton(mContext.getString(R.string.confirm), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    })});
            return;
        }

        // Statuses 12 and 13, or 4 with more than one loaded day, open the module directly: the
        // download icon starts a download once storage read permission is held, and any other view
        // switches to the module and flags the activity to refresh rows on return.
        if (planStatus == 12 || planStatus == 13 || (planStatus == 4 && mDayLocks.size() > 1)) {
            int id = view.getId();
            if (id == R.id.iv_download) {
                if (PermissionHelper.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    mPlanPresenter.gotoDownload(m);
                } else {
                    // Kept so the permission callback can resume the download for this row.
                    mCurrentModuleItem = m;
                    PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
            } else {
                ((NewPlanActivity) mContext).isNeedRefreshItemState = true;
                mPlanPresenter.switchModule(m);
            }
        } else if (planStatus == 14 || planStatus == 15) {
            long time = mPlanData.getUseStartTime();
            int isDelete = mPlanData.getUserStatitic().getIsDelete();
            if (isDelete == 0) {
                long currentTime = TimeUtil.getCurrentTimeMillis();
                Logger.v(TAG, "time = " + time + "format time = " + TimeUtil.getTimeYMD(time) + " currentTime = " + currentTime + "  format currentTime = " + TimeUtil.getTimeYMD(currentTime));
                String message = String.format(mContext.getString(R.string.day_willbe_use), TimeUtil.getTimeYMD(time));
                DialogHelper.showMessageDialog(mContext, mContext.getString(R.string.plan_not_start), message
                        , false, -1, false, R.drawable.icon_ok, true, new DialogButton[]{new DialogButton(mContext.getString(R.string.confirm), new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })});
            } else {
                showDialog(planStatus);
            }
        } else if (planStatus == 3 || planStatus == 8 || planStatus == 10 || planStatus == 6 || planStatus == 5 || planStatus == 7) {
            if (unLock) {
                ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).openPlan(planId, new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse apiResponse, Response response) {
                        ((NewPlanActivity) mContext).updateAddPlan(mPlanPresenter, planId, dayId);
                        if (view.getId() == R.id.iv_download) {
                            mPlanPresenter.gotoDownload(m);
                        } else {
                            ((NewPlanActivity) mContext).isNeedRefreshItemState = true;
                            mPlanPresenter.switchModule(m);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (view.getId() == R.id.iv_download) {
                            mPlanPresenter.gotoDownload(m);
                        } else {
                            ((NewPlanActivity) mContext).isNeedRefreshItemState = true;
                            mPlanPresenter.switchModule(m);
                        }
                    }
                });
            } else {
                showDialog(planStatus);
            }
        } else {
            showDialog(planStatus);
        }
    }

    /**
     * Resumes the download saved in mCurrentModuleItem when the first result is granted; an empty
     * result array, as on a cancelled request, counts as denied and shows the storage denial
     * notice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPlanPresenter.gotoDownload(mCurrentModuleItem);
                } else {
                    PermissionHelper.showPermissionDeny(getActivity(), "存储", "练习,视频等");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Statuses 1, 2, 8 and 15 get the join wording, and the action button calls openPlan under the
     * progress dialog; every other status gets the buy wording, and the button stores the plan's
     * goodid in the activity before asking the payment presenter to check pay info. Only the
     * action button, not cancel, flags the activity to refresh item state.
     */
    private void showDialog(final int planStatus) {
        String planDetail = "";
        if (planStatus == 1 || planStatus == 2 || planStatus == 8 || planStatus == 15) {
            planDetail = getString(R.string.join_plan);
        } else {
            planDetail = getString(R.string.buy_plan);
        }

        DialogHelper.showMessageDialog(getActivity(), "", planDetail + getString(R.string.join_plan_tips),
                new DialogButton[]{new DialogButton(getString(R.string.cancle), new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }), new DialogButton(planDetail, new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (planStatus == 1 || planStatus == 2 || planStatus == 8 || planStatus == 15) {
                            dialog.dismiss();
                            pd.show();
                            ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).openPlan(planId, new Callback<ApiResponse>() {
                                @Override
                                public void success(ApiResponse apiResponse, Response response) {
                                    pd.dismiss();
                                    ((NewPlanActivity) mContext).updateAddPlan(mPlanPresenter, planId, dayId);
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    pd.dismiss();
                                }
                            });
                        } else {
                            dialog.dismiss();
                            goodId = mPlanData.getGoodid();
                            ((NewPlanActivity) mContext).setGoodId(goodId);
                            mPlanPayOrderPresenterImpl.requestCheckPayInfo(goodId);
                            Logger.v(TAG, "去购买 = " + goodId + "  planId = " + planId);
                        }
                        ((NewPlanActivity) mContext).isNeedRefreshItemState = true;
                    }
                })});
    }

    @Override
    public void bindPlanDescription(PlanDescription planId) {
    }


    /**
     * Callback from the presenter after loadOneDayPlan; a null result is ignored and the loading
     * animation keeps running. Otherwise it takes the day id from the data, replaces the module
     * rows and day list in place, updates the activity's progress view, stores the data and
     * rebuilds the menu so the Day N item shows the new number.
     */
    @Override
    public void bindData(PlanData planData) {
        if (planData != null) {
            dayId = planData.getDayId();
            mModuleItems.clear();
            mModuleItems.addAll(planData.getModuleItemList());
            mPlanAdapter.notifyDataSetChanged();
            //获取日记信息
            mDayLocks.clear();
            List<DayLock> dayLock = planData.getDayLock();
            if (dayLock != null) {
                mDayLocks.addAll(dayLock);
            }
            ((NewPlanActivity) mContext).setUpProgressView(planData);
            this.mPlanData = planData;
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            // A remind flag of 1 offers to jump to the day the plan currently follows.
            if (1 == planData.getIsRemind()) {
                showChangeDayDialog(mContext);
            }
            // isShowPage 1 shows the day-finished dialog with streak days, formatted practice time
            // and beyond percentage, and sets hasShowPage for onDetach.
            if (1 == mPlanData.isShowPage()) {
                hasShowPage = true;
                DialogButton dialogButton = new DialogButton("关闭", new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                DialogHelper.showTodayFinishedDialog(mContext, planData.getInsistDays(), formatVhallTime(planData.getTotalExerciseHours()), planData.getBeyondPercent() + "", mContext.getResources().getDrawable(R.drawable.ic_todayfinished), true, dialogButton);
            }
            stopLoading();
            // Reports the day being viewed; the response is ignored.
            ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).updatePlanDay(planId, dayId, new Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse todayPlan, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
            // Runs after every non-null bind, so joinable statuses open the plan without a tap.
            joinPlan();
        }
    }

    /**
     * Uses the same status set as the join branch of showDialog (1, 2, 8, 15): the plan is opened
     * automatically and the activity updated on success. The refresh flag is set for any status.
     */
    private void joinPlan() {
        int planStatus = mPlanData.getPlanStatus();
        if (planStatus == 1 || planStatus == 2 || planStatus == 8 || planStatus == 15) {
            pd.show();
            ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).openPlan(planId, new Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse apiResponse, Response response) {
                    pd.dismiss();
                    ((NewPlanActivity) mContext).updateAddPlan(mPlanPresenter, planId, dayId);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pd.dismiss();
                }
            });
        }
        ((NewPlanActivity) mContext).isNeedRefreshItemState = true;
    }

    /**
     * Turns milliseconds into days, hours and minutes text, leaving out zero days and zero hours.
     * Minutes appear only when there are no whole days, and then only if non-zero or no hours
     * show. Example: 5,400,000 ms gives 5400 s, 90 min and 1 h, so "1小时" plus 90 % 60 = 30 gives
     * "1小时30分钟"; 3,600,000 ms gives "1小时"; 90,000,000 ms (25 h) gives "1天1小时"; 0 gives "0分钟".
     */
    public String formatVhallTime(long time) {
        StringBuilder sb = new StringBuilder();
        long seconds = time / 1000;
        long minute = seconds / 60;
        long hour = minute / 60;
        long day = hour / 24;

        if (day > 0) {
            sb.append(day).append("天");
        }
        if (hour % 24 > 0) {
            sb.append(hour % 24).append("小时");
        }
        long second = seconds % 60;
        minute %= 60;
        if (day <= 0 && (hour % 24 <= 0 || minute != 0)) {
            sb.append(minute).append("分钟");
        }

        return sb.toString();
    }


    /**
     * Asks whether to jump to the plan's default follow day. The day number shown is looked up in
     * the day locks by getDefaultFollowDayId, defaulting to 1 when none matches; if several match,
     * the last one wins. Example: follow day id 57 with a lock {dayId 57, dayNumber 4} shows DAY4.
     */
    private void showChangeDayDialog(Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        final android.app.AlertDialog dlg = builder.create();
        dlg.show();
        View view = View.inflate(context, R.layout.upgrade_dialog, null);

        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView content = (TextView) view.findViewById(R.id.dialog_description);
        StringBuilder sb = new StringBuilder();
        sb.append("目前已经学习到DAY");
        int dayNumber = 1;
        int id = mPlanData.getDefaultFollowDayId();
        List<DayLock> locks = mPlanData.getDayLock();
        for (DayLock lock : locks) {
            if (lock.getDayId() == id) {
                dayNumber = lock.getDayNumber();
            }
        }
        sb.append(dayNumber);
        sb.append("，是否现在切换到相同进度？");
        content.setText(sb.toString());

        TextView diaLog_sure = (TextView) view.findViewById(R.id.dialog_certain);
        diaLog_sure.setText("确定");
        TextView dialogCancel = (TextView) view.findViewById(R.id.dialog_cancel);
        dialogCancel.setText("取消");

        // The dialog is already showing, so the custom view replaces its content; the window is
        // then made full width (-1 is MATCH_PARENT) and wrap-content height (-2), centred.
        dlg.setContentView(view);
        dlg.setCanceledOnTouchOutside(false);
        Window mWindow = dlg.getWindow();
        mWindow.setLayout(-1, -2);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        mWindow.setAttributes(layoutParams);
        diaLog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                showLoading();
                // dayId is not changed here; bindData takes the new id from the returned data.
                mPlanPresenter.loadOneDayPlan(planId, mPlanData.getDefaultFollowDayId());
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }


    @Override
    public void showLoading(CharSequence msg) {
    }

    /**
     * Stops the same animation that bindData stops; the presenter decides when to call it.
     */
    @Override
    public void dismissLoading() {
        stopLoading();
    }

    @Override
    public void refreshData(PlanData planData) {
    }

    /**
     * Builds the day popup once per view. Its size is a fraction of the display, 80% of the width
     * and 60% of the height; for example a 1080×1920 display gives 864×1152, since the integer
     * math multiplies before dividing.
     */
    private void initPopWindow() {
        popShareView = View.inflate(mContext, R.layout.pop_window_days, null);
        mdaysGridView = (GridView) popShareView.findViewById(R.id.day_content);
        mDayAdapter = new DayAdapter(mContext, mDayLocks, 0);
        mdaysGridView.setAdapter(mDayAdapter);
        mdaysGridView.setOnItemClickListener(this);
        popShareWindow = new PopupWindow(popShareView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        int height = mContext.getWindowManager().getDefaultDisplay().getHeight();
        popShareWindow.setWidth(width * 8 / 10);
        popShareWindow.setHeight(height * 6 / 10);
        // A background together with outside-touchable lets touches outside the popup dismiss it.
        popShareWindow.setBackgroundDrawable(new BitmapDrawable());
        popShareWindow.setOutsideTouchable(true);
        // Each dismissal, whether from a tap outside, the action view or a day choice, resets the
        // arrow to point down and restores full window opacity.
        popShareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawableSur = getResources().getDrawable(R.drawable.icon_xiangxia);
                drawableSur.setBounds(0, 0, drawableSur.getMinimumWidth(), drawableSur.getMinimumHeight());
                mActionView.setCompoundDrawables(null, null, drawableSur, null);
                if (getActivity() != null) {
                    setBackgroundAlpha(getActivity(), 1.0f);
                }
            }

        });

        Rect frame = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    }

    /**
     * 添加黑色半透明背景
     *
     * @param activity context上下文
     * @param bgAlpha  屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exactly 1 clears the dim flag; callers pass 0.5f to dim and 1.0f to restore.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Unlocked days load at once and close the popup. Locked days show their reason message as a
     * toast when it is present and non-empty, and otherwise do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DayLock dayLock = (DayLock) adapterView.getItemAtPosition(position);
        if (dayLock.getLockedNew() == 1) {
            dayId = dayLock.getDayId();
            mPlanPresenter.loadOneDayPlan(planId, dayId);
            showLoading();
            popShareWindow.dismiss();
        } else if (dayLock.getLockedReason() != null) {//显示理由
            DayLock.LockedReason reason = dayLock.getLockedReason();
            String message = reason.getMessage();
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(mContext, message);
            }
        }
    }

    /**
     * Grid adapter over the fragment's own mDayLocks list rather than a copy, so it follows
     * bindData after each notifyDataSetChanged.
     */
    class DayAdapter extends BaseAdapter {
        private Context mContext;
        private List<DayLock> dayLocks;
        private int currentDayId;

        public DayAdapter(Context context, List<DayLock> dayLocks, int currentDayId) {
            mContext = context;
            this.dayLocks = dayLocks;
            this.currentDayId = currentDayId;
        }

        @Override
        public int getCount() {
            return dayLocks.size();
        }

        @Override
        public Object getItem(int i) {
            return dayLocks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled cells through the ViewHolder tag; unlocked days (lockedNew 1) get the
         * selectable background, others the locked one.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            DayLock dayLock;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_days_item, null, false);
                holder.item = convertView;
                holder.dayNum = (TextView) convertView.findViewById(R.id.unitNum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            dayLock = dayLocks.get(i);
            holder.dayNum.setText("Day " + dayLock.getDayNumber());
            if (dayLock.getLockedNew() == 1) {
                holder.dayNum.setBackgroundResource(R.drawable.grammar_topic_selector);
            } else {
                holder.dayNum.setBackgroundResource(R.drawable.grammer_lest_2);
            }

            return convertView;
        }

        class ViewHolder {
            View item;
            TextView dayNum;
        }
    }

    /**
     * EventBus delivers DownloadFileOnProgressEvent here by the onEvent name convention while the
     * fragment is registered. Each row whose resource URL matches the event URL and module id gets
     * the new percentage and is marked as existing, at any percentage. Other rows are checked only
     * at 100%, by the event's module id, not the row's.
     */
    public void onEvent(DownloadFileOnProgressEvent event) {
        String url = event.url;
        int moduleId = event.moduleId;
        int downloadPercentage = event.downloadPercentage;
        Log.i(TAG, url + "  downloadPercentage is " + downloadPercentage);
        for (int index = 0; index < mModuleItems.size(); index++) {
            ModuleItem item = mModuleItems.get(index);
            if (url.equals(item.getResourceUrl())) {
                if (downloadPercentage == 100) {
                    if (moduleId == item.getModuleId()) {
                        mModuleItems.get(index).setDownloadPercentage(
                                downloadPercentage);
                        mModuleItems.get(index).setExist(true);
                        mPlanAdapter.notifyItemChanged(index);
                    }
                } else {
                    if (moduleId == item.getModuleId()) {
                        mModuleItems.get(index).setDownloadPercentage(
                                downloadPercentage);
                        mModuleItems.get(index).setExist(true);
                        mPlanAdapter.notifyItemChanged(index);
                    }
                }
            } else {
                // At completion, modules 22, 3, 19 and 21 rebuild a request URL from the row's own
                // fields and compare it with the event URL, so only a row whose fields produce
                // that URL is updated. Modules 10, 14 and 20 instead match the row's question URL
                // and open the exercise screen.
                if (downloadPercentage == 100) {
                    if (moduleId == 22) {
                        AjaxParams params = new AjaxParams();
                        params.put("question_id", "" + mModuleItems.get(index).getPassage());
                        params.put("new_version", "1");
                        // Built as READING + "?" + the question_id and new_version=1 params; a row
                        // with a different passage yields a different URL and is skipped.
                        String moduleUrl = Constant.READING + "?" + params.getParamString();
                        if (moduleUrl.equals(url)) {
                            mModuleItems.get(index).setDownloadPercentage(
                                    downloadPercentage);
                            mModuleItems.get(index).setExist(true);
                            mPlanAdapter.notifyItemChanged(index);
                        }
                    } else if (moduleId == 3) {
                        AjaxParams params = new AjaxParams();
                        params.put("questionVersion", "1.3");
                        params.put("unitId", "" + mModuleItems.get(index).getGroupId());
                        params.put("moduleType", "2");
                        String moduleUrl = Constant.READAFTER_UNIT_INFO + "?" + params.getParamString();
                        if (moduleUrl.equals(url)) {
                            mModuleItems.get(index).setDownloadPercentage(
                                    downloadPercentage);
                            mModuleItems.get(index).setExist(true);
                            mPlanAdapter.notifyItemChanged(index);
                        }
                    } else if (moduleId == 10) {
                        if (url.equals(item.getQuestionUrl())) {
                            // The global grammar id lists are cleared before the presenter opens
                            // grammar: done rows go through getGrammerData, others through
                            // skipToGrammer.
                            GloableParameters.gwIds.clear();
                            GloableParameters.gIds.clear();
                            if (item.getIsDone() == 1) {
                                mPlanPresenter.getGrammerData(item);
                            } else {
                                mPlanPresenter.skipToGrammer(item);
                            }
                        }
                    } else if (moduleId == 14) {
                        if (url.equals(item.getQuestionUrl())) {
                            // Done rows open ZuowenJijingActivity with the group id as both
                            // questionId and questions_id; others open Composition.
                            if (item.getIsDone() == 1) {
                                Intent intent = new Intent(mContext, ZuowenJijingActivity.class);
                                intent.putExtra("questionId", item.getGroupId());
                                intent.putExtra("OriginName", item.getTitle());
                                intent.putExtra("questions_id", item.getGroupId());
                                intent.putExtra("custom_exercise_id", item.getId());
                                intent.putExtra("from", getModuleFrom());
                                startActivity(intent);
                            } else {
                                Intent freeWriteIntent = new Intent(mContext, Composition.class);
                                freeWriteIntent.putExtra("PlanDetailFragment", "PlanDetailFragment");
                                freeWriteIntent.putExtra("OriginName", item.getTitle());
                                freeWriteIntent.putExtra("questions_id", item.getGroupId());
                                freeWriteIntent.putExtra("custom_exercise_id", item.getId());
                                freeWriteIntent.putExtra("from", getModuleFrom());
                                startActivity(freeWriteIntent);
                            }
                        }
                    } else if (moduleId == 11) {
                        if (url.equals(item.getQuestionUrl())) {
                        }
                    } else if (moduleId == 19) {
                        int groupId = item.getGroupId();
                        AjaxParams params = new AjaxParams();
                        params.put("question_id", "" + groupId);
                        String moduleUrl = Constant.tpoZhxz_GET + "?" + params.getParamString();
                        if (url.equals(moduleUrl)) {
                            mModuleItems.get(index).setDownloadPercentage(
                                    downloadPercentage);
                            mModuleItems.get(index).setExist(true);
                            mPlanAdapter.notifyItemChanged(index);
                        }
                    } else if (moduleId == 20) {
                        if (url.equals(item.getQuestionUrl())) {
                            // Done rows open the translation report, others the translation
                            // exercise; both get the group id, exercise id, title and source 0.
                            if (item.getIsDone() == 1) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, TranslateReportActivity.class);
                                intent.putExtra("group_id", item.getGroupId());
                                intent.putExtra("custom_exercise_id", item.getId());
                                intent.putExtra("from", getModuleFrom());
                                intent.putExtra("OriginName", item.getTitle());
                                startActivity(intent);
                            } else {
                                Intent translateIntent = new Intent(mContext, TranslateActivity.class);
                                translateIntent.putExtra("group_id", item.getGroupId());
                                translateIntent.putExtra("OriginName", item.getTitle());
                                translateIntent.putExtra("custom_exercise_id", item.getId());
                                translateIntent.putExtra("from", getModuleFrom());
                                startActivity(translateIntent);
                            }
                        }
                    } else if (moduleId == 21) {
                        int groupId = item.getGroupId();
                        AjaxParams params = new AjaxParams();
                        params.put("groupId", "" + groupId);
                        String moduleUrl = Constant.SpeakingExercise_GET + "?" + params.getParamString();
                        if (moduleUrl.equals(url)) {
                            mModuleItems.get(index).setDownloadPercentage(
                                    downloadPercentage);
                            mModuleItems.get(index).setExist(true);
                            mPlanAdapter.notifyItemChanged(index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Always 0, matching setModuleFrom(0) in onCreate; passed as the "from" extra to the screens
     * onEvent launches.
     */
    private int getModuleFrom() {
        return 0;
    }

    /**
     * Given to the activity in onCreate; message what 12 reloads the current day, and other codes
     * are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    onRefresh();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only logs the type and code.
     */
    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        Logger.v(TAG, "type = " + type + " code = " + code);
    }
}
