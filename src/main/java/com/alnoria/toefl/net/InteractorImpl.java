/*
 * Turns each screen-level request into an asynchronous network call: a method builds a Retrofit
 * Call from the NetService proxy, wraps a numeric event code in an Event, and passes both to the
 * shared HttpNetConnection to enqueue. No method returns data or blocks, so results reach the
 * caller only through whatever that connection does with the Event. Callers therefore tell
 * responses apart by the event code, and some also by the instance tag or a list position stored
 * in the event. Several methods pick the event code from a numeric type argument, and for an
 * unmatched type they build a call but never enqueue it.
 */
package com.alnoria.toefl.net;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.module.chat.model.BaseResp;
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
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseResp;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.ShareResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.SubmitResp;
import com.alnoria.toefl.module.exercise.vocabulary.model.VocabularyExerciseResp;
import com.alnoria.toefl.module.forum.model.ForumDetail;
import com.alnoria.toefl.module.forum.model.ForumPosts;
import com.alnoria.toefl.module.history.model.ExerciseHistoryBean;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.message.model.MessageRespone;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.personal.model.RongUserInfo;
import com.alnoria.toefl.module.playback.model.PlayBackDetailResp;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.module.video.model.VideoCourseDetailResp;
import com.alnoria.toefl.module.video.model.VideoListDetailResp;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.view.activities.login.loginbean.CodeInfoResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;

/**
 * Each instance keeps its own NetService proxy, created once in the constructor from the
 * connection singleton and then reused by every request method.
 */
public class InteractorImpl implements Interactor {
    /**
     * Obtained from HttpNetConnection.getInstance(), so all instances enqueue through the same
     * connection object.
     */
    HttpNetConnection mHttpNetConnection;
    /**
     * Built by mHttpNetConnection.create, so every Call it returns goes through that connection's
     * configuration.
     */
    NetService mNetService;
    /**
     * Copied into events only by the methods that pass it to Event.createRequestEvent; null when
     * the no-argument constructor was used.
     */
    String tag;

    /**
     * The tag passed here is what tagged events carry, letting a screen match responses to its own
     * instance.
     */
    public InteractorImpl(String tag) {
        this.tag = tag;
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }

    /**
     * Leaves tag null, so methods that include the tag put null into their events.
     */
    public InteractorImpl() {
        mHttpNetConnection = HttpNetConnection.getInstance();
        mNetService = mHttpNetConnection.create(NetService.class);
    }


    @Override
    public void cancelRequest(Object requestTag) {
        // requestTag must be a String or null; any other type throws ClassCastException at this
        // cast before the connection is reached.
        mHttpNetConnection.cancel((String) requestTag);
    }

    @Override
    public void cancelAllRequests() {
    }

    /**
     * Event code 1 with the tag; size, index and version go to the service unchanged.
     */
    @Override
    public void requestPlayBackList(int size, int index, String version) {
        Call<PlayBackListResp> call = mNetService.requestPlayBackList(size, index, version);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1, tag));
    }

    /**
     * Event code 32 with the tag; the four arguments are passed in the same order they arrive.
     */
    @Override
    public void requestLiveCastData(String deptNo, int size, String version, int index) {
        Call<LiveCastResp> call = mNetService.liveCastData(deptNo, size, version, index);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(32, tag));
    }

    @Override
    public void requestSearchResult(String name, int index, int size, String version) {
        // Uses the name-taking overload of requestPlayBackList with the same response type as the
        // plain list, and code 3 instead of 1 is what separates search results from list results.
        Call<PlayBackListResp> call = mNetService.requestPlayBackList(name, index, size, version);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(3, tag));
    }

    @Override
    public void liveCastDetail(int id, int position) {
        Call<LiveCastDetail> call = mNetService.liveCastDetail(id);
        // position is not sent to the server; it goes only into the event, next to code 35 and the
        // tag.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(35, tag, position));
    }

    @Override
    public void bookLiveCast(int id, int action, int position) {
        // action is forwarded as given, and position again goes only into the event with code 34.
        Call<BookLiveCastResp> call = mNetService.bookLiveCast(id, action);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(34, tag, position));
    }

    @Override
    public void requestPlayBackDetail(long id, int position) {
        Call<PlayBackDetailResp> call = mNetService.requestPlayBackDetail(id);
        // Code 2 is shared with both requestCCPlayDetail overloads, so a handler for code 2
        // receives events both with and without a position.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(2, tag, position));
    }

    @Override
    public void requestCCPlayDetail(long id, int roomId) {
        // This int overload sends the room id but builds its event without a position.
        Call<PlayBackDetailResp> call = mNetService.requestPlayBackDetail(id, roomId);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(2, tag));
    }

    @Override
    public void requestCCPlayDetail(long id, long roomId, int position) {
        // Same service call as the int overload, but with a long room id and the position stored
        // in the event.
        Call<PlayBackDetailResp> call = mNetService.requestPlayBackDetail(id, roomId);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(2, tag, position));
    }

    /**
     * mType goes to the service unchanged; the event uses code 605 and carries the tag.
     */
    @Override
    public void getAllGoods(int mType) {
        Call<GoodsInfo> call = mNetService.getAllGoods(mType);
        // Most of the methods below build their event without the tag, so their responses carry
        // no tag even when the instance was constructed with one.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(605, tag));
    }

    @Override
    public void getGrammarExercise(String id) {
        // Same service call as getGrammarResult; only the event code, 6 here and 8 there, lets a
        // receiver tell an exercise load from a result load.
        Call<GrammarResp> call = mNetService.getGrammarExercise(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(6));
    }

    @Override
    public void getGrammarResult(String id) {
        Call<GrammarResp> call = mNetService.getGrammarExercise(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(8));
    }

    /**
     * The body is passed through as built by the caller; the event uses code 7.
     */
    @Override
    public void submitGrammar(RequestBody toFrontJsonString) {
        Call<GrammarSubmitResp> call = mNetService.submitGrammar(toFrontJsonString);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(7));
    }

    @Override
    public void getTongueExercise(int type, int gate) {
        // Type 1 maps to code 11, 2 to 12, 3 to 9 and 4 to 10; for any other type the call is
        // created but never enqueued, so no request is sent and no event follows.
        Call<TongueResp> call = mNetService.getIndependentTongueExercise(type, gate);
        if (type == 2) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(12));
        } else if (type == 1) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(11));
        } else if (type == 4) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(10));
        } else if (type == 3) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(9));
        }
    }

    @Override
    public void submitTongueOrCompositionExercise(int type, RequestBody requestBody) {
        // Type 1 maps to 15, 2 to 16, 3 to 17 and 4 to 14; other types enqueue nothing.
        Call<TongueOrCompositionExerciseSubmitResp> call = mNetService.submitComputerExerciseAnswer(type, requestBody);
        if (type == 2) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(16));
        } else if (type == 1) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(15));
        } else if (type == 4) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(14));
        } else if (type == 3) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(17));
        }
    }

    @Override
    public void getExerciseResult(int type, int gate) {
        // Type 1 maps to 101, 2 to 100, 3 to 103 and 4 to 102; other types build the call without
        // sending it.
        Call<ComputerExerciseAnswerResp> call = mNetService.getComputerExerciseAnswer(type, gate);
        if (type == 2) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(100));
        } else if (type == 1) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(101));
        } else if (type == 4) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(102));
        } else if (type == 3) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(103));
        }
    }

    @Override
    public void isAnwsome(int id, boolean isAnwsome) {
        // true sends the thumb-up call under code 24, false sends the cancel call under code 25,
        // so exactly one request goes out per invocation.
        if (isAnwsome) {
            Call<BaseResp> call = mNetService.thumbUpShare(id);
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(24));
        } else {
            Call<BaseResp> call = mNetService.cancelthumbUpShare(id);
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(25));
        }
    }

    @Override
    public void submitDictation(RequestBody requestBody) {
        // Uses code 201, while submitDictate calls a different service method with the same
        // response type under code 1012.
        Call<SubmitResp> call = mNetService.submitDictation(requestBody);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(201));
    }

    @Override
    public void submitDictate(RequestBody requestBody) {
        Call<SubmitResp> call = mNetService.submitDictate(requestBody);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1012));
    }

    @Override
    public void getDictationResult(int id) {
        // Event code 202; the id is the only request argument.
        Call<DictationResult> call = mNetService.getDictationResult(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(202));
    }

    @Override
    public void getVocabulary(int number) {
        // number is passed unchanged to the vocabulary service call, under code 203.
        Call<VocabularyExerciseResp> call = mNetService.getVocabularyExercise(number);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(203));

    }

    @Override
    public void submitVocabulary(RequestBody requestBody) {
        Call<SubmitResp> call = mNetService.submitVocabulary(requestBody);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(204));
    }

    @Override
    public void getRongUserInfo() {
        // The address is built here by appending a fixed path to Urls.CHAT_URL and handed to the
        // service method, under code 511.
        Call<RongUserInfo> call = mNetService.getRongUserInfo(Urls.CHAT_URL + "/chat/chat/send");
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(511));
    }

    @Override
    public void judgeAddPlan(int id) {
        // Code 611 is also used by getDictationFillingResult, so a receiver keyed on the code
        // alone sees both responses.
        Call<JudgeAddPlanResp> call = mNetService.judgeAddPlan(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(611));
    }

    @Override
    public void sortMyPlan(String ids) {
        // ids is sent as one string exactly as given; code 529.
        Call<BaseResp> call = mNetService.sortMyPlan(ids);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(529));
    }

    @Override
    public void getComment(int id, int type, int page, int rows) {
        // id, type, page and rows go to the service in the same order; code 530.
        Call<TongueCommentResp> call = mNetService.getComment(id, type, page, rows);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(530));
    }

    @Override
    public void delComment(int id) {
        // Event code 531 for the delete response.
        Call<BaseResp> call = mNetService.delComment(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(531));
    }

    @Override
    public void submitComment(RequestBody param) {
        // Event code 532; the body is forwarded untouched.
        Call<BaseResp> call = mNetService.submitComment(param);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(532));
    }

    @Override
    public void getVideoCourseDetail(String title, int id) {
        // The service takes id before title, the reverse of this method's parameters; the event
        // carries code 601 and the tag.
        Call<VideoCourseDetailResp> call = mNetService.getVideoCourseDetail(id, title);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(601, tag));
    }

    @Override
    public void getVideoDetail(String title, int id) {
        // Same argument swap as getVideoCourseDetail, but code 602 and no tag.
        Call<VideoListDetailResp> call = mNetService.getVideoDetail(id, title);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(602));
    }

    @Override
    public void deleteVideoTip(int id) {
        // Event code 606 for the tip deletion response.
        Call<BaseInfo> infoCall = mNetService.deleteTip(id);
        mHttpNetConnection.enqueue(infoCall, Event.createRequestEvent(606));
    }

    @Override
    public void getLiseningData(int id) {
        // Event code 607 for the listening data response.
        Call<ListenExercisesResult> call = mNetService.getLiseningData(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(607));
    }

    @Override
    public void submitListening(RequestBody requestBody) {
        // Event code 608 for the listening submission response.
        Call<ListenningSubmitResp> call = mNetService.submitListening(requestBody);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(608));
    }


    @Override
    public void getDictationFilling(int id) {
        // Code 609 is shared with getTemplateOverrideData, so both responses arrive under the same
        // code.
        Call<DictationFillingResp> call = mNetService.getDictationFilling(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(609));
    }

    @Override
    public void submitDictationFilling(RequestBody requestBody) {
        // Code 610 is shared with submitTemplateExercise.
        Call<SubmitResp> call = mNetService.submitDictationFilling(requestBody);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(610));
    }

    @Override
    public void getDictationFillingResult(int id) {
        Call<DictationResult> call = mNetService.getDictationFillingResult(id);
        // Code 611, the same code judgeAddPlan uses.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(611));
    }

    @Override
    public void getTemplateOverrideData(int gate) {
        Call<TemplateOverrideResp> call = mNetService.getTemplateOverrideData(gate);
        // Code 609, the same as getDictationFilling.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(609));
    }

    @Override
    public void submitTemplateExercise(RequestBody requestBody) {
        Call<TemplateOverrideExerciseResp> call = mNetService.submitTemplateExercise(requestBody);
        // Code 610, the same as submitDictationFilling.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(610));

    }

    @Override
    public void getVerificationCode(String phone) {
        // The phone string is forwarded as given; code 612.
        Call<CodeInfoResponse> call = mNetService.getVerificationCode(phone);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(612));

    }

    @Override
    public void bindPhone(RequestBody param) {
        // Code 613; the parameter body is passed through unchanged.
        Call<CodeInfoResponse> call = mNetService.bindPhone(param);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(613));

    }

    @Override
    public void getMicroCourse(int page, int size, int position) {
        // Only page and size reach the server; position travels in the event with code 999 and the
        // tag.
        Call<MicroCourseResp> call = mNetService.getMicroCourse(page, size);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(999, tag, position));
    }

    @Override
    public void getPreStudy(int id) {
        Call<PreStudyResp> call = mNetService.getPreStudy(id);
        // Event code 1001 for the pre-study response.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1001));
    }

    @Override
    public void getForumPosts(int termid, int page, int pageSize) {
        // termid, page and pageSize go in the same order; code 1003.
        Call<ForumPosts> call = mNetService.getForumPosts(termid, page, pageSize);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1003));
    }

    @Override
    public void getMessage(int userId, int page, int pageSize) {
        Call<MessageRespone> call = mNetService.getMessage(userId, page, pageSize);
        // Event code 1007 for the message list response.
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1007));

    }

    @Override
    public void deleteMessage(Integer id) {
        // The boxed id goes straight to the service; code 1008.
        Call<BaseInfo> call = mNetService.deleteMessage(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1008));
    }

    @Override
    public void setHaveRead(int userId, int messageId) {
        // Both ids go to the service in the same order; code 1009.
        Call<BaseInfo> call = mNetService.setHaveRead(userId, messageId);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1009));
    }

    @Override
    public void setAllMessageHaveRead(int userId) {
        // Event code 1010 for the mark-all-read response.
        Call<BaseInfo> call = mNetService.setAllMessageHaveRead(userId);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1010));
    }

    @Override
    public void getVocabularyShareUrl() {
        // Takes no arguments; code 1011.
        Call<ShareResp> call = mNetService.getVocabularyShareUrl();
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1011));
    }

    @Override
    public void postForum(String content, String title, int type) {
        // The service order is content, type, title, so title and type swap places relative to
        // this method's parameters; code 1004.
        Call<BaseInfo> call = mNetService.postForum(content, type, title);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1004));
    }

    @Override
    public void getForumReply(int id, int page, int pageSize) {
        // Event code 1005 for the reply list response.
        Call<ForumDetail> call = mNetService.getForumReply(id, page, pageSize);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1005));
    }

    @Override
    public void postForumReply(String content, int id) {
        // Event code 1006 for the reply submission response.
        Call<BaseInfo> call = mNetService.postForumReply(content, id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1006));
    }

    @Override
    public void savePreStudy(@Body RequestBody body) {
        // Event code 1002; the body is forwarded unchanged.
        Call<BaseInfo> call = mNetService.savePreStudy(body);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1002));
    }

    @Override
    public void getMyMicroCourse(int page, int size, int position, long userId) {
        // userId is moved to the first service argument; position stays in the event with code
        // 1000 and the tag.
        Call<MicroCourseResp> call = mNetService.getMyMicroCourse(userId, page, size);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(1000, tag, position));
    }

    @Override
    public void joinCourse(int courseId, int packageId, int mType, int category) {
        // The four ints are passed to joinFree in the same order; code 603 with the tag.
        Call<BaseInfo> call = mNetService.joinFree(courseId, packageId, mType, category);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(603, tag));
    }

    @Override
    public void joinCourseAgain(int id) {
        // Code 604 with the tag, one step after joinCourse's 603.
        Call<BaseInfo> call = mNetService.joinFreeAgain(id);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(604, tag));
    }

    @Override
    public void getVideoList(String title, int page, int size) {
        // Event code 600 with the tag.
        Call<VideoListReq> call = mNetService.getVideoList(title, page, size);
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(600, tag));
    }

    @Override
    public void getExerciseHistory() {
        // The service receives the fixed string "app"; the event code 0x200 is 512 in decimal.
        Call<ExerciseHistoryBean> call = mNetService.getExerciseHistory("app");
        mHttpNetConnection.enqueue(call, Event.createRequestEvent(0x200));
    }

    @Override
    public void shareExerciseAnswer(int type, int gate, int resultId) {
        // Types 1 to 4 map to codes 105, 106, 107 and 104. Any other type sends nothing.
        Call<TongueOrCompositionShareResp> call = mNetService.shareComputerExerciseAnswer(type, gate, resultId);
        if (type == 2) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(106));
        } else if (type == 1) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(105));
        } else if (type == 4) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(104));
        } else if (type == 3) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(107));
        }
    }

    @Override
    public void getTongueShare(int type, int gate, int page, int rows) {
        // Type 1 maps to 21, 2 to 22, 3 to 19 and 4 to 20; any other type leaves the call unsent.
        Call<ShareRecordResp> call = mNetService.getShareRecord(type, gate, page, rows);
        if (type == 2) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(22));
        } else if (type == 1) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(21));
        } else if (type == 4) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(20));
        } else if (type == 3) {
            mHttpNetConnection.enqueue(call, Event.createRequestEvent(19));
        }
    }

}
