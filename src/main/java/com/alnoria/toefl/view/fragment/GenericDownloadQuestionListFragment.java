/*
 * Shows one module's downloadable questions in a grid and tracks each question's download state.
 * The module id argument selects an IDownloadModuleHandler from ModuleManager in onViewCreated.
 * Each onResume, and each retry tap, makes loadData ask that handler for the question list. The
 * list is turned into view models on an AsyncTask, which reads each URL's download status, and is
 * then bound to the adapter. Download progress, completion and cancel events from EventBus update
 * the adapter or stop downloads, and the fragment posts its own load-start and load-complete
 * events. It registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.alnoria.toefl.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.GenericDownloadQuestionInfoViewModel;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.event.CancelDownloadingFilesEvent;
import com.alnoria.toefl.event.DownloadFileCompletedEvent;
import com.alnoria.toefl.event.DownloadFileOnProgressEvent;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.event.QuestionListLoadCompleteEvent;
import com.alnoria.toefl.event.QuestionListStartLoadingEvent;
import com.alnoria.toefl.module.IDownloadModuleHandler;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.adapters.GenericDownloadQuestionListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GenericDownloadQuestionListFragment extends Fragment {
    private static final String TAG = GenericDownloadQuestionListFragment.class.getSimpleName();

    /**
     * Arguments key for the module id that selects the handler.
     */
    public static final String ARG_MODULE_ID = "arg_module_id";

    private GenericDownloadQuestionListAdapter<GenericDownloadQuestionInfoViewModel> mAdapter;

    private ViewHolder mViewHolder;
    private int mModuleId;

    private IDownloadModuleHandler mModuleHandler;

    /**
     * Stores the module id in arguments so it survives fragment recreation and is read back in
     * onCreate.
     */
    public static GenericDownloadQuestionListFragment newInstance(int moduleId) {
        GenericDownloadQuestionListFragment fragment = new GenericDownloadQuestionListFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_MODULE_ID, moduleId);
        fragment.setArguments(args);
        Logger.d(TAG, "GenericQuestionListFragment new instance created.");

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to -1 when the key is missing; with no arguments at all, mModuleId stays 0.
            mModuleId = args.getInt(ARG_MODULE_ID, -1);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops event delivery to a destroyed fragment, and every running download
        // of the handler is cancelled with it.
        EventBus.getDefault().unregister(this);
        if (mModuleHandler != null) {
            mModuleHandler.cancelAllDownloadingTasks();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generic_question_list, container, false);
        mViewHolder = new ViewHolder(view);
        // The retry view repeats the same load path after a failed load.
        mViewHolder.dataContainerViewGenericQuestionList.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the download state of each item, since
        // convertToViewModels re-queries the handler.
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    private void initialize() {
        // onViewCreated runs before onResume, so the handler is set before the first loadData call
        // uses it.
        mModuleHandler = ModuleManager.getInstance(getActivity()).getModuleHandler(mModuleId, IDownloadModuleHandler.class);

        mViewHolder.gridViewQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GenericDownloadQuestionInfoViewModel viewModel = (GenericDownloadQuestionInfoViewModel) mAdapter.getItem(position);
                if (viewModel == null) {
                    return;
                }

                // Unlocked items are opened when their file is downloaded; otherwise a download
                // starts. Locked items show the unlock dialog.
                if (!viewModel.questionInfo.isLocked()) {
                    if (mModuleHandler != null) {
                        if (mModuleHandler.isFileDownloadCompleted(viewModel.questionInfo.getDownloadUrl())) {
                            mModuleHandler.startExerciseOrReportActivity(viewModel.questionInfo);
                        } else {
                            // The downloading flag comes from the view model, so tapping an item
                            // that is already downloading shows a toast instead of starting a
                            // second download.
                            if (!viewModel.downloading) {
                                mModuleHandler.download(viewModel.questionInfo.getDownloadUrl());
                            } else {
                                Toast.makeText(getActivity(), R.string.downloading, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    DialogHelper.showUnlockAllQuestionsDialog(getActivity(), mModuleHandler.getFreeExerciseUnlockQuestionMessage());
                }
            }
        });
    }

    private void loadData() {
        // A visible busy view means a load is already running, so the guard avoids a duplicate
        // request, e.g. a retry tap during loading.
        if (!mViewHolder.dataContainerViewGenericQuestionList.isBusyViewShowing()) {
            // Posted before the request, and matched on failure or bind by a
            // QuestionListLoadCompleteEvent with the same module id.
            EventBus.getDefault().post(new QuestionListStartLoadingEvent(mModuleId));
            mViewHolder.dataContainerViewGenericQuestionList.switchToBusyView();
            mModuleHandler.loadQuestionList(new OnQuestionListLoadCompletedListener() {
                @Override
                public void onSuccess(List<GenericQuestionInfo> questionList) {
                    bindDataAsync(questionList);
                }

                @Override
                public void onFailure(String errorMessage) {
                    // The toast needs an attached activity; the retry view is switched anyway.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    mViewHolder.dataContainerViewGenericQuestionList.switchToRetryView();
                    EventBus.getDefault().post(new QuestionListLoadCompleteEvent(false, mModuleId));
                }
            });
        }
    }

    /**
     * Status is read in order: completed first, then downloading, then percentage. A completed
     * file is therefore never marked as downloading, and without a handler each view model keeps
     * its defaults.
     */
    private List<GenericDownloadQuestionInfoViewModel> convertToViewModels(List<GenericQuestionInfo> data) {
        ArrayList<GenericDownloadQuestionInfoViewModel> result = new ArrayList<>();

        for (GenericQuestionInfo questionInfo : data) {
            GenericDownloadQuestionInfoViewModel viewModel = new GenericDownloadQuestionInfoViewModel(questionInfo);
            if (mModuleHandler != null) {
                viewModel.fileDownloadCompleted = mModuleHandler.isFileDownloadCompleted(questionInfo.getDownloadUrl());
                if (!viewModel.fileDownloadCompleted) {
                    viewModel.downloading = mModuleHandler.isDownloadingFile(questionInfo.getDownloadUrl());
                    if (viewModel.downloading) {
                        viewModel.downloadPercentage = mModuleHandler.getDownloadPercentage(questionInfo.getDownloadUrl());
                    }
                }
            }

            result.add(viewModel);
        }

        return result;
    }

    private void bindDataAsync(List<GenericQuestionInfo> data) {
        // Keeps the busy view up while the conversion runs, so loadData stays guarded during that
        // time.
        mViewHolder.dataContainerViewGenericQuestionList.switchToBusyView();

        AsyncTask<Void, Void, List<GenericDownloadQuestionInfoViewModel>> task = new AsyncTask<Void, Void, List<GenericDownloadQuestionInfoViewModel>>() {
            @Override
            protected List<GenericDownloadQuestionInfoViewModel> doInBackground(Void... params) {
                // Runs off the main thread, so the handler's status queries happen on a background
                // thread.
                return convertToViewModels(data);
            }

            @Override
            protected void onPostExecute(List<GenericDownloadQuestionInfoViewModel> result) {
                // The task can finish after the fragment is detached; then the result is dropped
                // and no completion event is posted.
                if (isAdded()) {
                    // The first successful load creates the adapter, and later loads swap in new
                    // data, so the grid keeps the same adapter.
                    if (mViewHolder.gridViewQuestionList.getAdapter() == null) {
                        mAdapter = new GenericDownloadQuestionListAdapter<>(getActivity(), mModuleId, result);
                        mViewHolder.gridViewQuestionList.setAdapter(mAdapter);
                    } else {
                        mAdapter.swapData(result);
                    }
                    mViewHolder.dataContainerViewGenericQuestionList.switchToDataView();
                    EventBus.getDefault().post(new QuestionListLoadCompleteEvent(true, mModuleId));
                }
            }
        };
        task.execute();
    }

    /**
     * EventBus calls this onEvent method by its name and parameter type; the adapter matches the
     * item by URL and sets its percentage.
     */
    public void onEvent(DownloadFileOnProgressEvent event) {
        if (mAdapter != null) {
            Logger.d(TAG, String.format("DownloadFileOnProgressEvent => url: %s, downloadPercentage: %d", event.url, event.downloadPercentage));
            mAdapter.setFileDownloadProgress(event.url, event.downloadPercentage);
        }
    }

    /**
     * Marks the item for this URL as done or failed, and shows the error message only for a
     * failure that carries non-empty text.
     */
    public void onEvent(DownloadFileCompletedEvent event) {
        if (mAdapter != null) {
            Logger.d(TAG, String.format("setDownloadFileCompletedState => url: %s, success: %s", event.url, String.valueOf(event.isSuccess)));
            mAdapter.setDownloadFileCompletedState(event.url, event.isSuccess);
            if (!event.isSuccess && !TextUtils.isEmpty(event.errorMessage)) {
                Toast.makeText(getActivity(), event.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lets other screens stop every download that this module's handler is running.
     */
    public void onEvent(CancelDownloadingFilesEvent event) {
        if (mModuleHandler != null) {
            mModuleHandler.cancelAllDownloadingTasks();
        }
    }

    /**
     * Holds the two views found once in onCreateView; gridViewQuestionList sits inside a container
     * that switches between busy, retry and data views.
     */
    private class ViewHolder {
        public GridView gridViewQuestionList;
        public DataContainerView dataContainerViewGenericQuestionList;

        public ViewHolder(View view) {
            dataContainerViewGenericQuestionList = (DataContainerView) view.findViewById(R.id.dataContainerViewGenericQuestionList);
            gridViewQuestionList = (GridView) view.findViewById(R.id.gridViewQuestionList);
        }
    }
}
