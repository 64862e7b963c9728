/*
 * Routes the app's study modules to their screens. One singleton, created lazily, keeps a registry
 * of module handlers keyed by module id. Static helpers turn a module, plan or test id into an
 * Intent carrying the extras each screen reads, then start that screen. The online-test path first
 * calls the start service and branches on the module type it returns: it either opens an exercise
 * screen or, for type 9, shows an audio download dialog that opens the read-after screen when the
 * download finishes. netService fetches one question by title type, copies the reply into a
 * SpeakingQuestions or PiGaiData object and opens the matching practice screen.
 */
package com.alnoria.toefl.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.OnlineTestServiceContract;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.baofen.SaveScoreDailyPlanActivity;
import com.alnoria.toefl.baofen.SaveScorePlanDetailActivity;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.baofen.listen.Dictation.DictationListActivity;
import com.alnoria.toefl.baofen.listen.YinYiHuBian.BaofenYYHBMainActivity;
import com.alnoria.toefl.baofen.listen.listenrepeat.ListenRepeatListActivity;
import com.alnoria.toefl.baofen.pigai.PigaiBaofenListAcitivity;
import com.alnoria.toefl.baofen.pigai.SampleAnalysisBean;
import com.alnoria.toefl.baofen.read.grammar.GrammarListActivity;
import com.alnoria.toefl.baofen.read.readrepeat.ReadRepeatListActivity;
import com.alnoria.toefl.baofen.read.vocabulary.BaofenVocabularyMainActivity;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.ListenCloseEntity;
import com.alnoria.toefl.entity.OnlineTestQuestionDetail;
import com.alnoria.toefl.entity.OnlineTestStartResponse;
import com.alnoria.toefl.entity.OrderList;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.entity.User;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.listener.OnSuccessListener;
import com.alnoria.toefl.module.exercise.dictation.view.DictationMainActivity;
import com.alnoria.toefl.module.handler.CompletionModuleHandler;
import com.alnoria.toefl.module.handler.DownloadPigaiHandler;
import com.alnoria.toefl.module.handler.DownloadPigaiXzHandler;
import com.alnoria.toefl.module.handler.MemoryModuleHandler;
import com.alnoria.toefl.module.handler.RecitationModuleHandler;
import com.alnoria.toefl.module.handler.SpeakModuleHandler;
import com.alnoria.toefl.onlinetest.common.OnlineTestNoticeActivity;
import com.alnoria.toefl.onlinetest.common.OnlineTestResultActivity;
import com.alnoria.toefl.onlinetest.listen.readafter.DownloadDialog;
import com.alnoria.toefl.onlinetest.listen.readafter.OnLineReadafterExerciseActivity;
import com.alnoria.toefl.onlinetest.listen.retell.OnLineRetellExerciseActivity;
import com.alnoria.toefl.onlinetest.listen.tpolistenrepeat.TpoListenRepeatCpExerActivity;
import com.alnoria.toefl.onlinetest.read.grammar.GrammarCpExerActivity;
import com.alnoria.toefl.onlinetest.read.tporeadrepeat.TpoReadRepeatCpExerActivity;
import com.alnoria.toefl.onlinetest.read.vocabulary.OnLineVocabularyActivity;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.GenericQuestionListActivity;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.CompositionYuCe;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.MaryFirstPageBank;
import com.alnoria.toefl.view.activities.correct.MaryQuestionBank;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhkyLianxiListActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhkylistActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzlistActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzpgActivity;
import com.alnoria.toefl.view.activities.grammar.GrammerExcersisActivity;
import com.alnoria.toefl.view.activities.listenvocabulary.ListenVocaMain;
import com.alnoria.toefl.view.activities.mary.MaryHome;
import com.alnoria.toefl.view.activities.memory.MemoryActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterMainActivity;
import com.alnoria.toefl.view.activities.savescores.SaveScoresActivity;
import com.alnoria.toefl.view.activities.savescores.SaveScoresOrderListActivity;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.activities.speak.SpeakRecitationListActivity;
import com.alnoria.toefl.view.activities.tpo.MyTPOActivity;
import com.alnoria.toefl.view.activities.tpo.TPOListActivity;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import com.alnoria.toefl.view.activities.vocabulary.VocabularyMain;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Only the handler registry is instance state. Every navigation helper is static and works only
 * from the Context passed to it, so callers need getInstance only to reach handlers.
 */
public class ModuleManager {
    /**
     * Created on the first getInstance call and kept in a static field, so the same instance and
     * its handlers serve every later caller in the process.
     */
    private static ModuleManager INSTANCE;

    private static final String TAG = ModuleManager.class.getSimpleName();

    /**
     * This one ContextReference object is passed to every registered handler, so a context that
     * getInstance swaps in here is reachable through the reference each handler holds.
     */
    private ContextReference mContextReference;
    /**
     * Module id to handler. Only registerModuleHandlers writes to it, during construction, so its
     * contents do not change after the instance exists.
     */
    private HashMap<Integer, ModuleHandler> mModuleHandlers;

    private ModuleManager(Context context) {
        // The reference must exist before registerModuleHandlers runs, because each handler
        // constructor receives it.
        mContextReference = new ContextReference(context);

        // The map has to be created before registration, since registerModuleHandler writes into
        // it and would fail on a null map.
        mModuleHandlers = new HashMap<>();
        registerModuleHandlers();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Every call, not just
     * the first, overwrites the shared context with the caller's, so getContext and the handlers
     * see whichever context called most recently.
     */
    public static synchronized ModuleManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ModuleManager(context);
        }
        // Runs even when the instance already exists. This is what keeps the shared reference
        // pointing at the latest caller's context.
        INSTANCE.mContextReference.context = context;
        return INSTANCE;
    }

    public Context getContext() {
        // Returns the context stored by the most recent getInstance call, not necessarily the one
        // the instance was built with.
        return mContextReference.context;
    }

    public ModuleHandler getModuleHandler(int moduleId) {
        // Returns null for an id that has no registered handler.
        return mModuleHandlers.get(moduleId);
    }

    /**
     * Typed lookup. Returns null when nothing is registered for the id, and throws
     * ClassCastException when a handler exists but is not of the requested type. For example,
     * asking for SpeakModuleHandler under an id that holds a MemoryModuleHandler fails at the cast
     * instead of returning null.
     */
    public <T extends ModuleHandler> T getModuleHandler(int moduleId, Class<T> moduleHandlerType) {
        T moduleHandler = null;
        ModuleHandler handler = mModuleHandlers.get(moduleId);
        if (handler != null) {
            // Class.cast rejects a mismatched type by throwing, so a wrong type/id pairing shows
            // up as an exception rather than as a null.
            moduleHandler = moduleHandlerType.cast(handler);
        }
        return moduleHandler;
    }

    /**
     * Each handler reports its own module id. Because registerModuleHandler keeps the first
     * handler seen for an id, if two handlers reported the same id, the earlier line in this list
     * would win.
     */
    private void registerModuleHandlers() {
        registerModuleHandler(new MemoryModuleHandler(mContextReference));
        registerModuleHandler(new CompletionModuleHandler(mContextReference));
        registerModuleHandler(new SpeakModuleHandler(mContextReference));
        registerModuleHandler(new DownloadPigaiHandler(mContextReference));
        registerModuleHandler(new DownloadPigaiXzHandler(mContextReference));
        registerModuleHandler(new RecitationModuleHandler(mContextReference));
    }

    private void registerModuleHandler(ModuleHandler moduleHandler) {
        // Null handlers and ids that are already present are skipped silently, so registration
        // never replaces an existing entry.
        if (moduleHandler != null && !mModuleHandlers.containsKey(moduleHandler.getModuleId())) {
            mModuleHandlers.put(moduleHandler.getModuleId(), moduleHandler);
        }
    }

    /**
     * Opens the plan detail screen for one day of a user plan. The extra keys here are the
     * contract with SaveScorePlanDetailActivity, so renaming one breaks that screen's lookup.
     */
    public static void startSaveScorePlanDetailActivity(Context context, int userPlanId, int dateSequence, String title,
                                                        boolean isNotOpenPlan) {
        Intent intent = new Intent(context, SaveScorePlanDetailActivity.class);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_not_open_plan", isNotOpenPlan);
        context.startActivity(intent);
    }

    public static void startSaveScorePlanDetailActivity(Context context, int userPlanId, int dateSequence, String title) {
        // Convenience overload that sends false for arg_not_open_plan.
        startSaveScorePlanDetailActivity(context, userPlanId, dateSequence, title, false);
    }

    public static void startSaveScoreDailyPlanActivity(Context context, int userPlanId, int dateSequence) {
        // Logs both ids before launching. It uses the same arg_ keys as the detail screen, so the
        // two screens can read plan id and day the same way.
        Logger.d(TAG, String.format("userPlanId: %d, dateSequence: %d", userPlanId, dateSequence));
        Intent intent = new Intent(context, SaveScoreDailyPlanActivity.class);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        context.startActivity(intent);
    }

    /**
     * Completion screen for a plan day. Unlike the arg_ extras above, these keys are plain
     * camelCase names, and the target must read them exactly as written.
     */
    public static void startSaveScorePlanCompletedActivity(Context context, String planName, int dateSeq, int openDate, int nextModuleType) {
        Intent intent = new Intent(context, BaoFinishActivity.class);
        intent.putExtra("planName", planName);
        intent.putExtra("dateSeq", dateSeq);
        intent.putExtra("openDate", openDate);
        intent.putExtra("nextModuleType", nextModuleType);
        context.startActivity(intent);
    }

    /**
     * The current day travels as dateSeq and openDate. The next day's plan id goes under
     * "userPlanId" and its sequence under "nextDateSeq", so the parameter names and the extra keys
     * differ for the plan id.
     */
    public static void startSaveScorePlanGoNextDayActivity(Context context, String planName, int dateSeq, int openDate,
                                                           int nextModuleType, int nextUserPlanId, int nextDateSeq) {
        Intent intent = new Intent(context, GoNextActivity.class);
        intent.putExtra("planName", planName);
        intent.putExtra("dateSeq", dateSeq);
        intent.putExtra("openDate", openDate);
        intent.putExtra("nextModuleType", nextModuleType);
        intent.putExtra("userPlanId", nextUserPlanId);
        intent.putExtra("nextDateSeq", nextDateSeq);
        context.startActivity(intent);
    }

    /**
     * A refundStatus of -1 means no value. In that case "arg_refund_status" is left off entirely,
     * so the result screen finds the extra absent rather than set to -1.
     */
    public static void startOnlineTestResultActivity(Context context, int onlineTestTypeId, String orderDetailNumber, int refundStatus) {
        Intent intent = new Intent(context, OnlineTestResultActivity.class);
        intent.putExtra("arg_online_test_type_id", onlineTestTypeId);
        intent.putExtra("arg_order_detail_number", orderDetailNumber);
        if (refundStatus != -1) {
            intent.putExtra("arg_refund_status", refundStatus);
        }
        context.startActivity(intent);
    }

    public static void startOnlineTestResultActivity(Context context, int onlineTestTypeId, String orderDetailNumber) {
        // Passes -1 so the refund status extra is omitted.
        startOnlineTestResultActivity(context, onlineTestTypeId, orderDetailNumber, -1);
    }

    /**
     * Starts a paid online test for an order. It asks the test service to start, then routes to an
     * exercise screen by the module type in the reply. A progress dialog covers the request, and
     * both callbacks dismiss it before doing anything else. onSuccessListener runs only on the
     * success branch that calls startOnlineTestModule, never on the download-dialog branch or on
     * any error.
     */
    public static void startToOnlineTest(final Context context, final int onlineTestTypeId, final String orderDetailNumber, final OnSuccessListener onSuccessListener) {
        // Question version defaults to "1.3", and test type 24 alone asks for "1.2". For example,
        // onlineTestTypeId 24 sends questionVersion=1.2 and 25 sends 1.3.
        String questionVersion = "1.3";
        if (onlineTestTypeId == 24) {
            questionVersion = "1.2";
        }
        final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.processing_message));
        // LinkedHashMap keeps the parameters in the order they are put: cpType, orderDetailNum,
        // questionVersion, then the optional moduleType.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("cpType", String.valueOf(onlineTestTypeId));
        map.put("orderDetailNum", orderDetailNumber);
        map.put("questionVersion", questionVersion);
        // In dev test mode an extra moduleType=0 is sent, and the success branch also forces the
        // returned module type to 0.
        if (Constant.ENABLE_DEV_TEST_MODE) {
            map.put("moduleType", String.valueOf(0));
        }
        // The token is read from GloableParameters.userInfo at call time, so a signed-in user must
        // be present or this line throws before any request goes out.
        ServiceApi.getInstance().getServiceContract(OnlineTestServiceContract.class)
                .start(GloableParameters.userInfo.getToken(), map, new Callback<OnlineTestStartResponse>() {
                    @Override
                    public void success(OnlineTestStartResponse entity, Response response) {
                        dialog.dismiss();
                        // Two failure cases open no screen. A reply flagged unsuccessful shows the
                        // server's own message. A successful reply with a null result shows the
                        // generic server error text.
                        if (!entity.isSuccess()) {
                            ToastUtil.show(context, entity.getErrorMessage());
                        } else {
                            if (entity.result == null) {
                                ToastUtil.show(context, Constant.SERVER_WRONG);
                            } else {
                                int moduleType = entity.result.moduleType;
                                // Forcing 0 means startOnlineTestModule matches no case and opens
                                // nothing, while the listener below is still called.
                                if (Constant.ENABLE_DEV_TEST_MODE) {
                                    moduleType = 0;
                                }
                                // Type 9 is handled here rather than inside startOnlineTestModule
                                // so that the listener is skipped. Opening the read-after screen
                                // waits on the download dialog's callback.
                                if (moduleType == 9) {
                                    ModuleManager.showReadAfterDownDialog(context, onlineTestTypeId, orderDetailNumber, entity.result);
                                } else {
                                    startOnlineTestModule(context, moduleType, onlineTestTypeId, orderDetailNumber, entity.result);
                                    // Runs after startOnlineTestModule returns, whether or not
                                    // that call matched a module type.
                                    if (onSuccessListener != null) {
                                        onSuccessListener.onSuccess();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Dismissing first ensures the dialog never outlives a failed request.
                        dialog.dismiss();
                        ToastUtil.show(context, ServiceApiErrorHandler.getUserFriendlyErrorMessage(error));
                    }
                });
    }

    /**
     * Maps a module type to its online-test exercise screen. Each screen receives the test type
     * id, the order detail number and the question detail. Types with no case (for example 0) do
     * nothing and report nothing.
     */
    public static void startOnlineTestModule(Context context, int moduleType, int onlineTestTypeId, String orderDetailNumber,
                                             OnlineTestQuestionDetail detail) {
        switch (moduleType) {
            case 41:
                goToOnLineVocabularyActivity(context, onlineTestTypeId, orderDetailNumber, detail);
                break;
            // Same download-first route that startToOnlineTest uses, so direct callers with type 9
            // also get the audio downloaded before the screen opens.
            case 9:
                showReadAfterDownDialog(context, onlineTestTypeId, orderDetailNumber, detail);
                break;
            case 8:
                goToTpoListenRepeatCpActivity(context, onlineTestTypeId, orderDetailNumber, detail);
                break;
            case 45:
                goToTpoReadRepeatCpActivity(context, onlineTestTypeId, orderDetailNumber, detail);
                break;
            case 42:
                goToGrammarCpExerActivity(context, onlineTestTypeId, orderDetailNumber, detail);
                break;
            case 26:
                // Type 26 is started by RecitationModuleHandler's static helper instead of by an
                // Intent built in this class, so its extras are defined there.
                RecitationModuleHandler.startOnlineTestRecitationExerciseActivity(context, onlineTestTypeId, orderDetailNumber, detail);
                break;
        }
    }

    /**
     * All three Cp helpers use the key constants declared on GrammarCpExerActivity, even for the
     * TPO repeat screens. Changing those constants changes the extras that all three screens
     * receive.
     */
    private static void goToTpoListenRepeatCpActivity(Context context, int cpType, String orderDetailNumber,
                                                      OnlineTestQuestionDetail detail) {
        Intent intent = new Intent(context, TpoListenRepeatCpExerActivity.class);
        intent.putExtra(GrammarCpExerActivity.TESTTYPEID, cpType);
        intent.putExtra(GrammarCpExerActivity.ORDERNUMBER, orderDetailNumber);
        // The detail object itself goes into the Intent, which the putExtra overloads allow only
        // for Serializable or Parcelable types.
        intent.putExtra(GrammarCpExerActivity.DETAILJSON, detail);
        context.startActivity(intent);
    }

    /**
     * Same three extras as the listen-repeat helper, but it launches the reading repeat exercise
     * screen.
     */
    private static void goToTpoReadRepeatCpActivity(Context context, int cpType, String orderDetailNumber,
                                                    OnlineTestQuestionDetail detail) {
        Intent intent = new Intent(context, TpoReadRepeatCpExerActivity.class);
        intent.putExtra(GrammarCpExerActivity.TESTTYPEID, cpType);
        intent.putExtra(GrammarCpExerActivity.ORDERNUMBER, orderDetailNumber);
        intent.putExtra(GrammarCpExerActivity.DETAILJSON, detail);
        context.startActivity(intent);
    }

    /**
     * Same extras again, launching GrammarCpExerActivity, which owns the key constants.
     */
    private static void goToGrammarCpExerActivity(Context context, int cpType, String orderDetailNumber,
                                                  OnlineTestQuestionDetail detail) {
        Intent intent = new Intent(context, GrammarCpExerActivity.class);
        intent.putExtra(GrammarCpExerActivity.TESTTYPEID, cpType);
        intent.putExtra(GrammarCpExerActivity.ORDERNUMBER, orderDetailNumber);
        intent.putExtra(GrammarCpExerActivity.DETAILJSON, detail);
        context.startActivity(intent);
    }

    /**
     * Both extras come from orderList: its category becomes the test type id and its
     * orderDetailNum the order number. orderList must therefore be non-null.
     */
    public static void startOnlineTestNoticeActivity(Context context, String orderNumber, OrderList orderList) {
        Intent intent = new Intent(context, OnlineTestNoticeActivity.class);
        intent.putExtra("arg_online_test_type_id", orderList.category);
        intent.putExtra("arg_order_detail_number", orderList.orderDetailNum);
        context.startActivity(intent);
    }

    public static void startSaveScoreOrderListActivity(Context context) {
        Intent intent = new Intent(context, SaveScoresOrderListActivity.class);
        // The order list is opened with a fixed type id of 22.
        intent.putExtra("TYPEID", 22);
        context.startActivity(intent);
    }

    /**
     * Opens the store screen preselecting a coupon for one plan product. The cart of order handler
     * 21 is emptied first, before the screen starts. getOrderHandler must return a handler for 21,
     * or clearShoppingCart throws.
     */
    public static void unlockSaveScorePlanProduct(Context context, int planProductId) {
        Intent intent = new Intent(context, SaveScoresActivity.class);
        intent.putExtra("arg_choose_coupon_for_product_id", planProductId);

        OrderHandler handler = OrderManager.getInstance(context).getOrderHandler(21);
        handler.clearShoppingCart();

        context.startActivity(intent);
    }

    /* 解锁模块 */
    public static void unlockModule(Context context) {
        Intent intent = new Intent(context, SaveScoresActivity.class);
        // Marks the store screen with a boolean unlock flag instead of a product id.
        intent.putExtra("arg_unlock_module", true);
        context.startActivity(intent);
    }


    /**
     * A single generic list screen, told which module to show through arg_module_id.
     */
    public static void startGenericQuestionListActivity(Context context, int moduleId) {
        Intent intent = new Intent(context, GenericQuestionListActivity.class);
        intent.putExtra("arg_module_id", moduleId);
        context.startActivity(intent);
    }

    /**
     * Opens the free practice entry screen for a module. A null context or an id of zero or less
     * returns at once, and an id with no case also does nothing.
     */
    public static void startFreeExerciseListActivity(Context context, int moduleId) {
        if (context == null||moduleId<=0) {
            return;
        }
        switch (moduleId) {
            case 1:
                context.startActivity(new Intent(context, DictationMainActivity.class));
                break;
            case 2:
                context.startActivity(new Intent(context, ListenVocaMain.class));
                break;
            case 8:
                // Ids 8 and 45 open different TPO screens, MyTPOActivity with type 2 and
                // TPOListActivity with type 1.
                context.startActivity(new Intent(context, MyTPOActivity.class)
                        .putExtra("type", 2));
                break;
            // Ids 9 and 10 share ReadAfterMainActivity and are told apart only by moduleType 1 or
            // 2.
            case 9:
                context.startActivity(new Intent(context, ReadAfterMainActivity.class)
                        .putExtra("moduleType", 1));
                break;
            case 10:
                context.startActivity(new Intent(context, ReadAfterMainActivity.class)
                        .putExtra("moduleType", 2));
                break;
            // Ids 23 and 26 share the recitation list, and the original id is forwarded so the
            // list knows which one to show.
            case 23:
            case 26:
                context.startActivity(new Intent(context, SpeakRecitationListActivity.class)
                        .putExtra("arg_module_id", moduleId));
                break;
            case 41:
                context.startActivity(new Intent(context, VocabularyMain.class));
                break;
            case 42:
                context.startActivity(new Intent(context, GrammerExcersisActivity.class));
                break;
            case 45:
                context.startActivity(new Intent(context, TPOListActivity.class)
                        .putExtra("type", 1));
                break;
            case 61:
                context.startActivity(new Intent(context, MemoryActivity.class));
                break;
            case 64:
                // Id 64 has no dedicated screen here and falls through to the generic question
                // list.
                startGenericQuestionListActivity(context, 64);
                break;
        }
    }

    /**
     * Opens the plan-bound list screen for a module on one day of a save-score plan, passing
     * userPlanId and dateSeq under plain keys. Ids with no case do nothing. Several ids share
     * PigaiBaofenListAcitivity and differ only in title_type: 21/22 send 8, 24/25 send 6, 65 sends
     * 9 and 66 sends 7, which are the same values netService switches on.
     */
    public static void gotoModule(Context context, int moduleId, int userPlanId, int dateSeq) {
        switch (moduleId) {
            case 1:
                Intent intent0 = new Intent(context, DictationListActivity.class);
                intent0.putExtra("userPlanId", userPlanId);
                intent0.putExtra("dateSeq", dateSeq);
                context.startActivity(intent0);
                break;
            case 2:
            // Ids 2 through 5 share one screen, and the module id itself goes along as "type" so
            // that screen can tell them apart.
            case 3:
            case 4:
            case 5:
                Intent intent2345 = new Intent(context, BaofenYYHBMainActivity.class);
                intent2345.putExtra("userPlanId", userPlanId);
                intent2345.putExtra("dateSeq", dateSeq);
                intent2345.putExtra("type", moduleId);
                context.startActivity(intent2345);
                break;
            case 8:
                Intent intent3 = new Intent(context, ListenRepeatListActivity.class);
                intent3.putExtra("userPlanId", userPlanId);
                intent3.putExtra("dateSeq", dateSeq);
                context.startActivity(intent3);
                break;
            case 21:
            // 21 and 22 share title_type 8.
            case 22:
                Intent intent21 = new Intent(context, PigaiBaofenListAcitivity.class);
                intent21.putExtra("userPlanId", userPlanId);
                intent21.putExtra("dateSeq", dateSeq);
                intent21.putExtra("title_type", 8);
                context.startActivity(intent21);
                break;
            case 23:
            // These four ids have no list of their own here and are sent to the daily plan screen
            // for that plan day.
            case 26:
            case 61:
            case 64:
                startSaveScoreDailyPlanActivity(context, userPlanId, dateSeq);
                break;
            case 24:
            // 24 and 25 share title_type 6.
            case 25:
                Intent intent242 = new Intent(context, PigaiBaofenListAcitivity.class);
                intent242.putExtra("userPlanId", userPlanId);
                intent242.putExtra("dateSeq", dateSeq);
                intent242.putExtra("title_type", 6);
                context.startActivity(intent242);
                break;
            case 41:
                Intent intent5 = new Intent(context, BaofenVocabularyMainActivity.class);
                intent5.putExtra("userPlanId", userPlanId);
                intent5.putExtra("dateSeq", dateSeq);
                context.startActivity(intent5);
                break;
            case 42:
                Intent intent4 = new Intent(context, GrammarListActivity.class);
                intent4.putExtra("userPlanId", userPlanId);
                intent4.putExtra("dateSeq", dateSeq);
                context.startActivity(intent4);
                break;
            case 45:
                Intent intent6 = new Intent(context, ReadRepeatListActivity.class);
                intent6.putExtra("userPlanId", userPlanId);
                intent6.putExtra("dateSeq", dateSeq);
                context.startActivity(intent6);
                break;
            // Id 65 is the only one mapped to title_type 9.
            case 65:
                Intent intent65 = new Intent(context, PigaiBaofenListAcitivity.class);
                intent65.putExtra("userPlanId", userPlanId);
                intent65.putExtra("dateSeq", dateSeq);
                intent65.putExtra("title_type", 9);
                context.startActivity(intent65);
                break;
            // Id 66 is the only one mapped to title_type 7.
            case 66:
                Intent intent66 = new Intent(context, PigaiBaofenListAcitivity.class);
                intent66.putExtra("userPlanId", userPlanId);
                intent66.putExtra("dateSeq", dateSeq);
                intent66.putExtra("title_type", 7);
                context.startActivity(intent66);
                break;
        }
    }

    /**
     * Loads one question and opens its practice screen, choosing the request by title_type. Types
     * 6 and 7 call getJijing, 8 calls getTpoSpeaking and 9 calls getTpoWriting. The speaking types
     * (6, 8) fill a SpeakingQuestions for DoingHomeWork. The writing types (7, 9) fill a PiGaiData
     * for Composition or ZhxzpgActivity. userPlanId and nextDateSeq are carried through the answer
     * id and answer type fields.
     */
    public static void netService(final Context context, int questionId, final int userPlanId, final int nextDateSeq, final int title_type,
                                  CallBackInterfaceZdy cby) {
        // Shown before the switch. Each success and failure callback below dismisses it as its
        // first step.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();

        // Read once and shared by all four branches. It needs a signed-in user in
        // GloableParameters.userInfo.
        final String token = GloableParameters.userInfo.getToken();
        switch (title_type) {
            case 6:
                //机经预测
                ServiceApi.getInstance().getServiceContract(PigaiService.class).getJijing(token, questionId, new Callback<SampleAnalysisBean>() {
                    @Override
                    public void success(SampleAnalysisBean mSampleAnalysisBean, Response response) {
                        progressDialog.dismiss();
                        // Status 0 is the only value treated as success. Any other status shows
                        // the server message and opens nothing.
                        if (mSampleAnalysisBean.getStatus() == 0) {
                            SpeakingQuestions speakingQuestions = new SpeakingQuestions();
                            // Analysis is copied only when it is non-empty, so an empty or null
                            // value leaves the model's field unset.
                            if (!TextUtils.isEmpty(mSampleAnalysisBean.getResult().getAnalysis())) {
                                speakingQuestions.setAnalysis(mSampleAnalysisBean.getResult().getAnalysis());
                            }
                            // The teacher sample is optional. Without it no User and no sample
                            // answer are set, and the screen gets only the question fields.
                            if (mSampleAnalysisBean.getResult().getSample() != null) {
                                User user = new User();
                                user.setAvatar(mSampleAnalysisBean.getResult().getSample().getTeacherAvatar());
                                user.setNickname(mSampleAnalysisBean.getResult().getSample().getTeacherNickname());
                                speakingQuestions.setUser(user);
                                speakingQuestions.setSimpleAnswer(mSampleAnalysisBean.getResult().getSample().getContent());
                            }
                            speakingQuestions.setCategory(mSampleAnalysisBean.getResult().getCategory());
                            speakingQuestions.setTitle(mSampleAnalysisBean.getResult().getQuestionName());
                            speakingQuestions.setContent(mSampleAnalysisBean.getResult().getContent());
                            // Numeric ids become strings by concatenation. For example, question
                            // id 123 with sequence 4 becomes "123" and "4".
                            speakingQuestions.setId(mSampleAnalysisBean.getResult().getQuestionId() + "");
                            speakingQuestions.setSequence_number(mSampleAnalysisBean.getResult().getQuestionSeq() + "");
                            // These answer fields carry the plan id, as a string, and the next day
                            // sequence rather than answer content.
                            speakingQuestions.setAnswer_id(userPlanId + "");
                            speakingQuestions.setAnswer_type(nextDateSeq);
                            speakingQuestions.setAudioUrl(mSampleAnalysisBean.getResult().getAudioUrl());
                            speakingQuestions.setMaterial(mSampleAnalysisBean.getResult().getMaterial());
                            // Non-empty material sets type "1". Otherwise the type keeps whatever
                            // default SpeakingQuestions has.
                            if(!TextUtils.isEmpty(mSampleAnalysisBean.getResult().getMaterial())){
                                speakingQuestions.setType("1");
                            }
                            Intent intent = new Intent(context, DoingHomeWork.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("parseSpeakingQuestions", speakingQuestions);
                            intent.putExtras(bundle);
                            // Forwards 6 here (8 in the comprehensive speaking branch) so
                            // DoingHomeWork receives which path produced the question.
                            intent.putExtra("TITLE_TYPE", title_type);
                            context.startActivity(intent);
                        } else {
                            ToastUtil.show(context, mSampleAnalysisBean.getMessage() + "");
                        }

                    }

                    // A failed request closes the dialog and shows an error message to the user.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        progressDialog.dismiss();
                        ToastUtil.show(context, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                    }
                });
                break;
            // Writing variant of the same getJijing call. It builds PiGaiData and opens
            // Composition, adding the plan id as an int extra, the question sequence as "NUMBER"
            // and isbf=true.
            case 7:
                //机经预测 写作
                ServiceApi.getInstance().getServiceContract(PigaiService.class).getJijing(token, questionId, new Callback<SampleAnalysisBean>() {
                    @Override
                    public void success(SampleAnalysisBean mSampleAnalysisBean, Response response) {
                        progressDialog.dismiss();
                        if (mSampleAnalysisBean.getStatus() == 0) {
                            PiGaiData piGaiData = new PiGaiData();
                            if (!TextUtils.isEmpty(mSampleAnalysisBean.getResult().getAnalysis())) {
                                piGaiData.setAnalysis(mSampleAnalysisBean.getResult().getAnalysis());
                            }
                            if (mSampleAnalysisBean.getResult().getSample() != null) {
                                User user = new User();
                                user.setAvatar(mSampleAnalysisBean.getResult().getSample().getTeacherAvatar());
                                user.setNickname(mSampleAnalysisBean.getResult().getSample().getTeacherNickname());
                                piGaiData.setUser(user);
                                piGaiData.setSimpleAnswer(mSampleAnalysisBean.getResult().getSample().getContent());
                            }
                            // Unlike the speaking branches, no category, material or type is set
                            // on PiGaiData.
                            piGaiData.setId("" + mSampleAnalysisBean.getResult().getQuestionId());
                            piGaiData.setTitle(mSampleAnalysisBean.getResult().getQuestionName());
                            piGaiData.setContent(mSampleAnalysisBean.getResult().getContent());
                            piGaiData.setAnswer_id(userPlanId + "");
                            piGaiData.setAnswer_type(nextDateSeq);
                            piGaiData.setAudio_url(mSampleAnalysisBean.getResult().getAudioUrl());
                            piGaiData.setSequence_number("" + mSampleAnalysisBean.getResult().getQuestionSeq());
                            Intent intent = new Intent(context, Composition.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PIGAIDATA", piGaiData);
                            // userPlanId is sent twice: as an int extra here, and as a string
                            // inside PiGaiData's answer id.
                            intent.putExtra("userPlanId", userPlanId);
                            intent.putExtras(bundle);
                            intent.putExtra("NUMBER", "" + mSampleAnalysisBean.getResult().getQuestionSeq());
                            intent.putExtra("isbf", true);
                            context.startActivity(intent);

                        } else {
                            ToastUtil.show(context, mSampleAnalysisBean.getMessage() + "");
                        }

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        progressDialog.dismiss();
                        ToastUtil.show(context, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                    }
                });
                break;
            case 8:
                //综合口语
                ServiceApi.getInstance().getServiceContract(
                        PigaiService.class).getTpoSpeaking(token, questionId, new Callback<SampleAnalysisBean>() {
                    @Override
                    public void success(SampleAnalysisBean mSampleAnalysisBean, Response response) {
                        progressDialog.dismiss();
                        if (mSampleAnalysisBean.getStatus() == 0) {
                            SpeakingQuestions speakingQuestions = new SpeakingQuestions();
                            if (!TextUtils.isEmpty(mSampleAnalysisBean.getResult().getAnalysis())) {
                                speakingQuestions.setAnalysis(mSampleAnalysisBean.getResult().getAnalysis());
                            }
                            if (mSampleAnalysisBean.getResult().getSample() != null) {
                                User user = new User();
                                user.setAvatar(mSampleAnalysisBean.getResult().getSample().getTeacherAvatar());
                                user.setNickname(mSampleAnalysisBean.getResult().getSample().getTeacherNickname());
                                speakingQuestions.setUser(user);
                                speakingQuestions.setSimpleAnswer(mSampleAnalysisBean.getResult().getSample().getContent());
                            }
                            speakingQuestions.setCategory(mSampleAnalysisBean.getResult().getCategory());
                            speakingQuestions.setTitle(mSampleAnalysisBean.getResult().getQuestionName());
                            speakingQuestions.setContent(mSampleAnalysisBean.getResult().getContent());
                            speakingQuestions.setId("" + mSampleAnalysisBean.getResult().getQuestionId());
                            speakingQuestions.setSequence_number("" + mSampleAnalysisBean.getResult().getQuestionSeq());
                            speakingQuestions.setAnswer_id(userPlanId + "");
                            speakingQuestions.setAnswer_type(nextDateSeq);
                            speakingQuestions.setAudioUrl(mSampleAnalysisBean.getResult().getAudioUrl());
                            speakingQuestions.setMaterial(mSampleAnalysisBean.getResult().getMaterial());
                            if(!TextUtils.isEmpty(mSampleAnalysisBean.getResult().getMaterial())){
                                speakingQuestions.setType("1");
                            }
                            Intent intent = new Intent(context, DoingHomeWork.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("parseSpeakingQuestions", speakingQuestions);
                            intent.putExtras(bundle);
                            intent.putExtra("TITLE_TYPE", title_type);
                            // IS_NEED_DOWNLOAD is false only when preference store 3 has the key
                            // ZHKYPG + questionId + "state" and its stored value equals 3. A
                            // missing key or any other value sends true. For example, question 57
                            // with stored state 3 skips the download, and the same question with
                            // state 2 downloads.
                            if (ToolsPreferences.isContainKey(3, Constant.ZHKYPG + questionId + "state") && ToolsPreferences.getPreferences(3, Constant.ZHKYPG + questionId + "state", 0) == 3) {
                                intent.putExtra("IS_NEED_DOWNLOAD", false);
                            } else {
                                intent.putExtra("IS_NEED_DOWNLOAD", true);
                            }
                            context.startActivity(intent);
                        } else {
                            ToastUtil.show(context, mSampleAnalysisBean.getMessage() + "");
                        }

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        progressDialog.dismiss();
                        ToastUtil.show(context, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                    }
                });
                break;
            case 9:
                //综合写作
                ServiceApi.getInstance().getServiceContract(
                        PigaiService.class).getTpoWriting(token, questionId, new Callback<SampleAnalysisBean>() {
                    @Override
                    public void success(SampleAnalysisBean mSampleAnalysisBean, Response response) {
                        progressDialog.dismiss();
                        if (mSampleAnalysisBean.getStatus() == 0) {
                            PiGaiData piGaiData = new PiGaiData();
                            if (!TextUtils.isEmpty(mSampleAnalysisBean.getResult().getAnalysis())) {
                                piGaiData.setAnalysis(mSampleAnalysisBean.getResult().getAnalysis());
                            }
                            if (mSampleAnalysisBean.getResult().getSample() != null) {
                                User user = new User();
                                user.setAvatar(mSampleAnalysisBean.getResult().getSample().getTeacherAvatar());
                                user.setNickname(mSampleAnalysisBean.getResult().getSample().getTeacherNickname());
                                piGaiData.setUser(user);
                                piGaiData.setSimpleAnswer(mSampleAnalysisBean.getResult().getSample().getContent());
                            }
                            piGaiData.setId("" + mSampleAnalysisBean.getResult().getQuestionId());
                            piGaiData.setTitle(mSampleAnalysisBean.getResult().getQuestionName());
                            piGaiData.setContent(mSampleAnalysisBean.getResult().getContent());
                            piGaiData.setAnswer_id(userPlanId + "");
                            piGaiData.setAnswer_type(nextDateSeq);
                            piGaiData.setAudio_url(mSampleAnalysisBean.getResult().getAudioUrl());
                            piGaiData.setSequence_number("" + mSampleAnalysisBean.getResult().getQuestionSeq());
                            Intent intent = new Intent(context, ZhxzpgActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PIGAIDATA", piGaiData);
                            intent.putExtra("userPlanId", userPlanId);
                            intent.putExtras(bundle);
                            intent.putExtra("NUMBER", "" + mSampleAnalysisBean.getResult().getQuestionSeq());
                            intent.putExtra("isbf", true);
                            // Same rule as the speaking branch but against preference store 4 and
                            // the ZHXZPG prefix: false only for a stored value of exactly 3, true
                            // otherwise.
                            if (ToolsPreferences.isContainKey(4, Constant.ZHXZPG + questionId + "state") && ToolsPreferences.getPreferences(4, Constant.ZHXZPG + questionId + "state", 0) == 3) {
                                intent.putExtra("IS_NEED_DOWNLOAD", false);
                            } else {
                                intent.putExtra("IS_NEED_DOWNLOAD", true);
                            }
                            context.startActivity(intent);

                        } else {
                            ToastUtil.show(context, mSampleAnalysisBean.getMessage() + "");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        progressDialog.dismiss();
                        ToastUtil.show(context, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                    }
                });
                break;
        }
    }

    /**
     * The vocabulary and read-after helpers use arg_ keys for the same three values, unlike the Cp
     * helpers above, so each screen must read its own key set.
     */
    private static void goToOnLineVocabularyActivity(Context context, int cpType, String orderDetailNumber, OnlineTestQuestionDetail json) {
        Intent intent = new Intent(context, OnLineVocabularyActivity.class);
        intent.putExtra("arg_question_detail_entity", json);
        intent.putExtra("arg_online_test_type_id", cpType);
        intent.putExtra("arg_order_detail_number", orderDetailNumber);
        context.startActivity(intent);
    }

    private static void goToOnLineReadafterActivity(Context context, int cptype, String orderDetailNumber,
                                                    OnlineTestQuestionDetail json, String soundPath) {
        // Same keys as the vocabulary helper, plus the local path of the audio that the download
        // dialog fetched.
        Intent intent = new Intent(context, OnLineReadafterExerciseActivity.class);
        intent.putExtra("arg_question_detail_entity", json);
        intent.putExtra("arg_online_test_type_id", cptype);
        intent.putExtra("arg_order_detail_number", orderDetailNumber);
        intent.putExtra("arg_order_audio_path", soundPath);
        context.startActivity(intent);
    }

    /**
     * Downloads the audio at item.url before the read-after exercise opens, so item must be
     * non-null. The dialog's callback is expected to pass the saved audio path as its second
     * argument. Once the screen is started, a ListenCloseEntity(3) is posted on the default
     * EventBus for any subscriber to react to.
     */
    private static void showReadAfterDownDialog(final Context context, final int cpType,
                                                final String orderNumber, final OnlineTestQuestionDetail item) {
        DownloadDialog downloadDialog = new DownloadDialog(context, item.url, cpType, orderNumber, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... args) {
                // args[1] is read by position, so the callback must supply at least two arguments
                // with a non-null second one, or this throws.
                goToOnLineReadafterActivity(context, cpType, orderNumber, item, args[1].toString());
                // Posted after startActivity, so subscribers get the event once the exercise
                // screen has been requested.
                EventBus.getDefault().post(new ListenCloseEntity(3));
                return null;
            }
        });
        downloadDialog.show();
    }

    /**
     * Retell exercise screen. The single audio file goes under arg_order_audio_FILE and the list
     * of paths under arg_order_audio_path.
     */
    public static void goToOnLineRetell(Context context, int cType, String orderNumber, OnlineTestQuestionDetail item, String soundPath, List<String> soundPathList) {
        Intent intent = new Intent(context, OnLineRetellExerciseActivity.class);
        intent.putExtra("arg_question_detail_entity", item);
        intent.putExtra("arg_online_test_type_id", cType);
        intent.putExtra("arg_order_detail_number", orderNumber);
        intent.putExtra("arg_order_audio_FILE", soundPath);
        // The raw cast means soundPathList must really be an ArrayList, or this line throws
        // ClassCastException.
        intent.putStringArrayListExtra("arg_order_audio_path", (ArrayList) soundPathList);
        context.startActivity(intent);
    }

    /**
     * Opens a module's basic or advanced practice screen, covering more ids than
     * startFreeExerciseListActivity. It has the same guard: a null context or an id of zero or
     * less returns, and ids with no case do nothing.
     */
    public static void startBasisActivity(Context context, int type) {
        if (context == null||type<=0) {
            return;
        }
        switch (type) {
            case 1:
                context.startActivity(new Intent(context, DictationMainActivity.class));
                break;
            case 2:
            // Ids 2 through 5 share ListenVocaMain, which receives the id as moduleType.
            case 3:
            case 4:
            case 5:
                context.startActivity(new Intent(context, ListenVocaMain.class)
                        .putExtra("moduleType", type));
                break;
            case 6:
                // Ids 6 and 43 are the only branches here that log an analytics event before
                // launching. Both then open MyTPOActivity, with type 2 and 1.
                MobclickAgent.onEvent(context, "进阶练习", "TPO听力");
                context.startActivity(new Intent(context, MyTPOActivity.class)
                        .putExtra("type", 2));
                break;
            case 8:
                // Ids 8 and 45 share TpoRepeatMainActivity and differ only by the "from" extra,
                // listen or read.
                context.startActivity(new Intent(context, TpoRepeatMainActivity.class)
                        .putExtra("from", "listen"));
                break;
            case 9:
                // Matches the free-exercise mapping: 9 and 10 pick ReadAfterMainActivity
                // moduleType 1 or 2.
                context.startActivity(new Intent(context, ReadAfterMainActivity.class)
                        .putExtra("moduleType", 1));
                break;
            case 10:
                context.startActivity(new Intent(context, ReadAfterMainActivity.class)
                        .putExtra("moduleType", 2));
                break;

            case 21:
                // Ids 21 and 22 open two different list screens with no extras.
                context.startActivity(new Intent(context, ZhkyLianxiListActivity.class));
                break;
            case 22:
                context.startActivity(new Intent(context, ZhkylistActivity.class));
                break;
            case 23:
            // The id is forwarded so the shared recitation list knows which of the two modules to
            // show.
            case 26:
                context.startActivity(new Intent(context, SpeakRecitationListActivity.class)
                        .putExtra("arg_module_id", type));
                break;
            case 24:
                // MaryQuestionBank serves ids 24, 27, 67 and 70. QUESTION_TYPE is 1 for 24/27 and
                // 2 for 67/70, and 27 and 70 also send the "MaryHome" string extra.
                context.startActivity(new Intent(context, MaryQuestionBank.class)
                        .putExtra("QUESTION_TYPE", 1));
                break;
            case 25:
                context.startActivity(new Intent(context, MaryFirstPageBank.class));
                break;
            case 27:
                context.startActivity(new Intent(context, MaryQuestionBank.class)
                        .putExtra("QUESTION_TYPE", 1).putExtra("MaryHome", "MaryHome"));
                break;
            case 28:
                // MaryHome is opened by 28 with flag 1 and by 69 with flag 2.
                context.startActivity(new Intent(context, MaryHome.class)
                        .putExtra("flag", 1));
                break;
            case 41:
                context.startActivity(new Intent(context, VocabularyMain.class));
                break;
            case 42:
                context.startActivity(new Intent(context, GrammerExcersisActivity.class));
                break;
            case 43:
                MobclickAgent.onEvent(context, "进阶练习", "TPO阅读");
                context.startActivity(new Intent(context, MyTPOActivity.class)
                        .putExtra("type", 1));
                break;
            case 45:
                context.startActivity(new Intent(context, TpoRepeatMainActivity.class)
                        .putExtra("from", "read"));
                break;
            case 61:
                context.startActivity(new Intent(context, MemoryActivity.class));
                break;
            case 64:
                // As in the free-exercise helper, 64 falls through to the generic question list.
                startGenericQuestionListActivity(context, 64);
                break;
            case 65:
                // Ids 65 and 68 share ZhxzlistActivity. Only 68 adds the AdvancedExerciseFragment
                // flag set to true.
                context.startActivity(new Intent(context, ZhxzlistActivity.class));
                break;
            case 66:
                context.startActivity(new Intent(context, CompositionYuCe.class));
                break;
            case 67:
                context.startActivity(new Intent(context, MaryQuestionBank.class)
                        .putExtra("QUESTION_TYPE", 2));
                break;
            case 68:
                context.startActivity(new Intent(context, ZhxzlistActivity.class)
                        .putExtra("AdvancedExerciseFragment", true));
                break;
            case 69:
                context.startActivity(new Intent(context, MaryHome.class)
                        .putExtra("flag", 2));
                break;
            case 70:
                context.startActivity(new Intent(context, MaryQuestionBank.class)
                        .putExtra("QUESTION_TYPE", 2).putExtra("MaryHome", "MaryHome"));
                break;
        }
    }
}
