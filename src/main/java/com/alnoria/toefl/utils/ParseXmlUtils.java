/*
 * Turns assessment XML into the app's exercise entities using an XmlPullParser, with one static
 * method each for grammar, reading, choice, gap-fill, speaking and TPO writing items. Every method
 * runs the same event loop. It dispatches on START_TAG names to fill fields or open a nested
 * object, and on selected END_TAG names to attach collected lists to their parent. Element text is
 * read through safeNextText. Most methods keep their working objects in the static fields below,
 * so calls share that state and return the object held in the field. Exceptions are caught and
 * printed, and whatever was built before the failure is returned.
 */
package com.alnoria.toefl.utils;

import android.content.Context;
import android.util.Xml;

import com.alnoria.toefl.entity.ChoiceInteraction;
import com.alnoria.toefl.entity.GapMatchInteraction;
import com.alnoria.toefl.entity.GapTopic;
import com.alnoria.toefl.entity.P;
import com.alnoria.toefl.entity.Reading;
import com.alnoria.toefl.entity.ResponseDeclaration;
import com.alnoria.toefl.entity.SelectTopic;
import com.alnoria.toefl.entity.SimpleChoice;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析工具类
 */
public class ParseXmlUtils {

    /**
     * Result of parseGrammer, replaced with a new object at the start of each call.
     */
    private static Grammar grammar;
    private static Reading reading;
    /**
     * The declaration being built by parseReading between its start and end tags; values collects
     * the text of each value tag read in between.
     */
    private static ResponseDeclaration responseDeclaration;
    private static List<String> values;
    /**
     * The choice interaction open in parseReading and its option texts; both are stored together
     * when the interaction's end tag is seen.
     */
    private static ChoiceInteraction choiceInteraction;
    /**
     * Working state of parseSelect: the choice list for the current topic and the choice most
     * recently read.
     */
    private static List<SimpleChoice> choices;
    private static List<String> simpleChoises;
    private static SelectTopic selecttopic;
    private static SimpleChoice simpleChoice;
    /**
     * Working state of parseGap: the paragraph being read and the list of paragraphs collected so
     * far.
     */
    private static P paragraph;
    private static GapTopic gapTopic;
    private static List<P> ps;
    /**
     * The gap-match interaction built by parseReading and the gap texts collected inside it.
     */
    private static GapMatchInteraction gapMatchInteraction;
    private static ArrayList<String> gapTexts;
    /**
     * Result of parseSpeakingQuestions, reset to null at the start of each call.
     */
    private static SpeakingQuestions speakingQuestions;

    /**
     * 读取标签文本,并保证解析器停在结束标签上
     */
    private static String safeNextText(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // nextText requires the parser to be on a START_TAG. It returns the element's text, or an
        // empty string if there is none, and throws if the element has child elements. For a
        // text-only element it ends on that element's END_TAG.
        String value = xpp.nextText();
        // When not on END_TAG, nextTag moves past whitespace to the next tag, so callers always
        // resume from a tag event. The caller's loop then calls next(), so the END_TAG of an
        // element read here is never passed to the caller's END_TAG case.
        if (xpp.getEventType() != XmlPullParser.END_TAG) {
            xpp.nextTag();
        }
        return value;
    }

    /**
     * 关闭输入流
     */
    private static void closeQuietly(InputStream is) {
        // A null stream is ignored, so this works in finally blocks where opening the stream
        // failed; close errors are printed, not thrown.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析语法
     */
    public static Grammar parseGrammer(InputStream is) {
        try {
            // The new Grammar is stored before parsing starts, so it is returned even when parsing
            // fails partway.
            grammar = new Grammar();
            // This local list shadows the static values field. Each value tag sets it on the
            // grammar again and appends to it, so all values collect in one list in document
            // order. If there is no value tag, setValues is never called.
            List<String> values = new ArrayList<>();
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(is, "UTF-8");
            int eventType = xpp.getEventType();//获取当前的事件类型

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    //文档开始
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    //开始元素
                    case XmlPullParser.START_TAG: {
                        String tagname = xpp.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = xpp.getAttributeValue(null, "title");
                            grammar.setTitle(title);

                        } else if (tagname.equals("value")) {
                            String value = safeNextText(xpp);
                            grammar.setValues(values);
                            grammar.getValues().add(value);

                        } else if (tagname.equals("p")) {
                            String content = safeNextText(xpp);
                            // Each p or ch element overwrites the one before, so only the last p
                            // and the last ch are kept.
                            grammar.setContent(content);
                        } else if (tagname.equals("ch")) {
                            String content = safeNextText(xpp);
                            grammar.setChContent(content);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:

                        break;
                }

                eventType = xpp.next();//获取下一个事件类型
            }
            // The stream is closed here only when the loop completes; if an exception is thrown,
            // closing it is left to the caller.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return grammar;
    }

    /**
     * 解析阅读
     */
    public static Reading parseReading(InputStream is) {
        try {
            reading = new Reading();
            // Reset so that a reading with no gapMatchInteraction element ends with null rather
            // than the previous call's interaction.
            gapMatchInteraction = null;
            // These lists collect across the whole document and reach the reading either as each
            // tag is seen or when assessmentItem closes.
            List<ResponseDeclaration> responseDeclarations = new ArrayList<>();
            List<String> enTexts = new ArrayList<>();
            List<String> cnTexts = new ArrayList<>();
            List<String> ps = new ArrayList<>();
            List<String> prompts = new ArrayList<>();
            List<String> insert_tags = new ArrayList<>();
            List<String> questionTypes = new ArrayList<>();
            List<String> sources = new ArrayList<>();
            List<Integer> paragraphIndexs = new ArrayList<>();
            List<String> paragraphKeyWords = new ArrayList<>();
            List<ChoiceInteraction> choiceInteractions = new ArrayList<>();
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(is, "UTF-8");
            int eventType = xpp.getEventType();//获取当前的事件类型
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    //开始元素
                    case XmlPullParser.START_TAG: {
                        String tagname = xpp.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = xpp.getAttributeValue(null, "title");
                            reading.setTitle(title);

                        } else if (tagname.equals("responseDeclaration")) {
                            // A new declaration and its values list start here and are finished at
                            // the matching END_TAG, so value tags are expected only inside a
                            // responseDeclaration.
                            responseDeclaration = new ResponseDeclaration();
                            String identifier = xpp.getAttributeValue(null, "identifier");
                            String cardinality = xpp.getAttributeValue(null, "cardinality");
                            responseDeclaration.setIdentifier(identifier);
                            responseDeclaration.setCardinality(cardinality);
                            values = new ArrayList<String>();

                        } else if (tagname.equals("value")) {
                            String value = safeNextText(xpp);
                            values.add(value);

                        } else if (tagname.equals("p_en")) {
                            String enText = safeNextText(xpp);
                            // Each tag sets the same list on the reading before appending, so the
                            // reading holds one list per kind. A kind whose tag never appears is
                            // never set.
                            reading.setEnTexts(enTexts);
                            reading.getEnTexts().add(enText);
                        } else if (tagname.equals("p_ch")) {
                            String cnText = safeNextText(xpp);
                            reading.setCnTexts(cnTexts);
                            reading.getCnTexts().add(cnText);
                        } else if (tagname.equals("source")) {
                            String src = xpp.getAttributeValue(null, "src");
                            reading.setSources(sources);
                            reading.getSources().add(src);
                        } else if (tagname.equals("p")) {
                            String p = safeNextText(xpp);
                            reading.setP(ps);
                            reading.getP().add(p);
                        } else if (tagname.equals("choiceInteraction")) {
                            choiceInteraction = new ChoiceInteraction();
                            String maxChoice = xpp.getAttributeValue(null, "maxChoices");
                            choiceInteraction.setMaxChoice(maxChoice);
                            String responseIdentifier = xpp.getAttributeValue(null, "responseIdentifier");
                            choiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoises = new ArrayList<String>();

                        } else if (tagname.equals("prompt")) {
                            String prompt = safeNextText(xpp);
                            reading.setPrompt(prompts);
                            reading.getPrompt().add(prompt);
                        } else if (tagname.equals("paragraphIndex")) {
                            String paragraphIndex = safeNextText(xpp);
                            reading.setParagraphIndexs(paragraphIndexs);
                            // A non-numeric paragraphIndex throws NumberFormatException, which
                            // ends the parse in the catch block and returns the reading built so
                            // far.
                            reading.getParagraphIndexs().add(Integer.parseInt(paragraphIndex));
                        } else if (tagname.equals("paragraphKeyWord")) {
                            String paragraphKeyWord = safeNextText(xpp);
                            reading.setParagraphKeyWords(paragraphKeyWords);
                            reading.getParagraphKeyWords().add(paragraphKeyWord);
                        } else if (tagname.equals("insert_tag")) {
                            String insert_tag = safeNextText(xpp);
                            reading.setInsert_tag(insert_tags);
                            reading.getInsert_tag().add(insert_tag);
                        } else if (tagname.equals("questionType")) {
                            String questionType = safeNextText(xpp);
                            reading.setQuestionTypes(questionTypes);
                            reading.getQuestionTypes().add(questionType);
                        } else if (tagname.equals("gapMatchInteraction")) {
                            gapMatchInteraction = new GapMatchInteraction();
                            String responseIdentifier = xpp.getAttributeValue(null, "responseIdentifier");
                            gapMatchInteraction.setResponseIdentifier(responseIdentifier);
                            gapTexts = new ArrayList<>();
                        } else if (tagname.equals("gapText")) {
                            // gapText, G1 and G2 need a gapMatchInteraction tag to have opened
                            // first, because gapTexts and gapMatchInteraction are created there.
                            String gapText = safeNextText(xpp);
                            gapTexts.add(gapText);
                        } else if (tagname.equals("G1")) {
                            String g1 = safeNextText(xpp);
                            gapMatchInteraction.setG1(g1);
                        } else if (tagname.equals("G2")) {
                            String g2 = safeNextText(xpp);
                            gapMatchInteraction.setG2(g2);

                        } else if (tagname.equals("simpleChoice")) {
                            String simpleChoice = safeNextText(xpp);
                            simpleChoises.add(simpleChoice);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:

                        // Only container elements reach this case, because elements read by
                        // safeNextText have their END_TAG consumed. Each closed container is
                        // attached to its parent list or to the reading.
                        if (xpp.getName().equals("responseDeclaration")) {
                            responseDeclaration.setValues(values);
                            responseDeclarations.add(responseDeclaration);

                        } else if (xpp.getName().equals("choiceInteraction")) {

                            choiceInteraction.setSimpleChoises(simpleChoises);
                            choiceInteractions.add(choiceInteraction);

                        } else if (xpp.getName().equals("gapMatchInteraction")) {

                            gapMatchInteraction.setGapTexts(gapTexts);
                        } else if (xpp.getName().equals("assessmentItem")) {
                            // The three collections reach the reading only here, so if
                            // assessmentItem never closes, the reading does not get them.
                            reading.setChoiceInteractions(choiceInteractions);
                            reading.setGapMatchInteraction(gapMatchInteraction);
                            reading.setResponseDeclarations(responseDeclarations);
                        }
                        break;
                }

                eventType = xpp.next();//获取下一个事件类型
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reading;
    }

    /**
     * 解析选择题的题目
     */
    public static SelectTopic parseSelect(File file) {
        InputStream is = null;
        try {
            selecttopic = new SelectTopic();
            // The choice list starts empty and is attached only when assessmentItem closes.
            choices = new ArrayList<SimpleChoice>();
            is = new FileInputStream(file);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(is, "UTF-8");
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    //开始元素
                    case XmlPullParser.START_TAG: {
                        String tagname = xpp.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = xpp.getAttributeValue(null, "title");
                            selecttopic.setTitle(title);

                        } else if (tagname.equals("prompt")) {
                            String prompt = safeNextText(xpp);
                            selecttopic.setPrompt(prompt);

                        } else if (tagname.equals("simpleChoice")) {
                            simpleChoice = new SimpleChoice();
                            // Attributes are read by position, so identifier must be first and
                            // fixed second. A choice with a single attribute has no fixed value.
                            // Both are read before safeNextText,
                            // because afterwards the parser sits on END_TAG, where attributes are
                            // not available.
                            String identifier = xpp.getAttributeValue(0);
                            String fixed = xpp.getAttributeCount() > 1 ? xpp.getAttributeValue(1) : null;
                            String content = safeNextText(xpp);
                            if (simpleChoice != null) {
                                simpleChoice.setContent(content);
                                simpleChoice.setIdentifier(identifier);
                                if (fixed != null) {
                                    simpleChoice.setFixed(fixed);
                                }

                            }
                            // Choices are appended in document order, one per simpleChoice
                            // element.
                            choices.add(simpleChoice);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("assessmentItem")) {
                            selecttopic.setChoices(choices);
                        }
                        break;
                }
                eventType = xpp.next();
            }
            // Closed here on success; the finally block then calls closeQuietly, which also closes
            // a stream that was opened before a failure.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return selecttopic;
    }

    /**
     * 解析填空题
     */
    public static GapTopic parseGap(Context context) {
        InputStream is = null;
        try {
            gapTopic = new GapTopic();
            ps = new ArrayList<>();
            is = context.getResources().getAssets().open("third.xml");
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(is, "UTF-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    //开始元素
                    case XmlPullParser.START_TAG: {
                        String tagname = xpp.getName();
                        if (tagname.equals("assessmentItem")) {
                            String title = xpp.getAttributeValue(null, "title");
                            gapTopic.setTitle(title);

                        } else if (tagname.equals("p")) {
                            // Each p element becomes one P that holds the element's text as its
                            // prompt, in document order.
                            paragraph = new P();
                            String prompt = safeNextText(xpp);
                            if (prompt != null) {
                                paragraph.setPrompt(prompt);
                                ps.add(paragraph);
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("assessmentItem")) {

                            // The paragraph list is attached to the topic only when assessmentItem
                            // closes.
                            gapTopic.setPs(ps);

                        }
                        break;
                }
                eventType = xpp.next();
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
     * 解析口语问题
     */
    public static SpeakingQuestions parseSpeakingQuestions(File file) {
        InputStream is = null;
        try {
            // Reset so that a file with no itemBody returns null rather than the previous call's
            // object.
            speakingQuestions = null;
            is = new FileInputStream(file);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(is, "UTF-8");
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    //开始元素
                    case XmlPullParser.START_TAG: {
                        String tagName = xpp.getName();
                        if(tagName.equals("itemBody")){
                            // Each itemBody starts a new object, so with several itemBody elements
                            // only the last is kept. p, source and prompt must come after
                            // itemBody: before it, the setter call on null throws, the error is
                            // printed, and null is returned.
                            speakingQuestions=new SpeakingQuestions();
                        }
                         // This if is separate from the itemBody check above, and itemBody matches
                         // none of its branches.
                         if (tagName.equals("assessmentItem")) {//题目标题
                            String title = xpp.getAttributeValue(null, "title");
                        }else if(tagName.equals("p")){//阅读内容
                            String read=safeNextText(xpp);
                            // A later p or prompt overwrites an earlier one, so the last of each
                            // is kept.
                            speakingQuestions.setRead(read);
                        }else if(tagName.equals("source")){//音频地址
                            String audioUrl=xpp.getAttributeValue(null,"src");
                            speakingQuestions.setAudioUrl(audioUrl);
                        }else if(tagName.equals("prompt")){//口语问题或者是朗读内容
                            String content=safeNextText(xpp);
                            speakingQuestions.setContent(content);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("itemBody")) {

                        }
                        break;
                }
                eventType = xpp.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return speakingQuestions;
    }

    /**
     * 解析tpo写作
     */
    public static TpoXmlInfo parseTpoWrite(File file){
        // Unlike the other parsers, the result and its lists are locals, so this method shares no
        // state between calls.
        TpoXmlInfo tpoXmlInfo=null;
        InputStream is=null;
        try{
            List<String> blockquoteMaterial=null;
            List<String> blockquoteSample=null;
            is=new FileInputStream(file);
            XmlPullParser xpp=Xml.newPullParser();
            xpp.setInput(is,"UTF-8");
            int eventType=xpp.getEventType();
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    //开始元素
                    case XmlPullParser.START_TAG: {
                        String tagName = xpp.getName();
                        if(tagName.equals("itemBody")){
                            tpoXmlInfo=new TpoXmlInfo();
                        }else if(tagName.equals("questionId")){
                            String questionId=safeNextText(xpp);
                            tpoXmlInfo.setQuestionId(questionId);
                        }else if(tagName.equals("audioUrl")){
                            String audioUrl=safeNextText(xpp);
                            tpoXmlInfo.setAudioUrl(audioUrl);
                        }else if(tagName.equals("questionType")){
                            // questionType must be integer text; otherwise the
                            // NumberFormatException is caught and the object built so far is
                            // returned.
                            int questionType=Integer.parseInt(safeNextText(xpp));
                            tpoXmlInfo.setQuestionType(questionType);
                        }else if(tagName.equals("blockquoteMaterial")){
                            blockquoteMaterial=new ArrayList<>();
                        }else if(tagName.equals("p_en")){
                            String str=safeNextText(xpp);
                            // Routing depends on order: once a blockquoteSample has opened, every
                            // later p_en goes to the sample list. For example, material p_en A and
                            // B, then sample p_en C, gives material [A, B] and sample [C]. A p_en
                            // before either block throws on the null material list.
                            if(blockquoteSample!=null){
                                blockquoteSample.add(str);
                            }else{
                                blockquoteMaterial.add(str);
                            }
                        }else if(tagName.equals("blockquoteSample")){
                            blockquoteSample=new ArrayList<>();
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("itemBody")) {

                        }else if(xpp.getName().equals("blockquoteMaterial")){
                            // Each list is attached when its block closes, so it holds every p_en
                            // read inside it. This, like the questionId and audioUrl setters,
                            // needs itemBody to have opened first.
                            tpoXmlInfo.setBlockquoteMaterial(blockquoteMaterial);
                        }else if(xpp.getName().equals("blockquoteSample")){
                            tpoXmlInfo.setBlockquoteSample(blockquoteSample);
                        }
                        break;
                }
                eventType=xpp.next();
            }
            is.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeQuietly(is);
        }
        return tpoXmlInfo;
    }
}
