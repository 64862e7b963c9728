/*
 * Collects, as public static strings, the server roots, request paths and parameter keys that the
 * app's network calls are built from. The four roots start out empty. A static initializer then
 * fills each one with whatever Constant.server returns for its literal, so they are set only once
 * the class is initialized, and they are not final. Most other entries are relative paths that go
 * after a root. Braced segments such as {planId} name the value to be put in, and the PARAM_
 * constants carry the matching key names.
 */
package com.alnoria.toefl.configs;

import com.example.test.base.utils.Constant;

public class Urls {

    public static String BASE_URL = "";
    public static String SHARE_URL ="";
    public static String CHAT_URL="";
    public static String USER_AGREEMENT_URL ="";
    static{
        // Runs once at class initialization, after the empty-string defaults above. BASE_URL and
        // CHAT_URL get the same literal, and SHARE_URL and USER_AGREEMENT_URL use a different
        // host. Because the fields are not final, any code can still reassign them later.
        BASE_URL =Constant.server("https://api.sample-learning.example");
        SHARE_URL =Constant.server("http://www.sample-learning.example");
        CHAT_URL =Constant.server("https://api.sample-learning.example");
        USER_AGREEMENT_URL =Constant.server("http://www.sample-learning.example/protocol.html");
    }

    /**
     * From here on, the paths begin with a slash and go after a root such as BASE_URL;
     * GET_ANALYSIS further down is the one absolute address.
     */
    public static final String CHECK_VERSION = "/tools/crac/app/versions";
    /**
     * {planId} has the same name as the key in PARAM_PLANID; putting in planId 12 yields
     * /learning/app/plan/12.
     */
    public static final String GET_PLAN_DES_URL = "/learning/app/plan/{planId}";
    public static final String GET_LABEL_URL = "/learning/web/plan/label";
    public static final String MYPLAN_DATA = "";//我的计划
    /**
     * Holds the same value as PARAM_STATUS further down, so either constant gives the key status.
     */
    public static final String STATUS = "status";
    public static final String RECOMMEND_DATA = "/learning/app/recommend/exercise";//推荐的项目
    public static final String HOMEPAGE_DATA = "/learning/app/statistics/labels/plans";//加载首页
    public static final String ALL_PLAN = "/learning/app/plan";//全部计划
    /**
     * Holds the same path string as ALL_PLAN.
     */
    public static final String GET_ALL_PLAN = "/learning/app/plan";//get方式的全部计划
    public static final String MY_PLAN = "/learning/app/my/plans";//我的计划
    public static final String JUDGE_ADD_PLAN = "/learning/app/plan/added";//判断是否可以加入到我的计划
    public static final String OPEN_PLAN = "/learning/app/open/plan";//开启一个计划
    public static final String SORT_MY_PLAN = "/learning/app/plan/sort";//我的计划排序
    public static final String DELETE_PLAN = "/learning/app/plan/{id}";//删除一个计划
    /**
     * Its two placeholders, {type} and {question_id}, match PARAM_TYPE and PARAM_QUESTION_ID; type
     * 1 and question 7 give /learning/speakingswritings/results/1/7.
     */
    public static final String COMPUTER_EXERCISE_ANSWER = "/learning/speakingswritings/results/{type}/{question_id}";//获取电脑评分的结果
    public static final String SUBMIT_COMPUTER_EXERCISE_ANSWER = "/learning/speakingswritings/results/{type}";//提交电脑评分的练习
    /**
     * The three placeholders match the keys PARAM_TYPE, PARAM_QUESTION_ID and PARAM_RESULT_ID and
     * must be filled in the order shown.
     */
    public static final String SHARE_EXERCISE_RESULT = "/learning/speakingswritings/shares/{type}/{question_id}/{result_id}";//分享练习结果
    /**
     * Ends with '?', so a query string can be appended directly after the filled-in path.
     */
    public static final String GET_SHARE_RECORD = "/learning/speakingswritings/shares/{type}/{question_id}?";//获取分享记录
    public static final String THUMB_UP_SHARE = "/learning/speakingswritings/praises/{share_id}";//点赞
    public static final String SUBMIT_COMMENT ="/learning/speakingswritings/comment";//提交评论
    /**
     * {anserId} is spelled the same way as the key in PARAM_ANSER_ID.
     */
    public static final String GET_COMMENT ="/learning/speakingswritings/comment/{type}/{anserId}";//获得评论
    public static final String DEL_COMMENT ="/learning/speakingswritings/comment/{id}";//删除评论

    public static final String GET_VERIFICATION = "/auth/user/code/send";//挂手机号获取验证码
    public static final String BIND_PHONE = "/auth/user/phone";//挂手机号
    public static final String GET_CHAT_INFO = "/chat/chat/send";//发送聊天信息
    /**
     * Both placeholders match existing keys, PARAM_DEVICE_TYPE and PARAM_USER_ID, and the trailing
     * '?' leaves room for a query string.
     */
    public static final String UMENG_PUSH = "/auth/user/umeng/device/{deviceType}/{userId}?";//友盟推送
    public static final String WEIXIN_LOGIN = "/auth/user/weixin/login";//wei信登录
    public static final String EXERCISE_HISTORY="/learning/app/history";//练习历史
    public static final String EXERCISE_INFO="/learning/translation/group/{group_id}";//获取练习信息
    public static final String EXERCISE_SUBMIT="/learning/translation/results";//提交练习
    public static final String INDEPENDENT_TONGUE="/learning/speakingswritings/questions/{type}/{question_id}";//独立问答题请求目的
    public static final String SUBMIT_DICTATES_EXERCISE="/learning/dictates/results";//听力默写练习



    public static final String RETELL_EXERCISE = "/learning/question/getOralQuestionList.action";//复述练习
    public static final String RETELL_RESULT = "/learning/exerciseResult/getOralResult.action";//答案页面
    public static final String RETELL_SUBMIT = "/learning/exerciseResult/addOralResult.action";//提交复述练习
    //微课相关接口
    public static final String GET_MICRO_COURSE = "/learning/microcourse/courses";//获取公开的微课列表
    /**
     * {size} has the same name as PARAM_SIZE; size 4 gives /learning/microcourse/recommend/4.
     */
    public static final String SWITCH_MICRO_COURSE ="/learning/microcourse/recommend/{size}";//换一批微课
    /**
     * {userid} is all lower case. It matches PARAM_MY_MICRO_COURSE_USER_ID, not PARAM_USER_ID
     * (userId); the two differ only in case.
     */
    public static final String GET_MY_MICRO_COURSE = "/learning/microcourse/courses/user/{userid}";//获取用户订阅的微课

    /**
     * PARAM_PAGE_SIZE (page_size) and PARAM_PAGESIZE (pageSize) further down are different key
     * strings and cannot stand in for each other.
     */
    public  static final String PARAM_PAGE_SIZE ="page_size";
    public  static final String PARAM_GROUP_ID ="group_id";
    public  static final String PARAM_SPEND_TIME ="spend_time";
    public  static final String PARAM_AUDIO_LENGTH ="audio_length";
    public  static final String PARAM_LESSION_ID ="lessionId";
    public  static final String PARAM_ISRECOMMEND ="isRecommend";
    public  static final String PARAM_ISENABLE ="isEnable";
    public  static final String PARAM_REFRESH ="refresh";
    public  static final String PARAM_MY_MICRO_COURSE_USER_ID ="userid";

    /**
     * Ends with a slash, so anything appended becomes the next path segment.
     */
    public static final String PLAYBACK_LIST = "/videos/videos/search/";//回放列表
    public static final String PLAYBACK_DETAIL = "/videos/videos/genseecc/{id}";//回放详情
    public static final String VIDEO_PERMISSION = "/videos/permissions";//视频访问认证
    public static final String VIDEO_AFTER_DELETE_PERMISSION = "/videos/permissions/{id}";//视频访问  删除认证
    public static final String POST_WALLET_BALANCE = "/mall/wallet/";//钱包余额
    /**
     * This is an absolute address and is not passed through Constant.server, so it does not depend
     * on BASE_URL or on any root set in the static block.
     */
    public static final String GET_ANALYSIS = "http://analysis.sample-learning.example/analysis/visitor";//数据上报接口

    public static final String LIVE_CAST_DATA = "/videos/livelessions/";//加载直播列表
    public static final String BOOK_LIVE_CAST ="/videos/livebooks/";//预定直播
    public static final String LIVE_CAST_DETAIL ="/videos/livelessions/{id}";//获取详情
    public static final String HOMEPAGE_VIDEO ="/videos/courses";//获取首页系列课程
    public static final String VIDEO_COURSE_DETAIL ="/videos/courses/{id}";//视频课程详情
    public static final String VIDEO_DETAIL ="/videos/parts/{id}";//视频详情
    public static final String VIDEO_TIP_DELETE ="/videos/courses/closebtn/{id}";//删除流量提示
    public static final String SUBMIT_DICTATION_EXERCISE = "/learning/dictation/results";//听写提交
    public static final String DICTATION_EXERCISE = "/learning/dictation/results/{group_id}";//获取听写信息
    public static final String GET_DICTATION_FILLING = "/learning/spelling/group/{group_id}";//获取拼写练习信息
    public static final String RESULT_DICTATION_FILLING = "/learning/spelling/results/{group_id}";//获取拼写练习结果
    public static final String SUBMIT_DICTATION_FILLING = "/learning/spelling/results";//提交拼写练习
    public static final String SUBMIT_TEMPLATE_EXERCISE = "/learning/api/memory_sample_results";//提交模板覆写练习
    public static final String GET_TEMPLATE_OVERRIDE_DATA = "/learning/api/memory_questions/{questionId}";//获取模板覆写信息

    //词汇相关
    public static final String SUBMIT_VOCABULARY_EXERCISE ="/learning/vocabulary/results";//提交词汇选择题，返回词汇拼写题
    /**
     * {sequence_number} matches PARAM_SEQUENCE_NUMBER.
     */
    public static final String VOCABULARY_EXERCISE ="/learning/vocabulary/group/{sequence_number}";//获取词汇拼写信息
    public static final String GET_VOCABULARY_SHARE_URL ="/learning/wordsChallengeShares/h5/share";//获取词汇分享题目url
    public static final String GRAMMAR_DATA="/learning/grammar/groups/{group_Id}";//获取语法数据
    public static final String GRAMMAR_SUBMIT="/learning/grammar/results";//提交

    /**
     * Holds the key listen_type, which differs from the group_id held by PARAM_LISTEN_GROUP_ID.
     */
    public static final String PARAM_LISTEN_GROUP_ID111="listen_type";//听力请求类型
    public static final String GET_LISTEN_DATA="/learning/intensivelistening/questions/{question_id}";//听力数据请求目的
    public static final String SUBMIT_LISTEN_EXERCISES="/learning/intensivelistening/results";//听力结果提交目的
    
    
    public static final String GET_PRE_STUDY ="/learning/preparation/{id}";//获取预习页面  
    public static final String SAVE_PRE_STUDY ="/learning/preparation/save";//保存预习页面  

    /**
     * The result and submit constants hold the identical path string.
     */
    public static final String COMPREHENSIVE_FILL_IN_RESULT="/learning/api/v4/tpo_writing_results";//综合填空结果目的以及学习页数据目的
    public static final String COMPREHENSIVE_FILL_IN_SUBMIT="/learning/api/v4/tpo_writing_results";//综合填空提交答案目的

    /**
     * {questionId} matches PARAM_QUESTIONID (questionId), not PARAM_QUESTION_ID (question_id).
     */
    public static final String CMPREHENSIVE_COMPOSITION_RESULT="/learning/tpo_writing_correction_answers/exercise/{questionId}";//综合写作结果目的
    public static final String CMPREHENSIVE_COMPOSITION_SUBMIT="/learning/tpo_writing_correction_answers/save_exercise";//综合写作提交答案目的

    public static final String POST_PLACEORDERINFO ="/learning/app/pay";//提交订单信息获取基础订单信息
    /**
     * Same path as CHECK_ALL_GOODS, but ending with '?' so a query string can be appended.
     */
    public static final String CHECK_ORDERINFO ="/mall/goods/get?";//获取商品信息
    public static final String CHECK_ALL_GOODS ="/mall/goods/get";//获取全部商品
    public static final String GET_PLACE_ALIPAYORDERINFO ="/mall/pay/ali/app";//支付宝下单接口
    public static final String POST_PLACE_WXORDERINFO ="/mall/pay/wx/app";//微信下单接口
    public static final String POST_WALLET_PAY ="/mall/pay/wallet/order/pay";//余额支付接口
    public static final String POST_ZERO_ORDER ="/mall/pay/coupon/order";//零元支付
    public static final String GET_COUPON ="/mall/couponRecord";//获取优惠劵
    public static final String GET_PAY_RESULT ="/mall/pay/result";//获取订单支付结果


    public static final String PARAM_VERSION = "version";
    public static final String PARAM_PLAT_FORM = "platform";
    public static final String PARAM_FROM_TYPE = "fromType";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_SIZE = "size";
    public static final String PARAM_LABELID = "labelId";
    public static final String PARAM_NODEID = "nodeId";
    public static final String PARAM_SYSTEMID = "systemId";
    public static final String PARAM_DEVICE_TYPE ="deviceType";
    public static final String PARAM_STATUS ="status";
    public static final String PARAM_USER_ID ="userId";
    /**
     * Holds the same value as PARAM_USER_ID; both give the key userId.
     */
    public static final String USER_ID ="userId";
    public static final String PARAM_ID ="id";
    public static final String PARAM_NAME ="name";
    public static final String PARAM_ROWS ="rows";
    public static final String PARAM_ACCESSID ="accessId";
    public static final String PARAM_MODULE_TYPE ="moduleType";
    public static final String PARAM_CAMPAIGNCONTENT ="campaignContent";

    public static final String PARAM_DATA="data";

    public static final String PARAM_PLANID ="planId";
    public static final String PARAM_START_TIME ="startTime";
    public static final String PARAM_END_TIME ="endTime";
    public static final String PARAM_PLANDAY_ID ="planDayId";
    /**
     * The key string is exerciseId, not a form of the constant's own name.
     */
    public static final String PARAM_CUSTOM_ID ="exerciseId";
    /**
     * type is also the placeholder name in the speaking and writing paths above.
     */
    public static final String PARAM_TYPE="type";
    public static final String PARAM_USETYPE="useType";
    //论坛模块
    public static final String GET_FORUM_POSTS="/videos/topics";//论坛首页
    public static final String GET_FORUM_REPLY="/videos/topic/replys";//获帖子回复
    //社区搜索页
    public static final String PARAM_TOPIC_ID="topicId";
    //进入社区详情页的ｔｏｐｉｃｉｄ
    public static final String PARAM_IDS="ids";//对应关系的帖子id
    public static final String PARAM_OLDIDS="oldids";//对应关系的帖子id
    public static final String PARAM_RATE="rate";

    //消息模块
    public static final String GET_MESSAGE="/notice/message/{userid}";//获取消息列表
    /**
     * The placeholders {userid} and {messageid} match PARAM_MY_MICRO_COURSE_USER_ID and
     * PARAM_MESSAGE_ID; user 5 and message 9 give /notice/message/read/5/9.
     */
    public static final String SET_MESSAGE_HAVE_READ = "/notice/message/read/{userid}/{messageid}";//消息已读
    public static final String DEL_MESSAGE="/notice/message/{messageid}";//删除消息
    public static final String SET_ALL_MESSAGE_HAVE_READ="/notice/message/read/{userid}";//设置所有消息已读
    //语言联系

    public static final String PARAM_QUESTIONID="questionId";//问题id
    public static final String PARAM_CONTENT="content";

    public static final String PARAM_IS_SHARE="is_share";
    public static final String PARAM_RESULT_ID="result_id";
    public static final String PARAM_SHARE_ID="share_id";
    public static final String PARAM_ANSER_ID="anserId";

    public static final String PARAM_POSITION="position";

    /**
     * This snake_case key matches the {question_id} placeholders in the speaking, writing and
     * listening paths, while PARAM_QUESTIONID holds questionId.
     */
    public static final String PARAM_QUESTION_ID="question_id";
    public static final String PARAM_GOODID="goodId";
    public static final String PARAM_TITLE ="title";
    public static final String PARAM_PAGESIZE ="pageSize";

    //语法模块
    public static final String PARAM_SEQUENCE_NUMBER="sequence_number";
    public static final String PARAM_GRAMMAR_GROUP_ID="group_Id";
    //听写多选
    public static final String PARAM_LISTEN_GROUP_ID="group_id";
    public static final String PARAM_LISTEN_ORDERID_ID="orderid";

    public static final String PARAM_COURSEID="courseId";

    public static final String PARAM_CHANNEL="channel";
    public static final String PARAM_EVENTNAME="eventName";
    public static final String PARAM_EVENTACTION="eventAction";
    public static final String PARAM_EVENTCONTENT="eventContent";
    public static final String PARAM_EVENTVALUE="eventValue";
    public static final String PARAM_DEVICE_TOKEN="deviceToken";


    public static final String PARAM_NEW_VERSION = "newVersion";
    public static final String PARAM_QUESTION_VERSION = "questionVersion";
    /**
     * messageid matches the {messageid} placeholder in the message paths.
     */
    public static final String PARAM_MESSAGE_ID="messageid";//删除消息
    public static final String PARAM_UNIT_ID="unitId";
    public static final String PARAM_UNIT_VERSION="unitVersion";

    public static final String PARAM_RELEASE_TYPE="releaseType";


}
