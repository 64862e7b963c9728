/*
 * Turns JSON response strings into single values, lists and entity objects for grammar questions,
 * reproduction items, notification messages and TPO repeat groups, units and reports. Each public
 * method builds a fresh JSONObject from its input and reads fixed keys, and only
 * parseTpoRepeatJsonForUnitContent delegates, passing the parsed object to
 * getTpoRepeatUnitContent. The string-returning grammar and reproduction parsers keep their result
 * in static fields shared across all calls. A failed or skipped read therefore returns whatever
 * the last successful call stored, or null if none did. Exceptions are caught and printed, so
 * callers see defaults, partial objects or null instead of a throw.
 */
package com.alnoria.toefl.utils;

import com.alnoria.toefl.entity.InformData;
import com.alnoria.toefl.entity.TpoListenRepeatUnitContent;
import com.alnoria.toefl.entity.TpoReadRepeatUnitContent;
import com.alnoria.toefl.entity.TpoRepeatErrorNoEntity;
import com.alnoria.toefl.entity.TpoRepeatMainBean;
import com.alnoria.toefl.entity.TpoRepeatMainEntity;
import com.alnoria.toefl.entity.TpoRepeatReportEntity;
import com.alnoria.toefl.entity.TpoRepeatUnitContent;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {
	private static final String TAG = "JsonParseUtils";
	/**
	 * Overwritten by each grammar parser; the reproduction parsers declare a local of the same
	 * name, so they never touch this one.
	 */
	private static JSONArray jsonArray;
	private static String passage;
	private static String gID;
	/**
	 * Each of these backs the return value of one parseMemoryFor* method and keeps its last value
	 * between calls.
	 */
	private static String content_cn, content, id, en, cn, score;

	/**
	 * Returns the "content" of the element at position in grammar_group.grammar_questions. If
	 * grammar_group is absent or a read throws, passage is not reassigned and its earlier value is
	 * returned.
	 */
	public static String parseGrammerJson(String mContent, int position) {
		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject jsonObject = new JSONObject(mContent);
			if (jsonObject.has("grammar_group")) {
				jsonArray = jsonObject.getJSONObject("grammar_group").getJSONArray("grammar_questions");
				passage = jsonArray.getJSONObject(position).getString("content");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return passage;
	}

	/**
	 * Same lookup as parseGrammerJson but reads "id"; when grammar_group is absent or a read
	 * throws, the earlier gID is returned.
	 */
	public static String parseGrammerQuestionId(String mContent, int position) {
		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject jsonObject = new JSONObject(mContent);
			if (jsonObject.has("grammar_group")) {
				jsonArray = jsonObject.getJSONObject("grammar_group").getJSONArray("grammar_questions");
				gID = jsonArray.getJSONObject(position).getString("id");
				// Runs only after the id is read, so failures add nothing; calling twice for the
				// same position adds the id to GloableParameters.gIds twice.
				GloableParameters.gIds.add(gID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gID;
	}

	public static int parseGrammerQuestionType(String mContent, int position) {
		// Local rather than static, so a missing group or a failed read yields 0 instead of an
		// earlier value.
		int type = 0;
		try {
			JSONObject jsonObject = new JSONObject(mContent);
			if (jsonObject.has("grammar_group")) {
				jsonArray = jsonObject.getJSONObject("grammar_group").getJSONArray("grammar_questions");
				type = jsonArray.getJSONObject(position).getInt("type");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Reads "content_ch" from the element at num in reproduction_questions; any exception,
	 * including an index out of range, leaves the earlier content_cn to be returned.
	 */
	public static String parseMemoryForCnStem(String mContent, int num) {
		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject mJsonObject = new JSONObject(mContent);
			JSONArray jsonArray = mJsonObject.getJSONArray("reproduction_questions");
			content_cn = jsonArray.getJSONObject(num).getString("content_ch");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content_cn;
	}

	/**
	 * Reads "content" from reproduction_questions[num]; on any exception the previous content is
	 * returned.
	 */
	public static String parseMemoryForStem(String mContent, int num) {
		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject mJsonObject = new JSONObject(mContent);
			JSONArray jsonArray = mJsonObject.getJSONArray("reproduction_questions");
			content = jsonArray.getJSONObject(num).getString("content");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Reads "id" from reproduction_questions[num]; on any exception the previous id is returned.
	 */
	public static String parseMemoryForID(String mContent, int num) {

		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject mJsonObject = new JSONObject(mContent);
			JSONArray jsonArray = mJsonObject.getJSONArray("reproduction_questions");
			id = jsonArray.getJSONObject(num).getString("id");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Reads "top_score" from reproduction_questions[num] as a string; on any exception the
	 * previous score is returned.
	 */
	public static String parseMemoryForScore(String mContent, int num) {

		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject mJsonObject = new JSONObject(mContent);
			JSONArray jsonArray = mJsonObject.getJSONArray("reproduction_questions");
			score = jsonArray.getJSONObject(num).getString("top_score");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return score;
	}

	/**
	 * Reads "en" from the reproduction_samples array, not reproduction_questions; on failure the
	 * previous en is returned.
	 */
	public static String parseMemoryForEn(String mContent, int num) {

		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject mJsonObject = new JSONObject(mContent);
			JSONArray jsonArray = mJsonObject.getJSONArray("reproduction_samples");
			en = jsonArray.getJSONObject(num).getString("en");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return en;
	}

	/**
	 * Reads "ch" from reproduction_samples[num]; on failure the previous cn is returned.
	 */
	public static String parseMemoryForCn(String mContent, int num) {

		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject mJsonObject = new JSONObject(mContent);
			JSONArray jsonArray = mJsonObject.getJSONArray("reproduction_samples");
			cn = jsonArray.getJSONObject(num).getString("ch");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return cn;
	}

	/**
	 * Builds one InformData per element of "messages", and every element must carry all nine keys
	 * read below. The first failing element ends the loop, so the list keeps only the elements
	 * before it. The result is never null and is empty when "messages" is missing.
	 */
	public static List<InformData> parseInfromationJson(String mContent) {
		List<InformData> informDatas = new ArrayList<InformData>();
		try {
			Logger.i(TAG, "mContent=" + mContent);
			JSONObject mJsonObject = new JSONObject(mContent);
			JSONArray messages = mJsonObject.getJSONArray("messages");

			for (int i = 0; i < messages.length(); i++) {
				JSONObject obj = messages.getJSONObject(i);
				InformData informData = new InformData();
				informData.setContent(obj.getString("content"));
				informData.setContent_id(obj.getInt("content_id"));
				informData.setId(obj.getInt("id"));
				informData.setContent_type(obj.getInt("content_type"));
				informData.setIs_readed(obj.getBoolean("is_readed"));
				// The created_at value is stored as a plain string.
				informData.setDate(obj.getString("created_at"));
				informData.setScene_type(obj.getInt("scene_type"));
				informData.setQuestion_id(obj.getInt("question_id"));
				informData.setMark_type(obj.getInt("mark_type"));
				informDatas.add(informData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return informDatas;
	}

	/**
	 * listName selects which array of the response is read, so one parser serves several group
	 * lists. current_group_sequence_number is required: if it is missing, the bean is returned
	 * with nothing set.
	 */
	public static TpoRepeatMainBean parseTpoRepeatJsonForCommonList(String mContent, String listName) {
		TpoRepeatMainBean bean = new TpoRepeatMainBean();
		List<TpoRepeatMainEntity> list = new ArrayList<TpoRepeatMainEntity>();
		try {
			JSONObject object = new JSONObject(mContent);
			int current_group_sequence_number = object.getInt("current_group_sequence_number");

			// A missing or JSON-null list gives an empty entity list while the current sequence
			// number is still set.
			if (object.has(listName) && !object.isNull(listName)) {
				JSONArray tpo_repeat_groups = (JSONArray) object.get(listName);
				for (int i = 0; i < tpo_repeat_groups.length(); i++) {
					JSONObject object2 = (JSONObject) tpo_repeat_groups.get(i);
					TpoRepeatMainEntity entity = new TpoRepeatMainEntity();
					String group_name = object2.getString("group_name");
					String rate = object2.getString("rate");
					boolean is_today_task = object2.getBoolean("is_today_task");
					int group_sequence_number = object2.getInt("group_sequence_number");
					int group_level = object2.getInt("group_level");
					entity.setGroup_name(group_name);
					entity.setRate(rate);
					entity.setGroup_sequence_number(group_sequence_number);
					entity.setGroup_level(group_level);
					entity.setIs_today_task(is_today_task);
					list.add(entity);
				}
			}
			// These setters run only after the whole loop, so one bad element leaves the bean with
			// neither value set.
			bean.setCurrent_group_sequence_number(current_group_sequence_number);
			bean.setEntities(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * from picks the "read" or "listen" branch of the helper. Null means the string was not valid
	 * JSON or the helper found nothing to return.
	 */
	public static List<TpoRepeatUnitContent> parseTpoRepeatJsonForUnitContent(String mContent, String from) {
		Logger.i(TAG, "mContent=" + mContent);
		List<TpoRepeatUnitContent> tpoRepeatUnitContent;
		try {
			JSONObject jsonObject = new JSONObject(mContent);
			tpoRepeatUnitContent = getTpoRepeatUnitContent(jsonObject, from);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.i(TAG, "JSONException=" + e);
			tpoRepeatUnitContent = null;
		}
		return tpoRepeatUnitContent;
	}

	/**
	 * Returns a list only when from matches a branch and that branch's array key exists; every
	 * other path falls through to null. Any exception, such as a missing key, a non-string option
	 * or a null from, also gives null and discards elements parsed so far.
	 */
	private static List<TpoRepeatUnitContent> getTpoRepeatUnitContent(JSONObject jsonObject, String from) {
		List<TpoRepeatUnitContent> c = new ArrayList<TpoRepeatUnitContent>();
		try {
			// A null from throws NullPointerException here, which the catch below turns into a
			// null result.
			if (from.equals("read")) {
				if (jsonObject != null && jsonObject.has("tpo_read_questions")) {
					JSONArray array = jsonObject.getJSONArray("tpo_read_questions");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.get(i);
						if (object != null) {
							TpoReadRepeatUnitContent content = new TpoReadRepeatUnitContent();
							content.setQuestion_id(object.getInt("question_id"));
							content.setQuestion_content(object.getString("question_content"));
							// When "options" is present, A to D are required and E to G optional;
							// the map key is the letter's position, e.g. "C" maps to 2 and "G" to
							// 6.
							if (object.has("options")) {
								Map<Integer, String> options = new HashMap<Integer, String>();
								JSONObject jsonOptions = object.getJSONObject("options");
								options.put(0, (String) jsonOptions.get("A"));
								options.put(1, (String) jsonOptions.get("B"));
								options.put(2, (String) jsonOptions.get("C"));
								options.put(3, (String) jsonOptions.get("D"));
								if (jsonOptions.has("E")) {
									options.put(4, (String) jsonOptions.get("E"));
								}
								if (jsonOptions.has("F")) {
									options.put(5, (String) jsonOptions.get("F"));
								}
								if (jsonOptions.has("G")) {
									options.put(6, (String) jsonOptions.get("G"));
								}
								content.setOptions(options);
							}
							// Two-grid questions carry item stems. JSON keys "1" and "2" become
							// map keys 0 and 1.
							if (object.has("item_stems") && !object.isNull("item_stems")) {
								Map<Integer, String> item_stems = new HashMap<Integer, String>();
								JSONObject jsonStems = object.getJSONObject("item_stems");
								item_stems.put(0, (String) jsonStems.get("1"));
								item_stems.put(1, (String) jsonStems.get("2"));
								content.setItem_stems(item_stems);
							}
							// These four keys are required for every question, and group_name is
							// read as an int.
							content.setAnswer(object.getString("answer"));
							content.setGroup_name(object.getInt("group_name"));
							content.setType(object.getInt("question_type"));
							content.setQuestion_number(object.getInt("question_number"));
							c.add(content);
						}
					}
					// An array that is present but empty returns an empty list, not null.
					return c;
				}
			} else if (from.equals("listen")) {
				if (jsonObject != null && jsonObject.has("tpo_listen_questions")) {
					JSONArray array = jsonObject.getJSONArray("tpo_listen_questions");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.get(i);
						if (object != null) {
							TpoListenRepeatUnitContent content = new TpoListenRepeatUnitContent();
							content.setQuestion_id(object.getInt("question_id"));
							content.setQuestion_content(object.getString("question_content"));
							// Same letter-to-index mapping as the read branch, keys 0 to 6.
							if (object.has("options")) {
								Map<Integer, String> options = new HashMap<Integer, String>();
								JSONObject jsonOptions = object.getJSONObject("options");
								options.put(0, (String) jsonOptions.get("A"));
								options.put(1, (String) jsonOptions.get("B"));
								options.put(2, (String) jsonOptions.get("C"));
								options.put(3, (String) jsonOptions.get("D"));
								if (jsonOptions.has("E")) {
									options.put(4, (String) jsonOptions.get("E"));
								}
								if (jsonOptions.has("F")) {
									options.put(5, (String) jsonOptions.get("F"));
								}
								if (jsonOptions.has("G")) {
									options.put(6, (String) jsonOptions.get("G"));
								}
								content.setOptions(options);
							}
							// Same stem mapping as the read branch: "1" becomes 0 and "2" becomes
							// 1.
							if (object.has("item_stems") && !object.isNull("item_stems")) {
								Map<Integer, String> item_stems = new HashMap<Integer, String>();
								JSONObject jsonStems = object.getJSONObject("item_stems");
								item_stems.put(0, (String) jsonStems.get("1"));
								item_stems.put(1, (String) jsonStems.get("2"));
								content.setItem_stems(item_stems);
							}
							content.setAnswer(object.getString("answer"));
							content.setGroup_name(object.getInt("group_name"));
							content.setType(object.getInt("question_type"));
							content.setQuestion_number(object.getInt("question_number"));
							c.add(content);
						}
					}
					return c;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "e=" + e);
		}
		return null;
	}

	/**
	 * Every top-level key is optional: an absent or JSON-null key keeps the defaults of a null
	 * rate, zero spend_time and group_amount, and an empty message list.
	 */
	public static TpoRepeatReportEntity parseTpoRepeatJsonForReport(String mContent) {
		Logger.i(TAG, "mContent=" + mContent);
		TpoRepeatReportEntity entity = new TpoRepeatReportEntity();
		String rate = null;
		int spend_time = 0;
		int group_amount = 0;
		List<TpoRepeatErrorNoEntity> messages = new ArrayList<TpoRepeatErrorNoEntity>();
		try {
			JSONObject object = new JSONObject(mContent);
			if (object.has("rate") && !object.isNull("rate")) {
				rate = object.getString("rate");
			}
			if (object.has("spend_time") && !object.isNull("spend_time")) {
				spend_time = object.getInt("spend_time");
			}
			if (object.has("group_amount") && !object.isNull("group_amount")) {
				group_amount = object.getInt("group_amount");
			}
			// Each result message becomes one entity, e.g.
			// {"group_name":3,"error_sequence_numbers":[2,5]} gives group 3 with the list [2, 5].
			if (object.has("result_messages") && !object.isNull("result_messages")) {
				JSONArray result_messages = object.getJSONArray("result_messages");
				for (int i = 0; i < result_messages.length(); i++) {
					TpoRepeatErrorNoEntity noEntity = new TpoRepeatErrorNoEntity();
					List<Integer> list = new ArrayList<Integer>();
					JSONObject result_message = (JSONObject) result_messages.get(i);
					int group_name = result_message.getInt("group_name");
					JSONArray error_sequence_numbers = result_message.getJSONArray("error_sequence_numbers");
					for (int j = 0; j < error_sequence_numbers.length(); j++) {
						// The cast needs each element to be held as an Integer; a
						// ClassCastException is not caught by the JSONException handler.
						int s = (Integer) error_sequence_numbers.get(j);
						list.add(s);
					}
					noEntity.setGroup_name(group_name);
					noEntity.setError_sequence_numbers(list);
					messages.add(noEntity);
				}
			}
			// Set only after all parsing succeeds; on a JSONException the returned entity keeps
			// its default fields.
			entity.setRate(rate);
			entity.setSpend_time(spend_time);
			entity.setGroup_amount(group_amount);
			entity.setResult_messages(messages);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Parses only the element at index in tpo_read_questions. Unlike the list parser it reads
	 * neither item_stems nor group_name. It returns null when the key is absent or a JSONException
	 * occurs, for example an index out of range.
	 */
	public static TpoListenRepeatUnitContent parseTporeadRepeatJsonForUnitContent(String mContent, int index) {
		Logger.i(TAG, "mContent=" + mContent);
		TpoListenRepeatUnitContent content = new TpoListenRepeatUnitContent();
		try {
			JSONObject jsonObject = new JSONObject(mContent);
			if (jsonObject != null && jsonObject.has("tpo_read_questions")) {
				JSONArray array = jsonObject.getJSONArray("tpo_read_questions");
				JSONObject object = (JSONObject) array.get(index);
				if (object != null) {
					content.setQuestion_id(object.getInt("question_id"));
					content.setQuestion_content(object.getString("question_content"));
					if (object.has("options")) {
						Map<Integer, String> options = new HashMap<Integer, String>();
						JSONObject jsonOptions = object.getJSONObject("options");
						options.put(0, (String) jsonOptions.get("A"));
						options.put(1, (String) jsonOptions.get("B"));
						options.put(2, (String) jsonOptions.get("C"));
						options.put(3, (String) jsonOptions.get("D"));
						if (jsonOptions.has("E")) {
							options.put(4, (String) jsonOptions.get("E"));
						}
						if (jsonOptions.has("F")) {
							options.put(5, (String) jsonOptions.get("F"));
						}
						if (jsonOptions.has("G")) {
							options.put(6, (String) jsonOptions.get("G"));
						}
						content.setOptions(options);
					}
					content.setAnswer(object.getString("answer"));
					content.setType(object.getInt("question_type"));
					content.setQuestion_number(object.getInt("question_number"));
				}
				// Returned whenever the array exists, even if no field was filled.
				return content;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
