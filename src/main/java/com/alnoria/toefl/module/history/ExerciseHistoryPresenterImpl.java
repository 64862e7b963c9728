/*
 * Backs the exercise history screen: it asks the interactor for the user's past exercises, takes
 * the reply from an EventBus event, and hands the view a list sorted newest first, with a header
 * row before each day and a download flag on each entry. When an entry is tapped, switchModule
 * turns its module id into the matching exercise or report activity and fills in the extras that
 * activity reads. gotoDownload and the downloadX(position) methods fetch resources or question
 * text through the shared DownloadManager. They write to the same folders and file names that
 * dataDetect later checks to mark an entry as downloaded. State is shared through mData, which the
 * position-based download methods index, and through the view reference that attachView sets and
 * detachView clears.
 */
package com.alnoria.toefl.module.history;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.exercise.composite.tongue.CompositeTongueActivity;
import com.alnoria.toefl.module.exercise.comprehensive.writing.view.ComprehensiveWritingActivity;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionActivity;
import com.alnoria.toefl.module.exercise.computerexercise.tongue.ComputerExerciseTongueActivity;
import com.alnoria.toefl.module.exercise.dictation.view.DictationExerciseActivity;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarReportActivity;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionActivity;
import com.alnoria.toefl.module.exercise.independent.tongue.IndependentTongueActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailActivity;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocaExercise;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocalReport;
import com.alnoria.toefl.module.exercise.vocabulary.VocabularyActivity;
import com.alnoria.toefl.module.history.model.ExerciseHistoryBean;
import com.alnoria.toefl.net.Interactor;
import com.alnoria.toefl.net.InteractorImpl;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.Utils;
import com.alnoria.toefl.view.activities.completion.CompletionExerciseActivity;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionDetailActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterDetailActivity;
import com.alnoria.toefl.view.activities.recitation.RecitationDetailActivity;
import com.alnoria.toefl.view.activities.retell.RetellDetail;
import com.alnoria.toefl.view.activities.sentence_speaking.SentenceSpeaking;
import com.alnoria.toefl.view.activities.speak.SpeakDetailActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoExersiceTypeActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoReadingNewActivity;
import com.alnoria.toefl.view.activities.translate.TranslateActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.ModuleItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ExerciseHistoryPresenterImpl implements ExerciseHistoryPresenter {

    /**
     * Set by attachView and cleared by detachView; onEvent calls into it, so events must only
     * arrive between those two calls.
     */
    private ExerciseHistoryView mvpView;
    private Context mContext;
    /**
     * Created in the constructor and used only to start the history request; its result comes back
     * through onEvent, not as a return value.
     */
    private Interactor mInteractor;
    /**
     * The list last bound to the view, header rows included, so a position from the view indexes
     * this list directly. It stays null until the first successful history event, and the
     * position-based download methods dereference it.
     */
    private List<ModuleItem> mData;
    /**
     * Supplied by the caller and used for every download. The four-argument form saves a resource
     * URL into a folder; the five-argument form sends headers and saves the response to one exact
     * file path.
     */
    private DownloadManager mDownloadManager;
    /**
     * Stored by setModuleFrom and read back by getModuleFrom, which supplies the "from" extra for
     * most of the activities opened below.
     */
    private int from;
    /**
     * No code in this class assigns dayId, so every "dayId" extra, and the "from" extra in modules
     * 5, 11, 22 and 23, carries the int default 0.
     */
    private int dayId;

    /**
     * The context builds every Intent, starts every activity and shows the Wi-Fi dialog. None of
     * the intents add FLAG_ACTIVITY_NEW_TASK, so Android needs an Activity context here.
     */
    public ExerciseHistoryPresenterImpl(Context context, DownloadManager downloadManager) {
        this.mContext = context;
        mDownloadManager = downloadManager;
        mInteractor = new InteractorImpl();
    }

    @Override
    public void getExerciseHistory() {
        // Only starts the request. The list reaches the view later, in onEvent, as an event of
        // type 512 that carries an ExerciseHistoryBean.
        mInteractor.getExerciseHistory();
    }

    /**
     * A grammar exercise already done: its report, which loads the submitted result of this
     * exercise (custom_exercise_id) itself.
     */
    @Override
    public void getGrammerData(ModuleItem mItem) {
        Intent intent = new Intent(mContext, GrammarReportActivity.class);
        // The report reads the exercise id as custom_exercise_id and the item's passage value as
        // groupId; these extra names are keys the report activity looks up, so they must not be
        // renamed on one side only.
        intent.putExtra("custom_exercise_id", mItem.getId());
        intent.putExtra("groupId", mItem.getPassage());
        intent.putExtra("title", mItem.getTitle());
        intent.putExtra("dayId", dayId);
        intent.putExtra("from", getModuleFrom());
        mContext.startActivity(intent);
    }

    /**
     * EventBus calls this method on a registered subscriber whenever an Event is posted. Only type
     * 512 is handled, and every other type is ignored.
     */
    public void onEvent(Event event) {
        if (event != null) {
            int type = event.getType();
            switch (type) {
                // Type 512 is the exercise history reply. On success, the result list is sorted
                // and given its day headers first, then passed through the download check. The
                // check therefore also sees the header rows, and mData becomes exactly the list
                // the view shows.
                case 512:
                    if (event.isSuccess()) {
                        ExerciseHistoryBean bean = (ExerciseHistoryBean) event.data;
                        mData = sortGetList(bean.getResult());
                        mData = dataDetect(mData);
                        mvpView.bindExerciseHistory(mData, bean);
                    } else {
                        // On failure the view gets the event type and error code, with no data,
                        // and mData keeps its previous value.
                        mvpView.isFailure(type, event.getCode(), null);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the display list. It sorts the items by end time, newest first, then walks them and
     * inserts a header ModuleItem, carrying only its day of year, before the first item of each
     * calendar day. For example, end times on day 120 at 18:00 and 09:00 and on day 119 give
     * [header 120, 18:00, 09:00, header 119, day-119 item].
     */
    private List<ModuleItem> sortGetList(List<ModuleItem> result) {
        // Collections.sort works in place, so the caller's list from the bean is reordered as well
        // as read.
        Collections.sort(result, new Comparator<ModuleItem>() {
            @Override
            public int compare(ModuleItem lhs, ModuleItem rhs) {
                // Putting rhs first gives descending order. Long.compare avoids the overflow that
                // subtracting two large millisecond values and casting to int could cause.
                return Long.compare(rhs.getEndTime(), lhs.getEndTime());
            }
        });
        List<ModuleItem> sortResult = new ArrayList<>();
        Long oneDayStart = null;
        Long oneDayEnd = null;
        // With an empty result, no header is made and the loop below never runs, so the null day
        // bounds are never unboxed in the comparison.
        if (result.size() != 0) {
            ModuleItem bean = result.get(0);
            int dayOnYear = Utils.getDayOnYear(bean.getEndTime());
            oneDayStart = Utils.getOneDayStartTime(dayOnYear);
            oneDayEnd = Utils.getOneDayEndTime(dayOnYear);
            // A header row for the newest item's day. The first loop pass then finds that item
            // inside these bounds and adds it after the header, without adding a second header.
            ModuleItem bean1 = new ModuleItem();
            bean1.setDayOfYear(dayOnYear);
            sortResult.add(bean1);
        }

        for (int i = 0; i < result.size(); i++) {
            ModuleItem bean = result.get(i);
            long exersiceTime = bean.getEndTime();

            // The list is in descending order, so the items of one day come one after another.
            // Each day's header is added once, when the walk first leaves the previous day's
            // bounds. The comparisons are strict, so a time must lie between the bounds Utils
            // returns for that day, not on them.
            if (exersiceTime > oneDayStart && exersiceTime < oneDayEnd) {
                sortResult.add(bean);
            } else {
                // The item belongs to a new day: the bounds move to that day, and a fresh header
                // row goes in ahead of the item.
                int dayOnYear = Utils.getDayOnYear(bean.getEndTime());
                oneDayStart = Utils.getOneDayStartTime(dayOnYear);
                oneDayEnd = Utils.getOneDayEndTime(dayOnYear);
                // The original item is kept in tempBean so that it can follow the new header; the
                // order header-then-item is what lets the view group entries under their day.
                ModuleItem tempBean = bean;
                bean = new ModuleItem();
                bean.setDayOfYear(dayOnYear);

                sortResult.add(bean);
                sortResult.add(tempBean);
            }
        }
        return sortResult;

    }

    @Override
    public void skipToGrammer(ModuleItem item) {
        // Opens the grammar exercise itself rather than the report. The "questionNum" extra is the
        // group id plus one, so group 4 is sent as question 5.
        Intent grammarIntent = new Intent(mContext, GrammarActivity.class);
        grammarIntent.putExtra("ImOrDi", "important");
        grammarIntent.putExtra("GROUPID", item.getGroupId());
        grammarIntent.putExtra("questionNum", item.getGroupId() + 1);
        grammarIntent.putExtra("questions_id", item.getId());
        grammarIntent.putExtra("from", getModuleFrom());
        grammarIntent.putExtra("title", item.getTitle());
        grammarIntent.putExtra("OriginName", item.getOriginName());
        mContext.startActivity(grammarIntent);
    }

    @Override
    public void switchModule(ModuleItem m) {
        // The module id alone decides which screen opens. Ids with no case here, for example 0 or
        // any id above 23, open nothing.
        int moduleId = m.getModuleId();

        switch (moduleId) {
            case 1:
                Intent dectationIntent = new Intent(mContext, DictationExerciseActivity.class);
                String dectationPath = m.getResourceUrl();
                // The key is the resource file's name without its folder or extension: for a path
                // "a/b/unit3.zip", the last "/" is at index 3, the last "." at index 9, and
                // substring(4, 9) gives "unit3". The URL must contain a "." after its last "/";
                // otherwise substring throws.
                int endIndex = dectationPath.lastIndexOf(".");
                int startIndex = dectationPath.lastIndexOf("/");
                String key = dectationPath.substring(startIndex + 1, endIndex);
                dectationIntent.putExtra("UNITNUM", m.getGroupId());
                dectationIntent.putExtra("groupId", m.getPassage());
                dectationIntent.putExtra("title", m.getTitle());
                dectationIntent.putExtra("from", getModuleFrom());
                dectationIntent.putExtra("exerciseId", m.getId());
                dectationIntent.putExtra("dayId", dayId);

                // The dictation screen receives only the key, not the full URL, and finds its
                // downloaded files by that name.
                dectationIntent.putExtra("path", key);

                mContext.startActivity(dectationIntent);
                break;
            case 2:
                String readAfterResourceUrl = m.getResourceUrl();
                RetellEntity readAfterEntity = new RetellEntity();
                readAfterEntity.setGroup_id(m.getPassage());
                readAfterEntity.setGroup_sequence_number(m.getGroupId() + "");
                // The read-aloud screen reads the passage, sequence number and archive URL from
                // this RetellEntity rather than from separate extras.
                readAfterEntity.setZip_url(readAfterResourceUrl);

                int readAfterStart = readAfterResourceUrl.lastIndexOf("/");
                int readAfterEnd = readAfterResourceUrl.lastIndexOf(".");
                String readAfterKey = readAfterResourceUrl.substring(readAfterStart + 1,
                        readAfterEnd);
                // The audio folder is "readInfo/<key>", with the key cut from the URL the same way
                // as for dictation. This is below the "readInfo" folder that downloadModule and
                // dataDetect use for module 2.
                String readAfterPath = FileOperate.createAudioFolder("readInfo/" + readAfterKey);

                Intent readAfterIntent = new Intent(mContext, ReadAfterDetailActivity.class);
                readAfterIntent.putExtra("readInfo", readAfterEntity);
                readAfterIntent.putExtra("Audio", readAfterPath);
                readAfterIntent.putExtra("position", 0);
                readAfterIntent.putExtra("group_id", m.getGroupId());
                // moduleType tells the shared detail screens which flow to run: 1 here for
                // read-aloud and 2 in the retell case.
                readAfterIntent.putExtra("moduleType", 1);
                readAfterIntent.putExtra("questions_id", m.getId());
                readAfterIntent.putExtra("from", getModuleFrom());
                readAfterIntent.putExtra("dayId", dayId);

                readAfterIntent.putExtra("OriginName", m.getTitle());

                mContext.startActivity(readAfterIntent);
                break;
            case 3:
                String resourceUrl = m.getResourceUrl();
                RetellEntity retellEntity = new RetellEntity();
                retellEntity.setGroup_id(m.getPassage());
                retellEntity.setGroup_sequence_number(m.getGroupId() + "");
                retellEntity.setZip_url(resourceUrl);

                int start = resourceUrl.lastIndexOf("/");
                int end = resourceUrl.lastIndexOf(".");
                String retellAfterKey = resourceUrl.substring(start + 1, end);
                // Retell uses the same RetellEntity as read-aloud but the RETELL folder, and it
                // sends the passage, not the group id, as "group_id".
                String retellPath = FileOperate.createAudioFolder(DownloadManager.RETELL + "/" +
                        retellAfterKey);

                Intent retellIntent = new Intent(mContext, RetellDetail.class);
                retellIntent.putExtra("readInfo", retellEntity);
                retellIntent.putExtra("Audio", retellPath);
                retellIntent.putExtra("position", 0);
                retellIntent.putExtra("group_id", m.getPassage());
                retellIntent.putExtra("moduleType", 2);
                retellIntent.putExtra("questions_id", m.getId());
                retellIntent.putExtra("from", getModuleFrom());
                retellIntent.putExtra("OriginName", m.getTitle());
                retellIntent.putExtra("dayId", dayId);

                mContext.startActivity(retellIntent);
                break;
            case 5:
                Intent tpoListenIntent = new Intent(mContext, ListenDetailActivity.class);
                // TPO listening opens ListenDetailActivity with fromType 1, and module 22 opens it
                // with fromType 3. The item id goes in twice, as questions_id and as
                // custom_exercise_id.
                tpoListenIntent.putExtra("micro_resource", 0);
                tpoListenIntent.putExtra("fromType", 1);
                tpoListenIntent.putExtra("title", m.getTitle());
                tpoListenIntent.putExtra(Constant.tpoMediaPath, m.getResourceUrl());
                tpoListenIntent.putExtra("group_id", m.getGroupId());
                tpoListenIntent.putExtra("passage_id", m.getPassage());
                tpoListenIntent.putExtra("square_type", m.getLevelThree());
                tpoListenIntent.putExtra("questions_id", m.getId());
                tpoListenIntent.putExtra("group_name", m.getTitle());
                tpoListenIntent.putExtra("custom_exercise_id", m.getId());
                // In this case "from" carries dayId, not getModuleFrom(); the same holds for
                // modules 11, 22 and 23.
                tpoListenIntent.putExtra("from", dayId);
                mContext.startActivity(tpoListenIntent);
                break;
            case 11:
                Intent TPORead = new Intent(mContext, TpoReadingNewActivity.class);
                TPORead.putExtra("Passage", m.getPassage());
                TPORead.putExtra("QUESTION_ID", m.getGroupId());
                // QUESTION_ID and GROUP_ID both carry the group id, while the passage travels
                // under its own key.
                TPORead.putExtra("GROUP_ID", m.getGroupId());
                TPORead.putExtra("questions_id", m.getId());
                TPORead.putExtra("OriginName", m.getTitle());
                TPORead.putExtra("from", dayId);
                TPORead.putExtra("fromType", 2);
                mContext.startActivity(TPORead);
                break;
            case 12:
                Intent tpoWriteIntent = new Intent(mContext, CompletionExerciseActivity.class);
                // Fill-in exercises get the resource URL itself, so the screen can find or fetch
                // the file by that URL.
                tpoWriteIntent.putExtra("arg_question_sequence_number", m.getGroupId());
                tpoWriteIntent.putExtra("arg_title", m.getTitle());
                tpoWriteIntent.putExtra("arg_download_file_url", m.getResourceUrl());
                tpoWriteIntent.putExtra("dayId", dayId);
                tpoWriteIntent.putExtra("questions_id", m.getId());
                mContext.startActivity(tpoWriteIntent);
                break;
            case 13:
                Intent memoryIntent = new Intent(mContext, MemoryQuestionDetailActivity.class);
                // For memory questions the group id is sent as question_id and the item id as
                // custom_exercise_id.
                memoryIntent.putExtra("question_id", m.getGroupId());
                memoryIntent.putExtra("custom_exercise_id", m.getId());
                memoryIntent.putExtra("OriginName", m.getTitle());
                memoryIntent.putExtra("dayId", dayId);
                memoryIntent.putExtra("from", getModuleFrom());
                mContext.startActivity(memoryIntent);
                break;
            case 6:
                Intent deaconActivity = new Intent(mContext, SpeakDetailActivity.class);
                // The speaking detail screen takes the group id as its question id; module 15
                // below uses the same extra name for recitation.
                deaconActivity.putExtra("arg_question_id", m.getGroupId());
                deaconActivity.putExtra("questions_id", m.getId());
                deaconActivity.putExtra("from",getModuleFrom());
                deaconActivity.putExtra("OriginName",m.getTitle());
                mContext.startActivity(deaconActivity);
                break;
            case 7:
                Intent intent = new Intent(mContext, CompositeTongueActivity.class);
                intent.putExtra("micro_resource", 0);
                // TITLE_TYPE is fixed at 4 and micro_resource at 0 for every entry reopened from
                // history; they do not come from the item.
                intent.putExtra("TITLE_TYPE", 4);
                intent.putExtra("group_id", m.getPassage());
                intent.putExtra("OriginName", m.getTitle());
                intent.putExtra("from", getModuleFrom());
                intent.putExtra("exerciseId", m.getId());
                intent.putExtra("dayId", dayId);
                mContext.startActivity(intent);
                break;
            case 8:
                Intent intent2 = new Intent(mContext, IndependentTongueActivity.class);
                intent2.putExtra("OriginName", m.getTitle());
                // Independent speaking identifies its question by the group id and its saved
                // attempt by the item id.
                intent2.putExtra("questionId", m.getGroupId());
                intent2.putExtra("exerciseId", m.getId());
                intent2.putExtra("dayId", dayId);
                mContext.startActivity(intent2);
                break;
            case 9:
                Intent vocabularyIntent = new Intent(mContext, VocabularyActivity.class);

                vocabularyIntent.putExtra("OriginName", m.getTitle());
                // Vocabulary receives the passage value as its sequence number.
                vocabularyIntent.putExtra("sequenceNumber", m.getPassage());
                vocabularyIntent.putExtra("exerciseId",m.getId());
                vocabularyIntent.putExtra("dayId", dayId);
                mContext.startActivity(vocabularyIntent);
                break;
            case 10:
                Intent intent3 = new Intent(mContext, GrammarActivity.class);
                // Module 10 opens the grammar exercise with the same id, passage and title extras
                // that getGrammerData sends to the report screen.
                intent3.putExtra("custom_exercise_id", m.getId());
                intent3.putExtra("groupId", m.getPassage());
                intent3.putExtra("title", m.getTitle());
                intent3.putExtra("dayId", dayId);
                mContext.startActivity(intent3);
                break;
            case 14:
                Intent independentCompostionIntent = new Intent(mContext, IndependentCompositionActivity.class);
                independentCompostionIntent.putExtra("questionId", m.getGroupId());
                independentCompostionIntent.putExtra("title", m.getTitle());
                independentCompostionIntent.putExtra("dayId", dayId);
                independentCompostionIntent.putExtra("customId",m.getId());
                // Independent writing is the only module here that sends a plan id as well.
                independentCompostionIntent.putExtra("planId",m.getPlanId());
                mContext.startActivity(independentCompostionIntent);
                break;
            case 15:
                Intent detail = new Intent(mContext, RecitationDetailActivity.class);
                // Recitation sends the group id under arg_question_id, the same key that module 6
                // uses.
                detail.putExtra("arg_question_id", m.getGroupId());
                detail.putExtra("OriginName", m.getTitle());
                detail.putExtra("questions_id", m.getId());
                mContext.startActivity(detail);
                break;

            case 4:
                Intent intent1 = null;
                // Listening vocabulary opens the report when the item is marked done (isDone == 1)
                // and the exercise otherwise.
                if (m.getIsDone() == 1) {
                    intent1 = new Intent(mContext, ListenVocalReport.class);
                } else {
                    intent1 = new Intent(mContext, ListenVocaExercise.class);
                }
                // Group 1 maps to type 1 and group 2 to type 2. With any other group id no "type"
                // extra is added, and the screen's own default applies.
                if (m.getGroupId() == 1) {
                    intent1.putExtra("type", 1);
                } else if (m.getGroupId() == 2) {
                    intent1.putExtra("type", 2);
                }
                // "from" is a fixed 0 here rather than the module source value.
                intent1.putExtra("from", 0);
                intent1.putExtra("title", m.getTitle());
                intent1.putExtra("group_id", m.getLevelThree());
                intent1.putExtra("exerciseId", m.getId());
                intent1.putExtra("dayId", dayId);
                mContext.startActivity(intent1);
                break;
            case 16:
                Intent listTpoIntent = null;
                if (m.getIsDone() == 1) {
                    listTpoIntent = new Intent(mContext, ListenVocalReport.class);
                } else {
                    listTpoIntent = new Intent(mContext, ListenVocaExercise.class);
                }
                listTpoIntent.putExtra("from", 0);
                listTpoIntent.putExtra("title", m.getTitle());
                listTpoIntent.putExtra("group_id", m.getLevelThree());
                listTpoIntent.putExtra("exerciseId", m.getId());
                listTpoIntent.putExtra("dayId", dayId);
                // Module 16 uses the same two screens as module 4, but sends types 3 and 4 for
                // groups 1 and 2.
                if (m.getGroupId() == 1) {
                    listTpoIntent.putExtra("type", 3);
                } else if (m.getGroupId() == 2) {
                    listTpoIntent.putExtra("type", 4);
                }

                mContext.startActivity(listTpoIntent);
                break;
            case 17:
                Intent intent4 = new Intent(mContext, ComputerExerciseTongueActivity.class);
                intent4.putExtra("OriginName", m.getTitle());
                // Both computer-based modules, 17 and 18, take their question id from the item's
                // third-level value.
                intent4.putExtra("questionId", m.getLevelThree());
                intent4.putExtra("exerciseId", m.getId());
                intent4.putExtra("dayId", dayId);
                mContext.startActivity(intent4);
                break;
            case 18:
                Intent intent5 = new Intent(mContext, ComputerExerciseCompositionActivity.class);
                intent5.putExtra("questionId", m.getLevelThree());
                intent5.putExtra("customId", m.getId());
                intent5.putExtra("title", m.getTitle());
                intent5.putExtra("dayId", dayId);
                mContext.startActivity(intent5);
                break;
            case 19:
                Intent gerneralWrittingIntent = new Intent(mContext, ComprehensiveWritingActivity.class);
                gerneralWrittingIntent.putExtra("OriginName", m.getTitle());
                gerneralWrittingIntent.putExtra("questions_id", m.getPassage());
                gerneralWrittingIntent.putExtra("custom_exercise_id", m.getId());
                gerneralWrittingIntent.putExtra("dayId", dayId);
                // netPath keeps the leading slash: for "a/b/essay.zip" it is "/essay.zip". A URL
                // with no "/" gives lastIndexOf -1, and substring then throws.
                gerneralWrittingIntent.putExtra("netPath", m.getResourceUrl().substring(m.getResourceUrl().lastIndexOf("/")));
                gerneralWrittingIntent.putExtra("AdvancedExerciseFragment", true);
                gerneralWrittingIntent.putExtra("from", getModuleFrom());
                mContext.startActivity(gerneralWrittingIntent);
                break;
            case 20:
                Intent translateIntent1 = new Intent(mContext, TranslateActivity.class);
                // Translation sends the group id as group_id; downloadTranslate saves this
                // exercise's text under that same id.
                translateIntent1.putExtra("group_id", m.getGroupId());
                translateIntent1.putExtra("OriginName", m.getTitle());
                translateIntent1.putExtra("custom_exercise_id", m.getId());
                translateIntent1.putExtra("from", getModuleFrom());
                translateIntent1.putExtra("dayId", dayId);
                mContext.startActivity(translateIntent1);
                break;
            case 21:
                String sentenceSpeakUrl = m.getResourceUrl();
                int endIndex1 = sentenceSpeakUrl.lastIndexOf(".");
                int startIndex1 = sentenceSpeakUrl.lastIndexOf("/");
                // The key is cut from the resource URL as in the dictation case, and it names the
                // folder that dataDetect checks for module 21.
                String key1 = sentenceSpeakUrl.substring(startIndex1 + 1, endIndex1);
                Intent sentenceSpeakIntent = new Intent(mContext, SentenceSpeaking.class);
                sentenceSpeakIntent.putExtra("group_id", m.getGroupId());
                sentenceSpeakIntent.putExtra("OriginName", m.getTitle());
                sentenceSpeakIntent.putExtra("custom_exercise_id", m.getId());
                sentenceSpeakIntent.putExtra("from", getModuleFrom());
                sentenceSpeakIntent.putExtra("key", key1);
                sentenceSpeakIntent.putExtra("dayId", dayId);
                mContext.startActivity(sentenceSpeakIntent);
                break;
            case 22:
                // The passage id goes into a static global before the screen starts, so that value
                // must be in place before startActivity.
                GloableParameters.tpo_listen_content_id = m.getPassage() + "";
                Intent intent7 = new Intent(mContext, ListenDetailActivity.class);
                intent7.putExtra("micro_resource", 0);
                intent7.putExtra("fromType", 3);
                intent7.putExtra("title", m.getTitle());
                intent7.putExtra(Constant.tpoMediaPath, m.getResourceUrl());
                intent7.putExtra("group_id", m.getGroupId());
                intent7.putExtra("passage_id", m.getPassage());
                intent7.putExtra("square_type", m.getLevelThree());
                intent7.putExtra("questions_id", m.getId());
                intent7.putExtra("group_name", m.getTitle());
                intent7.putExtra("custom_exercise_id", m.getId());
                intent7.putExtra("from", dayId);
                mContext.startActivity(intent7);
                break;
            case 23:
                // Module 23 carries its values in a Bundle. The same values could go in as single
                // extras; the receiving screen reads them from the intent extras either way.
                Bundle bundle = new Bundle();
                bundle.putInt("group_id", m.getGroupId());
                bundle.putString("tpoName", m.getOriginName());
                bundle.putString("top_title", m.getTitle());
                bundle.putInt("custom_exercise_id", m.getId());
                bundle.putInt("from", dayId);
                Intent intent6 = new Intent();
                intent6.putExtras(bundle);
                intent6.setClass(mContext, TpoExersiceTypeActivity.class);
                mContext.startActivity(intent6);
                break;
        }
    }

    /**
     * Sets each item's exist flag and its download percentage to 100 when the files it needs are
     * already on disk. It changes the items in place, so the list the caller passed in is the one
     * that comes back. Each module's path has to match what downloadModule or the text download
     * methods write.
     */
    private List<ModuleItem> dataDetect(List<ModuleItem> items) {
        String soundMeaningFile,tpoListenClassificationGroupFolder,freeWriteFile,targetFreeWriteFileName
                ,targetTranslateFile;
        String filePath = "";
        // Computed once before the loop for modules 4 and 16; module 16 recomputes it. filePath
        // also lives outside the loop and is only reassigned for group ids 1 and 2.
        soundMeaningFile = FileOperate.createAudioFolder(DownloadManager.SOUND_MEANING);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ModuleItem m = items.get(i);
            String resourceUrl = m.getResourceUrl();
            int moduleId = m.getModuleId();
            switch (moduleId) {
                case 1:
                case 35:
                    // Dictation (ids 1 and 35) looks for the output file that FileOperate derives
                    // from the resource URL in the dictation folder.
                    String dictationOutputFolder = FileOperate.getAudioFolder(DownloadManager.DICTATION, false);
                    String targetDictationFile = FileOperate.getOutputFileName(resourceUrl, dictationOutputFolder);
                    if (FileOperate.fileIsExist(targetDictationFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 2:
                    String readerAfterFolder = FileOperate.createAudioFolder("readInfo");
                    String readerAfterPath = items.get(i).getResourceUrl();
                    // The name keeps its leading "/", so "x/y/set2.zip" gives "/set2.zip", and
                    // joining it to the folder needs no extra separator.
                    String readAfterFileName = readerAfterPath.substring(readerAfterPath.lastIndexOf("/"));
                    String retellFilePath = readerAfterFolder + readAfterFileName;
                    if (FileOperate.fileIsExist(retellFilePath)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 3:
                    String retellFile = FileOperate.createAudioFolder(DownloadManager.RETELL);
                    String resourcePaht = items.get(i).getResourceUrl();
                    String fileName = resourcePaht.substring(resourcePaht.lastIndexOf("/"));
                    String retellPath = retellFile + fileName;
                    if (FileOperate.fileIsExist(retellPath)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                // Both files are needed: the audio file derived from the URL and the question text
                // that downloadTPOListen saves as <group>/<passage>. Only one of the two leaves
                // the item marked not downloaded.
                case 5: // TPO 听力
                    String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                    String tpoListenGroupFolder = tpoListenFile + "/" + m.getGroupId();
                    String targetTPOListenMp3File = FileOperate.getOutputFileName(resourceUrl, tpoListenGroupFolder);
                    String targetTPOListenContentFile = tpoListenGroupFolder + "/" + m.getPassage();
                    if (FileOperate.fileIsExist(targetTPOListenMp3File) && FileOperate.fileIsExist(targetTPOListenContentFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 4:
                    // Group 1 and group 2 each have their own sub-folder below the sound-meaning
                    // folder.
                    if (m.getGroupId() == 1) {
                        filePath = soundMeaningFile + "/" + Constant.LIS_VOC_TYBC;
                    } else if (m.getGroupId() == 2) {
                        filePath = soundMeaningFile + "/" + Constant.LIS_VOC_KCBY;
                    }
                    String fileFullPath = FileOperate.getOutputFileName(resourceUrl, filePath);
                    // Both the sound-meaning folder and the derived file must exist.
                    if (FileOperate.fileIsExist(soundMeaningFile) && FileOperate.fileIsExist(fileFullPath)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 6:
                case 15:
                    // Speaking (6) and recitation (15) share the DEACON folder, as they also do in
                    // downloadModule.
                    String speakDetailFile = FileOperate.createAudioFolder(DownloadManager.DEACON);
                    String targetSpeakDetailFile = FileOperate.getOutputFileName(resourceUrl, speakDetailFile);
                    if (FileOperate.fileIsExist(targetSpeakDetailFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 7:
                    String oralFile = FileOperate.createAudioFolder(DownloadManager.ORALLANGUAGE);
                    String oralGroupFolder = oralFile + "/" + m.getPassage();
                    String targetOralMp3File = FileOperate.getOutputFileName(resourceUrl, oralGroupFolder);
                    String targetOralContentFile = oralGroupFolder + "/" + m.getPassage();
                    // Oral practice counts as downloaded once the audio file is present; the
                    // content path built above does not affect the flag.
                    if (FileOperate.fileIsExist(targetOralMp3File)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 11:
                    String tpoReadFile = FileOperate.createAudioFolder(
                            DownloadManager.TPOREAD);
                    int groupId = m.getGroupId();
                    String tpoReadGroupFolder = tpoReadFile + "/" + groupId;
                    // Creates the group folder even while only checking, so looking at the flags
                    // can leave empty folders behind. The text file is named after the passage.
                    FileOperate.createFolder(tpoReadGroupFolder);
                    String targetFileName =
                            tpoReadGroupFolder + "/"
                                    + m.getPassage();
                    if (FileOperate.fileIsExist(targetFileName)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 12:
                    String tpoWriteFile = FileOperate.createAudioFolder(DownloadManager.TPOWRITE);
                    String targetTPOWriteFile = FileOperate.getOutputFileName(resourceUrl, tpoWriteFile);
                    if (FileOperate.fileIsExist(targetTPOWriteFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 14:
                    freeWriteFile = FileOperate.createAudioFolder(DownloadManager.FREE_WRITING);
                    // A single text file named by the group id. This is the path that
                    // downloadFreeWriteText writes.
                    targetFreeWriteFileName = freeWriteFile + "/" + m.getGroupId();
                    if (FileOperate.fileIsExist(targetFreeWriteFileName)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 16:
                    soundMeaningFile = FileOperate.createAudioFolder(DownloadManager.SOUND_MEANING);
                    if (m.getGroupId() == 1) {
                        filePath = soundMeaningFile + "/" + Constant.LIS_VOC_TYBJ;
                    } else if (m.getGroupId() == 2) {
                        filePath = soundMeaningFile + "/" + Constant.LIS_VOC_KJBY;
                    }
                    String fileFullPath1 = FileOperate.getOutputFileName(resourceUrl, filePath);
                    // Same two checks as module 4, using module 16's own two sub-folders.
                    if (FileOperate.fileIsExist(soundMeaningFile) && FileOperate.fileIsExist(fileFullPath1)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 17:
                case 18:
                    // Computer-based speaking and writing leave the flag and percentage as the
                    // item already had them.
                    break;
                case 19:
                    String gerneral = FileOperate.createAudioFolder(
                            DownloadManager.GERNERAL_WRITTING);
                    String targetGerneralFile =
                            FileOperate.getOutputFileName(resourceUrl, gerneral);
                    // Checks the file derived from the resource URL in the comprehensive writing
                    // folder, where downloadModule saves it for module 19.
                    if (FileOperate.fileIsExist(targetGerneralFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 20:
                    String translateFile = FileOperate.createAudioFolder(DownloadManager.TRANSLATE);
                     // The file name is the group id alone, matching what downloadTranslate saves.
                     targetTranslateFile = translateFile + "/" + m.getGroupId();
                    if (FileOperate.fileIsExist(targetTranslateFile)){
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 21:
                    String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_SPEAK);
                    String sentenceTextFileName = sentenceSuperFolder + "/" + m.getGroupId();
                    String sentenceSpeakUrl = m.getResourceUrl();
                    int endIndex1 = sentenceSpeakUrl.lastIndexOf(".");
                    int startIndex1 = sentenceSpeakUrl.lastIndexOf("/");
                    // The folder named by the archive's base name counts as downloaded; the
                    // group-id text path built above does not affect the flag.
                    String key1 = sentenceSpeakUrl.substring(startIndex1 + 1, endIndex1);
                    String unzipFolder = sentenceSuperFolder + "/" + key1;
                    if(FileOperate.fileIsExist(unzipFolder)){
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                case 22:
                    String tpoListenClassificationFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                    tpoListenClassificationGroupFolder = tpoListenClassificationFile + "/" + m.getGroupId();
                    String targetTPOListenClassificationMp3File = FileOperate.getOutputFileName(resourceUrl, tpoListenClassificationGroupFolder);
                    String targetTPOListenClassificationContentFile = tpoListenClassificationGroupFolder + "/" + m.getPassage();
                    // Module 22 uses the TPO listening folder and the same two-file rule as module
                    // 5; the content file comes from downloadTPOListenClassification.
                    if (FileOperate.fileIsExist(targetTPOListenClassificationMp3File) && FileOperate.fileIsExist(targetTPOListenClassificationContentFile)) {
                        items.get(i).setExist(true);
                        items.get(i).setDownloadPercentage(100);
                    }
                    break;
                default:
                    // 以下所有内容都显示已下载状态
                    items.get(i).setExist(true);
                    items.get(i).setDownloadPercentage(100);
                    break;
            }
        }
        return items;
    }

    @Override
    public void attachView(ExerciseHistoryActivity view) {
        this.mvpView = view;
        // Registers so that onEvent starts receiving posts. A history reply posted before this
        // call is not delivered, so attachView should come before getExerciseHistory.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Clearing the view and unregistering together stops onEvent from being called once the
        // view is null.
        this.mvpView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void gotoDownload(final ModuleItem m) {
        // The preference stores whether the mobile-data warning has been shown: 0 means not yet.
        // It is set to 1 the first time a download starts off Wi-Fi, so later downloads skip the
        // warning whatever the network.
        int isWifiHit = ToolsPreferences.getPreferences("download_wifiHint", 0);
        if (isWifiHit == 0) {
            if (!NetWork.isWifi(mContext)) {
                // The flag is saved before the dialog appears, so cancelling the dialog still
                // counts as having shown the warning.
                ToolsPreferences.setPreferences("download_wifiHint", 1);
                DialogHelper.showMessageDialog(mContext, mContext.getString(R.string.netwifi_hit),
                        mContext.getString(R.string.no_wifi_download),
						new DialogButton[]{new DialogButton(mContext.getString(R.string.cancle), new OnDialogButtonClickListener() {
							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
							}
						}), new DialogButton(mContext.getString(R.string.continue1), new OnDialogButtonClickListener() {
							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
								// Only the continue button starts the download; cancel just closes
								// the dialog.
								downloadModule(m);
							}
						})});
            } else {
                // On Wi-Fi the download starts at once, and the preference stays 0, so the warning
                // can still appear later off Wi-Fi.
                downloadModule(m);
            }
        } else {
            downloadModule(m);
        }
    }

    /**
     * Chooses each module's target folder and starts the resource download. Modules with no case
     * here, for example 8, 9, 11, 13, 17, 18 and 23, start no download. Folder choices must agree
     * with dataDetect, or a finished download would still show as missing.
     */
    private void downloadModule(ModuleItem m) {
        int moduleId = m.getModuleId();
        String downloadUrl = m.getResourceUrl();
        String filePath;
        switch (moduleId) {
            case 1:
            case 35:
                String dictationFile = FileOperate.createAudioFolder(DownloadManager.DICTATION);
                 // The four-argument download saves the resource URL into the given folder; the
                 // null fourth argument is passed the same way everywhere in this class.
                 mDownloadManager.download(moduleId,m.getResourceUrl(),dictationFile,null);
                break;
            case 3:
                String retellFile = FileOperate.createAudioFolder(DownloadManager.RETELL);
                mDownloadManager.download(moduleId, m.getResourceUrl(), retellFile, null);
                break;
            case 2:
                String readerAfterFolder = FileOperate.createAudioFolder("readInfo");
                mDownloadManager.download(moduleId, m.getResourceUrl(), readerAfterFolder, null);
                break;
            case 5:
                String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                String tpoListenGroupFolder = tpoListenFile + "/" + m.getGroupId();
                mDownloadManager.download(moduleId, m.getResourceUrl(), tpoListenGroupFolder, null);
                break;
            case 4:
                // Group 1 and group 2 each create and use their own sub-folder below LIS_VOC.
                if (m.getGroupId() == 1) {
                    filePath = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_TYBC);
                } else if (m.getGroupId() == 2) {
                    filePath = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_KCBY);
                } else {
                    // Any other group id leaves without downloading, since no folder is chosen for
                    // it.
                    break;
                }
                mDownloadManager.download(moduleId, downloadUrl, filePath, null);
                break;
            case 7:
                String oralFile = FileOperate.createAudioFolder(DownloadManager.ORALLANGUAGE);
                String oralGroupFolder = oralFile + "/" + m.getPassage();
                mDownloadManager.download(moduleId, m.getResourceUrl(), oralGroupFolder, null);
                break;
            case 6:
            case 15:
                String speakDetailFile = FileOperate.createAudioFolder(DownloadManager.DEACON);
                mDownloadManager.download(moduleId, m.getResourceUrl(), speakDetailFile, null);
                break;
            case 10:
                String grammarFile = FileOperate.createAudioFolder(DownloadManager.GRAMMAR);
                mDownloadManager.download(moduleId, m.getResourceUrl(), grammarFile, null);
                break;
            case 12:
                String tpoWriteFile = FileOperate.createAudioFolder(DownloadManager.TPOWRITE);
                mDownloadManager.download(moduleId, m.getResourceUrl(), tpoWriteFile, null);
                break;
			case 14:
				// Free writing downloads its question text with headers, not its resource URL.
				downloadFreeWriteText(m);
				break;
	        case 16:
				if (m.getGroupId() == 1){
					filePath = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_TYBJ);
				}else {
					if (m.getGroupId() == 2){
						filePath = FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_KJBY);
					}else {
						// As in module 4, a group id other than 1 or 2 starts no download.
						break;
					}
				}
				mDownloadManager.download(moduleId,downloadUrl,filePath,null);
				break;
			case 19:
				String gerneral = FileOperate.createAudioFolder(DownloadManager.GERNERAL_WRITTING);
				mDownloadManager.download(moduleId,m.getResourceUrl(),gerneral,null);
				break;
			case 20:
				// Translation also fetches question text through its own method.
				downloadTranslate(m);
				break;
            case 21:
                String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_SPEAK);
                mDownloadManager.download(moduleId, m.getResourceUrl(), sentenceSuperFolder, null);
                break;
            case 22:
                String tpoListenClassificationFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
                String tpoListenClassificationFolder = tpoListenClassificationFile + "/" + m.getGroupId();
                mDownloadManager.download(moduleId, m.getResourceUrl(), tpoListenClassificationFolder, null);
                break;
        }
    }

	private void downloadFreeWriteText(ModuleItem m) {
		// Authenticates with the stored token together with the device type and system id headers.
		Header[] headers = {new BasicHeader("token", ToolsPreferences.getPreferences("token")),
				new BasicHeader("fromType", Constant.DEVICE_TYPE),
				new BasicHeader("systemId", Constant.SYSTEM_ID)};
		String freeWriteFile = FileOperate.createAudioFolder(DownloadManager.FREE_WRITING);
		String targetFreeWriteFileName = freeWriteFile + "/" + m.getGroupId();
		// Fetches the item's question URL, not its resource URL, and saves the response as a
		// single file named by the group id. That is the path dataDetect checks for module 14.
		mDownloadManager.download(m.getModuleId(), m.getQuestionUrl(), headers, null, targetFreeWriteFileName);
	}

    private void downloadTranslate(ModuleItem m) {
        Header[] headers = {new BasicHeader("token", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", Constant.DEVICE_TYPE),
                new BasicHeader("systemId", Constant.SYSTEM_ID)};
        String freeWriteFile = FileOperate.createAudioFolder(DownloadManager.TRANSLATE);
        String targetFreeWriteFileName = freeWriteFile + "/" + m.getGroupId();
        // Same request shape as free writing, but saved in the translation folder under the group
        // id, the file dataDetect checks for module 20.
        mDownloadManager.download(m.getModuleId(), m.getQuestionUrl(), headers, null, targetFreeWriteFileName);
    }

	@Override
    public void downloadTPOListen(int position) {
        // The position indexes mData, so this must run after a successful history reply, with a
        // position from the list the view shows; a header row has no real group or passage.
        int groupId = mData.get(position).getGroupId();
        int moduleId = mData.get(position).getModuleId();
        // These TPO text requests send the token as "Authorization" with a fixed "android" device
        // type, unlike the "token" header used by the free-writing and translation requests.
        Header[] headers = {new BasicHeader("Authorization", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", "android")};
        AjaxParams params = new AjaxParams();
        // The server's question_id is the item's passage value; new_version is always "1".
        params.put("question_id", "" + mData.get(position).getPassage());
        params.put("new_version", "1");
        String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
        String tpoListenFGroupFolder = tpoListenFile + "/" + groupId;
        // The group folder is created first so that the download can write straight to
        // <group>/<passage>.
        FileOperate.createFolder(tpoListenFGroupFolder);
        String targetFileName = tpoListenFGroupFolder + "/" + mData.get(position).getPassage();
        // AjaxParams joins its pairs as a query string added after "?", so the text comes from a
        // GET on the reading endpoint.
        String textUrl = Constant.READING + "?" + params.getParamString();
        // This file is the content half of the two-file check that dataDetect runs for module 5.
        mDownloadManager.download(moduleId, textUrl, headers, null, targetFileName);
    }

	/**
	 * Fetches comprehensive writing text by group id and saves it in the comprehensive writing
	 * folder under that id.
	 */
	public void downloadGerneralWritting(int position){
		int question_id = mData.get(position).getGroupId();
		int moduleId = mData.get(position).getModuleId();
		// Uses the Authorization header style, with the configured device type rather than the
		// literal "android".
		Header[] headers = {new BasicHeader("Authorization",
				ToolsPreferences.getPreferences("token")),
				new BasicHeader("fromType", Constant.DEVICE_TYPE)};
		AjaxParams params = new AjaxParams();
		params.put("question_id", question_id + "");
		String tpoListenFile = FileOperate.createAudioFolder(
				DownloadManager.GERNERAL_WRITTING);
		String targetFileName =
				tpoListenFile + "/" + question_id;
		String textUrl = Constant.tpoZhxz_GET + "?"
				+ params.getParamString();
		mDownloadManager.download(moduleId, textUrl, headers, null,
				targetFileName);
	}

	/**
	 * Saves speaking text at <oral folder>/<group>/<group>. The group id names both the folder and
	 * the file.
	 */
	public void downloadSpeaking(int position) {
		int groupId = mData.get(position).getGroupId();
		int moduleId = mData.get(position).getModuleId();
		Header[] headers = { new BasicHeader("token", ToolsPreferences.getPreferences("token")),
				new BasicHeader("fromType", Constant.DEVICE_TYPE),
				new BasicHeader("systemId", Constant.SYSTEM_ID)
		};
		AjaxParams params = new AjaxParams();
		params.put("questionId", groupId + "");
		String oralFile = FileOperate.createAudioFolder(DownloadManager.ORALLANGUAGE);
		String oralGroupFolder = oralFile + "/" + groupId;
		// The target sits inside the per-group folder; unlike the TPO methods, this method does
		// not create that folder itself first.
		String targetOralContentFile = oralGroupFolder + "/" + groupId;
		String textUrl = Constant.tpoSpeaking_GET + "?" + params.getParamString();
		mDownloadManager.download(moduleId, textUrl, headers, null,
				targetOralContentFile);
	}

    /**
     * Fetches sentence-speaking text for the group and saves it directly in the sentence-speaking
     * folder under the group id.
     */
    public void downloadSentenceSpeak(int position){
        int groupId = mData.get(position).getGroupId();
        int moduleId = mData.get(position).getModuleId();
        Header[] headers = {new BasicHeader("token", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", Constant.DEVICE_TYPE),
                new BasicHeader("systemId", Constant.SYSTEM_ID)};
        AjaxParams params = new AjaxParams();
        params.put("groupId", "" + groupId);
        String sentenceSuperFolder = FileOperate.createAudioFolder(DownloadManager.SENTENCE_SPEAK);
        String sentenceTextFileName = sentenceSuperFolder + "/" + groupId;
        String textUrl = Constant.SpeakingExercise_GET + "?" + params.getParamString();
        mDownloadManager.download(moduleId, textUrl, headers, null, sentenceTextFileName);
    }

    /**
     * Same request and target layout as downloadTPOListen, with the same mData precondition.
     * Module 22 items share the TPO listening folder, so it writes the content file that
     * dataDetect checks for module 22.
     */
    @Override
    public void downloadTPOListenClassification(int position) {
        int groupId = mData.get(position).getGroupId();
        int moduleId = mData.get(position).getModuleId();
        Header[] headers = {new BasicHeader("Authorization", ToolsPreferences.getPreferences("token")),
                new BasicHeader("fromType", "android")};
        AjaxParams params = new AjaxParams();
        params.put("question_id", "" + mData.get(position).getPassage());
        params.put("new_version", "1");
        String tpoListenFile = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN);
        String tpoListenFGroupFolder = tpoListenFile + "/" + groupId;
        FileOperate.createFolder(tpoListenFGroupFolder);
        String targetFileName = tpoListenFGroupFolder + "/" + mData.get(position).getPassage();
        String textUrl = Constant.READING + "?" + params.getParamString();
        mDownloadManager.download(moduleId, textUrl, headers, null, targetFileName);
    }

	@Override
	public int getModuleFrom() {
		return from;
	}

	@Override
	public void setModuleFrom(int from) {
		this.from = from;
	}

}
