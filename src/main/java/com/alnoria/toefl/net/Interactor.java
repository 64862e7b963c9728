/*
 * Declares request-starting operations with no return values, so any result has to reach the
 * caller by some other channel than the method. Extending MvpInteractor also obliges
 * implementations to cancel requests by tag or all at once. Methods that submit data take a
 * ready-built OkHttp RequestBody, which leaves serialisation and content type to the caller, while
 * the others take plain ids, paging values or filter strings.
 */
package com.alnoria.toefl.net;

import com.alnoria.toefl.mvp.MvpInteractor;

import okhttp3.RequestBody;

import retrofit2.http.Body;

public interface Interactor extends MvpInteractor {
    // 微课视图页
    void getVideoList( String question, int timeLength, int questionType);

    // 获取验证码
    void getVerificationCode(String mobile);

    // 绑定手机号
    void bindPhone(RequestBody body);

    /**
     * The body is passed through whole. Nothing here constrains its format.
     */
    void submitDictation(RequestBody body);

    //获取听力题目
    void getLiseningData(int id);

    void submitListening(RequestBody body);

    void getVideoDetail(String id, int dictateType);
    
    void getVideoCourseDetail(String id, int dictateType);

    void getAllGoods(int type);

    /**
     * page and size appear together on several methods here as a paging pair.
     */
    void getMicroCourse(int id, int page, int size);

    void getMyMicroCourse(int type, int page, int size, long planId);

    void joinCourseAgain(int planId);

    void getExerciseHistory();

    void getExerciseResult(int questionType, int dictateId);

    void getForumPosts(int forumId, int page, int size);

    void postForum(String title, String content, int forumId);

    void getForumReply(int object, int page, int size);

    void postForumReply(String content, int object);

    void getVocabulary(int courseId);

    void submitVocabulary(RequestBody body);

    void getDictationFilling(int courseId);

    void submitDictationFilling(RequestBody body);

    void getDictationResult(int courseId);

    void submitDictate(RequestBody body);

    void getVocabularyShareUrl();

    void getDictationFillingResult(int courseId);

    void joinCourse(int cId, int page, int size, int courseGroupId);

    /**
     * Takes a boxed Integer, unlike the int ids elsewhere, so null is a legal argument at the call
     * site.
     */
    void deleteMessage(Integer id);

    void getTemplateOverrideData(int exerciseType);

    void getGrammarResult(String unitName);

    void getGrammarExercise(String unitName);

    void submitGrammar(RequestBody body);

    void getMessage(int pageNum, int pageSize, int messageType);

    void setHaveRead(int messageId, int pageMessageType);

    void setAllMessageHaveRead(int type);

    void getRongUserInfo();

    void requestLiveCastData(String date, int page, String status, int pageSize);

    void liveCastDetail(int courseId, int routingId);

    void bookLiveCast(int courseId, int courseType, int courseDate);

    void judgeAddPlan(int courseId);

    void sortMyPlan(String liveId);

    void isAnwsome(int voteType, boolean isAgree);

    void shareExerciseAnswer(int problemType, int page, int size);

    void getPreStudy(int courseId);

    void savePreStudy(@Body RequestBody body);

    void getTongueExercise(int whichTest, int type);

    void submitTongueOrCompositionExercise(int whichTest, RequestBody body);

    void getTongueShare(int speakType, int whichTest, int itemId, int page);

    void submitTemplateExercise(RequestBody body);

    void deleteVideoTip(int pageType);

    void submitComment(RequestBody body);

    void getComment(int unitCode, int page, int size, int type);

    void delComment(int id);

    void requestSearchResult(String searchDefault, int page, int size, String keyword);

    void requestCCPlayDetail(long videoId, int courseId);

    /**
     * Overload of requestCCPlayDetail above that also takes a long userId.
     */
    void requestCCPlayDetail(long videoId, long userId, int courseId);

    /**
     * liveRoomId is a String, while the other ids here are numeric.
     */
    void requestPlayBackList(int roomType, int courseId, String liveRoomId);

    void requestPlayBackDetail(long back, int sign);
}
