/*
 * Drives a study-plan screen. It fetches a plan's description and one day's exercises from the
 * plan service, flattens the day's kinds and exercises into one list, checks the disk for
 * resources that are already present, and hands the result to every attached PlanView. A worker
 * thread started by detect runs sort and then dataDetect. dataDetect refills the shared mData list
 * and posts the binding back to the UI thread. Tapping an item goes through gotoDownload, which
 * may ask once about non-Wi-Fi use before downloadModule picks a folder by module id, or through
 * switchModule, which pauses audio and opens either the exercise screen or its report depending on
 * isDone. The dayId from the last loaded day and the from and planId values set by callers are
 * copied into the launched intents, and the position-based downloads index into mData, so a day
 * must be loaded before they are used.
 */
package com.alnoria.toefl.module.plan.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.NewPlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.exercise.composite.tongue.CompositeTongueActivity;
import com.alnoria.toefl.module.exercise.composite.tongue.CompositeTongueResultActivity;
import com.alnoria.toefl.module.exercise.comprehensive.writing.view.ComprehensiveWritingActivity;
import com.alnoria.toefl.module.exercise.comprehensive.writing.view.ComprehensiveWritingResultActivity;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionActivity;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionResultActivity;
import com.alnoria.toefl.module.exercise.computerexercise.tongue.ComputerExerciseTongueActivity;
import com.alnoria.toefl.module.exercise.computerexercise.tongue.ComputerExerciseTongueResultActivity;
import com.alnoria.toefl.module.exercise.dictate.DictateExerciseActivity;
import com.alnoria.toefl.module.exercise.dictate.DictateReportActivity;
import com.alnoria.toefl.module.exercise.dictation.view.DictationExerciseActivity;
import com.alnoria.toefl.module.exercise.dictation.view.DictationReportActivity;
import com.alnoria.toefl.module.exercise.dictationfilling.view.DictationFillingActivity;
import com.alnoria.toefl.module.exercise.dictationfilling.view.DictationFillingReportActivity;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarReportActivity;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionActivity;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionResultActivity;
import com.alnoria.toefl.module.exercise.independent.tongue.IndependentTongueActivity;
import com.alnoria.toefl.module.exercise.independent.tongue.IndependentTongueResultActivity;
import com.alnoria.toefl.module.exercise.listen.ListeningExercisesActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenReportActivity;
import com.alnoria.toefl.module.exercise.prestudy.view.PreStudyActivity;
import com.alnoria.toefl.module.exercise.read.ReadReportActivity;
import com.alnoria.toefl.module.exercise.read.TypeReadReportActivity;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocaExercise;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocalReport;
import com.alnoria.toefl.module.exercise.template.view.TemplateOverrideActivity;
import com.alnoria.toefl.module.exercise.template.view.TemplateOverrideReportActivity;
import com.alnoria.toefl.module.exercise.vocabulary.VocabularyActivity;
import com.alnoria.toefl.module.exercise.vocabulary.VocabularyExerciseReportActivity;
import com.alnoria.toefl.module.plan.view.PlanView;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.completion.CompletionExerciseActivity;
import com.alnoria.toefl.view.activities.dictation.DictationActivity;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionDetailActivity;
import com.alnoria.toefl.view.activities.new_sentence_speaking.NewSentenceSpeaking;
import com.alnoria.toefl.view.activities.new_sentence_speaking.NewSentenceSpeakingReportActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterDetailActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterReportActivity;
import com.alnoria.toefl.view.activities.recitation.RecitationDetailActivity;
import com.alnoria.toefl.view.activities.recitation.RecitationReportActivity;
import com.alnoria.toefl.view.activities.retell.RetellDetail;
import com.alnoria.toefl.view.activities.sentence_speaking.SentenceSpeaking;
import com.alnoria.toefl.view.activities.sentence_speaking.SentenceSpeakingReportActivity;
import com.alnoria.toefl.view.activities.speak.SpeakDetailActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoExersiceTypeActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoReadingNewActivity;
import com.alnoria.toefl.view.activities.tpo.write.TiankongReportActivity;
import com.alnoria.toefl.view.activities.translate.TranslateActivity;
import com.alnoria.toefl.view.activities.translate.TranslateReportActivity;
import com.alnoria.toefl.view.activities.words.WordsListActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;
import com.alnoria.toefl.viewmodel.PlanKindName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A presenter whose state lives per instance: the views, the flattened day list, the last day id
 * and the caller-supplied from and planId values. The static getInstance methods keep one live
 * instance per context, so the loading and launching calls of one screen work on the same mData
 * that the download-by-position methods index into.
 */
public class PlanPresenterImpl implements PlanPresenter {


    /**
     * Flattened list from the last dataDetect run, with header rows and exercise items in display
     * order. Positions passed to downloadTPOListen and the other position-based downloads are
     * indexes into this list, and so are the request codes used for startActivityForResult. It is
     * cleared and refilled on detect's worker thread and read on the caller's thread everywhere
     * else.
     */
    private List<ModuleItem> mData = new ArrayList<>();
    /**
     * The screen that owns this presenter. dataDetect and the dictation launches cast it to
     * Activity for runOnUiThread and startActivityForResult, so it must be an Activity.
     * detachView() sets it to null; after that dataDetect stops before binding, and getInstance no
     * longer matches this instance.
     */
    private Context mContext;

    /**
     * Day id from the last successful loadOneDayPlan, and 0 until then. Almost every intent built
     * by switchModule carries it, under "dayId" for most modules and under "from" for the
     * listening and reading ones.
     */
    private int dayId;
    /**
     * Value sent as the "from" extra by many launches. It is set only through setModuleFrom and
     * stays 0 until then.
     */
    private int from;

    /**
     * Set only through setPlanId. The plan ids passed to loadPlandDescription and loadOneDayPlan
     * are not stored here. It is sent to the independent speaking and writing screens, the
     * computer-based screens, the template screens and the pre-study screen.
     */
    private int planId;

    /**
     * Per-group dictation results read by getPosition and gotoDictationReport, which look entries
     * up by group id.
     */
    private List<RetellEntity> mResultList;

    private String TAG = PlanPresenterImpl.class.getSimpleName();

    /**
     * Shared presenter, replaced whenever getInstance receives a context other than the one it
     * holds.
     */
    private static PlanPresenter mInstance;
    /**
     * One progress dialog per instance, built on the context given to the constructor.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Null after the one-argument constructor. Every download path calls it, so setDownloadManager
     * or the two-argument getInstance must supply it before any download.
     */
    private DownloadManager mDownloadManager;
    /**
     * Every attached view receives the description, data, failure and loading callbacks, in the
     * order the views were attached.
     */
    private List<PlanView> mPlanViews;

    /**
     * Leaves mDownloadManager null, so this instance can load and launch screens but cannot
     * download until a manager is set.
     */
    public PlanPresenterImpl(Context context) {
        this.mContext = context;
        mProgressDialog = new ProgressDialog(context);
        mPlanViews = new ArrayList<>();
    }

    /**
     * Builds an instance that is ready to download as well as to load and launch screens.
     */
    public PlanPresenterImpl(Context context, DownloadManager downloadManager) {
        this.mContext = context;
        this.mDownloadManager = downloadManager;
        mProgressDialog = new ProgressDialog(context);
        mPlanViews = new ArrayList<>();
    }

    /**
     * Replaces the manager used by every later download call on this instance. Downloads already
     * started stay with the manager that started them.
     */
    public void setDownloadManager(DownloadManager mDownloadManager) {
        this.mDownloadManager = mDownloadManager;
    }

    /**
     * The pages of one screen share the instance; another screen (another context) gets a new one,
     * so that screens and dialogs are not opened from a screen that is gone.
     */
    public static PlanPresenter getInstance(Context context) {
        // The comparison is by reference, so two different Activity objects of the same class get
        // separate presenters. A presenter whose context was cleared by detachView() never
        // matches, so it is replaced here.
        if (mInstance == null || ((PlanPresenterImpl) mInstance).mContext != context) {
            mInstance = new PlanPresenterImpl(context);
        }
        return mInstance;
    }

    /**
     * As getInstance(Context); an instance of the same screen only has its download manager
     * replaced.
     */
    public static PlanPresenter getInstance(Context context, DownloadManager downloadManager) {
        // Unlike the one-argument form, a matching instance keeps its attached views, mData and
        // dayId and only swaps its manager. A new instance starts with no views and an empty list.
        if (mInstance != null && ((PlanPresenterImpl) mInstance).mContext == context) {
            ((PlanPresenterImpl) mInstance).setDownloadManager(downloadManager);
        } else {
            mInstance = new PlanPresenterImpl(context, downloadManager);
        }
        return mInstance;
    }

    @Override
    public void attachView(PlanView view) {
        // Views are appended without a duplicate check. Attaching the same view twice makes it
        // receive every callback twice, until detachView(PlanView) removes one copy.
        mPlanViews.add(view);
    }

    @Override
    public void detachView() {
        // Clears only the context; attached views stay in mPlanViews. A dataDetect still running
        // on its worker thread then returns before binding. Methods that use mContext directly,
        // such as switchModule and gotoDownload, need a fresh presenter from getInstance after
        // this call.
        this.mContext = null;
    }

    @Override
    public void gotoDownload(final ModuleItem m) {
        // download_wifiHint reads 0 until the prompt has been shown once. Once it holds any other
        // value, every download goes straight to downloadModule whatever the network.
        int isWifiHit = ToolsPreferences.getPreferences("download_wifiHint", 0);
        if (isWifiHit == 0) {
            if (!NetWork.isWifi(mContext)) {
                // The flag is stored before the dialog appears, so the prompt is shown at most
                // once even if the user cancels. Cancelling only closes the dialog and downloads
                // nothing.
                ToolsPreferences.setPreferences("download_wifiHint", 1);
                DialogHelper.showMessageDialog(mContext, mContext.getString(R.string.netwifi_hit), mContext.getString(R.string.no_wifi_download),
                        new DialogButton[] { new DialogButton(mContext.getString(R.string.cancle), new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }), new DialogButton(mContext.getString(R.string.continue1), new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // Only the continue button starts the download, and it closes the
                                // dialog first. The item captured by the final parameter is the
                                // one that was tapped.
                                downloadModule(m);
                            }
                        }) });
            } else {
                downloadModule(m);
            }
        } else{
            downloadModule(m);
        }
    }

    /**
     * Chooses the local folder for a module's resource and starts the download through
     * mDownloadManager, passing the module id along with the URL and target. Module ids without a
     * case here, such as 8, 9, 11 or 13, start nothing. mDownloadManager must be set, or every
     * case with a download throws.
     */
    private void downloadModule(ModuleItem m) {
        int moduleId = m.getModuleId();
        String downloadUrl = m.getResourceUrl();
        switch (moduleId) {
            case 1://听力:听写
            case 35://听力:听写背诵
                // Dictation modules 1 and 35 share one folder. dataDetect looks for their file
                // under the same DICTATION name, and switchModule opens both from the URL's file
                // stem.
                String dictationFile = FileOperate.createAudioFolder(DownloadManager.DICTATION);
                mDownloadManager.download(moduleId, m.getResourceUrl(), dictationFile, null);
                break;
            case 2://听力:复述
                String readerAfterFolder = FileOperate.createAudioFolder("readInfo");
                mDownloadManager.download(moduleId, m.getResourceUrl(), readerAfterFolder, null);
                break;
            case 3://听力:复述摘要
                String retellFile = FileOperate.createAudioFolder(DownloadManager.RETELL);
                mDownloadManager.download(moduleId, m.getResourceUrl(), retellFile, null);
                break;
            case 4://听力:分类别识
                // Groups 1 and 2 pick different subfolders under Constant.LIS_VOC. Any other group
                // id downloads nothing and leaves the item as it was.
                if (m.getGroupId() == 1) {
                    String audioFile = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_TYBC);
                    mDownloadManager.download(moduleId, downloadUrl, audioFile, null);
                } else if (m.getGroupId() == 2) {
                    String audioFile = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_KCBY);
                    mDownloadManager.download(moduleId, downloadUrl, audioFile, null);
                }
                break;
            case 5://听力:主旨综合连贯题
                String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                // Main-idea listening is stored per passage. For example, passage 12 goes into
                // <TPOLISTEN folder>/12, the folder that dataDetect checks and that switchModule
                // case 5 opens.
                String tpoListenGroupFolder = tpoListenFile + "/" + m.getPassage();
                mDownloadManager.download(moduleId, m.getResourceUrl(), tpoListenGroupFolder, null);
                break;
            case 6://口语:讲座复述大考题
            case 15://口语:讲座复述大考题
                // Modules 6 and 15 share the DEACON folder, and dataDetect checks both there under
                // the same rule.
                String speakDetailFile = FileOperate.createAudioFolder(DownloadManager.DEACON);
                mDownloadManager.download(moduleId, m.getResourceUrl(), speakDetailFile, null);
                break;
            case 7://口语:综合口语
                String oralFile = FileOperate.createAudioFolder(DownloadManager.ORALLANGUAGE);
                // Integrated speaking also gets one folder per passage under ORALLANGUAGE,
                // matching the folder dataDetect builds from the same passage number.
                String oralGroupFolder = oralFile + "/" + m.getPassage();
                mDownloadManager.download(moduleId, m.getResourceUrl(), oralGroupFolder, null);
                break;
            case 10://阅读:语法
                String grammarFile = FileOperate.createAudioFolder(DownloadManager.GRAMMAR);
                mDownloadManager.download(moduleId, m.getResourceUrl(), grammarFile, null);
                break;
            case 12:
                // The fill-in module stores into TPOWRITE. switchModule opens nothing for this
                // module when its resource URL is empty.
                String tpoWriteFile = FileOperate.createAudioFolder(DownloadManager.TPOWRITE);
                mDownloadManager.download(moduleId, m.getResourceUrl(), tpoWriteFile, null);
                break;
            case 14://写作:自由写作
                // Free writing downloads the question text from questionUrl rather than the
                // resource URL, through the header-authenticated call in downloadFreeWriteText.
                downloadFreeWriteText(m);
                break;
            case 16://听力:区间分类别识
                // Same group rule as module 4 but with the other pair of subfolders; groups other
                // than 1 and 2 download nothing.
                if (m.getGroupId() == 1) {
                    String audioFile = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_TYBJ);
                    mDownloadManager.download(moduleId, downloadUrl, audioFile, null);
                } else if (m.getGroupId() == 2) {
                    String audioFile = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_KJBY);
                    mDownloadManager.download(moduleId, downloadUrl, audioFile, null);
                }
                break;
            case 19://综合写作:综合写作
                String gerneral = FileOperate.createAudioFolder(DownloadManager.GERNERAL_WRITTING);
                mDownloadManager.download(moduleId, m.getResourceUrl(), gerneral, null);
                break;
            case 20://写作:翻译
                // Translation downloads its question text the same way as free writing, into a
                // file named by group id under TRANSLATE.
                downloadTranslate(m);
                break;
            case 21:
                String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_SPEAK);
                mDownloadManager.download(moduleId, m.getResourceUrl(), sentenceSuperFolder, null);
                break;
            case 22:
                String tpoListenClassificationFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                // Classification listening, module 22, groups its files by group id instead of
                // passage, so all items of one group share a folder. Example: group 5 goes into
                // <TPOLISTEN folder>/5.
                String tpoListenClassificationFolder = tpoListenClassificationFile + "/" + m.getGroupId();
                mDownloadManager.download(moduleId, m.getResourceUrl(), tpoListenClassificationFolder, null);
                break;
            case 24:
                // Sentence retell zips go into SENTENCE_RETELL. dataDetect judges them by a folder
                // named after the URL's file stem inside this folder.
                String sentenceRetellFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_RETELL);
                mDownloadManager.download(moduleId, m.getResourceUrl(), sentenceRetellFolder, null);
                break;
            case 29://单词表
                String wordsForlder = FileOperate.createAudioFolder(DownloadManager.WORDS_LIST);
                mDownloadManager.download(moduleId, m.getResourceUrl(), wordsForlder, null);
                break;
            // Unknown module ids fall through silently, so tapping such an item downloads nothing
            // and shows no message.
            default:
                break;
        }
    }

    @Override
    public void detachView(PlanView view) {
        // Removes the first occurrence of the view only. Unlike detachView(), the context stays
        // set, so other attached views keep working.
        mPlanViews.remove(view);
    }

    @Override
    public void loadPlandDescription(int planId) {
        // Asks the plan service for the description. On success every attached view receives the
        // same PlanDescription object.
        ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).getPlanDescription(planId, new Callback<PlanDescription>() {
            @Override
            public void success(PlanDescription planDescription, Response response) {
                for (PlanView planView : mPlanViews) {
                    planView.bindPlanDescription(planDescription);
                }
            }

            // A failed description request reaches the views through isFailure.
            @Override
            public void failure(RetrofitError error) {
                for (PlanView planView : mPlanViews) {
                    planView.isFailure(0, 0, null);
                }
            }
        });
    }

    @Override
    public void loadOneDayPlan(int planId, int day) {
        // Fetches one day of the plan. On success the day id is kept for later launches, and the
        // data is sorted and checked on a worker thread. On failure the views only hide their
        // loading state, and mData keeps the previous day's items.
        ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).getTodayHyPlan(planId, day, 1, new Callback<PlanData>() {
            @Override
            public void success(PlanData planData, Response response) {
                dayId = planData.getDayId();
                // The day id is stored before detect starts, so launches made while the disk
                // checks still run already carry the new day.
                detect(planData);
            }

            @Override
            public void failure(RetrofitError error) {
                for (PlanView planView : mPlanViews) {
                    planView.dismissLoading();
                }
            }
        });
    }

    /**
     * Runs sort and dataDetect off the calling thread, because dataDetect builds folders and tests
     * files for every item. dataDetect posts the binding back to the UI thread itself. Each call
     * starts a new thread, so two quick loads may finish in either order, and the thread that
     * finishes last decides mData.
     */
    protected void detect(final PlanData planData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlanData items = sort(planData);
                dataDetect(items);
            }
        }).start();
    }

    /**
     * Flattens the kinds of the day into one list: a header item per kind followed by its exercises.
     */
    private PlanData sort(PlanData planData) {
        // Each kind adds one header item with itemType 1 and the kind's name, kind and estimated
        // time, followed by that kind's exercises unchanged. Example: kind A with 2 exercises and
        // kind B with 1 give [A, a1, a2, B, b1], five items. No kinds give an empty list.
        List<ModuleItem> result = new ArrayList<>();
        ModuleItem item;
        for (int i = 0; i < planData.getPlanDayExerciseKindResultList().size(); i++) {
            item = new ModuleItem();
            item.setItemType(1);
            // Each element is cast to PlanKindName, so the service must deliver that type. Each
            // kind's exercise list must be non-null, because its size is read below.
            item.setName(((PlanKindName) planData.getPlanDayExerciseKindResultList().get(i)).getName());
            item.setType(((PlanKindName) planData.getPlanDayExerciseKindResultList().get(i)).getKind());
            item.setEstimateTime(((PlanKindName) planData.getPlanDayExerciseKindResultList().get(i)).getEstimateTime());
            result.add(item);
            List<ModuleItem> moduleItemList = ((PlanKindName) planData.getPlanDayExerciseKindResultList().get(i)).getExerciseList();
            for (int j = 0; j < moduleItemList.size(); j++) {
                result.add(moduleItemList.get(j));
            }
            // Set after the exercises are added so the count is known. For example, 3 exercises
            // and an estimate of 20 give 共3题 预计20分钟完成. An empty kind still gets a header, with a
            // count of 0.
            item.setOriginName("共" + moduleItemList.size() + "题 预计" + item.getEstimateTime() + "分钟完成");
        }
        // The flat list replaces the data's module list, and the same PlanData object is returned
        // and passed on to dataDetect.
        planData.setModuleItemList(result);
        return planData;
    }

    private void startActivity(TpoWrong tpoWrong, ModuleItem moduleItem) {
        if (NetWork.netIsAvailable(mContext)){

        }
    }

    /**
     * Marks every item whose resources are already on disk as downloaded, then hands the data to the views.
     */
    private void dataDetect(final PlanData planData) {
        // items is the list from sort, updated in place. Only setExist and setDownloadPercentage
        // are called, and only to mark presence, so an item the service already marked present
        // stays marked even if its file is gone.
        List<ModuleItem> items = planData.getModuleItemList();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ModuleItem m = items.get(i);
            String resourceUrl = m.getResourceUrl();
            int moduleId = m.getModuleId();
            switch (moduleId) {
                case 1://听力:听写
                case 35://听力:听写背诵
                    // Dictation items are checked by the file name that FileOperate derives from
                    // the resource URL inside the DICTATION folder.
                    String dictationOutputFolder = FileOperate.getAudioFolder(DownloadManager.DICTATION, false);
                    String targetDictationFile = FileOperate.getOutputFileName(resourceUrl, dictationOutputFolder);
                    if (FileOperate.fileIsExist(targetDictationFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 2://听力:复述
                    String readerAfterFolder = FileOperate.createAudioFolder("readInfo");
                    String readerAfterPath = items.get(i).getResourceUrl();
                    String readAfterFileName = readerAfterPath.substring(readerAfterPath.lastIndexOf("/"));
                    String retellFilePath = readerAfterFolder + readAfterFileName;
                    if (FileOperate.fileIsExist(retellFilePath)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 3://听力:复述摘要
                    String retellFile = FileOperate.createAudioFolder(DownloadManager.RETELL);
                    String resourcePaht = items.get(i).getResourceUrl();
                    // Same tail-with-slash rule as read-after, but checked in the RETELL folder,
                    // e.g. <RETELL>/sum4.zip.
                    String fileName = resourcePaht.substring(resourcePaht.lastIndexOf("/"));
                    String retellPath = retellFile + fileName;
                    if (FileOperate.fileIsExist(retellPath)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 5://听力:主旨综合连贯题
                    String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                    // The passage folder matches the target that downloadModule uses for module 5,
                    // so a finished download is found here on the next load.
                    String tpoListenGroupFolder = tpoListenFile + "/" + m.getPassage();
                    String targetTPOListenMp3File = FileOperate.getOutputFileName(resourceUrl, tpoListenGroupFolder);
                    if (FileOperate.fileIsExist(targetTPOListenMp3File)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 4://听力:分类别识
                    String soundMeaningFile = FileOperate.createAudioFolder(DownloadManager.SOUND_MEANING);
                    String filePath;
                    String fileFullPath;
                    // Groups other than 1 and 2 leave the item unmarked. This matches
                    // downloadModule, which downloads nothing for them.
                    if (m.getGroupId() == 1) {
                        filePath = soundMeaningFile + "/" + Constant.LIS_VOC_TYBC;
                    } else if (m.getGroupId() == 2) {
                        filePath = soundMeaningFile + "/" + Constant.LIS_VOC_KCBY;
                    } else {
                        break;
                    }
                    fileFullPath = FileOperate.getOutputFileName(resourceUrl, filePath);
                    // Both the SOUND_MEANING folder and the file inside it must exist before the
                    // item counts as downloaded.
                    if (FileOperate.fileIsExist(soundMeaningFile) && FileOperate.fileIsExist(fileFullPath)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 6://口语:讲座复述大考题
                case 15://口语:讲座复述大考题
                    String speakDetailFile = FileOperate.createAudioFolder(DownloadManager.DEACON);
                    // Modules 6 and 15 are both checked in DEACON with the URL-derived file name.
                    String targetSpeakDetailFile = FileOperate.getOutputFileName(resourceUrl, speakDetailFile);
                    if (FileOperate.fileIsExist(targetSpeakDetailFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 7://口语:综合口语
                    String oralFile = FileOperate.createAudioFolder(DownloadManager.ORALLANGUAGE);
                    String oralGroupFolder = oralFile + "/" + m.getPassage();
                    String targetOralMp3File = FileOperate.getOutputFileName(resourceUrl, oralGroupFolder);
                    String oralContentFile = oralGroupFolder + "/" + m.getPassage();
                    // Only the audio file decides. The passage-named content file next to it does
                    // not affect the item's state.
                    if (FileOperate.fileIsExist(targetOralMp3File)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 11:
                    String tpoReadFile = FileOperate.createAudioFolder(DownloadManager.TPOREAD);
                    int groupId1 = m.getGroupId();
                    String tpoReadGroupFolder = tpoReadFile + "/" + groupId1;
                    // Module 11 is checked by a file named after the passage inside a group
                    // folder. For example, group 3 and passage 7 give <TPOREAD>/3/7. The group
                    // folder is created along the way.
                    FileOperate.createFolder(tpoReadGroupFolder);
                    String targetFileName=tpoReadGroupFolder + "/" + m.getPassage();
                    if (FileOperate.fileIsExist(targetFileName)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 12:
                    String tpoWriteFile = FileOperate.createAudioFolder(DownloadManager.TPOWRITE);
                    // The fill-in module is checked in TPOWRITE with the URL-derived name, the
                    // same place downloadModule stores it.
                    String targetTPOWriteFile = FileOperate.getOutputFileName(resourceUrl, tpoWriteFile);
                    if (FileOperate.fileIsExist(targetTPOWriteFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 14://写作:自由写作
                    String freeWriteFile = FileOperate.createAudioFolder(DownloadManager.FREE_WRITING);
                    // Free writing counts as present when the question text saved by
                    // downloadFreeWriteText exists under its group id, e.g. <FREE_WRITING>/5 for
                    // group 5.
                    String targetFreeWriteFileName = freeWriteFile + "/" + m.getGroupId();
                    if (FileOperate.fileIsExist(targetFreeWriteFileName)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 16://听力:区间分类别识
                    String soundMeaningFile2 = FileOperate.createAudioFolder(DownloadManager.SOUND_MEANING);
                    String filePath2;
                    String fileFullPath2;
                    // Same group rule as module 4, with the second pair of subfolders; other
                    // groups leave the item unmarked.
                    if (m.getGroupId() == 1) {
                        filePath2 = soundMeaningFile2 + "/" + Constant.LIS_VOC_TYBJ;
                    } else if (m.getGroupId() == 2) {
                        filePath2 = soundMeaningFile2 + "/" + Constant.LIS_VOC_KJBY;
                    } else {
                        break;
                    }
                    fileFullPath2 = FileOperate.getOutputFileName(resourceUrl, filePath2);
                    if (FileOperate.fileIsExist(soundMeaningFile2) && FileOperate.fileIsExist(fileFullPath2)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                // Modules 17 and 18 are not marked here, unlike the default branch, so they keep
                // whatever state the service sent.
                case 17:
                    break;
                case 18:
                    break;
                case 19://综合写作:综合写作
                    String gerneral = FileOperate.createAudioFolder(DownloadManager.GERNERAL_WRITTING);
                    // Integrated writing is checked by the URL-derived file name inside
                    // GERNERAL_WRITTING.
                    String targetGerneralFile = FileOperate.getOutputFileName(resourceUrl, gerneral);
                    if (FileOperate.fileIsExist(targetGerneralFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 20://写作:翻译
                    String translateFile = FileOperate.createAudioFolder(DownloadManager.TRANSLATE);
                    // Translation counts as present when the text saved by downloadTranslate
                    // exists under its group id.
                    String targetTranslateFile = translateFile + "/" + m.getGroupId();
                    if (FileOperate.fileIsExist(targetTranslateFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 21:
                    String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_SPEAK);
                    String sentenceSpeakFolder = sentenceSuperFolder + "/" + m.getGroupId();
                    String sentenceSpeakUrl = m.getResourceUrl();
                    final String suffix = ".";
                    final String prefix = "/";
                    int endIndex = sentenceSpeakUrl.lastIndexOf(suffix);
                    int startIndex = sentenceSpeakUrl.lastIndexOf(prefix);
                    String key = sentenceSpeakUrl.substring(startIndex + 1, endIndex);
                    String unzipFolder = sentenceSuperFolder + "/" + key;
                    if (FileOperate.fileIsExist(unzipFolder)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 22:
                    String tpoListenClassificationFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                    String tpoListenClassificationGroupFolder = tpoListenClassificationFile + "/" + m.getGroupId();
                    // Classification listening is checked inside the group-id folder that
                    // downloadModule uses for module 22.
                    String targetTPOListenClassificationMp3File = FileOperate.getOutputFileName(resourceUrl, tpoListenClassificationGroupFolder);
                    if (FileOperate.fileIsExist(targetTPOListenClassificationMp3File)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 24:
                    String sentenceRetellSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_RETELL);
                    String sentenceRetellUrl = m.getResourceUrl();
                    final String suffix1 = ".";
                    final String prefix1 = "/";
                    int endIndex1 = sentenceRetellUrl.lastIndexOf(suffix1);
                    int startIndex1 = sentenceRetellUrl.lastIndexOf(prefix1);
                    // Same file-stem key as module 21, checked as a folder under SENTENCE_RETELL.
                    String key1 = sentenceRetellUrl.substring(startIndex1 + 1, endIndex1);
                    String unzipFolder1 = sentenceRetellSuperFolder + "/" + key1;
                    if (FileOperate.fileIsExist(unzipFolder1)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 29://单词表
                    String wordsForlder = FileOperate.createAudioFolder(DownloadManager.WORDS_LIST);
                    // The word list counts as present when a file named by the group id exists
                    // under WORDS_LIST.
                    String wordsListFile = wordsForlder + "/" + m.getGroupId();
                    if (FileOperate.fileIsExist(wordsListFile)) {

                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                default:
                    // Modules without a case here, such as 8, 9, 13 and 30, are marked fully
                    // downloaded, so they never wait for a download.
                    items.get(i).setExist(true);
                    items.get(i).setDownloadPercentage(100);
                    break;
            }
        }
        // mData is replaced as a whole on this worker thread. From here on, switchModule and the
        // position-based downloads see the new items.
        planData.setModuleItemList(items);
        mData.clear();
        mData.addAll(items);
        // The context is read once into a local variable, so a detach after this check cannot null
        // it halfway through. After detachView() the views are simply not bound.
        final Context context = mContext;
        if (context == null) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlanView planView : mPlanViews) {
                    planView.bindData(planData);
                }

            }
        });
    }

    /**
     * Opens the dictation exercise for an unfinished module 1 item, passing the URL's file stem as
     * path. The request code is the item's index in mData. If the item has left mData after a
     * reload, indexOf gives -1, and Android then returns no result.
     */
    private void gotoDictationExersice(Context context, ModuleItem m) {
        Intent intent = null;

        intent = new Intent(context, DictationExerciseActivity.class);


        String url = m.getResourceUrl();
        final String suffix = ".";
        final String prefix = "/";
        int endIndex = url.lastIndexOf(suffix);
        int startIndex = url.lastIndexOf(prefix);
        String key = url.substring(startIndex + 1, endIndex);
        // UNITNUM comes from the group id and groupId from the passage, the same pairing that
        // switchModule uses for module 35.
        intent.putExtra("UNITNUM", m.getGroupId());
        intent.putExtra("groupId", m.getPassage());
        intent.putExtra("title", m.getTitle());
        intent.putExtra("from", getModuleFrom());
        intent.putExtra("exerciseId", m.getId());
        intent.putExtra("dayId", dayId);
        intent.putExtra("path", key);
        int postion = mData.indexOf(m);
        ((Activity) mContext).startActivityForResult(intent, postion);

    }

    public void getDictationReportData(Context context, ModuleItem m) {
        mProgressDialog.setMessage(mContext.getString(R.string.loading_text));
        mProgressDialog.show();
        String mTag = Constant.DICTATIONUNIT;
    }

    /**
     * Linear search for the first result whose group id matches. When none matches it returns 0,
     * so the caller then reads the first entry. mResultList must be non-null here.
     */
    private int getPosition(int groupId) {
        int position = 0;
        for (int i = 0; i < mResultList.size(); i++) {
            if (mResultList.get(i).getGroup_id() == groupId) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void gotoDictationReport(Context context, ModuleItem m) {
        Intent intent = new Intent(context, DictationReportActivity.class);
        String url = m.getResourceUrl();
        final String suffix = ".";
        final String prefix = "/";
        int endIndex = url.lastIndexOf(suffix);
        int startIndex = url.lastIndexOf(prefix);
        String key = url.substring(startIndex + 1, endIndex);
        String speed = "", rate = "";
        int level = 0, size = 0;
        int unitNum = m.getGroupId();
        // The position is looked up by the item's passage, which the result entries hold as their
        // group id.
        int position = getPosition(m.getPassage());
        // With no results, speed and rate stay empty and level and size stay 0, and the report
        // still opens with those values.
        if (mResultList != null && !mResultList.isEmpty()) {
            speed = mResultList.get(position).getAvg_speed();
            rate = mResultList.get(position).getRate();
            level = mResultList.get(position).getGroup_level();
            List<Integer> wList = mResultList.get(position).getErrorNum();
            List<Integer> hList = mResultList.get(position).getHalfNum();
            List<Integer> rList = mResultList.get(position).getRightNum();
            // The three per-sequence lists are stored in global maps keyed by unit number. A later
            // report for the same unit overwrites them.
            GloableParameters.dictationHalfSequenceNums.put(unitNum, hList);
            GloableParameters.dictationRightSequenceNums.put(unitNum, rList);
            GloableParameters.dictationWrongSequenceNums.put(unitNum, wList);
            // ITEMCOUNT is the total of wrong, half-right and right entries; for example 2 + 1 + 7
            // gives 10.
            size = wList.size() + hList.size() + rList.size();
        }
        intent.putExtra("UNITNUM", unitNum);
        intent.putExtra("GroupId", m.getPassage());

        intent.putExtra("exerciseId", m.getId());
        intent.putExtra("title", m.getTitle());
        intent.putExtra("from", 1);
        intent.putExtra("dayId", dayId);

        intent.putExtra("path", key);
        // The percent sign is stripped, so 85% becomes 85. An empty rate stays empty.
        String newRate = rate.replace("%", "");
        intent.putExtra("RATE", newRate);
        intent.putExtra("SPEED", speed);
        intent.putExtra("LEVEL", level);
        intent.putExtra("From", "exer");
        intent.putExtra("ITEMCOUNT", size);
        intent.putExtra("ISREWARD", false);
        mContext.startActivity(intent);
    }

    @Override
    public void refresh(String from){
    }

    @Override
    public void switchModule(ModuleItem m) {
        int moduleId = m.getModuleId();
        // Audio from MediaService is paused before any new screen opens. Each case then opens the
        // report screen when isDone is 1 and the exercise screen otherwise. Which item field feeds
        // which extra differs from module to module.
        MediaService.pauseMediaServiceAudio(mContext);
        switch (moduleId) {
            case 1://听力:听写
                // A finished dictation opens the report directly, with the URL's file stem as
                // path. Unlike gotoDictationReport, it sends no speed, rate or sequence figures.
                if (m.getIsDone() == 1) {
                    Intent intent = new Intent(mContext, DictationReportActivity.class);
                    String url = m.getResourceUrl();
                    final String suffix = ".";
                    final String prefix = "/";
                    int endIndex = url.lastIndexOf(suffix);
                    int startIndex = url.lastIndexOf(prefix);
                    String key = url.substring(startIndex + 1, endIndex);
                    intent.putExtra("groupId", m.getPassage());
                    intent.putExtra("exerciseId", m.getId());
                    intent.putExtra("title", m.getTitle());
                    intent.putExtra("from", 1);
                    intent.putExtra("dayId", dayId);
                    intent.putExtra("path", key);
                    mContext.startActivity(intent);
                } else
                    gotoDictationExersice(mContext, m);
                break;
            case 2://听力:复述
                String readAfterResourceUrl = m.getResourceUrl();
                RetellEntity readAfterEntity = new RetellEntity();
                readAfterEntity.setGroup_id(m.getPassage());
                readAfterEntity.setGroup_sequence_number("" + m.getGroupId());
                readAfterEntity.setZip_url(readAfterResourceUrl);
                final String readAfterend = ".";
                final String readAfterstart = "/";
                int readAfterStart = readAfterResourceUrl.lastIndexOf(readAfterstart);
                int readAfterEnd = readAfterResourceUrl.lastIndexOf(readAfterend);
                // readAfterKey is the file stem of the zip URL. createAudioFolder builds the audio
                // path readInfo/<stem> before either screen opens, and both screens receive it
                // along with the same RetellEntity.
                String readAfterKey = readAfterResourceUrl.substring(readAfterStart + 1, readAfterEnd);
                String readAfterPath = FileOperate.createAudioFolder("readInfo/" + readAfterKey);
                // The report receives group_id from the item's group id and resource true. The
                // exercise screen instead starts at position 0.
                if (m.getIsDone() == 1) {
                    Intent intent = new Intent(mContext, ReadAfterReportActivity.class);
                    intent.putExtra("group_id", m.getGroupId());
                    intent.putExtra("resource", true);
                    intent.putExtra("moduleType", 1);
                    intent.putExtra("Audio", readAfterPath);
                    intent.putExtra("questions_id", m.getId());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("readInfo", readAfterEntity);
                    intent.putExtra("OriginName", m.getTitle());
                    intent.putExtra("dayId", dayId);

                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ReadAfterDetailActivity.class);
                    intent.putExtra("readInfo", readAfterEntity);
                    intent.putExtra("Audio", readAfterPath);
                    intent.putExtra("position", 0);
                    intent.putExtra("group_id", m.getGroupId());
                    intent.putExtra("moduleType", 1);
                    intent.putExtra("questions_id", m.getId());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("dayId", dayId);
                    intent.putExtra("OriginName", m.getTitle());
                    mContext.startActivity(intent);
                }
                break;
            case 3://听力:复述摘要
                String resourceUrl = m.getResourceUrl();
                RetellEntity retellEntity = new RetellEntity();
                retellEntity.setGroup_id(m.getPassage());
                retellEntity.setGroup_sequence_number("" + m.getGroupId());
                retellEntity.setZip_url(resourceUrl);
                final String end = ".";
                final String start = "/";
                int end1 = resourceUrl.lastIndexOf(start);
                int start1 = resourceUrl.lastIndexOf(end);
                String retellAfterKey = resourceUrl.substring(end1 + 1, start1);
                String retellPath = FileOperate.createAudioFolder(DownloadManager.RETELL + "/" + retellAfterKey);
                if (m.getIsDone() == 1) {
                    Intent intent = new Intent(mContext, ReadAfterReportActivity.class);
                    // For module 3 both screens receive the passage as group_id, whereas module 2
                    // sends the group id.
                    intent.putExtra("group_id", m.getPassage());
                    intent.putExtra("resource", true);
                    intent.putExtra("moduleType", 2);
                    intent.putExtra("Audio", retellPath);
                    intent.putExtra("questions_id", m.getId());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("dayId", dayId);
                    intent.putExtra("readInfo", retellEntity);
                    intent.putExtra("OriginName", m.getTitle());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, RetellDetail.class);
                    intent.putExtra("readInfo", retellEntity);
                    intent.putExtra("Audio", retellPath);
                    intent.putExtra("position", 0);
                    intent.putExtra("group_id", m.getPassage());
                    intent.putExtra("moduleType", 2);
                    intent.putExtra("questions_id", m.getId());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("OriginName", m.getTitle());
                    intent.putExtra("dayId", dayId);
                    mContext.startActivity(intent);
                }
                break;
            case 4://听力:分类别识
                Intent intentX = null;
                if (m.getIsDone() == 1) {
                    intentX = new Intent(mContext, ListenVocalReport.class);
                } else {
                    intentX = new Intent(mContext, ListenVocaExercise.class);
                }
                // Groups 1 and 2 map to types 1 and 2, and other groups send no type extra.
                // group_id carries the item's levelThree, not its group id.
                if (m.getGroupId() == 1) {
                    intentX.putExtra("type", 1);
                } else if (m.getGroupId() == 2) {
                    intentX.putExtra("type", 2);
                }
                intentX.putExtra("from", 0);
                intentX.putExtra("title", m.getTitle());
                intentX.putExtra("group_id", m.getLevelThree());
                intentX.putExtra("exerciseId", m.getId());
                intentX.putExtra("dayId", dayId);
                mContext.startActivity(intentX);
                break;
            case 5://听力:主旨综合连贯题
                // The passage is stored globally as the current listening content before either
                // screen opens.
                GloableParameters.tpo_listen_content_id = String.valueOf(m.getPassage());
                String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                String tpoListenGroupFolder = tpoListenFile + "/" + m.getPassage();
                // The media path is the local file that dataDetect checked inside the passage
                // folder, so the exercise expects the download to have finished.
                String targetTPOListenMp3File = FileOperate.getOutputFileName(m.getResourceUrl(), tpoListenGroupFolder);
                if (m.getIsDone() == 1) {
                    Intent intent = new Intent(mContext, ListenReportActivity.class);
                    intent.putExtra("fromType", 1);
                    intent.putExtra("title", m.getTitle());
                    intent.putExtra(Constant.tpoMediaPath, targetTPOListenMp3File);
                    intent.putExtra("square_type", m.getLevelThree());
                    intent.putExtra("group_id", m.getGroupId());
                    intent.putExtra("passage_id", m.getPassage());
                    intent.putExtra("from", dayId);
                    intent.putExtra("custom_exercise_id", m.getId());
                    // tpoStatus is set only for the report. It is the item's skipType minus one,
                    // so skipType 2 gives 1.
                    GloableParameters.tpoStatus = m.getSkipType() - 1;
                    mContext.startActivity(intent);
                } else {
                    Intent newIntent = new Intent(mContext, ListenDetailActivity.class);

                    newIntent.putExtra("micro_resource", 0);
                    newIntent.putExtra("fromType", 1);
                    newIntent.putExtra("title", m.getTitle());
                    newIntent.putExtra(Constant.tpoMediaPath, targetTPOListenMp3File);
                    newIntent.putExtra("group_id", m.getGroupId());
                    newIntent.putExtra("passage_id", m.getPassage());
                    newIntent.putExtra("square_type", m.getLevelThree());
                    newIntent.putExtra("questions_id", m.getId());
                    newIntent.putExtra("group_name", m.getTitle());
                    newIntent.putExtra("custom_exercise_id", m.getId());
                    newIntent.putExtra("from", dayId);
                    mContext.startActivity(newIntent);
                }
                break;
            case 6://口语:讲座复述大考题
                // Module 6 always opens the speaking screen, whether or not the item is done, with
                // the group id as arg_question_id.
                Intent intent1 = new Intent(mContext, SpeakDetailActivity.class);
                intent1.putExtra("arg_question_id", m.getGroupId());
                intent1.putExtra("questions_id", m.getId());
                intent1.putExtra("from", dayId);
                intent1.putExtra("OriginName", m.getTitle());
                mContext.startActivity(intent1);
                break;
            case 7:
                //口语:综合口语
                if (m.getIsDone() == 1) {

                    Intent intent = new Intent(mContext, CompositeTongueResultActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.putExtra("exerciseId", m.getId());
                    intent.putExtra("OriginName", m.getTitle());
                    intent.putExtra("group_id", m.getPassage());
                    intent.putExtra("dayId", dayId);
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("TITLE_TYPE", 6);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CompositeTongueActivity.class);
                    intent.putExtra("micro_resource", 0);
                    // TITLE_TYPE is 4 for the exercise and 6 for the result screen. storeDirectory
                    // is the item's originName.
                    intent.putExtra("TITLE_TYPE", 4);
                    intent.putExtra("group_id", m.getPassage());
                    intent.putExtra("OriginName", m.getTitle());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("exerciseId", m.getId());
                    intent.putExtra("dayId", dayId);
                    intent.putExtra("storeDirectory", m.getOriginName());

                    mContext.startActivity(intent);
                }
                break;
            case 8:
                Intent intentX2 = null;
                if (m.getIsDone() == 1) {
                    intentX2 = new Intent(mContext, IndependentTongueResultActivity.class);
                } else {
                    intentX2 = new Intent(mContext, IndependentTongueActivity.class);
                }
                // moduleItem holds the module id, which is always 8 in this case. Both screens
                // also receive planId.
                intentX2.putExtra("moduleItem", m.getModuleId());
                intentX2.putExtra("OriginName", m.getTitle());
                intentX2.putExtra("questionId", m.getGroupId());
                intentX2.putExtra("exerciseId", m.getId());
                intentX2.putExtra("dayId", dayId);
                intentX2.putExtra("planId", planId);
                mContext.startActivity(intentX2);
                break;
            case 9:
                // Vocabulary passes its extras through a Bundle, with isDone set to 1 or 0 to
                // match the chosen screen. sequenceNumber is the passage and group_id the group
                // id.
                Bundle bundle = new Bundle();
                Intent intent2 = null;
                if (m.getIsDone() == 1) {
                    intent2 = new Intent(mContext, VocabularyExerciseReportActivity.class);
                    bundle.putInt("isDone", 1);
                } else {
                    intent2 = new Intent(mContext, VocabularyActivity.class);
                    bundle.putInt("isDone", 0);
                }
                bundle.putString("OriginName", m.getTitle());
                bundle.putInt("sequenceNumber", m.getPassage());
                bundle.putInt("group_id", m.getGroupId());
                bundle.putInt("exerciseId", m.getId());
                bundle.putInt("dayId", dayId);
                intent2.putExtras(bundle);
                mContext.startActivity(intent2);
                break;
            case 10:
                // Only the grammar report receives from 1; the exercise screen gets no from extra.
                if (m.getIsDone() == 1) {
                    Intent intent3 = new Intent(mContext, GrammarReportActivity.class);
                    intent3.putExtra("custom_exercise_id", m.getId());
                    intent3.putExtra("groupId", m.getPassage());
                    intent3.putExtra("title", m.getTitle());
                    intent3.putExtra("dayId", dayId);
                    intent3.putExtra("from", 1);
                    mContext.startActivity(intent3);
                } else {
                    Intent intent3 = new Intent(mContext, GrammarActivity.class);
                    intent3.putExtra("custom_exercise_id", m.getId());
                    intent3.putExtra("groupId", m.getPassage());
                    intent3.putExtra("title", m.getTitle());
                    intent3.putExtra("dayId", dayId);
                    mContext.startActivity(intent3);
                }
                break;
            case 11:
                // Both reading screens receive the passage, the group id under both QUESTION_ID
                // and GROUP_ID, and fromType 2, with dayId as from.
                if (1 == m.getIsDone()) {
                    Intent TPORead = new Intent(mContext, ReadReportActivity.class)
                            .putExtra("Passage", m.getPassage())
                            .putExtra("QUESTION_ID", m.getGroupId())
                            .putExtra("Passage", m.getPassage())
                            .putExtra("GROUP_ID", m.getGroupId())
                            .putExtra("questions_id", m.getId())
                            .putExtra("OriginName", m.getTitle())
                            .putExtra("fromType", 2)
                            .putExtra("from", dayId);
                    mContext.startActivity(TPORead);
                } else {
                    Intent TPORead = new Intent(mContext, TpoReadingNewActivity.class);
                    TPORead.putExtra("Passage", m.getPassage());
                    TPORead.putExtra("QUESTION_ID", m.getGroupId());
                    TPORead.putExtra("GROUP_ID", m.getGroupId());
                    TPORead.putExtra("questions_id", m.getId());
                    TPORead.putExtra("OriginName", m.getTitle());
                    TPORead.putExtra("from", dayId);
                    TPORead.putExtra("fromType", 2);
                    mContext.startActivity(TPORead);
                }
                break;
            case 12:
                // An item without a resource URL opens nothing at all, in either state.
                if (TextUtils.isEmpty(m.getResourceUrl())){
                    return;
                }
                if (1 == m.getIsDone()) {
                    Intent intent4 = new Intent(mContext, TiankongReportActivity.class);
                    intent4.putExtra("arg_question_sequence_number", m.getGroupId());
                    intent4.putExtra("arg_title", m.getTitle());
                    intent4.putExtra("dayId", dayId);
                    intent4.putExtra("arg_title", m.getTitle());
                    intent4.putExtra("questions_id", m.getId());
                    if (!TextUtils.isEmpty(m.getResourceUrl())){
                        intent4.putExtra("arg_download_file_url", m.getResourceUrl());
                    }
                    mContext.startActivity(intent4);
                } else {

                    Intent intent = new Intent(mContext, CompletionExerciseActivity.class);
                    intent.putExtra("arg_question_sequence_number", m.getGroupId());
                    intent.putExtra("arg_title", m.getTitle());
                    intent.putExtra("arg_download_file_url", m.getResourceUrl());
                    intent.putExtra("dayId", dayId);
                    intent.putExtra("questions_id", m.getId());
                    mContext.startActivity(intent);
                }

                break;
            case 13:
                // Memory questions always open the detail screen, with the group id as
                // question_id.
                Intent intent5 = new Intent(mContext, MemoryQuestionDetailActivity.class);
                intent5.putExtra("question_id", m.getGroupId());
                intent5.putExtra("custom_exercise_id", m.getId());
                intent5.putExtra("OriginName", m.getTitle());
                intent5.putExtra("dayId", dayId);
                intent5.putExtra("from", getModuleFrom());
                mContext.startActivity(intent5);
                break;
            case 14:
                if (m.getIsDone() == 1) {
                    Intent independentCompositionActivity = new Intent(mContext, IndependentCompositionResultActivity.class);
                    independentCompositionActivity.putExtra("questionId", m.getGroupId());
                    independentCompositionActivity.putExtra("customId", m.getId());
                    independentCompositionActivity.putExtra("title", m.getTitle());
                    independentCompositionActivity.putExtra("shareTitle", m.getTitle());
                    independentCompositionActivity.putExtra("dayId", dayId);
                    independentCompositionActivity.putExtra("planId", planId);

                    mContext.startActivity(independentCompositionActivity);
                } else if (m.getIsDone() == 0) {
                    Intent independentCompositionActivity = new Intent(mContext, IndependentCompositionActivity.class);
                    independentCompositionActivity.putExtra("questionId", m.getGroupId());
                    independentCompositionActivity.putExtra("title", m.getTitle());
                    independentCompositionActivity.putExtra("shareTitle", m.getTitle());
                    independentCompositionActivity.putExtra("dayId", dayId);
                    independentCompositionActivity.putExtra("customId", m.getId());
                    independentCompositionActivity.putExtra("planId", planId);
                    mContext.startActivity(independentCompositionActivity);
                }
                break;
            case 15:
                Intent intentR = null;
                // Only the report receives questionId. Both screens get the group id as
                // arg_question_id and the passage as passage.
                if (m.getIsDone() == 1) {
                    intentR = new Intent(mContext, RecitationReportActivity.class);
                    intentR.putExtra("questionId", m.getGroupId());

                } else {
                    intentR = new Intent(mContext, RecitationDetailActivity.class);

                }
                intentR.putExtra("arg_question_id", m.getGroupId());
                intentR.putExtra("OriginName", m.getTitle());
                intentR.putExtra("questions_id", m.getId());
                intentR.putExtra("from", getModuleFrom());
                intentR.putExtra("dayId", dayId);
                intentR.putExtra("passage", m.getPassage());
                mContext.startActivity(intentR);
                break;
            case 16://听力:区间分类别识
                Intent intentX3 = null;
                if (m.getIsDone() == 1) {
                    intentX3 = new Intent(mContext, ListenVocalReport.class);
                } else {
                    intentX3 = new Intent(mContext, ListenVocaExercise.class);
                }
                intentX3.putExtra("from", 0);
                intentX3.putExtra("title", m.getTitle());
                intentX3.putExtra("group_id", m.getLevelThree());
                intentX3.putExtra("exerciseId", m.getId());
                intentX3.putExtra("dayId", dayId);
                // The same group rule as module 4, but mapped to types 3 and 4.
                if (m.getGroupId() == 1) {
                    intentX3.putExtra("type", 3);
                } else if (m.getGroupId() == 2) {
                    intentX3.putExtra("type", 4);
                }
                mContext.startActivity(intentX3);
                break;
            case 17:
                Intent intentX4 = null;
                if (m.getIsDone() == 1) {
                    intentX4 = new Intent(mContext, ComputerExerciseTongueResultActivity.class);
                } else {
                    intentX4 = new Intent(mContext, ComputerExerciseTongueActivity.class);
                }
                intentX4.putExtra("moduleItem", m.getModuleId());
                intentX4.putExtra("OriginName", m.getTitle());
                // Computer-based modules 17 and 18 send levelThree as the question id, whereas
                // modules 8 and 14 send the group id.
                intentX4.putExtra("questionId", m.getLevelThree());
                intentX4.putExtra("exerciseId", m.getId());
                intentX4.putExtra("dayId", dayId);
                intentX4.putExtra("planId", planId);

                mContext.startActivity(intentX4);
                break;
            case 18:
                if (m.getIsDone() == 1) {
                    Intent independentCompositionActivity = new Intent(mContext, ComputerExerciseCompositionResultActivity.class);
                    independentCompositionActivity.putExtra("questionId", m.getLevelThree());
                    independentCompositionActivity.putExtra("customId", m.getId());
                    independentCompositionActivity.putExtra("title", m.getTitle());
                    independentCompositionActivity.putExtra("shareTitle", m.getTitle());
                    independentCompositionActivity.putExtra("dayId", dayId);
                    independentCompositionActivity.putExtra("planId", planId);

                    mContext.startActivity(independentCompositionActivity);
                } else if (m.getIsDone() == 0) {
                    Intent independentCompositionActivity = new Intent(mContext, ComputerExerciseCompositionActivity.class);
                    independentCompositionActivity.putExtra("questionId", m.getLevelThree());
                    independentCompositionActivity.putExtra("customId", m.getId());
                    independentCompositionActivity.putExtra("title", m.getTitle());
                    independentCompositionActivity.putExtra("shareTitle", m.getTitle());
                    independentCompositionActivity.putExtra("dayId", dayId);
                    independentCompositionActivity.putExtra("planId", planId);
                    mContext.startActivity(independentCompositionActivity);
                }
                break;
            case 19:
                if (m.getIsDone() == 1) {
                    Intent intent6 = new Intent(mContext, ComprehensiveWritingResultActivity.class);
                    intent6.putExtra("title", m.getTitle());
                    intent6.putExtra("questions_id", m.getPassage());
                    intent6.putExtra("custom_exercise_id", m.getId());
                    intent6.putExtra("netPath", m.getResourceUrl().substring(m.getResourceUrl().lastIndexOf("/")));
                    intent6.putExtra("from", getModuleFrom());
                    intent6.putExtra("ZHXZ", "ZHXZ");
                    intent6.putExtra("dayId", dayId);
                    intent6.putExtra("AdvancedExerciseFragment", true);
                    mContext.startActivity(intent6);
                } else {
                    Intent gerneralWrittingIntent = new Intent(mContext, ComprehensiveWritingActivity.class);
                    gerneralWrittingIntent.putExtra("OriginName", m.getTitle());
                    gerneralWrittingIntent.putExtra("questions_id", m.getPassage());
                    gerneralWrittingIntent.putExtra("custom_exercise_id", m.getId());
                    gerneralWrittingIntent.putExtra("dayId", dayId);
                    gerneralWrittingIntent.putExtra("netPath", m.getResourceUrl().substring(m.getResourceUrl().lastIndexOf("/")));
                    gerneralWrittingIntent.putExtra("AdvancedExerciseFragment", true);
                    gerneralWrittingIntent.putExtra("from", getModuleFrom());
                    mContext.startActivity(gerneralWrittingIntent);
                }
                break;
            case 20:
                //写作:翻译
                if (m.getIsDone() == 1) {
                    Intent toReport = new Intent();
                    toReport.setClass(mContext, TranslateReportActivity.class);
                    toReport.putExtra("group_id", m.getGroupId());
                    toReport.putExtra("custom_exercise_id", m.getId());
                    toReport.putExtra("from", getModuleFrom());
                    toReport.putExtra("OriginName", m.getTitle());
                    toReport.putExtra("dayId", dayId);
                    mContext.startActivity(toReport);
                } else {
                    Intent translateIntent = new Intent(mContext, TranslateActivity.class);
                    translateIntent.putExtra("group_id", m.getGroupId());
                    translateIntent.putExtra("OriginName", m.getTitle());
                    translateIntent.putExtra("custom_exercise_id", m.getId());
                    translateIntent.putExtra("from", getModuleFrom());
                    translateIntent.putExtra("dayId", dayId);
                    mContext.startActivity(translateIntent);
                }
                break;
            case 21:
                // The key is the file stem of the zip URL, the same name dataDetect checks as an
                // unzip folder under SENTENCE_SPEAK.
                String sentenceSpeakUrl = m.getResourceUrl();
                final String suffix = ".";
                final String prefix = "/";
                int endIndex = sentenceSpeakUrl.lastIndexOf(suffix);
                int startIndex = sentenceSpeakUrl.lastIndexOf(prefix);
                String key = sentenceSpeakUrl.substring(startIndex + 1, endIndex);
                if (m.getIsDone() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SentenceSpeakingReportActivity.class);
                    intent.putExtra("group_id", m.getGroupId());
                    intent.putExtra("custom_exercise_id", m.getId());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("OriginName", m.getTitle());
                    intent.putExtra("key", key);
                    intent.putExtra("dayId", dayId);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SentenceSpeaking.class);
                    intent.putExtra("group_id", m.getGroupId());
                    intent.putExtra("OriginName", m.getTitle());
                    intent.putExtra("custom_exercise_id", m.getId());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("key", key);
                    intent.putExtra("dayId", dayId);
                    mContext.startActivity(intent);
                }
                break;
            case 22:
                GloableParameters.tpo_listen_content_id = String.valueOf(m.getPassage());
                if (m.getIsDone() == 1) {
                    Intent intent3 = new Intent(mContext, ListenReportActivity.class);
                    intent3.putExtra("fromType", 3);
                    intent3.putExtra("title", m.getTitle());
                    // Unlike module 5, classification listening passes the remote resource URL as
                    // the media path, not a local file.
                    intent3.putExtra(Constant.tpoMediaPath, m.getResourceUrl());
                    intent3.putExtra("square_type", m.getLevelThree());
                    intent3.putExtra("group_id", m.getGroupId());
                    intent3.putExtra("passage_id", m.getPassage());
                    intent3.putExtra("questions_id", m.getId());
                    intent3.putExtra("custom_exercise_id", m.getId());
                    intent3.putExtra("from", dayId);
                    // As for module 5, only the report sets tpoStatus to skipType minus one.
                    GloableParameters.tpoStatus = m.getSkipType() - 1;
                    mContext.startActivity(intent3);
                } else {
                    Intent intent3 = new Intent(mContext, ListenDetailActivity.class);
                    intent3.putExtra("micro_resource", 0);
                    intent3.putExtra("fromType", 3);
                    intent3.putExtra("title", m.getTitle());
                    intent3.putExtra(Constant.tpoMediaPath, m.getResourceUrl());
                    intent3.putExtra("group_id", m.getGroupId());
                    intent3.putExtra("passage_id", m.getPassage());
                    intent3.putExtra("square_type", m.getLevelThree());
                    intent3.putExtra("questions_id", m.getId());
                    intent3.putExtra("group_name", m.getTitle());
                    intent3.putExtra("custom_exercise_id", m.getId());
                    intent3.putExtra("from", dayId);

                    mContext.startActivity(intent3);
                }
                break;
            case 23:
                if (1 == m.getIsDone()) {
                    // tpoName comes from the item's originName and top_title from its title. dayId
                    // is sent as from.
                    Intent TPORead = new Intent(mContext, TypeReadReportActivity.class)
                            .putExtra("Passage", m.getPassage())
                            .putExtra("tpoName", m.getOriginName())
                            .putExtra("top_title", m.getTitle())
                            .putExtra("group_id", m.getGroupId())
                            .putExtra("custom_exercise_id", m.getId())
                            .putExtra("from", dayId);
                    mContext.startActivity(TPORead);
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("group_id", m.getGroupId());
                    bundle1.putString("tpoName", m.getOriginName());
                    bundle1.putString("top_title", m.getTitle());
                    bundle1.putInt("custom_exercise_id", m.getId());
                    bundle1.putInt("from", dayId);
                    Intent intent4 = new Intent();
                    intent4.putExtras(bundle1);
                    intent4.setClass(mContext, TpoExersiceTypeActivity.class);
                    mContext.startActivity(intent4);
                }

                break;
            case 24:
                String sentenceRetellUrl = m.getResourceUrl();
                final String suffix1 = ".";
                final String prefix1 = "/";
                int endIndex1 = sentenceRetellUrl.lastIndexOf(suffix1);
                int startIndex1 = sentenceRetellUrl.lastIndexOf(prefix1);
                // Same file-stem key as module 21, matching the folder that dataDetect checks
                // under SENTENCE_RETELL.
                String key1 = sentenceRetellUrl.substring(startIndex1 + 1, endIndex1);
                if (m.getIsDone() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewSentenceSpeakingReportActivity.class);
                    intent.putExtra("group_id", m.getGroupId());
                    intent.putExtra("custom_exercise_id", m.getId());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("OriginName", m.getTitle());
                    intent.putExtra("key", key1);
                    intent.putExtra("dayId", dayId);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, NewSentenceSpeaking.class);
                    intent.putExtra("group_id", m.getGroupId());
                    intent.putExtra("OriginName", m.getTitle());
                    intent.putExtra("custom_exercise_id", m.getId());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("key", key1);
                    intent.putExtra("dayId", dayId);
                    mContext.startActivity(intent);
                }
                break;
            case 29:
                String url = m.getResourceUrl();
                final String out = ".";
                final String last = "/";
                int dotIndex = url.lastIndexOf(out);
                int slashIndex = url.lastIndexOf(last);
                String wordsKey = url.substring(slashIndex + 1, dotIndex);
                Intent wordIntent = new Intent(mContext, WordsListActivity.class);
                wordIntent.putExtra("group_id", m.getGroupId());
                wordIntent.putExtra("OriginName", m.getTitle());
                wordIntent.putExtra("custom_exercise_id", m.getId());
                wordIntent.putExtra("from", getModuleFrom());
                wordIntent.putExtra("key", wordsKey);
                wordIntent.putExtra("dayId", dayId);
                mContext.startActivity(wordIntent);
                break;
            case 30:
                // Listening exercises ignore isDone and always open the exercise screen, with the
                // group id as questions_id.
                Intent intent6 = new Intent(mContext, ListeningExercisesActivity.class);
                intent6.putExtra("questions_id", m.getGroupId());
                intent6.putExtra("dayId", dayId);
                intent6.putExtra("exerciseId", m.getId());
                intent6.putExtra("title", m.getTitle());
                mContext.startActivity(intent6);
                break;
            case 31:
                Bundle bundle3 = new Bundle();
                Intent intent66 = null;
                if (1 == m.getIsDone()) {
                    intent66 = new Intent(mContext, TemplateOverrideReportActivity.class);
                    bundle3.putInt("isDone", 1);
                } else {
                    intent66 = new Intent(mContext, TemplateOverrideActivity.class);
                    bundle3.putInt("isDone", 0);
                }
                // Template screens get the group id as question_id and also receive planId.
                bundle3.putInt("question_id", m.getGroupId());
                bundle3.putInt("dayId", dayId);
                bundle3.putInt("exerciseId", m.getId());
                bundle3.putString("title", m.getTitle());
                bundle3.putInt("planId", planId);
                intent66.putExtras(bundle3);
                mContext.startActivity(intent66);
                break;
            case 32:
                if (m.getIsDone() == 1) {

                    // The filling report receives from 1 and the exercise from 0; getModuleFrom()
                    // is not used in either branch.
                    Intent intent7 = new Intent(mContext, DictationFillingReportActivity.class);
                    intent7.putExtra("groupId", m.getPassage());
                    intent7.putExtra("exerciseId", m.getId());
                    intent7.putExtra("title", m.getTitle());
                    intent7.putExtra("from", 1);
                    intent7.putExtra("dayId", dayId);
                    mContext.startActivity(intent7);
                } else {
                    Intent intent7 = new Intent(mContext, DictationFillingActivity.class);
                    intent7.putExtra("groupId", m.getPassage());
                    intent7.putExtra("title", m.getTitle());
                    intent7.putExtra("from", 0);
                    intent7.putExtra("exerciseId", m.getId());
                    intent7.putExtra("dayId", dayId);
                    mContext.startActivity(intent7);
                }
                break;
            case 33:
                if (m.getIsDone() == 1) {
                    Intent toReport = new Intent();
                    // The fully qualified name selects a DictationReportActivity from another
                    // package than the one imported for module 1.
                    toReport.setClass(mContext, com.alnoria.toefl.view.activities.dictation.DictationReportActivity.class);
                    toReport.putExtra("group_id", m.getGroupId());
                    toReport.putExtra("custom_exercise_id", m.getId());
                    toReport.putExtra("from", getModuleFrom());
                    toReport.putExtra("OriginName", m.getTitle());
                    toReport.putExtra("dayId", dayId);

                    mContext.startActivity(toReport);
                } else {
                    Intent translateIntent = new Intent(mContext, DictationActivity.class);
                    translateIntent.putExtra("group_id", m.getGroupId());
                    translateIntent.putExtra("OriginName", m.getTitle());
                    translateIntent.putExtra("custom_exercise_id", m.getId());
                    translateIntent.putExtra("from", getModuleFrom());
                    translateIntent.putExtra("dayId", dayId);
                    mContext.startActivity(translateIntent);
                }
                break;
            case 34:
                Bundle bundle2 = new Bundle();
                Intent intent44 = null;
                if (1 == m.getIsDone()) {
                    // Both branches open the same screen; only the isDone value in the bundle
                    // differs.
                    intent44 = new Intent(mContext, PreStudyActivity.class);
                    bundle2.putInt("isDone", 1);
                } else {
                    intent44 = new Intent(mContext, PreStudyActivity.class);
                    bundle2.putInt("isDone", 0);
                }
                bundle2.putInt("question_id", m.getGroupId());
                bundle2.putInt("dayId", dayId);
                bundle2.putInt("exerciseId", m.getId());
                bundle2.putString("title", m.getTitle());
                bundle2.putInt("planId", planId);
                intent44.putExtras(bundle2);
                mContext.startActivity(intent44);
                break;
            case 35://听写背诵
                if (m.getIsDone() == 1) {
                    Intent intent = new Intent(mContext, DictateReportActivity.class);
                    String dictetUrl = m.getResourceUrl();
                    final String suffixD = ".";
                    final String prefixD = "/";
                    int endDIndex = dictetUrl.lastIndexOf(suffixD);
                    int startDIndex = dictetUrl.lastIndexOf(prefixD);
                    String keyD = dictetUrl.substring(startDIndex + 1, endDIndex);
                    intent.putExtra("groupId", m.getPassage());
                    intent.putExtra("exerciseId", m.getId());
                    intent.putExtra("title", m.getTitle());
                    intent.putExtra("from", 1);
                    intent.putExtra("dayId", dayId);
                    intent.putExtra("path", keyD);
                    // Both dictate-recite screens receive the item's estimated time.
                    intent.putExtra("estimateTime", m.getEstimateTime());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = null;
                    // An unfinished dictate-recite item opens for a result, like
                    // gotoDictationExersice, with the request code set to the item's index in
                    // mData and 听写 prefixed to the title.
                    intent = new Intent(mContext, DictateExerciseActivity.class);
                    String url1 = m.getResourceUrl();
                    final String suffix2 = ".";
                    final String prefix2 = "/";
                    int endIndex2 = url1.lastIndexOf(suffix2);
                    int startIndex2 = url1.lastIndexOf(prefix2);
                    String key2 = url1.substring(startIndex2 + 1, endIndex2);
                    intent.putExtra("UNITNUM", m.getGroupId());
                    intent.putExtra("groupId", m.getPassage());
                    intent.putExtra("title", "听写"+m.getTitle());
                    intent.putExtra("from", getModuleFrom());
                    intent.putExtra("exerciseId", m.getId());
                    intent.putExtra("dayId", dayId);
                    intent.putExtra("path", key2);
                    intent.putExtra("estimateTime", m.getEstimateTime());
                    int postion = mData.indexOf(m);
                    ((Activity) mContext).startActivityForResult(intent, postion);
                }
                break;
        }
    }

    /**
     * Downloads the question text from questionUrl, sending token, device type and system id
     * headers, into a file named by group id under FREE_WRITING. For example, group 5 gives
     * <FREE_WRITING>/5, the path dataDetect checks. The token is read from preferences at call
     * time.
     */
    private void downloadFreeWriteText(ModuleItem m) {
        Header[] headers = new Header[] {
                new BasicHeader("token", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", Constant.DEVICE_TYPE), new BasicHeader("systemId", Constant.SYSTEM_ID) };

        String freeWriteFile = FileOperate.createAudioFolder(DownloadManager.FREE_WRITING);
        String targetFreeWriteFileName = freeWriteFile + "/" + m.getGroupId();
        mDownloadManager.download(m.getModuleId(), m.getQuestionUrl(), headers, null, targetFreeWriteFileName);
    }

    /**
     * Builds the same headers as free writing but saves into TRANSLATE under the group id, the
     * file dataDetect checks for module 20.
     */
    private void downloadTranslate(ModuleItem m) {
        Header[] headers = new Header[] {
                new BasicHeader("token", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", Constant.DEVICE_TYPE), new BasicHeader("systemId", Constant.SYSTEM_ID) };

        String freeWriteFile = FileOperate.createAudioFolder(DownloadManager.TRANSLATE);
        String targetFreeWriteFileName = freeWriteFile + "/" + m.getGroupId();
        mDownloadManager.download(m.getModuleId(), m.getQuestionUrl(), headers, null, targetFreeWriteFileName);
    }

    /**
     * Applies completion states from planData's map onto mData. Only items still at isDone 0 are
     * looked at, and only ids present in the map change. With a map from parserState, which holds
     * only 1s, items move from 0 to 1 and never back: a map of {42=1} turns item 42 from 0 to 1
     * while item 43 stays 0.
     */
    protected PlanData changeIsDoneState(PlanData planData) {
        int changeCount = 0;
        // The map must be non-null whenever any item in mData is still at 0, because containsKey
        // is called on it.
        Map<Integer, Integer> map = planData.getMap();
        for (ModuleItem m : mData) {
            int id = m.getId();
            int isDone = m.getIsDone();
            if (isDone == 0) {
                changeCount++;
                if (map.containsKey(id)) {
                    int state = map.get(id);
                    m.setIsDone(state);
                }
            }
        }
        planData.setMap(map);
        // The returned data's module list is mData itself, not a copy, so later changes to mData
        // show through it.
        planData.setModuleItemList(mData);
        return planData;
    }


    /**
     * Reads plan-state JSON into a new PlanData. Only status 0 fills it, and because optInt gives
     * 0 when status is missing, an absent status counts as 0 too. Any other status returns an
     * empty PlanData without a map.
     */
    protected PlanData parserState(String content) throws JSONException {
        PlanData planData = new PlanData();
        Map<Integer, Integer> stateMap = new HashMap<>();
        JSONObject json = new JSONObject(content);
        int status = json.optInt("status");
        if (status == 0) {
            planData.setCustomPlanName(json.optString("customPlanName"));
            planData.setProcess(json.optString("process"));
            String expect = json.optString("expect");
            planData.setExpect(expect);
            // expect and hasDoneTime arrive as strings and are parsed only when non-empty. A
            // non-numeric value throws NumberFormatException rather than JSONException.
            if (!TextUtils.isEmpty(expect)) {
                int expectTime = Integer.parseInt(expect);
                planData.setExpectTime(expectTime);
            }
            String hasDoneTime = json.optString("hasDoneTime");
            if (!TextUtils.isEmpty(hasDoneTime)) {
                int hasDone = Integer.parseInt(hasDoneTime);
                planData.setHasDone(hasDone);
            }
            planData.setInsistDays(json.optInt("insistDays"));
            planData.setTotalExerciseHours(json.optInt("totalExerciseHours"));
            planData.setBeyondPercent(json.optInt("beyondPercent"));
            planData.setPlanBackgrouPic(json.optString("planBackgrouPic"));
            // With status 0, result must be present: optJSONArray returns null when it is missing,
            // and length() is then called on that null.
            JSONArray result = json.optJSONArray("result");
            // dayPlanIsDone is set only when the key exists, so PlanData keeps its own default
            // otherwise.
            if (json.has("dayPlanIsDone"))
                planData.setDayPlanIsDone(json.optInt("dayPlanIsDone"));
            int len = result.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = result.getJSONObject(i);
                int isDone = o.optInt("isDone");
                // Only finished exercises enter the map, keyed by id. For example,
                // [{id:7,isDone:1},{id:8,isDone:0}] gives {7=1}.
                if (isDone == 1) {
                    stateMap.put(o.optInt("id"), isDone);
                }
            }
            planData.setMap(stateMap);
        }
        return planData;
    }

    @Override
    public void skipToGrammer(ModuleItem item) {
        // Opens grammar practice in important mode. questionNum is one more than the group id, so
        // group 0 gives 1. The from extra comes from getModuleFrom().
        Intent intent = new Intent(mContext, GrammarActivity.class);
        intent.putExtra("ImOrDi", "important");
        intent.putExtra("GROUPID", item.getGroupId());
        intent.putExtra("questionNum", item.getGroupId() + 1);
        intent.putExtra("questions_id", item.getId());
        intent.putExtra("from", getModuleFrom());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("OriginName", item.getOriginName());
        mContext.startActivity(intent);

    }

    @Override
    public void getGrammerData(ModuleItem item) {
        Header[] headers = new Header[1];
        headers[0] = new BasicHeader("Authorization", GloableParameters.userInfo.getToken());
        RequestParams mRequestPramars = new RequestParams();
        mRequestPramars.put("new_speed",1);
        mRequestPramars.put("new_version",1);
    }

    @Override
    public void downloadTPOListen(int position) {
        // Fetches the text for the mData item at position from Constant.READING, with its passage
        // as question_id and new_version 1. It saves the text as <TPOLISTEN>/<group>/<passage>,
        // e.g. group 3 and passage 12 give .../3/12. position must be a valid index into the
        // current mData, or get throws.
        int groupId = mData.get(position).getGroupId();
        int moduleId = mData.get(position).getModuleId();
        // Authorization carries the stored token, and fromType is the literal android rather than
        // Constant.DEVICE_TYPE.
        Header[] headers = new Header[] {new BasicHeader("Authorization", ToolsPreferences.getPreferences("token")),new BasicHeader("fromType", "android") };
        AjaxParams params = new AjaxParams();
        params.put("question_id",mData.get(position).getPassage()+"");
        params.put("new_version", "1");
        String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
        String tpoListenFGroupFolder = tpoListenFile + "/" + groupId;
        // The group folder is created before the target path is built, so the manager writes into
        // an existing directory.
        FileOperate.createFolder(tpoListenFGroupFolder);
        String targetFileName=tpoListenFGroupFolder + "/" + mData.get(position).getPassage();
        String textUrl = Constant.READING + "?" + params.getParamString();
        mDownloadManager.download(moduleId, textUrl, headers, null, targetFileName);
    }

    @Override
    public void downloadTPOListenClassification(int position) {
        // Builds exactly the request, headers and target file of downloadTPOListen for the item at
        // position.
        int groupId = mData.get(position).getGroupId();
        int moduleId = mData.get(position).getModuleId();
        Header[] headers = new Header[] {new BasicHeader("Authorization", ToolsPreferences.getPreferences("token")),new BasicHeader("fromType", "android") };
        AjaxParams params = new AjaxParams();
        params.put("question_id",mData.get(position).getPassage()+"");
        params.put("new_version", "1");
        String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
        String tpoListenFGroupFolder = tpoListenFile + "/" + groupId;
        FileOperate.createFolder(tpoListenFGroupFolder);
        String targetFileName=tpoListenFGroupFolder + "/" + mData.get(position).getPassage();
        String textUrl = Constant.READING + "?" + params.getParamString();
        mDownloadManager.download(moduleId, textUrl, headers, null, targetFileName);
    }

    @Override
    public void downloadGerneralWritting(int position) {
        // question_id is the item's group id, and the text lands in <GERNERAL_WRITTING>/<question
        // id>; for example, 9 gives .../9. The Authorization header again carries the stored
        // token.
        int question_id = mData.get(position).getGroupId();
        int moduleId = mData.get(position).getModuleId();
        Header[] headers = new Header[] {
                new BasicHeader("Authorization", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", Constant.DEVICE_TYPE)
        };
        AjaxParams params = new AjaxParams();
        params.put("question_id", "" + question_id);
        String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.GERNERAL_WRITTING);
        String targetFileName = tpoListenFile + "/" + question_id;
        String textUrl = Constant.tpoZhxz_GET + "?" + params.getParamString();
        mDownloadManager.download(moduleId, textUrl, headers, null, targetFileName);
    }

    @Override
    public void downloadSpeaking(int position) {
        // Saves the speaking text as <ORALLANGUAGE>/<group>/<group>, e.g. group 4 gives .../4/4.
        // The query key here is questionId, not question_id.
        int groupId = mData.get(position).getGroupId();
        int moduleId = mData.get(position).getModuleId();
        Header[] headers = new Header[] { new BasicHeader("token", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", Constant.DEVICE_TYPE), new BasicHeader("systemId", Constant.SYSTEM_ID) };
        AjaxParams params = new AjaxParams();
        params.put("questionId", "" + groupId);

        String oralFile = FileOperate.createAudioFolder(DownloadManager.ORALLANGUAGE);
        String oralGroupFolder = oralFile + "/" + groupId;

        String targetOralContentFile = oralGroupFolder + "/" + groupId;
        String textUrl = Constant.tpoSpeaking_GET + "?" + params.getParamString();
        mDownloadManager.download(moduleId, textUrl, headers, null, targetOralContentFile);
    }

    @Override
    public void downloadSentenceSpeak(int position) {
        // Saves the sentence text as <SENTENCE_SPEAK>/<group>, beside the unzip folders that
        // dataDetect checks by URL stem. The query key is groupId.
        int groupId = mData.get(position).getGroupId();
        int moduleId = mData.get(position).getModuleId();
        Header[] headers = new Header[] { new BasicHeader("token", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", Constant.DEVICE_TYPE), new BasicHeader("systemId", Constant.SYSTEM_ID) };
        AjaxParams params = new AjaxParams();
        params.put("groupId", "" + groupId);
        String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_SPEAK);
        String sentenceTextFileName = sentenceSuperFolder + "/" + groupId;
        String textUrl = Constant.SpeakingExercise_GET + "?" + params.getParamString();
        mDownloadManager.download(moduleId, textUrl, headers, null, sentenceTextFileName);
    }

    @Override
    public int getModuleFrom() {
        // Returns the value last given to setModuleFrom, or 0 if it was never called.
        return from;
    }

    @Override
    public void setModuleFrom(int from) {
        // Affects only launches made after this call; intents already started keep the old value.
        this.from = from;
    }

    @Override
    public void setPlanId(int planId) {
       // Stored for the screens that take planId from switchModule; loading a plan does not change
       // it.
       this.planId = planId;
    }
}
