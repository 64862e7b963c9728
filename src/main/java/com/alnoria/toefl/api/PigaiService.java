/*
 * Declares asynchronous Retrofit calls for the correction feature: submitting feedback, listing
 * corrections, candidate teachers and feedback, choosing a teacher, and fetching oral or writing
 * questions, answer details, sample analyses and a plan day. Every call adds the static fromType
 * header, and the list and teacher calls also ask for JSON. All calls except getProfiles identify
 * the user with a token header. Each reply is converted into the bean type named in its Callback.
 */
package com.alnoria.toefl.api;

import com.alnoria.toefl.baofen.pigai.QuestionsBean;
import com.alnoria.toefl.baofen.pigai.QuestionsListBean;
import com.alnoria.toefl.baofen.pigai.SampleAnalysisBean;
import com.alnoria.toefl.entity.FeedBackDetail;
import com.alnoria.toefl.entity.FeedbackList;
import com.alnoria.toefl.entity.MyCorrectList;
import com.alnoria.toefl.entity.MyGrapTeacherList;
import com.alnoria.toefl.entity.PigaiBfBean;
import com.alnoria.toefl.entity.PingJia;
import com.alnoria.toefl.entity.TeacherInfo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface PigaiService {

	@Headers("fromType:android")
	@POST("/correct/submitFeedback.action")
	public void submitFeedback(@Header("token") String token,
                               @Body PingJia pingJia,
                               Callback<ApiResponse> callback);

	/**
	 * teacherId is a String here but an int in submitTeacherChecked and getFeedbackList. Either
	 * way it goes on the wire as plain text.
	 */
	@Headers({"Accept: application/json", "fromType:android"})
	@GET("/correct/myMarkTeacherDetail.action")
	public void myMarkTeacherDetail(
			@Header("token") String token,
			@Query("teacherId") String teacherId,Callback<TeacherInfo> callback);

	/**
	 * This call authenticates with an Authorization header instead of the token header used by
	 * every other call in this interface.
	 */
	@GET("/api/v2/profiles")
	@Headers( {"Accept: application/json", "fromType:android" })
	public void getProfiles(@Header("Authorization") String authorization,
			Callback<ApiResponse> callback);

	/**
	 * currentPage is passed through unchanged, so the caller decides the first page number.
	 * answerStatus and questionType filter the list.
	 */
	@GET("/correct/myCorrectList.action")
	@Headers( {"Accept: application/json", "fromType:android" })
	public void myCorrectList(
			@Header("token") String token,
			@Query("answerStatus") int answerStatus,
			@Query("questionType") int questionType,
			@Query("currentPage") int currentPage,
			Callback<MyCorrectList> callback);

	/**
	 * The teachers listed are for one answer, identified by answerType and answerId.
	 * submitTeacherChecked sends the same pair together with the chosen teacherId.
	 */
	@GET("/correct/myGrapTeacherList.action")
	@Headers( {"Accept: application/json", "fromType:android" })
	public void myGrapTeacherList(
			@Header("token") String token,
			@Query("answerType") int answerType,
			@Query("answerId") int answerId,
			@Query("currentPage") int currentPage,
			Callback<MyGrapTeacherList> callback);

	/**
	 * The three ints are sent as form fields in the body, not in the query string.
	 */
	@FormUrlEncoded
	@POST("/correct/submitTeacherChecked.action")
	@Headers( {"Accept: application/json", "fromType:android" })
	public void submitTeacherChecked(
			@Header("token") String token,
			@Field("teacherId") int teacherId,
			@Field("answerType") int answerType,
			@Field("answerId") int answerId,
			Callback<ApiResponse> callback);

	/**
	 * getOralAnswerDetail and getWritingAnswerDetail take identical parameters and both reply with
	 * QuestionsBean. Only the path differs.
	 */
	@GET("/bfpg/getOralAnswerDetail.action")
	@Headers("fromType:android")
    void getOralAnswerDetail(
		@Header("token") String token,
		@Query("answerId") int answerId,
		@Query("moduleType") int moduleType,
		Callback<QuestionsBean> callback);

	@GET("/bfpg/getWritingAnswerDetail.action")
	@Headers("fromType:android")
    void getWritingAnswerDetail(
		@Header("token") String token,
		@Query("answerId") int answerId,
		@Query("moduleType") int moduleType,
		Callback<QuestionsBean> callback);

	/**
	 * The writing and oral question calls locate a question within a plan day by userPlanId,
	 * dateSeq, moduleType and questionId, and both reply with QuestionsListBean.
	 */
	@GET("/bfpg/getWritingQuestion.action")
	@Headers("fromType:android")
    void getWritingQuestion(
		@Header("token") String token,
		@Query("userPlanId") int userPlanId,
		@Query("moduleType") int moduleType,
		@Query("questionId") int questionId,
		@Query("dateSeq") int dateSeq,
		Callback<QuestionsListBean> callback);

	@GET("/bfpg/getOralQuestion.action")
	@Headers("fromType:android")
    void getOralQuestion(
		@Header("token") String token,
		@Query("userPlanId") int userPlanId,
		@Query("moduleType") int moduleType,
		@Query("questionId") int questionId,
		@Query("dateSeq") int dateSeq,
		Callback<QuestionsListBean> callback);

	/**
	 * getTpoWriting, getTpoSpeaking and getJijing each take only questionId and all reply with
	 * SampleAnalysisBean, so one parser serves all three.
	 */
	@GET("/question/getTpoWriting.action")
	@Headers("fromType:android")
    void getTpoWriting(
		@Header("token") String token,
		@Query("questionId") int questionId,
		Callback<SampleAnalysisBean> callback);

	@GET("/question/getTpoSpeaking.action")
	@Headers("fromType:android")
    void getTpoSpeaking(
		@Header("token") String token,
		@Query("questionId") int questionId,
		Callback<SampleAnalysisBean> callback);

	@GET("/question/getJijing.action")
	@Headers("fromType:android")
    void getJijing(
		@Header("token") String token,
		@Query("questionId") int questionId,
		Callback<SampleAnalysisBean> callback);

	/**
	 * Maps to /baofen/getUserPlanDayPG.action and uses the same userPlanId and dateSeq pair as the
	 * question lookups.
	 */
	@GET("/baofen/getUserPlanDayPG.action")
	@Headers("fromType:android")
	public void getCurrentDatePlanPG(@Header("token") String token,
								   @Query("userPlanId") int userPlanId,
								   @Query("dateSeq") int dateSeq,
								   Callback<PigaiBfBean> callback);

	/**
	 * Pages through feedback for one teacher. currentPage is sent unchanged.
	 */
	@GET("/correct/app/getFeedbackList.action")
	@Headers("fromType:android")
	public void getFeedbackList(@Header("token") String token,
								@Query("teacherId") int teacherId,
								@Query("currentPage") int currentPage,
								Callback<FeedbackList> callback);

	/**
	 * moduleName is a String query value, whereas the answer-detail calls use an int moduleType.
	 */
	@GET("/correct/getFeedbackDetail.action")
	@Headers("fromType:android")
	public void getFeedbackDetail(@Header("token") String token,
								@Query("answerId") int answerId,
								@Query("moduleName") String moduleName,
								Callback<FeedBackDetail> callback);
}
