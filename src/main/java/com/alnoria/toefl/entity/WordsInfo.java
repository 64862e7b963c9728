/*
 * Carries one word item: value, symbols, part of speech, explanation, prompt, a list of strings, a
 * flag, question id and number, a word id, group, title and url. It implements Parcelable so it
 * can pass between Android components. writeToParcel writes all thirteen fields, and the Parcel
 * constructor reads them back in the same order. The list is handled by writeStringList and
 * createStringArrayList, and every other field by writeString and readString.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class WordsInfo implements android.os.Parcelable {
    private String explanation;
    private String flag;
    /**
     * The only non-string field. After a trip through a Parcel it comes back as an ArrayList, and
     * a null list comes back as null.
     */
    private List<String> list;
    private String partOfSpeech;
    private String prompt;
    private String questionId;
    /**
     * questionNumber, title, url and wordsGroup have setters but no getters here, yet all four are
     * still carried through the Parcel.
     */
    private String questionNumber;
    private String symbols;
    private String title;
    private String url;
    private String value;
    /**
     * Has a getter but no setter, so in this class it gets a value only from the Parcel
     * constructor.
     */
    private String voca_id;
    private String wordsGroup;

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getSymbols() {
        return symbols;
    }

    public void setSymbols(String symbols) {
        this.symbols = symbols;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVoca_id() {
        return voca_id;
    }

    public void setWordsGroup(String wordsGroup) {
        this.wordsGroup = wordsGroup;
    }

    public WordsInfo() {
    }

    /**
     * Read order must match writeToParcel field for field. The list is the third read, right after
     * flag.
     */
    protected WordsInfo(android.os.Parcel in) {
        explanation = in.readString();
        flag = in.readString();
        // Pairs with writeStringList, which writes a length and then each string. Using readString
        // here instead would shift every field read after it.
        list = in.createStringArrayList();
        partOfSpeech = in.readString();
        prompt = in.readString();
        questionId = in.readString();
        questionNumber = in.readString();
        symbols = in.readString();
        title = in.readString();
        url = in.readString();
        value = in.readString();
        voca_id = in.readString();
        wordsGroup = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(explanation);
        dest.writeString(flag);
        dest.writeStringList(list);
        dest.writeString(partOfSpeech);
        dest.writeString(prompt);
        dest.writeString(questionId);
        dest.writeString(questionNumber);
        dest.writeString(symbols);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(value);
        dest.writeString(voca_id);
        dest.writeString(wordsGroup);
    }

    /**
     * Android looks up this static CREATOR field to rebuild WordsInfo objects from a Parcel.
     */
    public static final Creator<WordsInfo> CREATOR = new Creator<WordsInfo>() {
        @Override
        public WordsInfo createFromParcel(android.os.Parcel in) {
            return new WordsInfo(in);
        }

        @Override
        public WordsInfo[] newArray(int size) {
            // Returns an array of the given size with every entry null, for Parcel to fill.
            return new WordsInfo[size];
        }
    };
}
