/*
 * Turns assessment-item XML into the app's entity objects using Android's pull parser. The outputs
 * are passages with prompts, answer keys and choice lists; word entries; single-choice topics; gap
 * passages; and four kinds of listen-and-distinguish vocabulary items. Every public method runs
 * the same loop: it reads events until END_DOCUMENT, dispatches on START_TAG names to fill fields
 * or lists, and uses a few END_TAG names to attach finished child objects to their parent. Text
 * elements are read through safeNextText, which leaves the parser on their end tag so the loop's
 * next() resumes after them. Partial results live in static fields shared between calls, and every
 * public method prints and swallows exceptions, returning whatever it had built so far.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.alnoria.toefl.entity.ChoiceInteraction;
import com.alnoria.toefl.entity.GapMatchInteraction;
import com.alnoria.toefl.entity.GapTopic;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.entity.Listening;
import com.alnoria.toefl.entity.P;
import com.alnoria.toefl.entity.ResponseDeclaration;
import com.alnoria.toefl.entity.SelectTopic;
import com.alnoria.toefl.entity.SimpleChoice;
import com.alnoria.toefl.entity.WordsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Never instantiated here; the static fields below carry state across loop iterations and between
 * calls. Each method that returns one of these fields reassigns it when it starts, so the fields
 * only reflect the most recent call.
 */
public class ParseXmlUtilss {

    /**
     * Result of parseReading and parseListenConversation; both assign a fresh object at the start,
     * so it holds the passage from the last call.
     */
    private static Listening listening;

    /**
     * Result of parseGap, replaced on each call.
     */
    private static GapTopic gapTopic;
    // 处理阅读选择题
    private static SelectTopic selecttopic;
    /**
     * Element being built by parseGap for the current p tag; in the two passage parsers, local
     * Strings named p shadow it.
     */
    private static P p;
    // 选项
    private static SimpleChoice simpleChoice;
    /**
     * Choices collected by parseSelect, reset per call and attached to selecttopic when
     * assessmentItem closes.
     */
    private static List<SimpleChoice> choices;
    /**
     * P list of parseGap; parseReading and parseListenConversation declare a local String list
     * with the same name, so ps inside them refers to that local, not this field.
     */
    private static List<P> ps;
    /**
     * Option texts for the interaction being read. Reset at each choiceInteraction or
     * gapMatchInteraction start tag and handed to the interaction at its end tag, so G-tags and
     * simpleChoice tags add to whichever interaction opened last.
     */
    private static List<String> simpleChoises;
    /**
     * Interaction currently open in the passage parsers; both interaction tag kinds create a
     * ChoiceInteraction here, and the matching end tag appends it to the result list.
     */
    private static ChoiceInteraction choiceInteraction;
    /**
     * Gap word list used by parseListenConversation; parseReading declares a local with the same
     * name that shadows it.
     */
    private static ArrayList<String> gapTexts;
    /**
     * Answer key currently open in parseListenConversation; parseReading uses its own local with
     * the same name instead.
     */
    private static ResponseDeclaration responseDeclaration;
    /**
     * Result of the four vocabulary parsers, replaced at the start of each.
     */
    private static ListenVocabulEntity listenVocabulEntity;

    /**
     * Reads the text of the element at the current START_TAG via nextText, which leaves the parser
     * on that element's END_TAG; if the event is anything else, nextTag moves on to the next tag.
     * Callers must read any attributes before calling this, because attributes are only available
     * while the parser is on the START_TAG.
     */
    static private String safeNextText(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        String result = parser.nextText();
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }

    /**
     * Builds a Listening from a passage document: prompts, p, p_en and p_ch texts, audio sources,
     * pictures, replay URLs, interactions and answer keys, each from its own tag. Interactions and
     * answer keys are attached only when the assessmentItem end tag is reached, so a document that
     * stops early yields a Listening without them. Any exception is printed and the partly filled
     * Listening is returned.
     */
    public static Listening parseReading(InputStream is) {
        try {
            // Counts G-tags accepted over the whole document. It is never reset here, so the
            // expected tag name keeps rising across questions (G1, G2, and so on).
            int num = 0;
            // Value of num when the current question's prompt was read.
            int questionStart = 0;
            // Keys are indexes of answer keys whose cardinality is complex or sort; the value 1 is
            // only a marker, and containsKey is the test that lets G-tags be collected for that
            // question.
            HashMap<Integer, Integer> position = new HashMap<>();
            listening = new Listening();
            List<String> values = new ArrayList<>();
            List<String> reHear = new ArrayList<>();
            List<ResponseDeclaration> responseDeclarations = new ArrayList<>();
            List<String> enTexts = new ArrayList<>();
            List<String> cnTexts = new ArrayList<>();
            List<String> ps = new ArrayList<>();
            List<String> prompts = new ArrayList<>();
            List<String> srcSourceList = new ArrayList<>();
            List<String> picture = new ArrayList<>();
            List<ChoiceInteraction> choiceInteractions = new ArrayList<>();
            // Local that shadows the static responseDeclaration field; set at each
            // responseDeclaration start tag and appended at its end tag.
            ResponseDeclaration responseDeclaration = null;
            //GapText/GabMathInteraction所创建的对象
            GapMatchInteraction gapMatchInteraction = null;
            // Shadows the static gapTexts field and starts null; it is created at a
            // gapMatchInteraction start tag, so a gapText before any such tag throws and ends the
            // parse.
            ArrayList<String> gapTexts = null;
            // 得到解析器
            XmlPullParser parser = Xml.newPullParser();
            // 把需要解析的文件设置给解析器
            parser.setInput(is, "UTF-8");
            // 得到解析事件
            int eventType = parser.getEventType();
            // Each iteration handles the current event and then advances with next(). Handlers
            // that read text have already moved to the element's end tag, so the switch never sees
            // those END_TAG events.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 获取了xml文档第一个标签的事件
                        break;
                    // 开始节点, 结束节点都需要判断 标签名
                    case XmlPullParser.START_TAG:
                        String tagname = parser.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = parser.getAttributeValue(null, "title");
                            listening.setTitle(title);

                        } else if (tagname.equals("responseDeclaration")) {
                            // 得到解析器的当前 指向 responseDeclaration 节点，然后获取其属性
                            responseDeclaration = new ResponseDeclaration();
                            String identifier = parser.getAttributeValue(null, "identifier");
                            String cardinality = parser.getAttributeValue(null, "cardinality");
                            responseDeclaration.setIdentifier(identifier);
                            responseDeclaration.setCardinality(cardinality);
                            // The key is the list size before this declaration is added at its end
                            // tag, which equals the index it will get. The first declaration is
                            // key 0, the second key 1, and so on, as long as declarations are not
                            // nested.
                            if ("complex".equals(cardinality) || "sort".equals(cardinality)) {
                                position.put(responseDeclarations.size(), 1);
                            }
                            // A fresh list per declaration, so each answer key keeps only its own
                            // value tags.
                            values = new ArrayList<>();
                        } else if (tagname.equals("value")) {
                            String value = safeNextText(parser);
                            // Keeps everything after the first six characters; for example, a
                            // nine-character value keeps its last three. A value shorter than six
                            // characters throws and ends the whole parse. Unlike
                            // parseListenConversation, the text is not trimmed first, so leading
                            // whitespace counts toward the six.
                            String rightValue = value.substring(6, value.length());
                            values.add(rightValue);
                        } else if (tagname.equals("p_en")) {
                            String enText = safeNextText(parser);
                            // The same local list is handed over before every add and the text is
                            // appended through the getter, so all p_en texts accumulate in
                            // document order; p_ch and p below follow the same pattern with their
                            // own lists.
                            listening.setEnTexts(enTexts);
                            listening.getEnTexts().add(enText);
                        } else if (tagname.equals("p_ch")) {
                            String cnText = safeNextText(parser);
                            listening.setCnTexts(cnTexts);
                            listening.getCnTexts().add(cnText);
                        } else if (tagname.equals("p")) {
                            String p = safeNextText(parser);
                            listening.setP(ps);
                            listening.getP().add(p);
                        } else if (tagname.equals("source")) {
                            String srcSource = parser.getAttributeValue(null, "src");
                            listening.setSourceSrc(srcSourceList);
                            listening.getSourceSrc().add(srcSource);
                        } else if (tagname.equals("picture")) {
                            String p = safeNextText(parser);
                            // Skips null, blank and the literal text "null"; otherwise a
                            // comma-separated value such as "a.png,b.png" adds two entries.
                            // setPicture runs either way, so the list is set even when empty.
                            if (p != null && p.trim().length() > 0 && !"null".equals(p)) {
                                String[] pic = p.split(",");
                                for (int i = 0; i < pic.length; i++) {
                                    picture.add(pic[i]);
                                }
                            }
                            listening.setPicture(picture);
                        } else if (tagname.equals("rehearURL")) {
                            // Every rehearURL text is appended, including empty ones.
                            String p = safeNextText(parser);
                            reHear.add(p);
                            listening.setReHear(reHear);
                        } else if (tagname.equals("choiceInteraction")) {
                            // Both interaction kinds share ChoiceInteraction; only this one
                            // records maxChoices.
                            choiceInteraction = new ChoiceInteraction();
                            String maxChoice = parser.getAttributeValue(null, "maxChoices");
                            choiceInteraction.setMaxChoice(maxChoice);
                            String responseIdentifier = parser.getAttributeValue(null,
                                    "responseIdentifier");
                            choiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoises = new ArrayList<>();
                        } else if (tagname.equals("gapMatchInteraction")) {
                            // Same type as for choiceInteraction, but this one also starts a gap
                            // word list; its G-tags and simpleChoice tags feed simpleChoises.
                            choiceInteraction = new ChoiceInteraction();
                            String responseIdentifier = parser.getAttributeValue(null,
                                    "responseIdentifier");
                            choiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoises = new ArrayList<>();
                            gapTexts = new ArrayList<>();
                        } else if (tagname.equals("prompt")) {
                            String prompt = safeNextText(parser);
                            // Records num at the start of this question, so the G-tag limit below
                            // counts only tags read since this prompt.
                            questionStart = num;
                            listening.setPrompt(prompts);
                            listening.getPrompt().add(prompt);
                        } else if (tagname.equals("gapText")) {
                            String gapText = safeNextText(parser);
                            gapTexts.add(gapText);
                        } else if (tagname.equals("G" + (num + 1))) {
                            // The question index is the number of prompts so far minus one, and it
                            // must be an answer-key index marked in position. This pairs the n-th
                            // prompt with the n-th responseDeclaration.
                            if (position.containsKey(listening.getPrompt().size() - 1)) {
                                // The limit is the number of answer values. With questionStart 0
                                // and three values, G1 to G3 are read (num 0, 1 and 2 pass), and
                                // G4 fails because 3 - 0 is not below 3. Since num keeps rising,
                                // the next question then expects G4.
                                if (num - questionStart < responseDeclarations.get(listening.getPrompt().size() - 1).getValues().size()) {
                                    String g1 = safeNextText(parser);
                                    simpleChoises.add(g1);
                                    num++;
                                }
                            }
                        } else if (tagname.equals("simpleChoice")) {
                            // Plain choice text, appended to the list of the open interaction.
                            String simpleChoice = safeNextText(parser);
                            simpleChoises.add(simpleChoice);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Attaches the values gathered since the start tag and appends the key,
                        // which gives it the index recorded in position.
                        if (parser.getName().equals("responseDeclaration")) {
                            responseDeclaration.setValues(values);
                            responseDeclarations.add(responseDeclaration);
                        } else if (parser.getName().equals("choiceInteraction")) {
                            choiceInteraction.setSimpleChoises(simpleChoises);
                            choiceInteractions.add(choiceInteraction);
                        } else if (parser.getName().equals("gapMatchInteraction")) {
                            choiceInteraction.setSimpleChoises(simpleChoises);
                            choiceInteraction.setGapTexts(gapTexts);
                            choiceInteractions.add(choiceInteraction);
                        } else if (parser.getName().equals("assessmentItem")) {
                            // The lists are only attached here, so a document without a closing
                            // assessmentItem returns a Listening without interactions or answer
                            // keys.
                            listening.setChoiceInteractions(choiceInteractions);
                            listening.setGapMatchInteraction(gapMatchInteraction);
                            listening.setResponseDeclarations(responseDeclarations);
                        }
                        break;
                    default:
                        break;

                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listening;
    }

    /**
     * Parses a conversation document the same way as parseReading, with these differences. p_a,
     * p_b and p_c texts all go into one leftList, and p_en and p_ch are not read. Value text is
     * trimmed before the first six characters are dropped. The G-tag counter restarts at each
     * source tag. This method uses the static responseDeclaration and gapTexts fields rather than
     * locals.
     */
    public static Listening parseListenConversation(InputStream is) {
        try {
            int num = 0;
            // Same marker map as in parseReading: answer-key indexes with complex or sort
            // cardinality.
            HashMap<Integer, Integer> position = new HashMap<>();
            listening = new Listening();
            List<String> values = new ArrayList<>();
            List<String> reHear = new ArrayList<>();
            List<ResponseDeclaration> responseDeclarations = new ArrayList<>();
            List<String> leftList = new ArrayList<>();
            List<String> rightList = new ArrayList<>();
            List<String> ps = new ArrayList<>();
            List<String> prompts = new ArrayList<>();
            List<String> srcSourceList = new ArrayList<>();
            List<String> picture = new ArrayList<>();
            List<ChoiceInteraction> choiceInteractions = new ArrayList<>();
            // 得到解析器
            XmlPullParser parser = Xml.newPullParser();
            // 把需要解析的文件设置给解析器
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 获取了xml文档第一个标签的事件
                        break;
                    // 开始节点, 结束节点都需要判断 标签名
                    case XmlPullParser.START_TAG:
                        String tagname = parser.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = parser.getAttributeValue(null, "title");
                            listening.setTitle(title);

                        } else if (tagname.equals("responseDeclaration")) {
                            // 得到解析器的当前 指向 responseDeclaration 节点，然后获取其属性
                            responseDeclaration = new ResponseDeclaration();
                            String identifier = parser.getAttributeValue(null, "identifier");
                            String cardinality = parser.getAttributeValue(null, "cardinality");
                            responseDeclaration.setIdentifier(identifier);
                            responseDeclaration.setCardinality(cardinality);
                            if ("complex".equals(cardinality) || "sort".equals(cardinality)) {
                                position.put(responseDeclarations.size(), 1);
                            }
                            values = new ArrayList<String>();
                        } else if (tagname.equals("value")) {
                            // Trimmed first, so surrounding spaces or line breaks are not counted
                            // among the six dropped characters; a trimmed value of fewer than six
                            // characters throws and ends the parse.
                            String value = safeNextText(parser).trim();
                            String rightValue = value.substring(6, value.length());
                            Log.d("mine6", "rightValue=" + rightValue);
                            values.add(rightValue);
                        } else if (tagname.equals("p_a") || tagname.equals("p_b") || tagname.equals("p_c")) {
                            String leftText = safeNextText(parser);
                            listening.setLeftList(leftList);
                            listening.getLeftList().add(leftText);
                        } else if (tagname.equals("p")) {
                            String p = safeNextText(parser);
                            listening.setP(ps);
                            listening.getP().add(p);
                        } else if (tagname.equals("source")) {
                            // Each audio source restarts the G-numbering, so the next accepted tag
                            // is G1 again; this is the only place num is reset.
                            num = 0;
                            String srcSource = parser.getAttributeValue(null, "src");
                            listening.setSourceSrc(srcSourceList);
                            listening.getSourceSrc().add(srcSource);
                        } else if (tagname.equals("rehearURL")) {
                            String p = safeNextText(parser);
                            reHear.add(p);
                            listening.setReHear(reHear);
                        } else if (tagname.equals("picture")) {
                            String p = safeNextText(parser);
                            if (p != null && p.trim().length() > 0 && !"null".equals(p)) {
                                String[] pic = p.split(",");
                                for (int i = 0; i < pic.length; i++) {
                                    picture.add(pic[i]);
                                }
                            }
                            listening.setPicture(picture);
                        } else if (tagname.equals("choiceInteraction")) {
                            choiceInteraction = new ChoiceInteraction();
                            String maxChoice = parser.getAttributeValue(null, "maxChoices");
                            choiceInteraction.setMaxChoice(maxChoice);
                            String responseIdentifier = parser.getAttributeValue(null,
                                    "responseIdentifier");
                            choiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoises = new ArrayList<>();
                        } else if (tagname.equals("gapMatchInteraction")) {
                            choiceInteraction = new ChoiceInteraction();
                            String responseIdentifier = parser.getAttributeValue(null,
                                    "responseIdentifier");
                            choiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoises = new ArrayList<>();
                            gapTexts = new ArrayList<>();
                        } else if (tagname.equals("prompt")) {
                            String prompt = safeNextText(parser);
                            listening.setPrompt(prompts);
                            listening.getPrompt().add(prompt);
                        } else if (tagname.equals("gapText")) {
                            String gapText = safeNextText(parser);
                            gapTexts.add(gapText);
                        } else if (tagname.equals("G" + (num + 1))) {
                            // Same pairing as in parseReading: the n-th prompt is matched with the
                            // n-th answer key, and only keys marked complex or sort accept G-tags.
                            if (position.containsKey(listening.getPrompt().size() - 1)) {
                                if (num < responseDeclarations.get(listening.getPrompt().size() - 1).getValues().size()) {
                                    String g1 = safeNextText(parser);
                                    simpleChoises.add(g1);
                                    num++;
                                }
                            }
                        } else if (tagname.equals("simpleChoice")) {
                            String simpleChoice = safeNextText(parser);
                            simpleChoises.add(simpleChoice);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("responseDeclaration")) {
                            responseDeclaration.setValues(values);
                            responseDeclarations.add(responseDeclaration);
                        } else if (parser.getName().equals("choiceInteraction")) {
                            choiceInteraction.setSimpleChoises(simpleChoises);
                            choiceInteractions.add(choiceInteraction);
                        } else if (parser.getName().equals("gapMatchInteraction")) {
                            choiceInteraction.setSimpleChoises(simpleChoises);
                            choiceInteraction.setGapTexts(gapTexts);
                            choiceInteractions.add(choiceInteraction);
                        } else if (parser.getName().equals("assessmentItem")) {
                            // Unlike parseReading, no gap interaction object is set here.
                            listening.setChoiceInteractions(choiceInteractions);
                            listening.setResponseDeclarations(responseDeclarations);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listening;

    }

    /**
     * Parses a word entry from an XML string into a WordsInfo, with every text field trimmed. All
     * simpleChoice texts in the document go into one list, which is attached at each
     * choiceInteraction end tag. Because that list is never replaced, several interactions share
     * it and it holds all of their choices.
     */
    public static WordsInfo parseWordsInfo(String content) {
        WordsInfo wordsInfo = null;
        try {
            wordsInfo = new WordsInfo();
            List<String> simpleChoises = new ArrayList<>();
            // 获取一个输入流
            InputStream inputStream = ToolsFile.String2InputStream(content);
            // 获取一个解析器
            XmlPullParser parser = Xml.newPullParser();
            // 为解析器设置值
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 获取了xml文档第一个标签的事件
                        break;
                    case XmlPullParser.START_TAG:
                        String tagname = parser.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = parser.getAttributeValue(null, "title");
                            // A missing title attribute makes title null, and trim then throws,
                            // ending the parse with only the fields read before it.
                            wordsInfo.setTitle(title.trim());
                        } else if (tagname.equals("value")) {
                            String value = safeNextText(parser);
                            // A later value tag overwrites an earlier one; the same holds for each
                            // single-valued field below.
                            wordsInfo.setValue(value.trim());
                            Logger.i("onLine", value.trim());
                        } else if (tagname.equals("explanation")) {
                            String explanation = safeNextText(parser);
                            wordsInfo.setExplanation(explanation.trim());
                        } else if (tagname.equals("partOfSpeech")) {
                            String partOfSpeech = safeNextText(parser);
                            wordsInfo.setPartOfSpeech(partOfSpeech.trim());
                        } else if (tagname.equals("symbols")) {
                            String symbols = safeNextText(parser);
                            wordsInfo.setSymbols(symbols.trim());
                        } else if (tagname.equals("url")) {
                            String url = safeNextText(parser);
                            wordsInfo.setUrl(url.trim());
                        } else if (tagname.equals("prompt")) {
                            String prompt = safeNextText(parser);
                            wordsInfo.setPrompt(prompt.trim());
                        } else if (tagname.equals("simpleChoice")) {
                            String simpleChoice = safeNextText(parser);
                            simpleChoises.add(simpleChoice.trim());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("choiceInteraction")) {
                            // The same list object is set at every choiceInteraction end tag.
                            wordsInfo.setList(simpleChoises);
                        } else if (parser.getName().equals("assessmentItem")) {
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordsInfo;
    }

    /**
     * Reads a single-choice topic from a file: the title attribute, the prompt text, and one
     * SimpleChoice per simpleChoice tag with its identifier, optional fixed flag and text. Choices
     * go to the static choices list, which is attached to the topic when assessmentItem closes.
     * The stream is also closed in finally, so a failed parse still releases the file.
     */
    public static SelectTopic parseSelect(File file) {
        InputStream is = null;
        try {
            selecttopic = new SelectTopic();
            choices = new ArrayList<>();
            is = new FileInputStream(file);
            // 得到解析器
            XmlPullParser parser = Xml.newPullParser();
            // 把需要解析的文件设置给解析器
            parser.setInput(is, "UTF-8");
            // 得到解析事件
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 获取了xml文档第一个标签的事件
                        break;
                    // 开始节点, 结束节点都需要判断 标签名
                    case XmlPullParser.START_TAG:
                        String tagname = parser.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = parser.getAttributeValue(null, "title");
                            selecttopic.setTitle(title);
                        } else if (tagname.equals("prompt")) {
                            String prompt = safeNextText(parser);
                            selecttopic.setPrompt(prompt);
                        } else if (tagname.equals("simpleChoice")) {
                            // The attributes are read before safeNextText because once the parser
                            // moves to the end tag they are no longer available.
                            simpleChoice = new SimpleChoice();
                            // 获取identifier和fixed属性的值
                            String identifier = parser.getAttributeValue(null, "identifier");
                            String fixed = parser.getAttributeValue(null, "fixed");
                            String content = safeNextText(parser);
                            if (simpleChoice != null) {
                                simpleChoice.setContent(content);
                                simpleChoice.setIdentifier(identifier);
                                // When the fixed attribute is absent, the setter is not called.
                                if (fixed != null) {
                                    simpleChoice.setFixed(fixed);
                                }
                            }

                            choices.add(simpleChoice);

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("assessmentItem")) {
                            // Without a closing assessmentItem, the returned topic has a title and
                            // prompt but no choices.
                            selecttopic.setChoices(choices);
                        }
                        break;
                    default:
                        break;

                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return selecttopic;
    }

    /**
     * Null-tolerant close used in finally blocks; an IOException is printed instead of thrown, so
     * closing cannot replace the method's result with an exception.
     */
    private static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the fixed asset third.xml from the app's assets and turns every p tag into a P that
     * holds its text as the prompt. The P objects are kept in the static ps list and attached to
     * the GapTopic at the closing assessmentItem. The context is only used to reach the assets,
     * and the stream is also closed in finally.
     */
    public static GapTopic parseGap(Context context) {
        InputStream is = null;
        try {
            gapTopic = new GapTopic();
            ps = new ArrayList<>();
            // 获取输入流
            is = context.getResources().getAssets().open("third.xml");
            // 得到解析器
            XmlPullParser parser = Xml.newPullParser();
            // 把需要解析的文件设置给解析器
            parser.setInput(is, "UTF-8");
            // 得到解析事件
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 获取了xml文档第一个标签的事件
                        break;
                    case XmlPullParser.START_TAG:
                        String tagname = parser.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = parser.getAttributeValue(null, "title");
                            gapTopic.setTitle(title);
                        } else if (tagname.equals("p")) {
                            // A new P per tag; only the text is stored, no attributes.
                            p = new P();
                            String prompt = safeNextText(parser);
                            if (prompt != null) {
                                p.setPrompt(prompt);
                                ps.add(p);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("assessmentItem")) {
                            gapTopic.setPs(ps);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return gapTopic;
    }

    /**
     * 词汇分享 听力里独有的(看词辨音)
     */
    public static ListenVocabulEntity parseLookWordDistinguishSound(InputStream is) {
        // Fills one ListenVocabulEntity with the answer text, the numeric id and sequence number,
        // the prompt as subject, and word and sentence audio for options A to D. A later tag of
        // any handled name overwrites the earlier value. A non-numeric id or sequence_number makes
        // the Integer constructor throw, ending the parse with the fields read so far.
        try {
            XmlPullParser parser = Xml.newPullParser();
            listenVocabulEntity = new ListenVocabulEntity();
            parser.setInput(is, "UTF-8");
            // Identifier of the last simpleChoice start tag. It stays set until the next
            // simpleChoice, so each audio tag goes to the slot of the option it follows.
            String identifier = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // This guard only affects the first chain; the simpleChoice and audio
                        // checks below run for every start tag.
                        if (!"responseDeclaration".equals(parser.getName())) {
                            if ("value".equals(parser.getName())) {
                                listenVocabulEntity.setRight_answers(safeNextText(parser));
                                Logger.i("音义互辨", listenVocabulEntity.getRight_answers());
                            } else if ("id".equals(parser.getName())) {
                                listenVocabulEntity.setId(new Integer(safeNextText(parser)));
                            } else if ("sequence_number".equals(parser.getName())) {
                                listenVocabulEntity.setTitleNumber(new Integer(safeNextText(parser)));
                            } else if ("prompt".equals(parser.getName())) {
                                listenVocabulEntity.setSubject(safeNextText(parser));
                            }
                        }

                        // After the first chain has read a text element, the parser sits on that
                        // element's end tag, whose name never matches these names, so one start
                        // tag is never handled twice.
                        if ("simpleChoice".equals(parser.getName())) {
                            // Only the identifier is taken here; the option's child tags are then
                            // visited by the loop itself.
                            identifier = parser.getAttributeValue(null, "identifier");
                            Logger.i("ListtenVocaMain", "identifier==" + identifier);
                        } else if ("word_audio".equals(parser.getName())) {
                            // An identifier other than A to D, or an audio tag before any
                            // simpleChoice (identifier still null), leaves the text unread and
                            // ignored.
                            if ("A".equals(identifier)) {
                                listenVocabulEntity.setWord_a_audio(safeNextText(parser));
                                Logger.i("ListtenVocaMain", "setWord_a_audio==" + listenVocabulEntity.getWord_a_audio());
                            } else if ("B".equals(identifier)) {
                                listenVocabulEntity.setWord_b_audio(safeNextText(parser));
                            } else if ("C".equals(identifier)) {
                                listenVocabulEntity.setWord_c_audio(safeNextText(parser));
                            } else if ("D".equals(identifier)) {
                                listenVocabulEntity.setWord_d_audio(safeNextText(parser));

                            }
                        } else if ("sentence_audio".equals(parser.getName())) {
                            if ("A".equals(identifier)) {
                                listenVocabulEntity.setSentence_a_audio(safeNextText(parser));
                                Logger.i("ListtenVocaMain", "setSentence_a_audio==" + listenVocabulEntity.getSentence_a_audio());

                            } else if ("B".equals(identifier)) {
                                listenVocabulEntity.setSentence_b_audio(safeNextText(parser));

                            } else if ("C".equals(identifier)) {
                                listenVocabulEntity.setSentence_c_audio(safeNextText(parser));
                            } else if ("D".equals(identifier)) {
                                listenVocabulEntity.setSentence_d_audio(safeNextText(parser));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("itemBody".equals(parser.getName())) {
                        }
                        break;

                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listenVocabulEntity;
    }


    /**
     * 听力听音辨词
     */
    public static ListenVocabulEntity parseHearSoundDistinguishWord(InputStream is) {
        // Fills one ListenVocabulEntity with the answer, id and sequence number, the question's
        // own word and sentence audio, option texts A to D by simpleChoice identifier, a sample
        // sentence and meaning, and the correct word. Later tags overwrite earlier ones, and a
        // non-numeric id or sequence_number ends the parse with what was read so far.
        try {
            XmlPullParser parser = Xml.newPullParser();
            listenVocabulEntity = new ListenVocabulEntity();
            // 把需要解析的文件设置给解析器
            parser.setInput(is, "UTF-8");
            // 得到解析事件
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (!"responseDeclaration".equals(parser.getName())) {
                            if ("value".equals(parser.getName())) {
                                listenVocabulEntity.setRight_answers(safeNextText(parser));
                                Logger.i("音义互辨", listenVocabulEntity.getRight_answers());
                            } else if ("id".equals(parser.getName())) {
                                listenVocabulEntity.setId(new Integer(safeNextText(parser)));
                            } else if ("sequence_number".equals(parser.getName())) {
                                listenVocabulEntity.setTitleNumber(new Integer(safeNextText(parser)));
                            } else if ("word_audio".equals(parser.getName())) {
                                listenVocabulEntity.setWord_subject_audio(safeNextText(parser));
                            } else if ("sentence_audio".equals(parser.getName())) {
                                listenVocabulEntity.setSentence_subject_audio(safeNextText(parser));
                            } else if ("simpleChoice".equals(parser.getName())) {
                                // The identifier is read before the text, while the parser is
                                // still on the start tag; options other than A to D are skipped.
                                String identifier = parser.getAttributeValue(null, "identifier");
                                if ("A".equals(identifier)) {
                                    listenVocabulEntity.setA_option(safeNextText(parser));
                                } else if ("B".equals(identifier)) {
                                    listenVocabulEntity.setB_option(safeNextText(parser));
                                } else if ("C".equals(identifier)) {
                                    listenVocabulEntity.setC_option(safeNextText(parser));
                                } else if ("D".equals(identifier)) {
                                    listenVocabulEntity.setD_option(safeNextText(parser));
                                }
                            } else if ("sampleSentence".equals(parser.getName())) {
                                listenVocabulEntity.setEnglishSentence(safeNextText(parser));
                            } else if ("sampleMeaning".equals(parser.getName())) {
                                listenVocabulEntity.setChineseSentence(safeNextText(parser));
                            } else if ("word".equals(parser.getName())) {
                                String word = safeNextText(parser);
                                // Only a word ending in a slash has its line breaks removed; for
                                // example, "abc\n/" becomes "abc/". Otherwise, inner line breaks
                                // are kept and only the ends are trimmed.
                                if (word.endsWith("/")) {
                                    word = word.replace("\n", "");
                                }
                                listenVocabulEntity.setCorrectWord(word.trim());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("itemBody".equals(parser.getName())) {
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listenVocabulEntity;
    }

    /**
     * 听句辨句
     */
    public static ListenVocabulEntity parseHearSoundDistinguishSetence(InputStream is) {
        // Same loop as parseHearSoundDistinguishWord, but the prompt text is stored as the
        // question's sentence audio and the four simpleChoice texts become options A to D. No
        // word, audio or sample tags are read.
        try {
            XmlPullParser parser = Xml.newPullParser();
            listenVocabulEntity = new ListenVocabulEntity();
            // 把需要解析的文件设置给解析器
            parser.setInput(is, "UTF-8");
            // 得到解析事件
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (!"responseDeclaration".equals(parser.getName())) {
                            if ("value".equals(parser.getName())) {
                                listenVocabulEntity.setRight_answers(safeNextText(parser));
                                Logger.i("音义互辨", listenVocabulEntity.getRight_answers());
                            } else if ("id".equals(parser.getName())) {
                                listenVocabulEntity.setId(new Integer(safeNextText(parser)));
                            } else if ("sequence_number".equals(parser.getName())) {
                                listenVocabulEntity.setTitleNumber(new Integer(safeNextText(parser)));
                            } else if ("prompt".equals(parser.getName())) {
                                listenVocabulEntity.setSentence_subject_audio(safeNextText(parser));
                            } else if ("simpleChoice".equals(parser.getName())) {
                                // The attribute is read first, then the text; an identifier
                                // outside A to D leaves the option unset.
                                String identifier = parser.getAttributeValue(null, "identifier");
                                if ("A".equals(identifier)) {
                                    listenVocabulEntity.setA_option(safeNextText(parser));
                                    Logger.i("Para", "listenVocabulEntity==" + listenVocabulEntity.getA_option());
                                } else if ("B".equals(identifier)) {
                                    listenVocabulEntity.setB_option(safeNextText(parser));
                                    Logger.i("Para", "listenVocabulEntity==" + listenVocabulEntity.getB_option());
                                } else if ("C".equals(identifier)) {
                                    listenVocabulEntity.setC_option(safeNextText(parser));
                                    Logger.i("Para", "listenVocabulEntity==" + listenVocabulEntity.getC_option());
                                } else if ("D".equals(identifier)) {
                                    listenVocabulEntity.setD_option(safeNextText(parser));
                                    Logger.i("Para", "listenVocabulEntity==" + listenVocabulEntity.getD_option());
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("itemBody".equals(parser.getName())) {
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listenVocabulEntity;
    }

    /**
     * 看句辨音
     */
    public static ListenVocabulEntity parseLookSetenceDistinguishSound(InputStream is) {
        // Mirrors the method above: the prompt becomes the subject, and each simpleChoice text is
        // stored as the sentence audio of option A to D rather than as option text.
        try {
            XmlPullParser parser = Xml.newPullParser();
            listenVocabulEntity = new ListenVocabulEntity();
            // 把需要解析的文件设置给解析器
            parser.setInput(is, "UTF-8");
            // 得到解析事件
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (!"responseDeclaration".equals(parser.getName())) {
                            if ("value".equals(parser.getName())) {
                                listenVocabulEntity.setRight_answers(safeNextText(parser));
                                Logger.i("音义互辨", listenVocabulEntity.getRight_answers());
                            } else if ("id".equals(parser.getName())) {
                                listenVocabulEntity.setId(new Integer(safeNextText(parser)));
                            } else if ("sequence_number".equals(parser.getName())) {
                                listenVocabulEntity.setTitleNumber(new Integer(safeNextText(parser)));
                            } else if ("prompt".equals(parser.getName())) {
                                listenVocabulEntity.setSubject(safeNextText(parser));
                            } else if ("simpleChoice".equals(parser.getName())) {
                                Logger.i("Para", "simpleChoice");
                                // Read before safeNextText moves off the start tag, since
                                // attributes are only available there.
                                String identifier = parser.getAttributeValue(null, "identifier");
                                if ("A".equals(identifier)) {
                                    listenVocabulEntity.setSentence_a_audio(safeNextText(parser));
                                    Logger.i("Para", listenVocabulEntity.getSentence_a_audio());
                                } else if ("B".equals(identifier)) {
                                    listenVocabulEntity.setSentence_b_audio(safeNextText(parser));
                                    Logger.i("Para", listenVocabulEntity.getSentence_b_audio());
                                } else if ("C".equals(identifier)) {
                                    listenVocabulEntity.setSentence_c_audio(safeNextText(parser));
                                    Logger.i("Para", listenVocabulEntity.getSentence_c_audio());
                                } else if ("D".equals(identifier)) {
                                    listenVocabulEntity.setSentence_d_audio(safeNextText(parser));
                                    Logger.i("Para", listenVocabulEntity.getSentence_d_audio());
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("itemBody".equals(parser.getName())) {
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listenVocabulEntity;
    }

}
