/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method describes one
 * request and Retrofit builds the implementation that returns an unstarted Call for the caller to
 * execute or enqueue. Paths that begin with a slash resolve against the root of the base URL's
 * host, so any path segments inside the configured base URL are dropped. The analytics call and
 * the @Url method bypass the base host. Payloads arrive as a prebuilt RequestBody, as single form
 * fields, or as a string map of form fields, and each response body is converted into the declared
 * model type. The interface holds no state beyond four int constants.
 */
package com.alnoria.toefl.net;

import com.umeng.message.proguard.T;
import com.alnoria.toefl.entity.WalletInfoResponse;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.coupon.model.CouponInfo;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentResp;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseAnswerResp;
import com.alnoria.toefl.module.exercise.computerexercise.composition.model.TongueOrCompositionExerciseSubmitResp;
import com.alnoria.toefl.module.exercise.dictation.model.DictationResult;
import com.alnoria.toefl.module.exercise.dictationfilling.model.DictationFillingResp;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarResp;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmitResp;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.module.exercise.independent.share.model.TongueOrCompositionShareResp;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.module.exercise.listen.ListenExercisesResult;
import com.alnoria.toefl.module.exercise.listen.model.ListenningSubmitResp;
import com.alnoria.toefl.module.exercise.prestudy.model.PreStudyResp;
import com.alnoria.toefl.module.exercise.soundmeaning.model.ListenVocalSubmitResp;
import com.alnoria.toefl.module.exercise.soundmeaning.model.Transliteration;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseResp;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.ShareResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.module.forum.model.ForumDetail;
import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.module.history.model.ExerciseHistoryBean;
import com.alnoria.toefl.module.home.model.AllPlanResp;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.HomePageData;
import com.alnoria.toefl.module.home.model.HomePageResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.MyPlanResp;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.message.model.MessageRespone;
import com.alnoria.toefl.module.newhome.model.LabelResp;
import com.alnoria.toefl.module.pay.model.AlipyPayResp;
import com.alnoria.toefl.module.pay.model.CouponsResp;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderResp;
import com.alnoria.toefl.module.pay.model.WxPayResp;
import com.alnoria.toefl.module.personal.model.RongUserInfo;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.module.video.model.VideoCourseDetailResp;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.view.activities.login.loginbean.CodeInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.alnoria.toefl.viewmodel.PlanDescription;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 网络访问接口
 */
public interface NetService {
    /**
     * Interface fields are implicitly public static final, so these codes 1 to 4 are compile-time
     * constants copied into each caller's bytecode, and changing one means recompiling every user.
     * They are plain ints, and none of the int type parameters below is restricted to them.
     */
    int COMPUTER_TONGUE = 1;//上机-口语
    int COMPUTER_COMPOSITION = 2;//上机-写作
    int INDEPANDENT_TONGUE = 3;//独立-口语
    int INDEPANDENT_COMPOSITION = 4;//独立-写作

    @Retention(RetentionPolicy.SOURCE)
    @interface RequestType {
    }

    /**
     * Retrofit appends phoneNum as a URL-encoded query parameter, giving for example
     * /auth/user/code/send?phoneNum=12345. A null value drops the parameter instead of sending an
     * empty one.
     */
    @GET("/auth/user/code/send")
    Call<CodeInfoResponse> getVerificationCode(@Query("phoneNum") String phoneNum);

    /**
     * A RequestBody argument is sent without running any converter, so its media type and bytes
     * are exactly what the caller built.
     */
    @POST("/auth/user/phone")
    Call<CodeInfoResponse> bindPhone(@Body RequestBody requestBody);

    /**
     * Follows the same unconverted-body rule as the phone binding call. Only the path and the
     * response model differ.
     */
    @POST("/auth/user/weixin/login")
    Call<LoginInfoResponse> weixinLogin(@Body RequestBody requestBody);

    /**
     * Takes no parameters, so the request carries no user id in its URL.
     */
    @GET("/learning/app/statistics/labels/plans")
    Call<HomePageResp> requestHomePageData();

    /**
     * Hits the same path as requestHomePageData but adds a userId query and converts the response
     * into a different model. Both models must therefore keep matching the one response shape.
     */
    @GET("/learning/app/statistics/labels/plans")
    Call<HomePageData> requestHomePageData1(@Query("userId") String userId);

    /**
     * Parameterless GET whose body converts into the recommendation model.
     */
    @GET("/learning/app/recommend/exercise")
    Call<RecommendResp> recommandData();

    /***单词选词义***/
    @GET("/learning/vocabulary/group/{sequence_number}")
    Call<VocabularyExerciseResp> getVocabularyExercise(@Path("sequence_number") int sequence_number);

    /***单词提交***/
    @POST("/learning/vocabulary/results")
    Call<SubmitResp> submitVocabulary(@Body RequestBody requestBody);

    /***单词选词义提交***/
    @POST("/learning/vocabulary/results")
    Call<SubmitResp> submitVocabularyExercise(@Body RequestBody requestBody);

    /***单词分享地址获***/
    @POST("/learning/wordsChallengeShares/h5/share")
    Call<ShareResp> getVocabularyShareUrl();

    /***听力练习 - 听音选词义****/
    @GET("/learning/intensivelistening/questions/{question_id}")
    Call<ListenExercisesResult> getLiseningData(@Path("question_id") int question_id);

    /***提交听力**/
    @POST("/learning/intensivelistening/results")
    Call<ListenningSubmitResp> submitListening(@Body RequestBody requestBody);

    /**
     * 提交听译训练
     **/
    @POST("/learning/translation/results")
    Call<ListenVocalSubmitResp> submitListenVocalExercise(@Body RequestBody requestBody);

    /*****听译训练请求接口**/
    @GET("/learning/translation/group/{group_id}")
    Call<Transliteration> requestExerciseInfo(@Path("group_id") int group_id, @Query("listen_type") int listen_type, @Query("type") int type);

    /*****语法****/
    @GET("/learning/grammar/groups/{group_Id}")
    Call<GrammarResp> getGrammarExercise(@Path("group_Id") String group_Id);

    /***提交语法**/
    @POST("/learning/grammar/results")
    Call<GrammarSubmitResp> submitGrammar(@Body RequestBody requestBody);

    /**
     * 拼写练习2
     ***/
    @GET("/learning/spelling/group/{group_id}")
    Call<DictationFillingResp> getDictationFilling(@Path("group_id") int group_id);

    /***拼写练习提交****/
    @POST("/learning/spelling/results")
    Call<SubmitResp> submitDictationFilling(@Body RequestBody requestBody);

    /***模板活填练习**/
    @GET("/learning/api/memory_questions/{questionId}")
    Call<TemplateOverrideResp> getTemplateOverrideData(@Path("questionId") int id);

    /******模板活填练习提*****/
    @POST("/learning/api/memory_sample_results")
    Call<TemplateOverrideExerciseResp> submitTemplateExercise(@Body RequestBody requestBody);

    /**
     * 获取拼写练习结果信息
     *
     * @param group_id
     ***/
    @GET("/learning/spelling/results/{group_id}")
    Call<DictationResult> getDictationFillingResult(@Path("group_id") int group_id);

    /*******听写提交**/
    @POST("/learning/dictates/results")
    Call<SubmitResp> submitDictate(@Body RequestBody requestBody);

    /**
     * 听写获取结果
     **/
    @GET("/learning/dictation/results/{group_id}")
    Call<DictationResult> getDictationResult(@Path("group_id") int group_id);

    /**
     * 听写提交
     **/
    @POST("/learning/dictation/results")
    Call<SubmitResp> submitDictation(@Body RequestBody requestBody);

    /**
     * The trailing "?" opens an empty query string in the template, and deviceToken is added to
     * it. For example, deviceType 1, userId 42 and token abc give
     * /auth/user/umeng/device/1/42?deviceToken=abc.
     */
    @GET("/auth/user/umeng/device/{deviceType}/{userId}?")
    Call<BaseResp> addUmengTag(@Path("deviceType") int deviceType, @Path("userId") int userId, @Query("deviceToken") String deviceToken);

    /**
     * 获取计划列表
     **/
    @GET("/learning/app/plan")
    Call<AllPlanResp> getAllPlan(@Query("isRecommend") String isRecommend, @Query("page_size") int page_size, @Query("page") int page);

    /**
     * 获取 我的 计划
     **/
    @GET("/learning/app/my/plans")
    Call<MyPlanResp> getMyPlan(@Query("page") int page, @Query("page_size") int page_size);

    /**
     * 获取 历史做题记录
     **/
    @GET("/learning/app/history")
    Call<ExerciseHistoryBean> getExerciseHistory(@Header("fromType") String fromType);

    /**
     * The whole ordering travels as one query value, so its separator and order are set entirely
     * by the caller. Retrofit only URL-encodes it, and a null drops the parameter.
     */
    @GET("/learning/app/plan/sort")
    Call<BaseResp> sortMyPlan(@Query("ids") String ids);

    /**
     * Uses GET with the plan id as a query value, so no body is sent.
     */
    @GET("/learning/app/open/plan")
    Call<BaseResp> openPlan(@Query("planId") int planId);

    /**
     * 口语/写作 题目
     */
    @GET("/learning/speakingswritings/questions/{type}/{question_id}")
    Call<TongueResp> getIndependentTongueExercise(@Path("type") int type, @Path("question_id") int question_id);

    /**
     * 上机口语/写作 答题结果
     */
    @GET("/learning/speakingswritings/results/{type}/{question_id}")
    Call<ComputerExerciseAnswerResp> getComputerExerciseAnswer(@Path("type") int type, @Path("question_id") int question_id);

    /**
     * 上机口语/写作 提交答题结果
     */
    @POST("/learning/speakingswritings/results/{type}")
    Call<TongueOrCompositionExerciseSubmitResp> submitComputerExerciseAnswer(@Path("type") int type, @Body RequestBody requestBody);

    /**
     * 删除评论
     */
    @DELETE("/learning/speakingswritings/comment/{id}")
    Call<BaseResp> delComment(@Path("id") int id);

    /**
     * 点赞分享
     */
    @POST("/learning/speakingswritings/praises/{share_id}")
    Call<BaseResp> thumbUpShare(@Path("share_id") int share_id);

    /**
     * 取消点赞
     */
    @DELETE("/learning/speakingswritings/praises/{share_id}")
    Call<BaseResp> cancelthumbUpShare(@Path("share_id") int share_id);

    /**
     * 添加分享
     */
    @POST("/learning/speakingswritings/shares/{type}/{question_id}/{result_id}")
    Call<TongueOrCompositionShareResp> shareComputerExerciseAnswer(@Path("type") int type, @Path("question_id") int question_id, @Path("result_id") int result_id);

    /**
     * 取消分享
     */
    @DELETE("/learning/speakingswritings/shares/{type}/{question_id}/{result_id}")
    Call<BaseResp> deleteShareComputerExerciseAnswer(@Path("type") int type, @Path("question_id") int question_id, @Path("result_id") int result_id);

    /**
     * 提交评论
     */
    @POST("/learning/speakingswritings/comment")
    Call<BaseResp> submitComment(@Body RequestBody requestBody);

    /**
     * 上机口语/写作 获取评论列表
     */
    @GET("/learning/speakingswritings/comment/{type}/{anserId}")
    Call<TongueCommentResp> getComment(@Path("type") int type, @Path("anserId") int anserId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 上机口语/写作 获取分享列表
     */
    @GET("/learning/speakingswritings/shares/{type}/{question_id}?")
    Call<ShareRecordResp> getShareRecord(@Path("type") int type, @Path("question_id") int question_id, @Query("page") int page, @Query("page_size") int page_size);

    /*****微课部分******/
    @GET("/learning/microcourse/courses")
    Call<MicroCourseResp> getMicroCourse(@Query("page") int page, @Query("page_size") int page_size);

    /**
     * size goes into the path while refresh and the previous ids go into the query. For example,
     * size 3, refresh 1 and oldids "5" give /learning/microcourse/recommend/3?refresh=1&oldids=5.
     */
    @GET("/learning/microcourse/recommend/{size}")
    Call<MicroCourseResp> switchMicro(@Path("size") int size, @Query("refresh") int refresh, @Query("oldids") String strings);

    /**
     * userId is a long, which Retrofit writes in decimal into the path. Values beyond int range
     * therefore pass through intact, unlike the int user ids taken by the message calls.
     */
    @GET("/learning/microcourse/courses/user/{userid}")
    Call<MicroCourseResp> getMyMicroCourse(@Path("userid") long userId, @Query("page") int page, @Query("page_size") int page_size);

    /**
     * Keyed by the same planId query name that openPlan uses.
     */
    @GET("/learning/app/plan/added")
    Call<JudgeAddPlanResp> judgeAddPlan(@Query("planId") int planId);

    /**
     * 获取消息
     **/
    @GET("/notice/message/{userid}")
    Call<MessageRespone> getMessage(@Path("userid") int userid, @Query("page") int page, @Query("page_size") int page_size);

    /**
     * 标记消息已读
     **/
    @GET("/notice/message/read/{userid}/{messageid}")
    Call<BaseInfo> setHaveRead(@Path("userid") int userid, @Path("messageid") int messageid);

    /**
     * 删除消息
     **/
    @DELETE("/notice/message/{messageid}")
    Call<BaseInfo> deleteMessage(@Path("messageid") Integer messageid);

    /**
     * 批量标记为已读
     **/
    @GET("/notice/message/read/{userid}")
    Call<BaseInfo> setAllMessageHaveRead(@Path("userid") int userid);

    @GET
    Call<RongUserInfo> getRongUserInfo(@Url String url);

    /**
     * 删除计划
     **/
    @DELETE("/learning/app/plan/{id}")
    Call<BaseResp> deletePlan(@Path("id") int id);

    /**
     * 预学解析
     **/
    @GET("/learning/preparation/{id}")
    Call<PreStudyResp> getPreStudy(@Path("id") int id);

    /**
     * 预学解析存储
     **/
    @POST("/learning/preparation/save")
    Call<BaseInfo> savePreStudy(@Body RequestBody requestBody);

    /**
     * 获取视频列表
     **/
    @GET("/videos/courses")
    Call<VideoListReq> getVideoList(@Query("channel") String channel, @Query("page") int page, @Query("rows") int rows);

    /**
     * Both video detail calls send channel as a query value beside the path id, and a null channel
     * omits the parameter.
     */
    @GET("/videos/parts/{id}")
    Call<VideoListDetailResp> getVideoDetail(@Path("id") int id, @Query("channel") String channel);

    /**
     * Shares the /videos/courses prefix with getVideoList but adds the course id as a path
     * segment. For example, id 7 and channel "a" give /videos/courses/7?channel=a.
     */
    @GET("/videos/courses/{id}")
    Call<VideoCourseDetailResp> getVideoCourseDetail(@Path("id") int id, @Query("channel") String channel);

    @FormUrlEncoded
    @POST("/videos/permissions")
    Call<BaseInfo> joinFree(@Field("courseId") int courseId, @Field("goodId") int goodId, @Field("status") int status,
                            @Field("useType") int useType);

    /**
     * The template variable is named id while the Java parameter is courseId. Retrofit binds by
     * the annotation value, so only the annotation string must match the braces.
     */
    @GET("/videos/courses/closebtn/{id}")
    Call<BaseInfo> deleteTip(@Path("id") int courseId);

    @PUT("/videos/permissions/{id}")
    Call<BaseInfo> joinFreeAgain(@Path("id") int id);

    /******直播部分*****/
    @POST("/videos/livebooks/")
    Call<BookLiveCastResp> bookLiveCast(@Query("courseId") int id, @Query("isEnable") int isEnable);

    /**
     * The trailing slash is part of the path. The query name "position" differs from the Java
     * parameter spelling, and only the annotation string goes on the wire.
     */
    @GET("/videos/livelessions/")
    Call<LiveCastResp> liveCastData(@Query("position") String postion, @Query("rows") int rows, @Query("version") String version, @Query("page") int page);

    /**
     * Addresses the same collection as liveCastData, with the id in the path and no trailing
     * slash.
     */
    @GET("/videos/livelessions/{id}")
    Call<LiveCastDetail> liveCastDetail(@Path("id") int id);

    /**
     * The two overloads share one path, and Retrofit parses each method separately. This one sends
     * no lessionId parameter at all rather than a default value.
     */
    @GET("/videos/videos/genseecc/{id}")
    Call<PlayBackDetailResp> requestPlayBackDetail(@Path("id") long id);

    /**
     * Adds lessionId as a query value, so id 10 and lessionId 3 give
     * /videos/videos/genseecc/10?lessionId=3.
     */
    @GET("/videos/videos/genseecc/{id}")
    Call<PlayBackDetailResp> requestPlayBackDetail(@Path("id") long id, @Query("lessionId") long lessionId);

    /**
     * Searches by name with paging. A null name is dropped from the query, which leaves the same
     * URL shape as the overload below.
     */
    @GET("/videos/videos/search/")
    Call<PlayBackListResp> requestPlayBackList(@Query("name") String name, @Query("page") int page, @Query("rows") int rows, @Query("version") String version);

    /**
     * Overload without the name filter, sending only page, rows and version.
     */
    @GET("/videos/videos/search/")
    Call<PlayBackListResp> requestPlayBackList(@Query("page") int page, @Query("rows") int rows, @Query("version") String version);

    /**
     * @function 查询商品信息
     */
    @GET("/mall/goods/get?")
    Call<GoodsInfo> requestCheckOrderInfo(@Query("goodId") int goodid);

    /**
     * Parameterless GET under the web prefix rather than the app prefix used by the other plan
     * calls.
     */
    @GET("/learning/web/plan/label")
    Call<LabelResp> requestLabel();

    /**
     * The plan id rides in the path, unlike judgeAddPlan and openPlan, which send planId as a
     * query value.
     */
    @GET("/learning/app/plan/{planId}")
    Call<PlanDescription> requestPlanDes(@Path("planId") int planId);

    /**
     * Same path as getAllPlan with an extra labelId query. Because labelId is a primitive int it
     * is always sent, so this overload cannot skip the label filter.
     */
    @GET("/learning/app/plan")
    Call<AllPlanResp> getNewAllPlanBylabelId(@Query("isRecommend") String isRecommend, @Query("page_size") int page_size, @Query("page") int page, @Query("labelId") int labelId);

    /**
     * Lists topics of one node with page and rows paging, all sent as query values.
     */
    @GET("/videos/topics")
    Call<ForumPosts> getForumPosts(@Query("nodeId") int nodeId, @Query("page") int page, @Query("rows") int rows);

    /**
     * Reads the replies of one topic, identified by the topicId query rather than a path segment.
     */
    @GET("/videos/topic/replys")
    Call<ForumDetail> getForumReply(@Query("topicId") int topicId, @Query("page") int page, @Query("rows") int rows);


    /**
     * Form-encoded, so the body becomes content=...&nodeId=...&title=... with each value
     * URL-encoded. A null String field is left out of the body.
     */
    @FormUrlEncoded
    @POST("/videos/topics")
    Call<BaseInfo> postForum(@Field("content") String content, @Field("nodeId") int nodeId, @Field("title") String title);

    /**
     * Uses the same form encoding as postForum, posting to the replies path with the topic id as a
     * field.
     */
    @FormUrlEncoded
    @POST("/videos/topic/replys")
    Call<BaseInfo> postForumReply(@Field("content") String content, @Field("topicId") int topicId);

    /**
     * 0元订单
     */
    @FormUrlEncoded
    @POST("/mall/pay/coupon/order")
    Call<CouponsResp> requestZeroOrder(@FieldMap Map<String, String> paramMap);

    /**
     * 查询可用的优惠券
     **/
    @GET("/mall/couponRecord")
    Call<CouponInfo> requestCoupon(@Query("goodId") int goodId, @Query("userId") int userId);


    /**
     * 查询钱包余额信息
     **/
    @GET("/mall/wallet/")
    Call<WalletInfoResponse> requestWalletBalance();


    /**
     * 钱包支付
     **/
    @FormUrlEncoded
    @POST("/mall/pay/wallet/order/pay")
    Call<CouponsResp> requestWalletPay(@FieldMap Map<String, String> paramMap);

    /**
     * 支付宝下单
     **/
    @FormUrlEncoded
    @POST("/mall/pay/ali/app")
    Call<AlipyPayResp> requestPlaceAlipayOrder(@FieldMap Map<String, String> paramMap);

    /**
     * @function 微信下单
     */
    @FormUrlEncoded
    @POST("/mall/pay/wx/app")
    Call<WxPayResp> requestPlaceWxOrder(@FieldMap Map<String, String> paramMap);


    /**
     * 查询商品信息
     **/
    @GET("/mall/goods/get")
    Call<GoodsInfo> getAllGoods(@Query("id") int goodid);


    /**
     * 查询支付结果
     **/
    @GET("/mall/pay/result")
    Call<BaseResp> requestPayResult(@Query("orderid") String orderId);

    /**
     * @function 提交下单
     */
    @POST("/learning/app/pay")
    Call<PlaceOutOrderResp> requestPlaceOrderInfo(@Body RequestBody requestBody);


    /**
     * An absolute URL in the annotation overrides the configured base URL, so this request goes to
     * its own host. T here is the imported class, not a type variable, so the response converter
     * must be able to produce that class. Null String arguments are dropped from the query, while
     * systemId is always sent.
     */
    @GET("http://analytics.example/analysis/visitor")
    Call<T> requestAnalysis(@Query("accessId") String accessId, @Query("campaignContent") String campaignContent, @Query("eventAction") String eventAction, @Query("eventContent") String eventContent, @Query("eventName") String eventName, @Query("eventValue") String eventValue, @Query("systemId") int systemId);

}
