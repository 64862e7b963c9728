/*
 * Shows one module's questions in a grid, using the module id from the arguments to look up a
 * ModuleHandler that loads the questions and opens a tapped one. onCreate reads the id,
 * onCreateView builds the ViewHolder, onViewCreated resolves the handler and wires the grid, and
 * onResume then loads data, so the handler and views exist before each load. A DataContainerView
 * wraps the grid and switches between busy, retry and data states. Its busy state also keeps loads
 * from overlapping. Loaded questions are wrapped as view models, which either fill a new adapter
 * or replace the data of the current one.
 */
package com.alnoria.toefl.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.GenericQuestionInfoViewModel;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.module.ModuleHandler;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.adapters.GenericQuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的问题列表Fragment
 */
public class GenericQuestionListFragment extends Fragment
{
    /**
     * Bundle key under which newInstance stores the module id that onCreate reads back.
     */
    public static final String ARG_MODULE_ID = "arg_module_id";
    private static final String TAG = GenericQuestionListFragment.class.getSimpleName();

    /**
     * Created on the first successful load and reused afterwards; null until then.
     */
    private GenericQuestionListAdapter<GenericQuestionInfoViewModel> mAdapter;
    private ModuleHandler mModuleHandler;
    /**
     * Stays 0 if the fragment has no arguments, and becomes -1 if the arguments lack the key.
     */
    private int mModuleId;
    private ViewHolder mViewHolder;

    public GenericQuestionListFragment()
    {
    }

    /**
     * Puts the module id in the arguments bundle rather than a field, so the id survives the
     * system recreating the fragment.
     */
    public static GenericQuestionListFragment newInstance(int moduleId)
    {
        GenericQuestionListFragment fragment = new GenericQuestionListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODULE_ID, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            mModuleId = args.getInt(ARG_MODULE_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_generic_question_list, container, false);
        mViewHolder = new ViewHolder(view);

        // The retry view runs the same load that onResume runs.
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
        // The list is fetched again each time the fragment returns to the foreground. The busy
        // check in loadData drops this call if a load is still running.
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    private void initialize()
    {
        // The handler must be set here, before onResume, because loadData uses it with no null
        // check.
        mModuleHandler = ModuleManager.getInstance(getActivity()).getModuleHandler(mModuleId);
        // A handler that needs a file download only gets logged. The grid then has no click
        // listener, so taps do nothing.
        if (mModuleHandler.moduleRequireDownloadFile())
        {
            Logger.e(TAG, String.format("不支持此类：%s 只接受不需要下载的模块处理类", mModuleHandler.getClass().getName()));
        }
        else
        {
            mViewHolder.gridViewQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    GenericQuestionInfoViewModel viewModel = (GenericQuestionInfoViewModel) mAdapter.getItem(position);
                    if (viewModel != null)
                    {
                        // An unlocked question goes to the handler to be opened; a locked one
                        // shows the unlock dialog with the handler's message.
                        if (!viewModel.questionInfo.isLocked()) {
                            mModuleHandler.startExerciseOrReportActivity(viewModel.questionInfo);
                        }
                        else
                        {
                            DialogHelper.showUnlockAllQuestionsDialog(getActivity(), mModuleHandler.getFreeExerciseUnlockQuestionMessage());
                        }
                    }
                }
            });
        }
    }

    private void loadData()
    {
        // A visible busy view means a load is already pending, so a second call from resume or
        // retry is ignored.
        if (!mViewHolder.dataContainerViewGenericQuestionList.isBusyViewShowing())
        {
            mViewHolder.dataContainerViewGenericQuestionList.switchToBusyView();

            mModuleHandler.loadQuestionList(new OnQuestionListLoadCompletedListener()
            {
                @Override
                public void onSuccess(List<GenericQuestionInfo> questionList)
                {
                    bindData(questionList);
                }

                @Override
                public void onFailure(String errorMessage)
                {
                    // The toast needs a context, so it is skipped while the fragment is detached,
                    // but the retry view is still shown.
                    if (getActivity() != null)
                    {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    mViewHolder.dataContainerViewGenericQuestionList.switchToRetryView();
                }
            });
        }
    }

    /**
     * Wraps each question in input order; an empty input gives an empty list.
     */
    private List<GenericQuestionInfoViewModel> convertToGenericQuestionInfoViewModels(List<GenericQuestionInfo> items)
    {
        List<GenericQuestionInfoViewModel> result = new ArrayList<>();
        for (GenericQuestionInfo questionInfo : items)
        {
            GenericQuestionInfoViewModel viewModel = new GenericQuestionInfoViewModel(questionInfo);
            result.add(viewModel);
        }

         return result;
    }

    private void bindData(List<GenericQuestionInfo> data)
    {
        mViewHolder.dataContainerViewGenericQuestionList.switchToBusyView();

        List<GenericQuestionInfoViewModel> viewModelList = convertToGenericQuestionInfoViewModels(data);
        // The grid has no adapter only before the first bind. Later loads swap their data into the
        // same adapter.
        if (mViewHolder.gridViewQuestionList.getAdapter() == null)
        {
            mAdapter = new GenericQuestionListAdapter<>(getActivity(), mModuleId, viewModelList);
            mViewHolder.gridViewQuestionList.setAdapter(mAdapter);
        }
        else
        {
            mAdapter.swapData(viewModelList);
        }

        // Ends the busy state, which also lets the next loadData call through.
        mViewHolder.dataContainerViewGenericQuestionList.switchToDataView();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // inner class
    // ///////////////////////////////////////////////////////////////////////////

    private class ViewHolder
    {
        public DataContainerView dataContainerViewGenericQuestionList;
        public GridView gridViewQuestionList;

        public ViewHolder(View view)
        {
            dataContainerViewGenericQuestionList = (DataContainerView) view.findViewById(R.id.dataContainerViewGenericQuestionList);
            gridViewQuestionList = (GridView) view.findViewById(R.id.gridViewQuestionList);
        }
    }
}
