/*
 * Turns JSON response bodies into the app's entity objects, with one static method per response
 * shape. Every method except the last uses org.json's JSONObject and JSONArray; the last hands the
 * whole text to Gson. A method takes the raw body as a string, looks up a fixed key, walks its
 * array or nested object, and copies fields into new entities through setters or public fields. No
 * mutable state is shared, so the methods can be called in any order. Failure handling differs by
 * method: some let JSONException escape, while others return null, an empty list or a partly
 * filled result.
 */
package com.alnoria.toefl.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alnoria.toefl.entity.AnswerMessages;
import com.alnoria.toefl.entity.Comment;
import com.alnoria.toefl.entity.DictationEntity;
import com.alnoria.toefl.entity.JiJingAnswers;
import com.alnoria.toefl.entity.JiJingMarksData;
import com.alnoria.toefl.entity.JiJingQuestionData;
import com.alnoria.toefl.entity.JingHuaMarksData;
import com.alnoria.toefl.entity.JingHuaQuestionData;
import com.alnoria.toefl.entity.ListenVocalListEntity;
import com.alnoria.toefl.entity.MyHistory;
import com.alnoria.toefl.entity.PersonalInfo;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.PiGaiDetail;
import com.alnoria.toefl.entity.QuestionsSelected;
import com.alnoria.toefl.entity.ReadAfter;
import com.alnoria.toefl.entity.RetellEntity;
import com.alnoria.toefl.entity.Span;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.entity.SquareInfo;
import com.alnoria.toefl.entity.TPOExerciseInfo;
import com.alnoria.toefl.entity.TPOInfo;
import com.alnoria.toefl.entity.TpoExerciseTypeInfo;
import com.alnoria.toefl.entity.TpoQuestion;
import com.alnoria.toefl.entity.TpoQuestions;
import com.alnoria.toefl.entity.TpoResult;
import com.alnoria.toefl.entity.TpoType;
import com.alnoria.toefl.entity.TpoWrite;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.entity.User;
import com.alnoria.toefl.entity.UserInfo;
import com.alnoria.toefl.entity.VersionInfo;
import com.alnoria.toefl.entity.VocabuGroupInfo;
import com.alnoria.toefl.entity.WordsXmlInfo;
import com.alnoria.toefl.entity.WriteDiscuss;
import com.alnoria.toefl.entity.Zhkylianxi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All parsers are static except getSupportId, which needs an instance although it reads no fields.
 */
public class JsonParse {
	private final static String TAG = "JsonParse";

	/**
	 * Reads the nested profile object; open_id, nickname, phone, email and avatar must all be
	 * present or getString throws. The catch then turns the result into null, so callers get
	 * either a filled PersonalInfo or null, never one that is half built.
	 */
	public static PersonalInfo JsonPersonalInfo(String content) {
		PersonalInfo info = new PersonalInfo();
		try {
			JSONObject jsonObject = new JSONObject(content)
					.getJSONObject("profile");
			String strUsername = jsonObject.getString("open_id");
			// Android's getString returns a JSON null as the text "null", so this test together
			// with isEmpty leaves the field unset for both empty and null values; phone, email and
			// avatar below follow the same pattern.
			if (!TextUtils.isEmpty(strUsername) && !strUsername.equals("null")) {
				info.setUserName(strUsername);
			}
			String strNickName = jsonObject.getString("nickname");
			if (strNickName != null) {
				info.setNickName(strNickName);
			}
			String strPhone = jsonObject.getString("phone");
			if (!TextUtils.isEmpty(strPhone) && !strPhone.equals("null")) {
				info.setPhone(strPhone);
			}
			String strEmail = jsonObject.getString("email");
			if (!TextUtils.isEmpty(strEmail) && !strEmail.equals("null")) {
				info.setEmail(strEmail);
			}
			String strAvatar = jsonObject.getString("avatar");
			if (!TextUtils.isEmpty(strAvatar) && !strAvatar.equals("null")) {
				info.setAvatar(strAvatar);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * Returns one VocabuGroupInfo per vocabulary_groups entry. On a parse error the trace is
	 * printed and the list built so far is returned, so a failure at entry 3 yields entries 0 to 2
	 * rather than null.
	 */
	public static List<VocabuGroupInfo> JsonVocabularyInfo(String content) {
		List<VocabuGroupInfo> vocabuGroupInfos = new ArrayList<VocabuGroupInfo>();
		try {
			JSONArray jsonArray = new JSONObject(content)
					.getJSONArray("vocabulary_groups");
			if (jsonArray != null && jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VocabuGroupInfo vocabuGroupInfo = new VocabuGroupInfo();
					JSONObject object = jsonArray.getJSONObject(i);
					int nId = object.getInt("id");
					vocabuGroupInfo.setId(nId);
					// rate, group_level and avg_speed are kept as text; getString also converts
					// JSON numbers, so 0.85 arrives as "0.85".
					String strNo = object.getString("sequence_number");
					vocabuGroupInfo.setSequence_number(strNo);
					String strRate = object.getString("rate");
					vocabuGroupInfo.setRate(strRate);
					String strGroupLevel = object.getString("group_level");
					vocabuGroupInfo.setGroup_level(strGroupLevel);
					String strAvgSpeed = object.getString("avg_speed");
					vocabuGroupInfo.setAvg_speed(strAvgSpeed);
					vocabuGroupInfos.add(vocabuGroupInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vocabuGroupInfos;
	}

	/**
	 * Unlike JsonVocabularyInfo, both an empty vocabulary_results array and any parse failure give
	 * null, so callers must test for null rather than for an empty list. The raw body is logged
	 * first.
	 */
	public static List<WordsXmlInfo> getJsonResultData(String data) {
		Logger.i(TAG, data);
		List<WordsXmlInfo> list = new ArrayList<WordsXmlInfo>();
		try {
			JSONArray jsonObj = new JSONObject(data)
					.getJSONArray("vocabulary_results");
			if (jsonObj != null && jsonObj.length() != 0) {
				for (int i = 0; i < jsonObj.length(); i++) {
					WordsXmlInfo wordsXmlInfo = new WordsXmlInfo();
					JSONObject jsonObject = jsonObj.getJSONObject(i);
					// The value of the outer result id is discarded, but reading it still makes a
					// missing id throw and turns the whole call into null.
					jsonObject.getInt("id");
					// The word comes from the nested vocabulary_question, so the stored id is the
					// question's id, not the result's.
					JSONObject object = jsonObject
							.getJSONObject("vocabulary_question");
					int nId = object.getInt("id");
					wordsXmlInfo.setId(nId);
					String strContent = object.getString("content");
					wordsXmlInfo.setContent(strContent);

					list.add(wordsXmlInfo);
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * Same mapping as getJsonResultData but read directly from vocabulary_questions with no
	 * wrapping result object; an empty array or a parse error returns null.
	 */
	public static List<WordsXmlInfo> getJsonData(String data) {
		List<WordsXmlInfo> list = new ArrayList<WordsXmlInfo>();
		try {
			JSONArray array = new JSONObject(data)
					.getJSONArray("vocabulary_questions");
			if (array != null && array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					WordsXmlInfo wordsXmlInfo = new WordsXmlInfo();
					JSONObject object = array.getJSONObject(i);
					int nId = object.getInt("id");
					wordsXmlInfo.setId(nId);
					String strContent = object.getString("content");
					wordsXmlInfo.setContent(strContent);
					list.add(wordsXmlInfo);
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * Builds one TPOInfo per tpo_group entry and, inside it, one map for each type named passage,
	 * conversation or lecture, keyed by each question's sequence_number. Type names outside those
	 * three are skipped, and a type that does not appear leaves that map unset. Errors are caught
	 * and the groups finished before the failure are returned.
	 */
	public static List<TPOInfo> JsonTpoData(String content) {
		List<TPOInfo> infoList = new ArrayList<TPOInfo>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonArray = jsonObject.getJSONArray("tpo_group");
			if (jsonArray != null && jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					TPOInfo tpoInfo = new TPOInfo();
					JSONObject object = jsonArray.getJSONObject(i);
					int nId = object.getInt("id");
					// The numeric id is stored as its decimal text, so 7 becomes "7".
					tpoInfo.setId(nId + "");
					String strName = object.getString("name");
					tpoInfo.setName(strName);
					JSONArray jsonArray2 = object.getJSONArray("tpo_types");
					for (int j = 0; j < jsonArray2.length(); j++) {
						JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
						// Read only so that a type entry without an id fails the parse; the value
						// is not kept.
						jsonObject2.getString("id");
						String strTypeName = jsonObject2.getString("name");
						if (strTypeName.equals("passage")) {
							HashMap<Integer, TpoQuestions> map = new HashMap<Integer, TpoQuestions>();
							JSONArray jsonArray3 = jsonObject2
									.getJSONArray("tpo_questions");
							if (jsonArray3 != null && jsonArray3.length() != 0) {
								for (int k = 0; k < jsonArray3.length(); k++) {
									TpoQuestions questions = new TpoQuestions();
									JSONObject jsonObject3 = jsonArray3
											.getJSONObject(k);
									int ides = jsonObject3.getInt("id");
									questions.setId(ides + "");
									int sequence_number = jsonObject3
											.getInt("sequence_number");
									questions.setSequence_number(sequence_number
											+ "");
									// Because the key is the sequence number, two questions with
									// the same number keep only the later one: numbers 1, 2, 2
									// give a two-entry map in which the second 2 wins. Iterating
									// the map follows HashMap order, not array order.
									map.put(sequence_number, questions);
								}
							}
							tpoInfo.setPassage(map);
						}
						// Built like the passage map; an empty tpo_questions array gives an empty
						// map here too, since the loop simply does not run.
						if (strTypeName.equals("conversation")) {
							HashMap<Integer, TpoQuestions> map = new HashMap<Integer, TpoQuestions>();
							JSONArray jsonArray3 = jsonObject2
									.getJSONArray("tpo_questions");
							for (int k = 0; k < jsonArray3.length(); k++) {
								TpoQuestions questions = new TpoQuestions();
								JSONObject jsonObject3 = jsonArray3
										.getJSONObject(k);
								int ides = jsonObject3.getInt("id");
								questions.setId(ides + "");
								int sequence_number = jsonObject3
										.getInt("sequence_number");
								questions.setSequence_number(sequence_number
										+ "");
								map.put(sequence_number, questions);
							}
							tpoInfo.setConversation(map);
						}

						if (strTypeName.equals("lecture")) {
							HashMap<Integer, TpoQuestions> map = new HashMap<Integer, TpoQuestions>();
							JSONArray jsonArray3 = jsonObject2
									.getJSONArray("tpo_questions");
							for (int k = 0; k < jsonArray3.length(); k++) {
								TpoQuestions questions = new TpoQuestions();
								JSONObject jsonObject3 = jsonArray3
										.getJSONObject(k);
								int ides = jsonObject3.getInt("id");
								questions.setId(ides + "");
								int sequence_number = jsonObject3
										.getInt("sequence_number");
								questions.setSequence_number(sequence_number
										+ "");
								map.put(sequence_number, questions);
							}
							tpoInfo.setLecture(map);
						}
					}
					infoList.add(tpoInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoList;
	}

	/**
	 * Throws JSONException if data is not a JSON object or lacks id; getInt also accepts a numeric
	 * string such as "12".
	 */
	public int getSupportId(String data) throws JSONException {
		return new JSONObject(data).getInt("id");
	}

	/**
	 * Reads question.my_history. A missing my_history gives an empty list, but a missing question
	 * object throws to the caller. Every field is read with getString, so numbers and booleans
	 * arrive as text such as "true".
	 */
	public static List<MyHistory> getMyHistoryData(String jsonString)
			throws Exception {
		List<MyHistory> list = new ArrayList<MyHistory>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		JSONObject jsonObject = j.getJSONObject("question");
		if (jsonObject.has("my_history")) {
			JSONArray jsonObj = jsonObject.getJSONArray("my_history");
			for (int i = 0; i < jsonObj.length(); i++) {
				MyHistory data = new MyHistory();
				data.setId(((JSONObject) jsonObj.get(i)).getString("id"));
				data.setAnswer(((JSONObject) jsonObj.get(i)).getString("answer"));
				data.setCreated_at(((JSONObject) jsonObj.get(i)).getString("created_at"));
				data.setIs_correct(((JSONObject) jsonObj.get(i)).getString("is_correct"));
				data.setQuestion_id(((JSONObject) jsonObj.get(i)).getString("question_id"));
				data.setRemark(((JSONObject) jsonObj.get(i)).getString("remark"));
				data.setShare(((JSONObject) jsonObj.get(i)).getString("share"));
				data.setStatus(((JSONObject) jsonObj.get(i)).getString("status"));
				data.setUpdated_at(((JSONObject) jsonObj.get(i)).getString("updated_at"));
				data.setUser_id(((JSONObject) jsonObj.get(i)).getString("user_id"));
				// Inserting at index 0 reverses the server order: entries A, B, C come out as C,
				// B, A.
				list.add(0, data);
			}
		}
		return list;

	}
	
	/**
	 * Builds one PiGaiData per element of articles, combining the linked jijing_question (title
	 * and prompt text) with the first entry of article_marks. Later marks are ignored. An empty
	 * article_marks array makes get(0) throw JSONException out of the method, and no list is
	 * returned.
	 */
	public static List<PiGaiData> getPiGaiData(String content) throws Exception {
		List<PiGaiData> listArticle = new ArrayList<PiGaiData>();
		JSONObject jsonObject5 = new JSONObject(content);
		JSONArray jsonArray1 = jsonObject5.getJSONArray("articles");
		for (int i = 0; i < jsonArray1.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray1.get(i);
			JSONObject jsonObjectTitle = jsonObject.getJSONObject("jijing_question");
			JSONArray jsonArray = jsonObject.getJSONArray("article_marks");
			PiGaiData article = new PiGaiData();
			article.setContentComposition(jsonObjectTitle.getString("content"));
			article.setTitle(jsonObjectTitle.getString("title"));
			// This is only a first value for the text; when the first mark carries a non-null
			// article object, its content replaces it.
			article.setContent(jsonObject.getString("content"));
			JSONObject jsonObject3 = (JSONObject) jsonArray.get(0);
			article.setId(jsonObject3.getString("id"));
			article.setCreated_at(jsonObject3.getString("created_at"));
			article.setScore(jsonObject3.getString("score"));
			// The has plus isNull pair guards each optional sub-object, since getJSONObject throws
			// on a JSON null; the same pair protects article, user and mark_tips.
			if (jsonObject3.has("article_judgement") && !jsonObject3.isNull("article_judgement")) {
				JSONObject article_judgement = jsonObject3
						.getJSONObject("article_judgement");
				article.setArticle_judgement(article_judgement
						.getString("score"));
			}
			if (jsonObject3.has("article") && !jsonObject3.isNull("article")) {
				JSONObject jsonObject2 = jsonObject3.getJSONObject("article");
				article.setContent(jsonObject2.getString("content"));
			}
			if (jsonObject3.has("user") && !jsonObject3.isNull("user")) {
				JSONObject jsonObject4 = jsonObject3.getJSONObject("user");
				User user = new User();
				// A present user must carry all ten keys read here; any one missing throws out of
				// the method.
				user.setAvatar(jsonObject4.getString("avatar"));
				user.setCreated_at(jsonObject4.getString("created_at"));
				user.setGender(jsonObject4.getString("gender"));
				user.setGrade(jsonObject4.getString("grade"));
				user.setId(jsonObject4.getString("id"));
				user.setNickname(jsonObject4.getString("nickname"));
				user.setPhone(jsonObject4.getString("phone"));
				user.setRole(jsonObject4.getString("role"));
				user.setUpdated_at(jsonObject4.getString("updated_at"));
				user.setUser_id(jsonObject4.getString("user_id"));
				article.setUser(user);
			}
			// Each mark tip becomes a Span range over the article text, in array order.
			// text_content and audio_url are optional per tip, while start_index and end_index are
			// required.
			if (jsonObject3.has("mark_tips") && !jsonObject3.isNull("mark_tips")) {
				JSONArray jsonArray2 = jsonObject3.getJSONArray("mark_tips");
				List<Span> listSpan = new ArrayList<Span>();
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject object = (JSONObject) jsonArray2.get(j);
					Span span = new Span();
					span.setId(object.getString("id"));
					if (object.has("text_content") && !object.isNull("text_content")) {
						span.setText_content(object.getString("text_content"));
					}
					if (object.has("audio_url") && !object.isNull("audio_url")) {
						span.setAudioNetPath(object.getString("audio_url"));
					}
					span.setStart(object.getInt("start_index"));
					span.setEnd(object.getInt("end_index"));
					listSpan.add(span);
				}
				article.setSpan(listSpan);
			}
			listArticle.add(article);
		}
		return listArticle;
	}

	/**
	 * Maps each jijing_questions entry to a PiGaiData. id, title, content, sequence_number, score
	 * and type are required; category, has_answer, answer_id, grap_amount, analysis and sample are
	 * optional. The first missing required key throws, and no list is returned.
	 */
	public static List<PiGaiData> getJiJingYuCeData(String jsonString) throws Exception {
		List<PiGaiData> list = new ArrayList<PiGaiData>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		JSONArray jsonObj = j.getJSONArray("jijing_questions");
		for (int i = 0; i < jsonObj.length(); i++) {
			PiGaiData data = new PiGaiData();
			JSONObject jsonObject = (JSONObject) jsonObj.get(i);
			data.setId(jsonObject.getString("id"));
			if (jsonObject.has("category")) {
				data.setCategory(jsonObject.getInt("category"));
			}
			if (jsonObject.has("has_answer")) {
				data.setHasAnswer(jsonObject.getBoolean("has_answer"));
			}
			data.setTitle(jsonObject.getString("title"));
			data.setContent(jsonObject.getString("content"));
			if (jsonObject.has("answer_id") && !jsonObject.isNull("answer_id")) {
				data.setAnswer_id(jsonObject.getString("answer_id"));
			}
			if (jsonObject.has("grap_amount")) {
				data.setGrap_amount(jsonObject.getInt("grap_amount"));
			}
			data.setSequence_number(jsonObject.getString("sequence_number"));
			// An analysis of "" is first stored and then cleared to null, so "", a missing key and
			// a JSON null all look the same to the caller.
			if (jsonObject.has("analysis") && !jsonObject.isNull("analysis")) {
				data.setAnalysis(jsonObject.getString("analysis"));
				if ("".equals(jsonObject.getString("analysis"))) {
					data.setAnalysis(null);
				}
			}
			data.setScore(jsonObject.getString("score"));
			data.setCorrectType(jsonObject.getString("type"));
			// optString is used only for the log line, so a missing analysis logs as an empty
			// value instead of throwing.
			Logger.v(TAG, "getJiJingYuCeData   analysis = " + jsonObject.optString("analysis"));
			// The sample author and answer are taken only when the sample object has an avatar
			// key; a sample without one is ignored entirely.
			if (jsonObject.has("sample") && !jsonObject.isNull("sample")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("sample");
				if (jsonObject2.has("avatar")) {
					User user = new User();
					user.setAvatar(jsonObject2.getString("avatar"));
					user.setNickname(jsonObject2.getString("nickname"));
					data.setUser(user);
					data.setSimpleAnswer(jsonObject2.getString("content"));
				}
			}
			list.add(data);
		}
		return list;
	}

	/**
	 * Reuses PiGaiData as a plain id and label pair, storing each group's name in the content
	 * field.
	 */
	public static List<PiGaiData> getJiJingZhenTiData(String jsonString) throws Exception {
		List<PiGaiData> list = new ArrayList<PiGaiData>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		JSONArray jsonObj = j.getJSONArray("jijing_groups");
		for (int i = 0; i < jsonObj.length(); i++) {
			PiGaiData data = new PiGaiData();
			JSONObject jsonObject = (JSONObject) jsonObj.get(i);
			data.setId(jsonObject.getString("id"));
			data.setContent(jsonObject.getString("name"));
			list.add(data);
		}
		return list;
	}


	/**
	 * score is optional, while answer_id, answer_type, answer_created_at and question_content are
	 * required. Here the question text goes into contentComposition, whereas
	 * getNotCorrectedSpeechesData stores it in content.
	 */
	public static List<PiGaiData> getNotCorrectedData(String jsonString) throws Exception {
		List<PiGaiData> list = new ArrayList<PiGaiData>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		JSONArray jsonObj = j.getJSONArray("answer_messages");
		for (int i = 0; i < jsonObj.length(); i++) {
			PiGaiData data = new PiGaiData();
			JSONObject jsonObject = (JSONObject) jsonObj.get(i);
			if (jsonObject.has("score")) {
				data.setScore(jsonObject.getString("score"));
			}
			data.setAnswer_id(jsonObject.getString("answer_id"));
			data.setCorrectType(jsonObject.getString("answer_type"));
			data.setCreated_at(jsonObject.getString("answer_created_at"));
			data.setContentComposition(jsonObject.getString("question_content"));
			list.add(data);	
		}
		return list;
	}

	/**
	 * 鸡精本口语的样例
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static PiGaiData getSpeechesSamples(String jsonString) throws Exception {
		// Uses only the first sample, and jijing_samples wins when both keys are present. With
		// neither key, or an empty array, the result is a new PiGaiData with no fields set. Only
		// the jinghua branch copies the user's created_at and updated_at.
		JSONObject j = new JSONObject(jsonString);
		PiGaiData data = new PiGaiData();
		if(j.has("jijing_samples") && !j.isNull("jijing_samples")) {
			JSONArray jsonArray = j.getJSONArray("jijing_samples");
			if(jsonArray.length() > 0) {
				JSONObject json = (JSONObject) jsonArray.get(0);
				data.setId(json.getString("id"));
				data.setContent(json.getString("content"));
				JSONObject jsonStudentUser = json.getJSONObject("user");
				User studentUser = new User();
				studentUser.setId(jsonStudentUser.getString("id"));
				studentUser.setAvatar(jsonStudentUser.getString("avatar"));
				studentUser.setNickname(jsonStudentUser.getString("nickname"));
				studentUser.setGender(jsonStudentUser.getString("gender"));
				studentUser.setGrade(jsonStudentUser.getString("grade"));
				studentUser.setPhone(jsonStudentUser.getString("phone"));
				studentUser.setRole(jsonStudentUser.getString("role"));
				data.setUser(studentUser);
			}
		} else if (j.has("jinghua_samples") && !j.isNull("jinghua_samples")) {
			JSONArray jsonArray = j.getJSONArray("jinghua_samples");
			if(jsonArray.length() > 0) {
				JSONObject json = (JSONObject) jsonArray.get(0);
				data.setId(json.getString("id"));
				data.setContent(json.getString("content"));
				JSONObject jsonStudentUser = json.getJSONObject("user");
				User studentUser = new User();
				studentUser.setId(jsonStudentUser.getString("id"));
				studentUser.setAvatar(jsonStudentUser.getString("avatar"));
				studentUser.setNickname(jsonStudentUser.getString("nickname"));
				studentUser.setGender(jsonStudentUser.getString("gender"));
				studentUser.setGrade(jsonStudentUser.getString("grade"));
				studentUser.setPhone(jsonStudentUser.getString("phone"));
				studentUser.setCreated_at(jsonStudentUser.getString("created_at"));
				studentUser.setUpdated_at(jsonStudentUser.getString("updated_at"));
				studentUser.setRole(jsonStudentUser.getString("role"));
				data.setUser(studentUser);
			}
		}
		
		return data;
		
	}
	/**
	 * 口语的批改之后的对象数据
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static PiGaiData parseCorrectedInfoSpeechesData(String jsonString) throws Exception {
		
		// Prefers jinghua_answer over custom_jijing_answer. One of the two must be present with a
		// non-null object, because every later read goes through jsonObject and there is no other
		// branch.
		JSONObject j = new JSONObject(jsonString);
		JSONObject jsonObject = null;
		if(j.has("jinghua_answer") && !j.isNull("jinghua_answer")) {
			jsonObject = j.getJSONObject("jinghua_answer");
			Logger.v(TAG, "jinghua_answer");
		} else if (j.has("custom_jijing_answer") && !j.isNull("custom_jijing_answer")) {
			jsonObject = j.getJSONObject("custom_jijing_answer");
			Logger.v(TAG, "custom_jijing_answer");
		}
		PiGaiData pigaiData = new PiGaiData();
		pigaiData.setId(jsonObject.getString("id"));
		pigaiData.setContent(jsonObject.getString("content"));
		pigaiData.setRemark(jsonObject.getString("remark"));
		pigaiData.setAudio_length(jsonObject.getString("audio_length"));
		pigaiData.setCreated_at(jsonObject.getString("created_at"));
		// A user object with id, avatar, nickname, gender, grade, phone and role is required on
		// the answer itself; the teacher users below need only id, avatar, role and nickname.
		JSONObject jsonStudentUser = jsonObject.getJSONObject("user");
		User studentUser = new User();
		studentUser.setId(jsonStudentUser.getString("id"));
		studentUser.setAvatar(jsonStudentUser.getString("avatar"));
		studentUser.setNickname(jsonStudentUser.getString("nickname"));
		studentUser.setGender(jsonStudentUser.getString("gender"));
		studentUser.setGrade(jsonStudentUser.getString("grade"));
		studentUser.setPhone(jsonStudentUser.getString("phone"));
		studentUser.setRole(jsonStudentUser.getString("role"));
		pigaiData.setUser(studentUser);
		
		// The four optional blocks below are independent, so one answer can carry jinghua marks
		// together with a jijing question. Each marks array contributes only its first mark and
		// that mark's teacher.
		if (jsonObject.has("jinghua_marks") && !jsonObject.isNull("jinghua_marks")){
			JSONArray jsonJHmarksArray = jsonObject.getJSONArray("jinghua_marks");
			if(jsonJHmarksArray != null && jsonJHmarksArray.length() > 0) {
				JSONObject mark = (JSONObject) jsonJHmarksArray.get(0);
				JingHuaMarksData jhMarksData = new JingHuaMarksData();
				jhMarksData.setId(mark.getString("id"));
				jhMarksData.setContent(mark.getString("content"));
				jhMarksData.setScore(mark.getString("score"));
				jhMarksData.setAudio_length(mark.getString("audio_length"));
				jhMarksData.setCreated_at(mark.getString("created_at"));
				JSONObject jsonTeacherUser = mark.getJSONObject("user");
				User teacherUser = new User();
				teacherUser.setId(jsonTeacherUser.getString("id"));
				teacherUser.setAvatar(jsonTeacherUser.getString("avatar"));
				teacherUser.setRole(jsonTeacherUser.getString("role"));
				teacherUser.setNickname(jsonTeacherUser.getString("nickname"));
				jhMarksData.setUser(teacherUser);
				pigaiData.setJhMarksData(jhMarksData);
			}
		}
		
		if (jsonObject.has("jinghua_question") && !jsonObject.isNull("jinghua_question")){
			JSONObject jsonJHQusetion = jsonObject.getJSONObject("jinghua_question");
			if(jsonJHQusetion != null) {
				JingHuaQuestionData jhQuestionData = new JingHuaQuestionData();
				jhQuestionData.setId(jsonJHQusetion.getString("id"));
				jhQuestionData.setContent(jsonJHQusetion.getString("content"));
				// analysis is read from the answer object, not from the question object, and "" is
				// cleared to null as elsewhere.
				if (jsonObject.has("analysis") && !jsonObject.isNull("analysis")) {
					jhQuestionData.setAnalysis(jsonObject.getString("analysis"));
					if ("".equals(jsonObject.getString("analysis"))) {
						jhQuestionData.setAnalysis(null);
					}
				}
				pigaiData.setJhQuestionData(jhQuestionData);
			}
		}
		
		// Applies the same first-mark rule as the jinghua marks; the jijing question below
		// additionally requires sequence_number.
		if ( jsonObject.has("jijing_marks") && !jsonObject.isNull("jijing_marks") ){
			JSONArray jsonJJmarksArray = jsonObject.getJSONArray("jijing_marks");
			if(jsonJJmarksArray.length() > 0 ) {
				JSONObject mark = (JSONObject) jsonJJmarksArray.get(0);
				JiJingMarksData jjMarksData = new JiJingMarksData();
				jjMarksData.setId(mark.getString("id"));
				jjMarksData.setContent(mark.getString("content"));
				jjMarksData.setScore(mark.getString("score"));
				jjMarksData.setAudio_length(mark.getString("audio_length"));
				jjMarksData.setCreated_at(mark.getString("created_at"));
				JSONObject jsonTeacherUser = mark.getJSONObject("user");
				User teacherUser = new User();
				teacherUser.setId(jsonTeacherUser.getString("id"));
				teacherUser.setAvatar(jsonTeacherUser.getString("avatar"));
				teacherUser.setRole(jsonTeacherUser.getString("role"));
				teacherUser.setNickname(jsonTeacherUser.getString("nickname"));
				jjMarksData.setUser(teacherUser);
				pigaiData.setJjMarksData(jjMarksData);
				
				
			}
		}
		
		if (jsonObject.has("jijing_question") && !jsonObject.isNull("jijing_question")){
			JSONObject jsonJJQusetion = jsonObject.getJSONObject("jijing_question");
			if(jsonJJQusetion != null) {
				JiJingQuestionData jjQuestionData = new JiJingQuestionData();
				jjQuestionData.setId(jsonJJQusetion.getString("id"));
				jjQuestionData.setContent(jsonJJQusetion.getString("content"));
				jjQuestionData.setSequence_number(jsonJJQusetion.getString("sequence_number"));
				if (jsonObject.has("analysis") && !jsonObject.isNull("analysis")) {
					jjQuestionData.setAnalysis(jsonObject.getString("analysis"));
					if ("".equals(jsonObject.getString("analysis"))) {
						jjQuestionData.setAnalysis(null);
					}
				}
				pigaiData.setJjQuestionData(jjQuestionData);
			}
		}
		
		return pigaiData;
	}
	/**
	 * 鸡精本口语全部批改列表
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<PiGaiData> getNotCorrectedSpeechesData(String jsonString) throws Exception {
		// Every field is optional, so an entry of {} still yields an empty PiGaiData, and a
		// missing answer_messages gives an empty list. answer_type and question_type are read as
		// ints here, unlike the string correctType in getNotCorrectedData.
		List<PiGaiData> list = new ArrayList<PiGaiData>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		if ( j.has("answer_messages") ) {
			JSONArray jsonArray = j.getJSONArray("answer_messages");
			for (int i = 0; i < jsonArray.length(); i++) {
				PiGaiData pigaiData = new PiGaiData();
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				if (jsonObject.has("answer_id")) {
					pigaiData.setAnswer_id(jsonObject.getString("answer_id"));
				}
				if (jsonObject.has("answer_type")) {
					pigaiData.setAnswer_type(jsonObject.getInt("answer_type"));
				}
				if (jsonObject.has("answer_created_at")) {
					pigaiData.setCreated_at(jsonObject.getString("answer_created_at"));
				}
				if (jsonObject.has("question_type")) {
					pigaiData.setQuestion_type(jsonObject.getInt("question_type"));
				}
				if (jsonObject.has("question_content")) {
					pigaiData.setContent(jsonObject.getString("question_content"));
				}
				if (jsonObject.has("score")) {
					pigaiData.setScore(jsonObject.getString("score"));
				}
				list.add(pigaiData);
			}
		}
		
		return list;
	}
	/**
	 * 解析首页面数据
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<SpeakingQuestions> getFirstPageData(String jsonString) throws Exception {
		// Applies the same per-question mapping as getJiJingYuCeData but into SpeakingQuestions.
		// Here answer_id is required rather than optional, and has_answer is not read.
		List<SpeakingQuestions> list = new ArrayList<SpeakingQuestions>();
		list.clear();
		JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("jijing_questions");
		for (int i = 0; i < jsonArray.length(); i++) {
			SpeakingQuestions data = new SpeakingQuestions();
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			if (jsonObject.has("category")) {
				data.setCategory(jsonObject.getInt("category"));
			}
			data.setId(jsonObject.getString("id"));
			data.setSequence_number(jsonObject.getString("sequence_number"));
			data.setContent(jsonObject.getString("content"));
			data.setTitle(jsonObject.getString("title"));
			// A JSON null answer_id arrives as the text "null" rather than leaving the field
			// unset.
			data.setAnswer_id(jsonObject.getString("answer_id"));
			data.setScore(jsonObject.getString("score"));
			data.setCorrectType(jsonObject.getString("type"));
			if (jsonObject.has("grap_amount")) {
				data.setGrap_amount(jsonObject.getInt("grap_amount"));
			}
			if (jsonObject.has("analysis") && !jsonObject.isNull("analysis")) {
				data.setAnalysis(jsonObject.getString("analysis"));
				Logger.v(TAG, "getFirstPageData analysis = " + jsonObject.getString("analysis"));
				if ("".equals(jsonObject.getString("analysis"))) {
					data.setAnalysis(null);
				}
			}
			if (jsonObject.has("sample") && !jsonObject.isNull("sample")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("sample");
				if (jsonObject2.has("avatar")) {
					User user = new User();
					user.setAvatar(jsonObject2.getString("avatar"));
					user.setNickname(jsonObject2.getString("nickname"));
					data.setUser(user);
					data.setSimpleAnswer(jsonObject2.getString("content"));
				}
			}
			list.add(data);
		}
		return list;
	}
/**
 * 解析进环习题
 * @param jsonString
 * @return
 * @throws Exception
 */
	public static List<SpeakingQuestions> getJingHuaListData(String jsonString) throws Exception{
		// Parses jinghua_questions. Unlike getFirstPageData it reads no title or category, and
		// sequence_number is optional. The toString calls return the same string.
		List<SpeakingQuestions> list = new ArrayList<SpeakingQuestions>();
		list.clear();
		JSONObject jsonObject=new JSONObject(jsonString);
		JSONArray jsonArray=jsonObject.getJSONArray("jinghua_questions");
		for (int i=0;i<jsonArray.length();i++){
		JSONObject jsonObject1=(JSONObject)jsonArray.get(i);
			SpeakingQuestions info=new SpeakingQuestions();
		info.setId(jsonObject1.getString("id").toString());
		info.setContent(jsonObject1.getString("content").toString());
			info.setScore(jsonObject1.getString("score"));
			info.setCorrectType(jsonObject1.getString("type"));
			if (jsonObject1.has("grap_amount")) {
				info.setGrap_amount(jsonObject1.getInt("grap_amount"));
			}
			if (jsonObject1.has("sequence_number")) {
				info.setSequence_number(jsonObject1.getString("sequence_number"));
			}
		info.setAnswer_id(jsonObject1.getString("answer_id").toString());
			if (jsonObject1.has("analysis") && !jsonObject1.isNull("analysis")) {
				info.setAnalysis(jsonObject1.getString("analysis"));
				Logger.v(TAG, "getFirstPageData analysis = "
						+ jsonObject1.getString("analysis"));
				if ("".equals(jsonObject1.getString("analysis"))) {
					info.setAnalysis(null);
				}
			}
			if (jsonObject1.has("sample") && !jsonObject1.isNull("sample")) {
				JSONObject jsonObject2 = jsonObject1.getJSONObject("sample");
				if (jsonObject2.has("avatar")) {
					User user = new User();
					user.setAvatar(jsonObject2.getString("avatar"));
					user.setNickname(jsonObject2.getString("nickname"));
					info.setUser(user);
					info.setSimpleAnswer(jsonObject2.getString("content"));
				}
			}
			list.add(info);
		}
			return list;
	}
	/**
	 * 写作精华区讨论
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<WriteDiscuss> getWriteDiscuss(String jsonString)
			throws Exception {
		// Maps works entries; id, created_at, content and standpoint are required. Every entry
		// gets the same fixed avatar address, whatever the user object holds. A fixed fallback
		// nickname is used when the user, or the user's nickname, is missing or null.
		List<WriteDiscuss> list = new ArrayList<WriteDiscuss>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		JSONArray jsonObj = j.getJSONArray("works");
		for (int i = 0; i < jsonObj.length(); i++) {
			WriteDiscuss data = new WriteDiscuss();
			JSONObject jsonObject = (JSONObject) jsonObj.get(i);
			data.setId(jsonObject.getString("id"));
			data.setCreated_at(jsonObject.getString("created_at"));
			data.setContent(jsonObject.getString("content"));
			data.setStandpoint(jsonObject.getString("standpoint"));
			if (jsonObject.has("user") && !jsonObject.isNull("user")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("user");
				UserInfo userInfo = new UserInfo();
				if (jsonObject2.has("nickname") && !jsonObject2.isNull("nickname")) {
					userInfo.setNickname(jsonObject2.getString("nickname"));
				} else {
					userInfo.setNickname("飞翔的小马");
				}
				userInfo.setAvatar("http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg");
				data.setUserInfo(userInfo);
			} else {
				UserInfo userInfo = new UserInfo();
				userInfo.setNickname("飞翔的小马");
				userInfo.setAvatar("http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg");
				data.setUserInfo(userInfo);
			}
			list.add(data);
		}
		return list;
	}

	/**
	 * 写作精华区讨论
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static WriteDiscuss getWriteDiscussOne(String jsonString)
			throws Exception {
		
			// Single-work version of getWriteDiscuss. A present user must have a nickname key
			// here, and a missing user gets a different fixed nickname than the list version uses.
			JSONObject j = new JSONObject(jsonString);
			JSONObject jsonObject = j.getJSONObject("work");
			WriteDiscuss data = new WriteDiscuss();
			data.setId(jsonObject.getString("id"));
			data.setCreated_at(jsonObject.getString("created_at"));
			data.setContent(jsonObject.getString("content"));
			data.setStandpoint(jsonObject.getString("standpoint"));
			if (jsonObject.has("user") && !jsonObject.isNull("user")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("user");
				UserInfo userInfo = new UserInfo();
				userInfo.setNickname(jsonObject2.getString("nickname"));
				userInfo.setAvatar("http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg");
				data.setUserInfo(userInfo);
			} else {
				UserInfo userInfo = new UserInfo();
				userInfo.setNickname("hellokity");
				userInfo.setAvatar("http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg");
				data.setUserInfo(userInfo);
			}
		return data;
	}

	/**
	 * Reads the discussion object into a SquareInfo. Only JSONException is caught, and it turns
	 * the whole result into null. favorited is required, while favorited_count and reply_count
	 * fall back to 0 when DataProcess.isNull flags their text.
	 */
	public static SquareInfo getSquareEntity(String path) {
		SquareInfo squareInfo = new SquareInfo();
		try {

			JSONObject json = new JSONObject(path);
			json = json.getJSONObject("discussion");
			if (json != null) {
				squareInfo.setId(json.getInt("id"));
				String content =json.getString("content");
				squareInfo.setTitle(content);
				String s =json.getString("created_at");
				squareInfo.setTime(s);
				// media_type decides how the URL is read: "1" means a comma-separated picture list
				// and "2" a single audio URL. Other types keep no URL, but media_length is still
				// required whenever the URL passes the isNull check.
				String url=json.getString("media_url");
				squareInfo.setType(json.getString("media_type"));
				if(DataProcess.isNull(json.getString("favorited_count"))){
					squareInfo.setPraiseNumber(0);
				}else{
					squareInfo.setPraiseNumber(json.getInt("favorited_count"));
				}
				
				if(DataProcess.isNull(json.getString("reply_count"))){
					squareInfo.setAnswerNumber(0);
				}else {
					squareInfo.setAnswerNumber(json.getInt("reply_count"));
				}
				
				squareInfo.setIsSupport(json.getBoolean("favorited"));
				if (!DataProcess.isNull(url)) {
					if ("1".equals(squareInfo.getType())) {
						ArrayList<String> pictureurl = new ArrayList<String>();
						if (url != null && url.trim().length() > 0) {
							String split=",";//截取
							// StringTokenizer skips empty pieces between adjacent commas, and each
							// piece is trimmed; pieces of one character or fewer are dropped. So
							// "a.jpg,, x ,b.jpg" gives [a.jpg, b.jpg].
							StringTokenizer token = new StringTokenizer(url, split);
							while (token.hasMoreTokens()) {
								String con = token.nextToken().trim();
								if (con != null && con.length() > 1) {
									pictureurl.add(con);
								}
							}
							Logger.i("fwr111", DataProcess.isNull(pictureurl)+"");
							squareInfo.setQuestionPicture(pictureurl);
						}
					} else if ("2".equals(squareInfo.getType())) {
						if (!DataProcess.isNull(url)) {
							squareInfo.setAudioUrl(url);
						}
					}
					squareInfo.setAudiolength(json.getString("media_length"));
				}
				
				if (json.has("user") && !json.isNull("user")) {
					JSONObject object = json.getJSONObject("user");
					if (object != null) {
						Comment comment=new Comment();
						// The user's id and nickname keys are required; the avatar comes only from
						// the key spelled avactar and stays unset when that key is absent.
						comment.setId(object.getInt("id"));
						if(DataProcess.isNull(object.getString("nickname"))){
							comment.setNickname("飞翔的小马");
						}else {
							comment.setNickname(object.getString("nickname"));
						}
						if(object.has("avactar")){
							comment.setAvatar(object.getString("avactar"));
						}
						squareInfo.setComment(comment);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			squareInfo = null;
		}
		return squareInfo;
	}
	
	/**
	 * Same shape as getSquareEntity but for the opinion object, and it also reads seat and status.
	 * Here favorited_count is required and has no zero fallback, while reply_count is optional and
	 * leaves the answer number unset when absent.
	 */
	public static SquareInfo getSquareReplayEntity(String path) {
		SquareInfo squareInfo = new SquareInfo();
		try {

			JSONObject json = new JSONObject(path);
			json = json.getJSONObject("opinion");
			if (json != null) {
				squareInfo.setId(json.getInt("id"));
				squareInfo.setTitle(json.getString("content"));
				String s = json.getString("created_at");
				squareInfo.setTime(s);
				String url=json.getString("media_url");
				squareInfo.setType(json.getString("media_type"));
				squareInfo.setSeat(json.getInt("seat"));
				squareInfo.setPraiseNumber(json.getInt("favorited_count"));
				squareInfo.setStatus(json.getString("status"));
				if(json.has("reply_count")){
					if(DataProcess.isNull(json.getString("reply_count"))){
						squareInfo.setAnswerNumber(0);
					}else {
						squareInfo.setAnswerNumber(json.getInt("reply_count"));
					}
				}
				
				squareInfo.setIsSupport(json.getBoolean("favorited"));
				if (!DataProcess.isNull(url)) {
					if ("1".equals(squareInfo.getType())) {
						ArrayList<String> pictureurl = new ArrayList<String>();
						if (url != null && url.trim().length() > 0) {
							String split=",";//截取
							StringTokenizer token = new StringTokenizer(url, split);
							while (token.hasMoreTokens()) {
								String con = token.nextToken().trim();
								if (con != null && con.length() > 1) {
									pictureurl.add(con);
								}
							}
							Logger.i("fwr111", DataProcess.isNull(pictureurl)+"");
							squareInfo.setQuestionPicture(pictureurl);
						}
					} else if ("2".equals(squareInfo.getType())) {
						if (!DataProcess.isNull(url)) {
							squareInfo.setAudioUrl(url);
						}
					}
					squareInfo.setAudiolength(json.getString("media_length"));
				}
				if (json.has("user") && !json.isNull("user")) {
					JSONObject object = json.getJSONObject("user");
					if (object != null) {
						Comment comment=new Comment();
						comment.setId(object.getInt("id"));
						if(DataProcess.isNull(object.getString("nickname"))){
							comment.setNickname("飞翔的小马");
						}else {
							comment.setNickname(object.getString("nickname"));
						}
						if(object.has("avactar")){
							comment.setAvatar(object.getString("avactar"));
						}
						squareInfo.setComment(comment);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			squareInfo = null;
		}
		return squareInfo;
	}


	/**
	 * Returns one ReadAfter per oral_groups entry; on a JSONException the groups already added are
	 * returned. The score of -1 and state of 0 are set for every group and are not read from the
	 * response.
	 */
	public static List<ReadAfter> getReadAfter(String jsonString) {
		Logger.i("JsonParse", "a="+jsonString);
		List<ReadAfter> data = new ArrayList<ReadAfter>();
		try {
			 JSONObject j = new JSONObject(jsonString);
			 JSONArray jsonObj = j.getJSONArray("oral_groups");
			 for(int i=0;i<jsonObj.length();i++){
				 ReadAfter ra=new ReadAfter();
					JSONObject jsonObject = (JSONObject) jsonObj.get(i);
				 ra.setId(jsonObject.getInt("id"));
				 ra.setLabel(jsonObject.getString("name"));
				 ra.setUnit(jsonObject.getString("sequence_number"));
				 Logger.i("JsonParse", "data_url="+jsonObject.getString("data_url"));
				 ra.setDownUrl(jsonObject.getString("data_url"));
				 ra.setScore(-1);
				 ra.setState(0);
				 data.add(ra);
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Returns null when DataProcess.isNull flags the input or parsing fails; otherwise returns the
	 * original_text of each oral_questions entry in order.
	 */
	public static List<String> ReadAfterUnit(String jsonString) {
		List<String> translate =null;
		if(DataProcess.isNull(jsonString)){
			return translate;
		}else{
			translate = new ArrayList<String>();
			try {
				JSONObject j = new JSONObject(jsonString);
				JSONArray jsonObj = j.getJSONArray("oral_questions");
				for (int i = 0; i < jsonObj.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonObj.get(i);
					String v_translate = jsonObject.getString("original_text");
					translate.add(v_translate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				translate = null;
			}
		}
		
		return translate;
	}
	
	/**
	 * Returns null for flagged input or for any JSONException, never a partial list. Each
	 * oral2_results entry needs id, score, audio and user keys.
	 */
	public static List<ReadAfter> getRetellRanking(String jsonString) {
		List<ReadAfter> list = null;
		if(DataProcess.isNull(jsonString)){
			return list;
		}else{
			list = new ArrayList<ReadAfter>();
			try {
				JSONObject j = new JSONObject(jsonString);
				JSONArray jsonObj = j.getJSONArray("oral2_results");
				for (int i = 0; i < jsonObj.length(); i++) {
					ReadAfter ra = new ReadAfter();
					JSONObject jsonObject = (JSONObject) jsonObj.get(i);
					ra.setId(jsonObject.getInt("id"));
					ra.setScore(jsonObject.getInt("score"));
					String audio = jsonObject.getString("audio");
					if (!DataProcess.isNull(audio)) {
						String split1 = ",";
						// audio holds comma-separated URLs; split drops trailing empty pieces and
						// each piece is trimmed, so "a.mp3, b.mp3," gives [a.mp3, b.mp3]. An audio
						// value flagged by isNull leaves the URL list unset.
						String strarray[] = audio.split(split1);
						List<String> exercise_audio = new ArrayList<String>();
						for (int k = 0; k < strarray.length; k++) {
							exercise_audio.add(strarray[k].trim());
						}
						ra.setUrl(exercise_audio);
					}
					Comment c=new Comment();
					// user is first read as text so it can be checked by DataProcess.isNull before
					// being read as an object. When it is flagged, the entry gets a null avatar
					// and the fixed fallback nickname.
					if(DataProcess.isNull(jsonObject.getString("user"))){
						c.setAvatar(null);
						c.setNickname("飞翔的小马");
					}else{
						JSONObject jo=jsonObject.getJSONObject("user");
						if(DataProcess.isNull(jo.getString("nickname"))){
							c.setNickname("飞翔的小马");
						}else {
							c.setNickname(jo.getString("nickname"));
						}
						c.setAvatar(jo.getString("avatar"));
					}
					ra.setUser(c);
					list.add(ra);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		
		return list;
	}
	
	
	/**
	 * Like getReadAfter, but stamps every group with the given tpo_id and sets no score. It
	 * returns null, not a partial list, for flagged input or a JSONException.
	 */
	public static List<ReadAfter> getRetellUnit(String jsonString, int tpo_id) {
		List<ReadAfter> list = null;
		if(DataProcess.isNull(jsonString)){
			return list;
		}else{
			list = new ArrayList<ReadAfter>();
			try {
				 JSONObject j = new JSONObject(jsonString);
				 JSONArray jsonObj = j.getJSONArray("oral_groups");
				 for(int i=0;i<jsonObj.length();i++){
					 ReadAfter ra=new ReadAfter();
						JSONObject jsonObject = (JSONObject) jsonObj.get(i);
					 ra.setId(jsonObject.getInt("id"));
					 ra.setLabel(jsonObject.getString("name"));
					 ra.setUnit(jsonObject.getString("sequence_number"));
					 ra.setDownUrl(jsonObject.getString("data_url"));
					 ra.setState(0);
					 ra.setTpo_id(tpo_id);
					 list.add(ra);
				 }
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		
		return list;
	}

	/**
	 * Stores each origin's name as the QuestionsSelected question number, alongside its id;
	 * returns null for flagged input or a parse error.
	 */
	public static List<QuestionsSelected> getRetellTPO(String jsonString) {
		List<QuestionsSelected> list = null;
		if(DataProcess.isNull(jsonString)){
			return list;
		}else{
			list = new ArrayList<QuestionsSelected>();
			try {
				 JSONObject j = new JSONObject(jsonString);
				 JSONArray jsonObj = j.getJSONArray("oral_origins");
				 for(int i=0;i<jsonObj.length();i++){
					 QuestionsSelected questionsSelected=new QuestionsSelected();
						JSONObject jsonObject = (JSONObject) jsonObj.get(i);
						questionsSelected.setQuestionNumber(jsonObject.getString("name"));
						questionsSelected.setId(jsonObject.getString("id"));
					 list.add(questionsSelected);
				 }
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		
		return list;
	}
	/**
	 * 批改
	 * @return
	 * @throws Exception
	 */
	public static PiGaiData getPiGaiDataMsg(String content) throws Exception {
		// answer_content, score, teacher_id, teacher_avatar and teacher_nickname are required
		// top-level keys; question_content and answer_created_at are optional.
		JSONObject jsonObject5 = new JSONObject(content);
		PiGaiData article = new PiGaiData();
		article.setContent(jsonObject5.getString("answer_content"));
		article.setScore(jsonObject5.getString("score"));
		if(jsonObject5.has("question_content")){
			article.setContentComposition(jsonObject5
					.getString("question_content"));
		}
		if(jsonObject5.has("answer_created_at")){
			article.setCreated_at(jsonObject5.getString("answer_created_at"));
		}
		User user = new User();
		user.setId(jsonObject5.getString("teacher_id"));
		user.setAvatar(jsonObject5.getString("teacher_avatar"));
		user.setNickname(jsonObject5.getString("teacher_nickname"));
		article.setUser(user);
		if (jsonObject5.has("mark_tips")
				&& !jsonObject5.isNull("mark_tips")
				) {
			JSONArray jsonArray2 = jsonObject5.getJSONArray("mark_tips");
			List<Span> listSpan = new ArrayList<Span>();
			for (int j = 0; j < jsonArray2.length(); j++) {
				JSONObject object = (JSONObject) jsonArray2.get(j);
				Span span = new Span();
				// A tip's text is taken from mark_content and then replaced by answer_content when
				// that is also usable, so a tip with both keeps answer_content. Empty and "null"
				// values leave the field unset.
				if (object.has("mark_content")&&!"".equals(object.getString("mark_content"))&&!"null".equals(object.getString("mark_content"))) {
					span.setText_content(object.getString("mark_content"));
				}
				if (object.has("answer_content")&&!"".equals(object.getString("answer_content"))&&!"null".equals(object.getString("answer_content"))) {
					span.setText_content(object
							.getString("answer_content"));
				}
				if (object.has("audio_url")&&!"".equals(object.getString("audio_url"))&&!"null".equals(object.getString("audio_url"))) {
					span.setAudioNetPath(object.getString("audio_url"));
				}
				span.setStart(object.getInt("start_index"));
				span.setEnd(object.getInt("end_index"));
				listSpan.add(span);
			}
			article.setSpan(listSpan);
		}
		
		return article;
	}
	/**
	 * 拔尖批改
	 * @return
	 * @throws Exception
	 */
	public static PiGaiData getPiGaiDataMsgBf(String content) throws Exception {
		// Yields the same kind of result as getPiGaiDataMsg, but from a body wrapped in result and
		// using camelCase keys. moduleName and isFeedback are required, and tip text comes only
		// from markContent.
		JSONObject jsonObject5 = new JSONObject(content);
		jsonObject5=jsonObject5.getJSONObject("result");
		PiGaiData article = new PiGaiData();
		article.setContent(jsonObject5.getString("content"));
		article.setScore(jsonObject5.getString("score"));
		if(jsonObject5.has("question_content")){
			article.setContentComposition(jsonObject5
					.getString("question_content"));
		}
		if(jsonObject5.has("createTime")){
			article.setCreated_at(jsonObject5.getString("createTime"));
		}
		User user = new User();
		user.setId(jsonObject5.getString("teacherId"));
		user.setAvatar(jsonObject5.getString("teacherAvatar"));
		user.setNickname(jsonObject5.getString("teacherName"));
		article.setUser(user);
		article.setModuleName(jsonObject5.getString("moduleName"));
		article.setIsFeedback(jsonObject5.getInt("isFeedback"));
		if (jsonObject5.has("detailList")
				&& !jsonObject5.isNull("detailList")
				) {
			JSONArray jsonArray2 = jsonObject5.getJSONArray("detailList");
			List<Span> listSpan = new ArrayList<Span>();
			for (int j = 0; j < jsonArray2.length(); j++) {
				JSONObject object = (JSONObject) jsonArray2.get(j);
				Span span = new Span();
				if (object.has("markContent")&&!"".equals(object.getString("markContent"))&&!"null".equals(object.getString("markContent"))) {
					span.setText_content(object.getString("markContent"));
				}
				if (object.has("audioUrl")&&!"".equals(object.getString("audioUrl"))&&!"null".equals(object.getString("audioUrl"))) {
					span.setAudioNetPath(object.getString("audioUrl"));
				}
				span.setStart(object.getInt("startIndex"));
				span.setEnd(object.getInt("endIndex"));
				listSpan.add(span);
			}
			article.setSpan(listSpan);
		}
		
		return article;
	}

	/**
	 * Returns true only when the body has success equal to "ok"; flagged, unparsable or other
	 * values all give false.
	 */
	public static boolean getState(String jsonString){ 
		boolean success =false;
		if(!DataProcess.isNull(jsonString)){
			try {
				JSONObject j = new JSONObject(jsonString);
				if(j.has("success")){
					if("ok".equals(j.getString("success"))){
						success =true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	/**
	 * Null or blank content gives null, and the exact text "[]" gives an empty list. type 1 or 2
	 * selects word groups and 3 or 4 sentence groups; any other type, or a JSONException, gives
	 * null.
	 */
	public static List<ListenVocalListEntity> getListenVocalList(String content,int type) {
		List<ListenVocalListEntity> list = null;
		if (content == null || content.trim().length() == 0) {
			return list;
		} else if("[]".equals(content)) {
			return new ArrayList<ListenVocalListEntity>();
		}else {
			try {
				list = new ArrayList<ListenVocalListEntity>();
				JSONObject j = new JSONObject(content);
				JSONArray array = null;
				if (type == 1 || type == 2) {
					array = j.getJSONArray("listen_vocabulary_word_groups");
				} else if (type == 3 || type == 4) {
					array = j
							.getJSONArray("listen_vocabulary_sentence_groups");
				}
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						ListenVocalListEntity listen = new ListenVocalListEntity();
						JSONObject jsonObject = (JSONObject) array.get(i);

						listen.setId(jsonObject.getInt("id"));
						// The display name is built from the sequence number, so "3" becomes "Unit
						// 3".
						listen.setName("Unit " + jsonObject.getString("sequence_number"));
						listen.setAvg_speed(jsonObject.getString("avg_speed"));
						listen.setDownUrl(jsonObject.getString("zip_url"));
						listen.setAccuracy(jsonObject.getString("rate"));
						listen.setGroup_level(jsonObject.getString("group_level"));
						// error_question_ids is required on every group, while right_question_ids
						// is optional and leaves rightId unset when absent.
						JSONArray arrayWrong = jsonObject.getJSONArray("error_question_ids");
						ArrayList<Integer> wrongid = new ArrayList<Integer>();
						for (int k = 0; k < arrayWrong.length(); k++) {
							wrongid.add(arrayWrong.getInt(k));
						}
						listen.setWrongId(wrongid);
						if (jsonObject.has("right_question_ids")) {
							JSONArray arrayRight = jsonObject.getJSONArray("right_question_ids");
							List<Integer> rightid = new ArrayList<Integer>();
							for (int k = 0; k < arrayRight.length(); k++) {
								rightid.add(arrayRight.getInt(k));
							}
							listen.setRightId(rightid);
						}
						list.add(listen);
					}
				} else {
					// unknown type: no group array to parse
					list = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}
		
	}

	/**
	 * 鸡精答卷
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<JiJingAnswers> getJiJingAnswersData(
			String jsonString) throws Exception {
		// Every answer gets the same question_content, repeated from the response root.
		// answer_audio_length is optional; answer_content and answer_created_at are required.
		List<JiJingAnswers> list = new ArrayList<JiJingAnswers>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		JSONArray jsonObj = j.getJSONArray("answers");
		for (int i = 0; i < jsonObj.length(); i++) {
			JiJingAnswers data = new JiJingAnswers();
			// The title is a fixed prefix plus the one-based position, so the third answer (i = 2)
			// ends in 3.
			data.setTitle("我的作文" + (i + 1));
			data.setQuestion_content(j.getString("question_content"));
			JSONObject jsonObject = (JSONObject) jsonObj.get(i);
			if (jsonObject.has("answer_audio_length")) {
				data.setAnswer_audio_length(jsonObject.getString("answer_audio_length"));
			}
			data.setAnswer_content(jsonObject.getString("answer_content"));
			data.setAnswer_created_at(jsonObject.getString("answer_created_at"));
			list.add(data);
		}
		return list;
	}
	
	/**
	 * Fills a DictationEntity with current_group_id and one RetellEntity per dictation_groups
	 * entry. list is assigned only after every group parses, so a JSONException partway leaves
	 * dictationEntity.list unassigned instead of half filled, though current_group_id may already
	 * be set.
	 */
	public static DictationEntity getDictation(String mContent){
		DictationEntity dictationEntity = new DictationEntity();
		List<RetellEntity> list = new ArrayList<RetellEntity>();
		try {
			JSONObject jsonObject = new JSONObject(mContent);
			dictationEntity.current_group_id = jsonObject.getInt("current_group_id");
			if (jsonObject.has("dictation_groups")) {
				JSONArray dictation_groups = jsonObject.getJSONArray("dictation_groups");
				for (int i = 0; i < dictation_groups.length(); i++) {
					RetellEntity dictation = new RetellEntity();
					List<Integer> errorNum = new ArrayList<Integer>();
					List<Integer> rightNum = new ArrayList<Integer>();
					List<Integer> halfNum = new ArrayList<Integer>();
					JSONObject obj = (JSONObject) dictation_groups.get(i);
					// These direct casts need group_id as a JSON number and the sequence number
					// and zip_url as JSON strings. Unlike getInt and getString they do not
					// convert, and a ClassCastException is not handled by the JSONException catch.
					int groupId = (Integer) obj.get("group_id");
					dictation.setGroup_id(groupId);
					String unit = (String) obj.get("group_sequence_number");
					dictation.setGroup_sequence_number(unit);
					String zip_url = (String) obj.get("zip_url");
					dictation.setZip_url(zip_url);
					String rate = obj.getString("rate");
					dictation.setRate(rate);
					int group_level = obj.getInt("group_level");
					dictation.setGroup_level(group_level);
					String avg_speed = obj.getString("avg_speed");
					dictation.setAvg_speed(avg_speed);
					boolean is_today_task = obj.getBoolean("is_today_task");
					dictation.setIs_today_task(is_today_task);
					// All three sequence-number arrays are required, and each element is cast to
					// Integer, so each must be a JSON integer.
					JSONArray wArray = obj.getJSONArray("error_question_sequence_numbers");
					if (wArray.length() != 0) {
						for (int j = 0; j < wArray.length(); j++) {
							errorNum.add((Integer) wArray.get(j));
						}
					}
					JSONArray rArray = obj.getJSONArray("right_question_sequence_numbers");
					if (rArray.length() != 0) {
						for (int j = 0; j < rArray.length(); j++) {
							rightNum.add((Integer) rArray.get(j));
						}
					}
					JSONArray hArray = obj.getJSONArray("half_error_question_sequence_numbers");
					if (hArray.length() != 0) {
						for (int j = 0; j < hArray.length(); j++) {
							halfNum.add((Integer) hArray.get(j));
						}
					}
					dictation.setErrorNum(errorNum);
					dictation.setRightNum(rightNum);
					dictation.setHalfNum(halfNum);
					list.add(dictation);
				}
			}
			dictationEntity.list = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dictationEntity;
	}
	
	/**
	 * 鸡精答卷的批改详情
	 * @param content
	 * @param code
	 * @return
	 * @throws JSONException
	 */
	public static PiGaiDetail getPiGaiDetail(String content,int code) throws JSONException {
		// Builds a detail header and a list of AnswerMessages. A top-level answer_messages or
		// question_answers array gives one entry per element; with neither, the top-level object
		// is read as the single answer. code only affects type: values 5 and 6 matter on the
		// single-object path, 4 and 6 on the array path.
		PiGaiDetail data = new PiGaiDetail();
		List<AnswerMessages> answerMsg = new ArrayList<AnswerMessages>();
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject.has("question_id")) {
			data.setQuestion_id(jsonObject.getString("question_id"));
		}
		if (jsonObject.has("sequence_number")) {
			data.setSequence_number(jsonObject.getString("sequence_number"));
		}
		if(jsonObject.has("content")){
			data.setContent(jsonObject.getString("content"));
		}
		// question_content, when present, replaces content.
		if(jsonObject.has("question_content")){
			data.setContent(jsonObject.getString("question_content"));
		}
		if(jsonObject.has("student_nickname")){
			// Student name and avatar fall back to user_nickname and user_avatar only when the
			// matching student_ key is absent.
			if (jsonObject.getString("student_nickname") != null) {
				data.setStudent_nickname(jsonObject.getString("student_nickname"));
			}else{
				data.setStudent_nickname("");
			}
		}else if(jsonObject.has("user_nickname")){
			data.setStudent_nickname(jsonObject.getString("user_nickname"));
		}
		if(jsonObject.has("student_avatar")){
			data.setStudent_avatar(jsonObject.getString("student_avatar"));
		}else if(jsonObject.has("user_avatar")){
			data.setStudent_avatar(jsonObject.getString("user_avatar"));
		}
		JSONArray jsonArray=null;
		if(jsonObject.has("answer_messages")){
			jsonArray = jsonObject.getJSONArray("answer_messages");
		}else if(jsonObject.has("question_answers")){
			jsonArray = jsonObject.getJSONArray("question_answers");
		}
		if(jsonArray==null){
			AnswerMessages answerMessages = new AnswerMessages();
			if (jsonObject.has("grap_amount")) {
				answerMessages.setGrap_amount(jsonObject.getInt("grap_amount"));
			}
			if(jsonObject.has("answer_audio_length")){
				answerMessages.setAnswer_audio_length(jsonObject.getString("answer_audio_length"));
			}
			if(jsonObject.has("answer_audio_url")){
				// The single-object path stores answer_audio_url through setAnswer_conent, so the
				// content field holds the audio URL.
				answerMessages.setAnswer_conent(jsonObject.getString("answer_audio_url"));
			}
			if (jsonObject.has("answer_created_at")) {
				answerMessages.setAnswer_created_at(jsonObject.getString("answer_created_at"));
			}
			if (jsonObject.has("mark_created_at")) {
				answerMessages.setMark_created_at(jsonObject.getString("mark_created_at"));
			}
			if (jsonObject.has("score")) {
				answerMessages.setScore(jsonObject.getString("score"));
			}
			if (jsonObject.has("teacher_avatar")) {
				answerMessages.setTeach_avatar(jsonObject.getString("teacher_avatar"));
			}
			if (jsonObject.has("teacher_nickname")) {
				answerMessages.setTeach_nickname(jsonObject.getString("teacher_nickname"));
			}
			if (jsonObject.has("teacher_id")) {
				answerMessages.setTeacher_id(jsonObject.getString("teacher_id"));
			}
			// teach_id is applied after teacher_id, so it wins when both exist.
			if (jsonObject.has("teach_id")){
				answerMessages.setTeacher_id(jsonObject.getString("teach_id"));
			}
			// An answer of type "2" copies its mark audio length and URL. Any other type is
			// overwritten with "1" when code is 6, and otherwise kept as received.
			if(jsonObject.has("type")){
				answerMessages.setType(jsonObject.getString("type"));
				if("2".equals(jsonObject.getString("type"))){
					if(jsonObject.has("mark_audio_length")){
						answerMessages.setMark_audio_length(jsonObject.getString("mark_audio_length"));
					}
					if (jsonObject.has("mark_audio_url")) {
						answerMessages.setMark_content(jsonObject
								.getString("mark_audio_url"));
					}
				}else if(code==6){
					answerMessages.setType("1");
				}
			}else{
				// With no type key, code 5 treats the answer as type "2" and copies its mark
				// audio, code 6 sets type "1", and other codes leave type unset. For example, code
				// 5 with a mark_audio_url gives type "2" with that URL as the mark content.
				if(code==5){
					if(jsonObject.has("mark_audio_length")){
						answerMessages.setMark_audio_length(jsonObject.getString("mark_audio_length"));
					}
					if (jsonObject.has("mark_audio_url")) {
						answerMessages.setMark_content(jsonObject
								.getString("mark_audio_url"));
					}
					answerMessages.setType("2");
				}else if(code==6){
					answerMessages.setType("1");
				}
			}
			
			answerMsg.add(answerMessages);
			data.setAnswer_messages(answerMsg);
			
		}else{
			// Every key in an array element is optional, so an element of {} still adds an
			// AnswerMessages entry.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				AnswerMessages answerMessages = new AnswerMessages();
				if(jsonObject2.has("grap_amount")){
					answerMessages.setGrap_amount(jsonObject2.getInt("grap_amount"));
				}
				if(jsonObject2.has("answer_id")){
					answerMessages.setAnswer_id(jsonObject2.getString("answer_id"));
				}
				if(jsonObject2.has("answer_audio_length")){
					answerMessages.setAnswer_audio_length(jsonObject2.getString("answer_audio_length"));
				}
				if (jsonObject2.has("answer_conent")) {
					answerMessages.setAnswer_conent(jsonObject2.getString("answer_conent"));
				}
				// answer_audio_url is applied after answer_conent, so an audio URL replaces text
				// content when both exist.
				if(jsonObject2.has("answer_audio_url")){
					answerMessages.setAnswer_conent(jsonObject2.getString("answer_audio_url"));
				}
				if (jsonObject2.has("answer_created_at")) {
					answerMessages.setAnswer_created_at(jsonObject2.getString("answer_created_at"));
				}
				if (jsonObject2.has("mark_created_at")) {
					answerMessages.setMark_created_at(jsonObject2.getString("mark_created_at"));
				}
				if (jsonObject2.has("score")) {
					answerMessages.setScore(jsonObject2.getString("score"));
				}
				if (jsonObject2.has("teach_avatar")) {
					answerMessages.setTeach_avatar(jsonObject2.getString("teach_avatar"));
				}
				if (jsonObject2.has("teach_id")) {
					answerMessages.setTeacher_id(jsonObject2.getString("teach_id"));
				}
				// Later keys win: teacher_id over teach_id, teacher_avatar over teach_avatar,
				// teacher_nickname over teach_nickname.
				if (jsonObject2.has("teacher_id")) {
					answerMessages.setTeacher_id(jsonObject2.getString("teacher_id"));
				}
				
				if (jsonObject2.has("teach_nickname")) {
					answerMessages.setTeach_nickname(jsonObject2.getString("teach_nickname"));
				}
				if (jsonObject2.has("teacher_avatar")) {
					answerMessages.setTeach_avatar(jsonObject2.getString("teacher_avatar"));
				}
				if (jsonObject2.has("teacher_nickname")) {
					answerMessages.setTeach_nickname(jsonObject2.getString("teacher_nickname"));
				}
				if(jsonObject2.has("type")){
					answerMessages.setType(jsonObject2.getString("type"));
					// For type "2", mark_audio_url replaces mark_content when both are present;
					// other types become "1" when code is 4 or 6.
					if("2".equals(jsonObject2.getString("type"))){
						if(jsonObject2.has("mark_audio_length")){
							answerMessages.setMark_audio_length(jsonObject2.getString("mark_audio_length"));
						}
						if (jsonObject2.has("mark_content")) {
							answerMessages.setMark_content(jsonObject2
									.getString("mark_content"));
						}
						if (jsonObject2.has("mark_audio_url")) {
							answerMessages.setMark_content(jsonObject2
									.getString("mark_audio_url"));
						}
					}else if(code==4||code==6){
						answerMessages.setType("1");
					}
				}else{
					if(code==4||code==6){
						answerMessages.setType("1");
					}
				}
				
				answerMsg.add(answerMessages);
			}
			data.setAnswer_messages(answerMsg);
		}
		return data;
	}
	
	/**
	 * Unparsable content returns a detail with an empty answer list. A parsed body with none of
	 * the three array keys returns a detail whose answer list was never set. The array keys are
	 * tried in the order answer_messages, tpo_writing_correction_answers, question_answers.
	 */
	public static PiGaiDetail getPiGaiDetailComposition(String content) throws JSONException {	
		PiGaiDetail data = new PiGaiDetail();
		List<AnswerMessages> answerMsg = new ArrayList<AnswerMessages>();
		JSONObject jsonObject ;
		try {
			jsonObject = new JSONObject(content);
		} catch (Exception e) {
			e.printStackTrace();
			data.setAnswer_messages(answerMsg);
			return data;
		}
		if (jsonObject.has("question_id")) {
			data.setQuestion_id(jsonObject.getString("question_id"));
		}
		if (jsonObject.has("sequence_number")) {
			data.setSequence_number(jsonObject.getString("sequence_number"));
		}
		// question_sequence_number replaces sequence_number when both are present.
		if (jsonObject.has("question_sequence_number")) {
			data.setSequence_number(jsonObject.getString("question_sequence_number"));
		}
		if(jsonObject.has("content")){
			data.setContent(jsonObject.getString("content"));
		}
		JSONArray jsonArray=null;
		if(jsonObject.has("answer_messages")){
			jsonArray = jsonObject.getJSONArray("answer_messages");
		}else if(jsonObject.has("tpo_writing_correction_answers")){
			jsonArray = jsonObject.getJSONArray("tpo_writing_correction_answers");
		}
		else if(jsonObject.has("question_answers")){
			jsonArray = jsonObject.getJSONArray("question_answers");
		}
		if(jsonArray!=null){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					AnswerMessages answerMessages = new AnswerMessages();
					if (jsonObject2.has("answer_conent")) {
						answerMessages.setAnswer_conent(jsonObject2.getString("answer_conent"));
					}if (jsonObject2.has("answer_content")) {
						answerMessages.setAnswer_conent(jsonObject2.getString("answer_content"));
					}
					if(jsonObject2.has("grap_amount")){
						answerMessages.setGrap_amount(jsonObject2.getInt("grap_amount"));
					}
					if (jsonObject2.has("teach_id")) {
						answerMessages.setTeacher_id(jsonObject2.getString("teach_id"));
					}
					if (jsonObject2.has("teacher_id")) {
						answerMessages.setTeacher_id(jsonObject2.getString("teacher_id"));
					}
					// answer_created_at and type are required on every entry. The creation time
					// passes through TimeUtil.getTimeLong and is stored as the decimal text of the
					// result.
					answerMessages.setAnswer_created_at(TimeUtil.getTimeLong(jsonObject2.getString("answer_created_at"))+"");
					answerMessages.setType(jsonObject2.getString("type"));
					if (jsonObject2.has("answer_id")) {
						answerMessages.setAnswer_id(jsonObject2.getString("answer_id"));
					}
					if (jsonObject2.has("mark_created_at")) {
						answerMessages.setMark_created_at(jsonObject2.getString("mark_created_at"));
					}
					if (jsonObject2.has("score")) {
						answerMessages.setScore(jsonObject2.getString("score"));
					}
					if (jsonObject2.has("teach_avatar")) {
						answerMessages.setTeach_avatar(jsonObject2.getString("teach_avatar"));
					}
					
					if (jsonObject2.has("teach_nickname")) {
						answerMessages.setTeach_nickname(jsonObject2.getString("teach_nickname"));
					}
					if (jsonObject2.has("teacher_avatar")) {
						answerMessages.setTeach_avatar(jsonObject2.getString("teacher_avatar"));
					}
					if (jsonObject2.has("teacher_nickname")) {
						answerMessages.setTeach_nickname(jsonObject2.getString("teacher_nickname"));
					}
					answerMsg.add(answerMessages);
				}
				data.setAnswer_messages(answerMsg);
			}
		return data;
	}
	
	/**
	 * Returns one RetellEntity per tpo_writing_groups entry with its per-section answers. A
	 * missing or null groups key gives an empty list, and a JSONException returns the groups
	 * finished before it.
	 */
	public static List<RetellEntity> getTpoWrite(String mContent){
		
		List<RetellEntity> list = new ArrayList<RetellEntity>();
		try {
			JSONObject jsonObject = new JSONObject(mContent);
			if (jsonObject.has("tpo_writing_groups") && !jsonObject.isNull("tpo_writing_groups")) {
				JSONArray dictation_groups = jsonObject.getJSONArray("tpo_writing_groups");
				for (int i = 0; i < dictation_groups.length(); i++) {
					RetellEntity dictation = new RetellEntity();
					JSONObject obj = (JSONObject) dictation_groups.get(i);
					int groupId = (Integer) obj.get("group_id");
					dictation.setGroup_id(groupId);
					String unit = (String) obj.get("group_sequence_number");
					dictation.setGroup_sequence_number(unit);
					String zip_url = (String) obj.get("zip_url");
					dictation.setZip_url(zip_url);
					String rate = obj.getString("rate");
					// is_today_task is optional here, unlike in getDictation, where it is
					// required.
					if(obj.has("is_today_task")) {
						boolean is_today_task = obj.getBoolean("is_today_task");
						dictation.setIs_today_task(is_today_task);
					}
					dictation.setRate(rate);
					// Every group gets a TpoWrite list, which is empty when question_results is
					// missing, null or empty; each result needs answer, is_correct and
					// section_number.
					List<TpoWrite> tpoWrite=new ArrayList<TpoWrite>();
					if(obj.has("question_results") && !obj.isNull("question_results")){
						JSONArray wArray = obj.getJSONArray("question_results");
						if (wArray.length() != 0) {
							for (int j = 0; j < wArray.length(); j++) {
								JSONObject mobj = (JSONObject) wArray.get(j);
								TpoWrite tpoWrite2=new TpoWrite();
								tpoWrite2.setAnswer(mobj.getString("answer"));
								tpoWrite2.setIs_correct(mobj.getInt("is_correct"));
								tpoWrite2.setSection_number(mobj.getInt("section_number"));
								tpoWrite.add(tpoWrite2);
							}
						}
					}
					dictation.setTpoWrite(tpoWrite);
					list.add(dictation);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns the unread count, or 0 when content cannot be parsed or lacks unread.
	 */
	public static int getMsgNumber(String content) {
		int num = 0;
		try {
			JSONObject jsonObject = new JSONObject(content);
			num = jsonObject.getInt("unread");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * app升级解析json
	 * 
	 * @param content
	 * @return
	 */
	public static VersionInfo getVersionInfo(String content) {
		// Returns null for blank content, or when android_url, system_version or inside_version is
		// missing; inside_version must convert to an int.
		VersionInfo info = null;
		if (content == null || content.trim().length() == 0) {
			return null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(content);
				info = new VersionInfo();
				info.setDownUrl(jsonObject.getString("android_url"));
				info.setVerName(jsonObject.getString("system_version"));
				info.setVerCode(jsonObject.getInt("inside_version"));
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
			return info;
		}
	}
	/**
	 * 综合训练评改
	 */
	public static List<PiGaiData> getZhpgData(String jsonString) throws Exception {
		// Speaking questions take precedence over writing questions, and with neither key the list
		// is empty. question_id, content, question_sequence_number, type and audio_url are
		// required per entry; the rest are optional.
		List<PiGaiData> list = new ArrayList<PiGaiData>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		JSONArray jsonObj;
		if (j.has("tpo_speaking_questions")) {
			jsonObj = j.getJSONArray("tpo_speaking_questions");
		} else if (j.has("tpo_writing_questions")) {
			jsonObj = j.getJSONArray("tpo_writing_questions");
		} else {
			return list;
		}	
		
		for (int i = 0; i < jsonObj.length(); i++) {
			PiGaiData data = new PiGaiData();
			JSONObject jsonObject = (JSONObject) jsonObj.get(i);
			data.setId(jsonObject.getString("question_id"));
			data.setContent(jsonObject.getString("content"));
			data.setSequence_number(jsonObject.getString("question_sequence_number"));
			data.setCorrectType(jsonObject.getString("type"));
			data.setAudio_url(jsonObject.getString("audio_url"));
			if (jsonObject.has("grap_amount")) {
				data.setGrap_amount(jsonObject.getInt("grap_amount"));
			}
			if (jsonObject.has("score")) {
				data.setScore(jsonObject.getString("score"));
			}
			if (jsonObject.has("is_today_task")) {
				data.setIs_today_task(jsonObject.getBoolean("is_today_task"));
			}
			if (jsonObject.has("question_type") && !jsonObject.isNull("question_type")) {
				data.setQuestion_type(jsonObject.getInt("question_type"));
			}
			if (jsonObject.has("material") && !jsonObject.isNull("material")) {
				data.setMaterial(jsonObject.getString("material"));
			}
			if (jsonObject.has("answer_id") && !jsonObject.isNull("answer_id")) {
				data.setAnswer_id(jsonObject.getString("answer_id"));
			}
			if (jsonObject.has("analysis") && !jsonObject.isNull("analysis")) {
				data.setAnalysis(jsonObject.getString("analysis"));
				if ("".equals(jsonObject.getString("analysis"))) {
					data.setAnalysis(null);
				}
			}
			if (jsonObject.has("sample") && !jsonObject.isNull("sample")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("sample");
				if (jsonObject2.has("avatar")) {
					User user = new User();
					user.setAvatar(jsonObject2.getString("avatar"));
					user.setNickname(jsonObject2.getString("nickname"));
					data.setUser(user);
					data.setSimpleAnswer(jsonObject2.getString("content"));
				}
			}
			list.add(data);
		}
		return list;
	}
	
	/**
	 * Returns null when error holds a non-null value, when tpo_types is missing or null, or on a
	 * JSONException. Otherwise it returns one TpoType per type with its questions in array order.
	 */
	public static List<TpoType> getTpoGroupMessage(String mContent){
		try {
			Logger.i(TAG, mContent);
			JSONObject object=new JSONObject(mContent);
			if(object.has("error")&&!object.isNull("error")){
				return null;
			}
			if(object.has("tpo_types")&&!object.isNull("tpo_types")){
				List<TpoType> list=new ArrayList<TpoType>();
				JSONArray tpo_types=object.getJSONArray("tpo_types");
				for (int i = 0; i < tpo_types.length(); i++) {
					TpoType tpoType=new TpoType();
					JSONObject jsonObject= (JSONObject) tpo_types.get(i);
				int id=jsonObject.getInt("id");
				String name=jsonObject.getString("name");
				List<TpoQuestion> questions=new ArrayList<TpoQuestion>();
				// Every type must carry tpo_questions, and each question must have question_id,
				// question_sequence_number, rate and audio_url.
				JSONArray tpo_questions=jsonObject.getJSONArray("tpo_questions");
				for (int j = 0; j < tpo_questions.length(); j++) {
					TpoQuestion question=new TpoQuestion();
					JSONObject tpo_question= (JSONObject) tpo_questions.get(j);
					int question_id=tpo_question.getInt("question_id");
					int question_sequence_number=tpo_question.getInt("question_sequence_number");
					String rate=tpo_question.getString("rate");
					String audio_url=tpo_question.getString("audio_url");
					question.setQuestion_id(question_id);
					question.setQuestion_sequence_number(question_sequence_number);
					question.setRate(rate);
					question.setAudio_url(audio_url);
					questions.add(question);
				}
					tpoType.setId(id);
					tpoType.setName(name);
					tpoType.setList(questions);
					list.add(tpoType);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when the body has a non-null value under the exact key tested below, when
	 * read_groups is missing or null, or on a JSONException. Each group's fields go straight into
	 * public fields of TpoExerciseTypeInfo.
	 */
	public static ArrayList<TpoExerciseTypeInfo> getTpoExerciseGroupMessage(String mContent){
		try {
			Logger.i(TAG, mContent);
			JSONObject object=new JSONObject(mContent);
			if(object.has("status：1")&&!object.isNull("status：1")){
				return null;
			}
			if(object.has("read_groups")&&!object.isNull("read_groups")){
				ArrayList<TpoExerciseTypeInfo> list=new ArrayList<TpoExerciseTypeInfo>();
				JSONArray tpo_types=object.getJSONArray("read_groups");
				for (int i = 0; i < tpo_types.length(); i++) {
					TpoExerciseTypeInfo tpoType=new TpoExerciseTypeInfo();
					JSONObject jsonObject= (JSONObject) tpo_types.get(i);
					tpoType.sequence_number = jsonObject.getString("sequence_number");
					tpoType.group_id = jsonObject.getString("group_id");
					tpoType.rate = jsonObject.getString("rate");
					tpoType.status = jsonObject.getInt("status");
					tpoType.question_type = jsonObject.getInt("question_type");
					list.add(tpoType);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * An error key with a non-null value returns null at once. An error key holding JSON null
	 * passes that test but fails the has check below, so it also ends in null; only a body with no
	 * error key is parsed.
	 */
	public static TpoWrong getTpoWrongResult(String mContent){
		try {
			JSONObject object=new JSONObject(mContent);
			if(object.has("error")&&!object.isNull("error")){
				return null;
			}
			if(!object.has("error")){
				TpoWrong wrong=new TpoWrong();
				int question_id=object.getInt("question_id");
				int question_sequence_number=object.getInt("question_sequence_number");
				String rate=object.getString("rate");
				int is_old=object.getInt("is_old");
				String content=object.getString("content");
				JSONArray tpo_results= object.getJSONArray("tpo_results");
				List<TpoResult> list=new ArrayList<TpoResult>();
				for (int i = 0; i < tpo_results.length(); i++) {
					JSONObject jsonObject=(JSONObject) tpo_results.get(i);
					int section_number=jsonObject.getInt("section_number");
					int is_correct=jsonObject.getInt("is_correct");
					TpoResult result=new TpoResult();
					result.setSection_number(section_number);
					result.setIs_correct(is_correct);
					list.add(result);
				}
				wrong.setQuestion_id(question_id);
				wrong.setQuestion_sequence_number(question_sequence_number);
				wrong.setRate(rate);
				wrong.setContent(content);
				wrong.setIs_old(is_old);
				// is_last_question decides whether the next-question fields are read. They are
				// required when it is false and skipped when it is true, so group_id and
				// group_name are set only for a question that is not the last.
				wrong.setIs_last_question(object.getBoolean("is_last_question"));
				if(!wrong.is_last_question()){
					wrong.setNext_audio_url(object.getString("next_audio_url"));
					wrong.setNext_group_id(object.getInt("next_group_id"));
					wrong.setNext_group_name(object.getString("next_group_name"));
					wrong.setNext_rate(object.getString("next_rate"));
					wrong.setNext_question_id(object.getInt("next_question_id"));
					wrong.setNext_type_name(object.getString("next_type_name"));
					// is_old is read a second time here, with the same value as above.
					wrong.setIs_old(object.getInt("is_old"));
					wrong.setGroup_id(object.getInt("group_id"));
					wrong.setGroup_name(object.getString("group_name"));
				}
				return wrong;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for flagged content or a JSONException, and an empty list when tpo_groups is
	 * absent. group_id becomes the TPOInfo id, unlike JsonTpoData, which uses id.
	 */
	public static List<TPOInfo> getTPO(String content) {
		List<TPOInfo> list =null;
		if(DataProcess.isNull(content)){
			return list;
		}else{
			list = new ArrayList<TPOInfo>();
			try {
				JSONObject jsonObject=new JSONObject(content);
				if(jsonObject.has("tpo_groups")){
					JSONArray jsonObj=jsonObject.getJSONArray("tpo_groups");
					for (int i = 0; i < jsonObj.length(); i++) {
						TPOInfo info=new TPOInfo();
						JSONObject j=jsonObj.getJSONObject(i);
						info.setId(j.getString("group_id"));
						info.setName(j.getString("name"));
						info.setIs_finished(j.getInt("is_finished"));
						list.add(info);
					}
				}
				}catch(JSONException e) {
				e.printStackTrace();
				list= null;
				}
		}
		
		return list;
	}
	
	/**
	 * Follows the same null and empty-list rules as getTPO, writing group_types entries into
	 * public fields of TPOExerciseInfo.
	 */
	public static List<TPOExerciseInfo> getTPOExerciseTypeList(String content) {
		List<TPOExerciseInfo> list =null;
		if(DataProcess.isNull(content)){
			return list;
		}else{
			list = new ArrayList<TPOExerciseInfo>();
			try {
				JSONObject jsonObject=new JSONObject(content);
				if(jsonObject.has("group_types")){
					JSONArray jsonObj=jsonObject.getJSONArray("group_types");
					for (int i = 0; i < jsonObj.length(); i++) {
						TPOExerciseInfo info=new TPOExerciseInfo();
						JSONObject j=jsonObj.getJSONObject(i);
						info.name = j.getString("name");
						info.question_type = j.getInt("question_type");
						info.progress = j.getString("progress");
						info.status = j.getInt("status");
						list.add(info);
					}
				}
				}catch(JSONException e) {
				e.printStackTrace();
				list= null;
				}
		}
		
		return list;
	}
	
	
	/**
	 * A missing tpo_speaking_correction_groups gives an empty list. Otherwise all four fields are
	 * required, and exceptions propagate to the caller.
	 */
	public static List<Zhkylianxi> getZhpgLxData(String jsonString) throws Exception {
		List<Zhkylianxi> list = new ArrayList<Zhkylianxi>();
		list.clear();
		JSONObject j = new JSONObject(jsonString);
		if(j.has("tpo_speaking_correction_groups")){
			JSONArray jsonObj = j.getJSONArray("tpo_speaking_correction_groups");
			for (int i = 0; i < jsonObj.length(); i++) {
				Zhkylianxi data = new Zhkylianxi();
				JSONObject jsonObject = (JSONObject) jsonObj.get(i);
				data.setIs_today_task(jsonObject.getBoolean("is_today_task"));
				data.setGroup_id(jsonObject.getString("group_id"));
				data.setGroup_sequence_number(jsonObject.getString("group_sequence_number"));
				data.setIs_finished(jsonObject.getInt("is_finished"));
				list.add(data);
			}
		}
		return list;
	}
	/**
	 * Returns 0 for null, blank or "[]" content, a missing current_group_id, or a parse failure.
	 */
	public static int getCurrentGroupId(String content) { 
		int currentId = 0;
		if(content == null || content.trim().length() == 0 || "[]".equals(content)) {
			return currentId;
		}else {
			try {
				ArrayList<TPOExerciseInfo> list=new ArrayList<TPOExerciseInfo>();
				JSONObject j = new JSONObject(content);
				if(j.has("current_group_id")){
					currentId = j.getInt("current_group_id");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return currentId;
	}
	
	/**
	 * Same checks as getCurrentGroupId but with a default of 1, so empty content gives group
	 * number 1 where getCurrentGroupId gives 0.
	 */
	public static int getCurrentGroupNumber(String content) {
		int currentNumber =1;
		if(content == null || content.trim().length() == 0 || "[]".equals(content)) {
			return currentNumber;
		}else {
			try {
				ArrayList<TPOExerciseInfo> list=new ArrayList<TPOExerciseInfo>();
				JSONObject j = new JSONObject(content);
				if(j.has("current_group_sequence_number")){
					currentNumber = j.getInt("current_group_sequence_number");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return currentNumber;
	}
	
	/**
	 * Maps the whole body onto clazz through Gson. Any exception, such as malformed JSON or a type
	 * mismatch, is printed and null returned, so callers cannot tell a failure from an empty
	 * result.
	 */
	public static <T> T getComputerExerciseTongueResult(String json, Class<T> clazz) {
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
