/*
 * Lists the user's score plans for configuration, fetched with the user's token through
 * getMyBfList. init registers the activity with the default EventBus and loads once. After that,
 * each SaveScorePlanStatusChangedEvent delivered to onEvent reloads the list, and onDestroy
 * unregisters so the destroyed activity stops receiving events. A successful response fills or
 * refreshes the list adapter; if the first plan reports all plans locked, a dialog with the
 * server's lock message appears whose only button closes this screen. Request failures switch the
 * container to a retry view whose button calls loadData again.
 */
package com.alnoria.toefl.baofen;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.SaveScorePlanListV2;
import com.alnoria.toefl.event.SaveScorePlanStatusChangedEvent;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.SaveScorePlanListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 设置
 */
public class SaveScorePlanSettingsActivity extends BaseActivity {

    private ViewHolder mViewHolder;
    private SaveScorePlanListAdapter mAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_settings);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls finish() directly to close this screen.
                finish();
            }
        });

        mViewHolder.dataContainerViewSaveScoreSettings.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy; EventBus finds onEvent by its method name and
        // parameter type.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shown over the list that is already bound; the single button dismisses the dialog and
     * finishes the activity, returning to the previous screen.
     */
    private void showPurchaseMessage(String message) {
        DialogButton dialogButton1 = new DialogButton("知道了", new OnDialogButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });


        DialogHelper.showMessageDialog(this, "提示", message, new DialogButton[]{dialogButton1});
    }

    private void loadData() {
        mViewHolder.dataContainerViewSaveScoreSettings.switchToBusyView();
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getMyBfList
                (GloableParameters.userInfo.getToken(), new Callback<SaveScorePlanListV2>() {
            @Override
            public void success(SaveScorePlanListV2 result, Response response) {
                if (!result.isSuccess()) {
                    mViewHolder.dataContainerViewSaveScoreSettings.switchToRetryView();
                    Toast.makeText(SaveScorePlanSettingsActivity.this, result.getErrorMessage(), Toast
                            .LENGTH_SHORT).show();
                    return;
                }

                // 提示用户
                if (result.result.size() > 0 && result.result.get(0).getIsAllLock()) {
                    showPurchaseMessage(result.result.get(0).getLockMsg());

                }

                // The list is bound even when the lock dialog is shown, so it is visible behind
                // the dialog.
                mViewHolder.dataContainerViewSaveScoreSettings.switchToDataView();
                // The first successful load creates and attaches the adapter; later loads, from
                // retry or status events, swap the data into that same adapter.
                if (mViewHolder.listViewSaveScoreSettings.getAdapter() == null) {
                    mAdapter = new SaveScorePlanListAdapter(SaveScorePlanSettingsActivity.this,
                            result.result);
                    mViewHolder.listViewSaveScoreSettings.setAdapter(mAdapter);
                }
                else {
                    mAdapter.swapData(result.result);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mViewHolder.dataContainerViewSaveScoreSettings.switchToRetryView();
                Toast.makeText(SaveScorePlanSettingsActivity.this, ServiceApiErrorHandler
                        .getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A status change shows the busy view again and refetches the whole list rather than updating
     * a single row.
     */
    public void onEvent(SaveScorePlanStatusChangedEvent event) {
        loadData();
    }

    private class ViewHolder {
        public ListView listViewSaveScoreSettings;
        public ImageView back;
        public DataContainerView dataContainerViewSaveScoreSettings;

        public ViewHolder(Activity activity) {
            listViewSaveScoreSettings = (ListView) activity.findViewById(R.id.listViewSaveScoreSettings);
            back = (ImageView) activity.findViewById(R.id.back);
            dataContainerViewSaveScoreSettings = (DataContainerView) activity.findViewById(R.id.dataContainerViewSaveScoreSettings);
        }
    }
}
