/*
 * Holds process-wide state as public static fields that screens read and write directly: answer
 * and progress maps, word and exercise lists, download queues and handlers, list adapters,
 * preference wrappers, and assorted flags and counters. Nothing here initializes, resets or
 * synchronizes them, so a value stays until the process ends or some caller replaces or clears it.
 * Most collections start empty and can be used at once. Some, such as lisVocalList, readAfters,
 * data and the SquareInfo lists, start null, as do object fields like userInfo, verInfo and the
 * adapters, and these must be assigned before use.
 */
package com.alnoria.toefl.view.global;

import android.net.Uri;
import android.widget.EditText;

import com.umeng.message.PushAgent;
import com.alnoria.toefl.baofen.listen.listenrepeat.ListenRepeatResult;
import com.alnoria.toefl.baofen.read.grammar.GrammarList;
import com.alnoria.toefl.baofen.read.grammar.GrammarUnitContent;
import com.alnoria.toefl.baofen.read.readrepeat.ReadRepeatResult;
import com.alnoria.toefl.entity.CourseParticulars;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PigaiBfBean;
import com.alnoria.toefl.entity.ReadAfter;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.entity.SaveScorePlanReminder;
import com.alnoria.toefl.entity.SquareInfo;
import com.alnoria.toefl.entity.TPOExerciseTypeSubmitResult;
import com.alnoria.toefl.entity.TpoReadExerciseTypeInfoResult;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.entity.VersionInfo;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.SharePreferenceUtil;
import com.alnoria.toefl.view.adapters.CloseTestAdapter;
import com.alnoria.toefl.view.adapters.RetellMainAdapter;
import com.alnoria.toefl.view.adapters.TPOListenListAdapter;
import com.alnoria.toefl.view.adapters.ZhkypgAdapter;
import com.alnoria.toefl.view.adapters.Zhkypglx1Adapter;
import com.alnoria.toefl.view.adapters.ZhpgAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.HttpHandler;

/**
 * Description : 全局静态变量管理
 */
public class GloableParameters {
    /**
     * Same value as Constant.NOT_LOGIN, the token TranslateFragment treats as signed out when it
     * reads one from userInfo.
     */
    public static final String DEFAULT_TOKEN = Constant.NOT_LOGIN;

    public static boolean isZhuDongdenglu = false;

    public static int PushCount = 0;
    /**
     * Starts at -1 rather than 0, so a stored 0 can be told apart from a value never assigned.
     * currentPosition, LisVocalChoosePositionWord and LisVocalChoosePositionSetence follow the
     * same pattern.
     */
    public static int tpoStatus=-1;
    public static int currentPosition=-1;
    public static String tpoMediaPath="";
    /**
     * Defaults to 0, like the other int fields given no initializer, such as groupId, type and
     * position.
     */
    public static int passageNumber;

    /**
     * Both are null until some screen stores a value.
     */
    public static Uri uri;
    public static String picturePath;
    public static boolean isToRefresh = false;
    public static PushAgent mPushAgent;  //友盟
    public static String device_token;
    public static Map<Integer,String> tpoConMap=new HashMap<Integer,String>();
    public static Map<Integer,String> tpoLecMap=new HashMap<Integer,String>();
    public static TPOExerciseTypeSubmitResult tpoExerciseTypeSubmitResult;
    /**
     * 用于存放选择题的答案，用于和用户提交的答案进行比较
     */
    public static Map<Integer,List<String>> tpoConAnswerMap=new HashMap<Integer,List<String>>();
    /**
     * 用于存放用户选择的正确答案
     */
    public static Map<Integer,List<String>> tpoConRightMap=new HashMap<Integer,List<String>>();
    /**
     * 用于存放用户选择的所有答案
     */
    public static Map<Integer,List<String>> tpoConWrongMap=new HashMap<Integer,List<String>>();
    /**
     * Shared lists: items one screen adds stay visible to every other screen until removed, so a
     * screen that needs a fresh list must clear it itself.
     */
    public static Map<Integer,String> vocabularyMap=new HashMap<Integer,String>();
    public static List<WordsInfo> wrongLists=new ArrayList<WordsInfo>();
    public static List<String> vocabularyList =new ArrayList<String>();
    public static List<WordsInfo> wordsInfoList =new ArrayList<WordsInfo>();
    public static List<WordsInfo> wordsInfoWrongList =new ArrayList<WordsInfo>();
    public static List<WordsInfo> wordsAllList =new ArrayList<WordsInfo>();
    public static List<WordsInfo> wordsAllList_ll =new ArrayList<WordsInfo>();
    public static int vocabularyFlag=0;
    /**
     * Adapters are held in static fields, so each one stays referenced, along with whatever it
     * references, until the field is overwritten or set to null.
     */
    public static ZhpgAdapter adapter_Zhpg;
    public static ZhkypgAdapter adapter_Zhkypg;
    public static Zhkypglx1Adapter adapter_Zhkylxpg;

    public static boolean IsClickReadPromote;  //当前进行中的是否是 听力辨听连词 强化句群训练
    public static GrammarUnitContent grammarUnitContent;
    /**
     * Maps keyed by Integer with list values. A get for an absent key returns null, not an empty
     * list, so readers must check the result before calling size.
     */
    public static Map<Integer,List<String>> answers =new HashMap<>();
    public static Map<Integer,List<String>> wAnswers =new HashMap<>();
    public static Map<Integer,List<String>> mGap1Answers =new HashMap<>(); // 语法
    public static Map<Integer,List<String>> mGap1rAnswers =new HashMap<>();
    public static Map<Integer,List<String>> mGap2rAnswers =new HashMap<>();
    public static Map<Integer,List<String>> mGap2Answers =new HashMap<>();
    public static List<String> gap1rAnswers =new ArrayList<>();
    public static List<String> gap2rAnswers =new ArrayList<>();
    public static List<String> gap1Answers =new ArrayList<>();
    public static List<String> gap2Answers =new ArrayList<>();
    public static Map<Integer,List<String>> grammerRList =new HashMap<>();
    public static Map<String,List<Integer>> grammerAnswers =new HashMap<>();
    public static List<String> gIds =new ArrayList<>();
    public static List<String> gwIds =new ArrayList<>();
    public static List<String> grIds =new ArrayList<>();
    public static Map<Integer,String> memoryPassageEnList = new HashMap<>(); //背写第一步
    public static Map<Integer,String> mMemoryPassageEnList = new HashMap<>(); //背写 第5步
    public static Map<Integer,String> mMemoryPassageList = new HashMap<>(); //背写 保存最新背写的数据
    public static Map<Integer,String> memoryPassageCnList = new HashMap<>();
    public static Map<String,String> memoryWriteRate = new HashMap<>();
    public static Map<String,List<String>> dictationValues =new HashMap<>();
    /**
     * Stores EditText views rather than their text, so each entry keeps its view reachable from
     * this static map until removed; the answer text lists live in dictationUserAnswerList.
     */
    public static Map<String,List<EditText>> dictationUserAnswers =new HashMap<>();
    public static Map<String,List<String>> dictationUserAnswerList =new HashMap<>();
    public static Map<Integer,List<Integer>> dictationRightSequenceNums =new HashMap<>();
    public static Map<Integer,List<Integer>> dictationWrongSequenceNums =new HashMap<>();
    public static Map<Integer,List<Integer>> dictationHalfSequenceNums =new HashMap<>();
    /**
     * These Boolean maps return null for a key never set, so unboxing a get result straight into a
     * boolean throws NullPointerException.
     */
    public static Map<String,Boolean> dictationIsShowAnswer =new HashMap<>();
    public static Map<String,Boolean> dictationIsDone =new HashMap<>();
    public static Map<String,Boolean> dictationReIsShowAnswer =new HashMap<>();
    public static Map<String,Boolean> dictationReIsDone =new HashMap<>();
    public static CloseTestAdapter adapterIntegratedWriting ;
    public static int notification =0; //判断友盟通知栏类型；点击需要跳转到某个页面的问题
    public static int threadNum = 0;
    public static List<String> isDown=new ArrayList<>();
    public static List<RetellEntity> onWaitData_Retell = new ArrayList<>();
    public static List<RetellEntity> onWaitData_Dictation = new ArrayList<>();
    /**
     * Keyed by String with Integer values; as with the Boolean maps, a missing key reads as null.
     */
    public static HashMap<String, Integer> isCurrentDown_Retell = new HashMap<>();
    public static HashMap<String, Integer> isCurrentDown_Dictation = new HashMap<>();
    // 听力 词汇闯关
    public static String VocabularyTitle="Unit 1";
    public static List<ListenVocabulEntity> lis_voca_wordsInfoList = new ArrayList<>();
    public static List<ListenVocabulEntity> lis_voca_wordsInfoListReDO = new ArrayList<>();
    /**
     * All six preference wrappers start null. Code such as TranslateFragment's getToken call on
     * userInfo needs userInfo to be assigned first.
     */
    public static SharePreferenceUtil userInfo;
    public static SharePreferenceUtil userInfoSignIn;
    public static SharePreferenceUtil grammerGuide;
    public static SharePreferenceUtil dictationGuide;
    public static SharePreferenceUtil consultPhone;
    public static SharePreferenceUtil tpoGuide;
    public static VersionInfo verInfo;
    public static String objectKey; //下载更新的apk名字
    public static int groupId;
    public static int next_group_id;
    public static String tpo_group_id;
    public static String tpo_listen_content_id;
    public static String tpo_group_name;  //听力 的当前 标题
    public static int type;
    public static List<ListenVocabulEntity> lisVocalList;
    public static List<ListenVocabulEntity> lisVocalListUpdate; //听力词汇会擦除答错的单词。
    public static List<Integer> lisvocalWrongidlist;
    public static String UMENG_TONEK;
    /**
     * Both longs start at 0.
     */
    public static long totalTime; //统计 词汇学生做题时长
    public static long startTime;
    public static int vocal_do_right_number = 0;
    // 听力 - 记录长难句点击的顺序
    public static boolean TYBC = false,TYBJ = false,KCBY = false,KJBY = false;
    public static int LisVocalChoosePositionWord = -1;
    public static int LisVocalChoosePositionSetence = -1;
    // 记录消息数
    public static int msgNumber=0;
    //TPO音频（包含听读译）
    public static String TPOListenName;
    public static boolean clickClearCache = false; //点击清除缓存  默认为false

    public static TpoReadExerciseTypeInfoResult tpoResultInfo;
    //口语简述
    public static ReadRepeatResult.ResultEntity readRepeatResultEntity = null;

    //口语跟读
    public static ListenRepeatResult.ResultEntity listenRepeatResultEntity = null;

    public static List<String> onWaitDataAll = new ArrayList<>();
    public static RetellMainAdapter adapterRetell ;
    public static HashMap<String, Integer> isCurrentDown_TPOWrite = new HashMap<>();
    public static List<RetellEntity> onWaitData_TPOWrite = new ArrayList<>();
    public static List<ReadAfter> readAfters;
    public static int readafterPosition;
    public static List<PiGaiData> onWaitData_SynTongue = new ArrayList<>();
    public static List<PigaiBfBean.ResultEntity.DetailListEntity> onWaitData_SynTongue_bf = new ArrayList<>();
    public static List<PiGaiData> onWaitData_SynWriting  = new ArrayList<>();
    /**
     * Keeps afinal HttpHandler objects for file downloads; entries remain until removed.
     * baofenHttp below holds the same handler type keyed by String.
     */
    public static List<HttpHandler<File>> downHttp = new ArrayList<>();
    //TPO 阅读
    public static Map<String,Integer> tpo_repeat_question_id=new HashMap<String,Integer>();
    public static Map<Integer,String>  tpo_repeat_cp_question_state=new HashMap<Integer,String>();
    public static Map<String,List<String>>  tpo_repeat_mAnswers_muti=new HashMap<String,List<String>>();
    public static List<Integer>  tpo_read_wrong_no=new ArrayList<Integer>();


    public static TPOListenListAdapter adapter_listen;
    public static List<RetellEntity> onWaitData_TPOListen = new ArrayList<>();


    /**
     * Starts at 2, not the int default of 0.
     */
    public static int next_status = 2;
    /**
     * Null until assigned; holds a list of lists of CourseParticulars.
     */
    public static List<List<CourseParticulars>> data;
    public static TpoWrong tpoWrong;


    //口语同传录像 - 测评中心
    public static List<PiGaiData> onWaitData_SynTongueLx = new ArrayList<>();
    public static String productName = "";
    // 是否是 连词 or 连句
    public static int LianCiOrLianJu = 1;
    public static int yinYiHuBianLianCi = 1; // 1 是音译     2 是 互译  默认选择 音译
    public static int yinYiHuBianLianJu = 1; // 1 是音译     2 是 互译  默认选择 音译
    public static boolean flagTYBC = false;
    public static boolean flagTYBJ = false;
    public static boolean flagKJBY = false;
    public static boolean flagKCBY = false;

    public static List<GrammarList.ResultEntity.DetailListEntity> onWaitData_Dictation_Bao = new ArrayList<>();
    public static HashMap<String, HttpHandler<File>> baofenHttp = new HashMap<>();
    public static List<String> newRtAndRa_Down = new ArrayList<>();
    public static List<String> newRtAndRa_Wait = new ArrayList<>();
    public static SaveScorePlanReminder saveScorePlanReminder;
    public static String LisVocalAudioPathRoot;
    public static String audioPigaiPath;

    public static int state; //读写互译是否保存
    public static List<SquareInfo> dataNewAll;
    public static List<SquareInfo> dataNewPG;
    public static List<SquareInfo> dataNewTalk;
    public static List<SquareInfo> dataHotAll;
    public static List<SquareInfo> dataHotPG;
    public static List<SquareInfo> dataHotTalk;
    /**
     * Separate from currentPosition and readafterPosition; each of the three is written and read
     * on its own.
     */
    public static int position;
}
