/*
 * Builds one four-option question view (A to D) from the entry at `index` in `list`, inflating one
 * of four layouts chosen by `type` 1 to 4, and handles its own clicks. A pick marks the chosen and
 * correct options through `setChoice`, then passes the result to the `ListenVocaExercise`
 * singleton's `dealWithClick`. Submit stops timing and playback on that singleton and calls
 * `commitExerciseResult`. Audio rows reset the other audio icons to their idle images, then play a
 * file under `filePath` through `executeMediaPlayer`. In analysis mode no listeners are attached,
 * and `showAnalysis` replays the stored answer instead, with the shared `clickable` flag locking
 * the options after their first marking.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.utils.Logger;

import java.util.List;

/**
 * 音义互辨练习中单道题的视图，type 区分四种题型
 */
public class ListenVocalWordViewTybc implements View.OnClickListener {

    /**
     * Tag used for every `Logger.v` call in this class.
     */
    private final static String TAG = "ListenVocalWordViewTybc";
    private Context mContext;
    /**
     * Position of this question in `list`; every entry read in this class is `list.get(index)`, so
     * it must be a valid index or construction fails with `IndexOutOfBoundsException`.
     */
    private int index;
    private View vocabularyWordView;
    /**
     * Question entries shared with the caller; besides option texts and audio file names,
     * `showAnalysis` reads the learner's stored answer letter from the entry at `index`.
     */
    private List<ListenVocabulEntity> list;
    /**
     * Marker images of the four option rows, found in every layout; `setChoice` swaps their
     * drawables to show the picked and correct options.
     */
    private ImageView iv_a_btn, iv_b_btn, iv_c_btn, iv_d_btn;
    private TextView tv_submit;
    /**
     * The `tv_x_btn` labels exist in every layout, but the `tv_x_word` option texts are only
     * looked up for types 1 and 3 and stay null otherwise, which is why listener wiring and
     * `setChoice` touch them only for those types.
     */
    private TextView tv_d_btn, tv_c_btn, tv_b_btn, tv_a_btn, tv_a_word, tv_b_word, tv_c_word, tv_d_word;

    private RelativeLayout rl_a_btn, rl_b_btn, rl_c_btn, rl_d_btn;
    /**
     * Word audio rows are looked up only for type 2; sentence audio rows for types 2 and 4. For
     * types 1 and 3 all of these stay null.
     */
    private LinearLayout ll_a_word_audio, ll_b_word_audio, ll_c_word_audio, ll_d_word_audio;
    private LinearLayout ll_a_setence_audio, ll_b_setence_audio, ll_c_setence_audio, ll_d_setence_audio;
    private ImageView iv_a_word_audio, iv_b_word_audio, iv_c_word_audio, iv_d_word_audio;
    private ImageView iv_a_setence_audio, iv_b_setence_audio, iv_c_setence_audio, iv_d_setence_audio;

    /**
     * `chineseSentence`, `englishSentence` and `correctWord` are filled only for type 1; for other
     * types they stay null when passed on to `dealWithClick` and `dealWithAnalysis`.
     */
    private String chineseSentence;
    private String englishSentence;
    private String correctWord;
    /**
     * Example-sentence views and `answerDivider` are also found only for type 1, so the singleton
     * receives null views for types 2 to 4.
     */
    private TextView englishExampleSentence;
    private TextView chineseExampleSentence;
    private int wordsSize;
    /**
     * Question kind, expected to be 1 to 4; any other value leaves `vocabularyWordView` null, and
     * the lookups after the type branches in `initView` then throw `NullPointerException`.
     */
    private int type;
    private LinearLayout answerDivider;
    private LinearLayout ll_right;
    /**
     * Letter ("A" to "D") of the option just tapped in this view, forwarded to `dealWithClick`.
     */
    private String selectAnswer;
    /**
     * Correct letter from `getRight_answers`; `setChoice` compares it with "A" to "D" exactly, so
     * any other value marks no correct option.
     */
    private String answer;
    /**
     * Directory prefix for audio; each clip path is `filePath + "/" + file name`, e.g. "/data/q"
     * and "b.mp3" give "/data/q/b.mp3".
     */
    private String filePath;
    /**
     * Passed unchanged to `commitExerciseResult` when the learner submits.
     */
    private int groupId;
    /**
     * When true the view only shows a past result: `setListener` attaches nothing and `initView`
     * calls `showAnalysis`.
     */
    private boolean isAnalysis;

    /**
     * Stores every argument before building, because `initView` reads `type`, `list`, `index` and
     * `isAnalysis`.
     */
    public ListenVocalWordViewTybc(Context context, int index, List<ListenVocabulEntity> list,
                                   int wordsSize, int groupId, int type, String filePath,
                                   boolean isAnalysis) {
        this.mContext = context;
        this.index = index;
        this.list = list;
        this.wordsSize = wordsSize;
        this.groupId = groupId;
        this.type = type;
        this.filePath = filePath;
        this.isAnalysis = isAnalysis;
        // `initView` must run before `setListener`, which dereferences the views `initView` looks
        // up.
        initView();
        setListener();
    }

    /**
     * Returns the root inflated by `initView`; the caller attaches it to its own container.
     */
    public View getView() {

        return vocabularyWordView;
    }

    /**
     * Inflates the layout for `type`, binds that type's option texts or audio rows and reads the
     * correct answer, then binds the views common to all four layouts and, in analysis mode, marks
     * the answers.
     */
    private void initView() {

        if (type == 1) {//听音辨词
            vocabularyWordView = View.inflate(mContext, R.layout.listenvocalword_layout_tybc, null);
            tv_a_word = vocabularyWordView.findViewById(R.id.tv_a_word);
            tv_b_word = vocabularyWordView.findViewById(R.id.tv_b_word);
            tv_c_word = vocabularyWordView.findViewById(R.id.tv_c_word);
            tv_d_word = vocabularyWordView.findViewById(R.id.tv_d_word);

            englishExampleSentence = vocabularyWordView.findViewById(R.id.english_example_sentence);
            chineseExampleSentence = vocabularyWordView.findViewById(R.id.chinese_example_sentence);
            answerDivider = vocabularyWordView.findViewById(R.id.answer_divider);

            int j = index + 1;
            // Only this type also copies the sentence fields and correct word that
            // `dealWithAnalysis` and `dealWithClick` receive.
            answer = list.get(index).getRight_answers();
            chineseSentence = list.get(index).getChineseSentence();
            englishSentence = list.get(index).getEnglishSentence();
            correctWord = list.get(index).getCorrectWord();
            // Options are trimmed before display, so each option getter must return non-null or
            // this throws.
            tv_a_word.setText(list.get(index).getA_option().trim());
            tv_b_word.setText(list.get(index).getB_option().trim());
            tv_c_word.setText(list.get(index).getC_option().trim());
            tv_d_word.setText(list.get(index).getD_option().trim());


        } else if (type == 2) {//看词辨音
            vocabularyWordView = View.inflate(mContext, R.layout.listenvocalword_layout_kcby, null);
            ll_a_word_audio = vocabularyWordView.findViewById(R.id.ll_a_word_audio);
            ll_b_word_audio = vocabularyWordView.findViewById(R.id.ll_b_word_audio);
            ll_c_word_audio = vocabularyWordView.findViewById(R.id.ll_c_word_audio);
            ll_d_word_audio = vocabularyWordView.findViewById(R.id.ll_d_word_audio);

            ll_a_setence_audio = vocabularyWordView.findViewById(R.id.ll_a_setence_audio);
            ll_b_setence_audio = vocabularyWordView.findViewById(R.id.ll_b_setence_audio);
            ll_c_setence_audio = vocabularyWordView.findViewById(R.id.ll_c_setence_audio);
            ll_d_setence_audio = vocabularyWordView.findViewById(R.id.ll_d_setence_audio);

            iv_a_word_audio = vocabularyWordView.findViewById(R.id.iv_a_word_audio);
            iv_b_word_audio = vocabularyWordView.findViewById(R.id.iv_b_word_audio);
            iv_c_word_audio = vocabularyWordView.findViewById(R.id.iv_c_word_audio);
            iv_d_word_audio = vocabularyWordView.findViewById(R.id.iv_d_word_audio);

            iv_a_setence_audio = vocabularyWordView.findViewById(R.id.iv_a_setence_audio);
            iv_b_setence_audio = vocabularyWordView.findViewById(R.id.iv_b_setence_audio);
            iv_c_setence_audio = vocabularyWordView.findViewById(R.id.iv_c_setence_audio);
            iv_d_setence_audio = vocabularyWordView.findViewById(R.id.iv_d_setence_audio);

            // Fresh views start with every audio icon on its idle image, the same images the click
            // handler resets to.
            iv_a_word_audio.setImageResource(R.drawable.audio_icon_word_2);
            iv_b_word_audio.setImageResource(R.drawable.audio_icon_word_2);
            iv_c_word_audio.setImageResource(R.drawable.audio_icon_word_2);
            iv_d_word_audio.setImageResource(R.drawable.audio_icon_word_2);

            iv_a_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            iv_b_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            iv_c_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            iv_d_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            answer = list.get(index).getRight_answers();
        } else if (type == 3) {//听音辨句
            vocabularyWordView = View.inflate(mContext, R.layout.listenvocalword_layout_tybj, null);
            tv_a_word = vocabularyWordView.findViewById(R.id.tv_a_word);
            tv_b_word = vocabularyWordView.findViewById(R.id.tv_b_word);
            tv_c_word = vocabularyWordView.findViewById(R.id.tv_c_word);
            tv_d_word = vocabularyWordView.findViewById(R.id.tv_d_word);
            answer = list.get(index).getRight_answers();
            tv_a_word.setText(list.get(index).getA_option().trim());
            tv_b_word.setText(list.get(index).getB_option().trim());
            tv_c_word.setText(list.get(index).getC_option().trim());
            tv_d_word.setText(list.get(index).getD_option().trim());

        } else if (type == 4) {//看句辨音
            vocabularyWordView = View.inflate(mContext, R.layout.listenvocalword_layout_kjby, null);

            ll_a_setence_audio = vocabularyWordView.findViewById(R.id.ll_a_setence_audio);
            ll_b_setence_audio = vocabularyWordView.findViewById(R.id.ll_b_setence_audio);
            ll_c_setence_audio = vocabularyWordView.findViewById(R.id.ll_c_setence_audio);
            ll_d_setence_audio = vocabularyWordView.findViewById(R.id.ll_d_setence_audio);

            iv_a_setence_audio = vocabularyWordView.findViewById(R.id.iv_a_setence_audio);
            iv_b_setence_audio = vocabularyWordView.findViewById(R.id.iv_b_setence_audio);
            iv_c_setence_audio = vocabularyWordView.findViewById(R.id.iv_c_setence_audio);
            iv_d_setence_audio = vocabularyWordView.findViewById(R.id.iv_d_setence_audio);

            iv_a_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            iv_b_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            iv_c_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            iv_d_setence_audio.setImageResource(R.drawable.audio_icon_sentence_3);
            answer = list.get(index).getRight_answers();

        }
        // These ids are looked up after the branches because every layout has them; `setChoice`
        // and `showAnalysis` rely on them.
        iv_a_btn = vocabularyWordView.findViewById(R.id.iv_a_btn);
        iv_b_btn = vocabularyWordView.findViewById(R.id.iv_b_btn);
        iv_c_btn = vocabularyWordView.findViewById(R.id.iv_c_btn);
        iv_d_btn = vocabularyWordView.findViewById(R.id.iv_d_btn);

        tv_submit = vocabularyWordView.findViewById(R.id.tv_submit);

        // Panel handed to the singleton, which fills it with the result after a pick or in
        // analysis.
        ll_right = vocabularyWordView.findViewById(R.id.ll_right);

        rl_a_btn = vocabularyWordView.findViewById(R.id.rl_a_btn);
        rl_b_btn = vocabularyWordView.findViewById(R.id.rl_b_btn);
        rl_c_btn = vocabularyWordView.findViewById(R.id.rl_c_btn);
        rl_d_btn = vocabularyWordView.findViewById(R.id.rl_d_btn);

        tv_d_btn = vocabularyWordView.findViewById(R.id.tv_d_btn);
        tv_c_btn = vocabularyWordView.findViewById(R.id.tv_c_btn);
        tv_b_btn = vocabularyWordView.findViewById(R.id.tv_b_btn);
        tv_a_btn = vocabularyWordView.findViewById(R.id.tv_a_btn);
        // Runs last, since `showAnalysis` needs the option rows and markers bound above.
        if (isAnalysis) {
            showAnalysis();
        }

    }

    // 解析模式：显示已选答案和正确答案
    private void showAnalysis() {
        // Maps the stored letter "A" to "D" to positions 1 to 4 for `setChoice`. For example,
        // stored "C" with `answer` "A" marks C as picked and A as correct. A null or blank stored
        // answer marks only the correct option through the one-argument overload. Either way it
        // then calls `dealWithAnalysis`.
        int queListSize = list.size();
        Logger.v(TAG, "size= " + queListSize);
        String select = list.get(index).getAnswer();
        Logger.v(TAG, "select getAnswer = " + select + "  index = " + index);
        // Blankness is tested on the trimmed text, but the comparisons below use the untrimmed
        // value, so a stored value such as " A" or "a" matches no branch and neither `setChoice`
        // nor `dealWithAnalysis` runs.
        if (select != null && !select.trim().toString().isEmpty()) {
            if (select.equals("A")) {
                setChoice(1, answer);
                ListenVocaExercise.getInstance().dealWithAnalysis(ll_right, chineseSentence,
                        englishSentence, correctWord, wordsSize, index, englishExampleSentence,
                        chineseExampleSentence, answerDivider);
            } else if (select.equals("B")) {
                setChoice(2, answer);
                ListenVocaExercise.getInstance().dealWithAnalysis(ll_right, chineseSentence,
                        englishSentence, correctWord, wordsSize, index, englishExampleSentence,
                        chineseExampleSentence, answerDivider);
            } else if (select.equals("C")) {
                setChoice(3, answer);
                ListenVocaExercise.getInstance().dealWithAnalysis(ll_right, chineseSentence,
                        englishSentence, correctWord, wordsSize, index, englishExampleSentence,
                        chineseExampleSentence, answerDivider);
            } else if (select.equals("D")) {
                setChoice(4, answer);
                ListenVocaExercise.getInstance().dealWithAnalysis(ll_right, chineseSentence,
                        englishSentence, correctWord, wordsSize, index, englishExampleSentence,
                        chineseExampleSentence, answerDivider);
            }
        } else {
            Logger.v(TAG, "select  is  Empty");
            setChoice(answer);
            ListenVocaExercise.getInstance().dealWithAnalysis(ll_right, chineseSentence,
                    englishSentence, correctWord, wordsSize, index, englishExampleSentence,
                    chineseExampleSentence, answerDivider);
        }
    }


    /**
     * Attaches listeners only outside analysis mode. Option rows and submit are wired for every
     * type, option texts only for types 1 and 3, both audio row sets for type 2, and sentence rows
     * only for type 4, matching which views `initView` found.
     */
    private void setListener() {
        if (!isAnalysis) {
            tv_submit.setOnClickListener(this);
            rl_a_btn.setOnClickListener(this);
            rl_b_btn.setOnClickListener(this);
            rl_c_btn.setOnClickListener(this);
            rl_d_btn.setOnClickListener(this);

            if (type == 1 || type == 3) {
                tv_a_word.setOnClickListener(this);
                tv_b_word.setOnClickListener(this);
                tv_c_word.setOnClickListener(this);
                tv_d_word.setOnClickListener(this);
            }

            if (type == 2) {// 看词辨音

                ll_a_setence_audio.setOnClickListener(this);
                ll_b_setence_audio.setOnClickListener(this);
                ll_c_setence_audio.setOnClickListener(this);
                ll_d_setence_audio.setOnClickListener(this);

                ll_a_word_audio.setOnClickListener(this);
                ll_b_word_audio.setOnClickListener(this);
                ll_c_word_audio.setOnClickListener(this);
                ll_d_word_audio.setOnClickListener(this);

            } else if (type == 4) {// 看句辨音

                ll_a_setence_audio.setOnClickListener(this);
                ll_b_setence_audio.setOnClickListener(this);
                ll_c_setence_audio.setOnClickListener(this);
                ll_d_setence_audio.setOnClickListener(this);
            }
        }
    }

    /**
     * Dispatches on the tapped view id; the `isAnalysis` guard also makes any click delivered in
     * analysis mode do nothing.
     */
    @Override
    public void onClick(View v) {
        if (!isAnalysis) {
            switch (v.getId()) {
                case R.id.tv_submit:
                    // Before committing, flags the shared timer as stopped, clears its pending
                    // callbacks and stops playback, so nothing keeps running after submit.
                    ListenVocaExercise.getInstance().timeIsStop = true;
                    ListenVocaExercise.getInstance().removeCallbacks();
                    ListenVocaExercise.getInstance().stop();

                    if (type == 1) {// 听音辨词
                        // Types 1 and 3 play prompts from title icons on the singleton, so those
                        // icons are reset rather than this view's rows. Type 1 resets both the
                        // word and sentence icons, type 3 only the sentence one.
                        ListenVocaExercise.getInstance().iv_title_word_audio
                                .setImageResource(R.drawable.audio_icon_word_2);
                        ListenVocaExercise.getInstance().iv_title_setence_audio
                                .setImageResource(R.drawable.audio_icon_sentence_3);
                        // Each submit logs two Umeng events under the same category: one naming
                        // the question type and one generic submit event.
                        MobclickAgent.onEvent(mContext, "音义互辨", "听音辩词提交");
                        MobclickAgent.onEvent(mContext, "音义互辨", "提交");
                    } else if (type == 2) {// 看词辨音
                        // Type 2 has both audio row sets, so all eight icons go back to idle.
                        setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
                                iv_c_setence_audio, iv_d_setence_audio);
                        setImageResourceWord(iv_a_word_audio, iv_b_word_audio, iv_c_word_audio,
                                iv_d_word_audio);
                        MobclickAgent.onEvent(mContext, "音义互辨", "看词辨音提交");
                        MobclickAgent.onEvent(mContext, "音义互辨", "提交");
                    } else if (type == 3) {// 听音辨句
                        ListenVocaExercise.getInstance().iv_title_setence_audio
                                .setImageResource(R.drawable.audio_icon_sentence_3);
                        MobclickAgent.onEvent(mContext, "音义互辨", "听音辩句提交");
                        MobclickAgent.onEvent(mContext, "音义互辨", "提交");
                    } else if (type == 4) {// 看句辨音
                        MobclickAgent.onEvent(mContext, "音义互辨", "看句辨音提交");
                        MobclickAgent.onEvent(mContext, "音义互辨", "提交");

                        setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
                                iv_c_setence_audio, iv_d_setence_audio);
                    }
                    // Commits for every type, after the icons are reset.
                    ListenVocaExercise.getInstance().commitExerciseResult(groupId);
                    break;
                // The row and its option text share a case, so tapping either selects the same
                // letter. `setChoice` marks the options and makes the rows unclickable before
                // `dealWithClick` updates the shared exercise and `ll_right`.
                case R.id.rl_a_btn:
                case R.id.tv_a_word:
                    selectAnswer = "A";
                    setChoice(1, answer);
                    ListenVocaExercise.getInstance().dealWithClick(ll_right, selectAnswer, answer,
                            chineseSentence, englishSentence, correctWord, wordsSize, type, index,
                            englishExampleSentence, chineseExampleSentence, answerDivider);
                    break;
                // Stops any clip first, resets all sentence icons and the other three word icons,
                // then hands the tapped row's icon to `executeMediaPlayer`. Word clips always pass
                // 1 as the last argument and sentence clips pass 2.
                case R.id.ll_a_word_audio:
                    ListenVocaExercise.getInstance().stop();
                    setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
                            iv_c_setence_audio, iv_d_setence_audio);
                    setImageResourceWord(iv_b_word_audio, iv_c_word_audio, iv_d_word_audio);
                    ListenVocaExercise.getInstance().executeMediaPlayer(
                            filePath + "/" + list.get(index).getWord_a_audio(), iv_a_word_audio,
                            1);
                    break;

                // A sentence tap resets only the other three sentence icons; word icons are left
                // as they are.
                case R.id.ll_a_setence_audio:
                    ListenVocaExercise.getInstance().stop();
                    setImageResourceSetence(iv_b_setence_audio, iv_c_setence_audio,
                            iv_d_setence_audio);
                    ListenVocaExercise.getInstance().executeMediaPlayer(
                            filePath + "/" + list.get(index).getSentence_a_audio(),
                            iv_a_setence_audio, 2);
                    break;
                case R.id.rl_b_btn:
                case R.id.tv_b_word:
                    selectAnswer = "B";
                    setChoice(2, answer);
                    ListenVocaExercise.getInstance().dealWithClick(ll_right, selectAnswer, answer,
                            chineseSentence, englishSentence, correctWord, wordsSize, type, index,
                            englishExampleSentence, chineseExampleSentence, answerDivider);
                    break;
                case R.id.ll_b_word_audio:
                    ListenVocaExercise.getInstance().stop();
                    setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
                            iv_c_setence_audio, iv_d_setence_audio);
                    setImageResourceWord(iv_a_word_audio, iv_c_word_audio, iv_d_word_audio);
                    ListenVocaExercise.getInstance().executeMediaPlayer(
                            filePath + "/" + list.get(index).getWord_b_audio(), iv_b_word_audio,
                            1);
                    break;
                // Same pattern as option A's sentence row, with B's file and icon; the argument
                // order of the reset call does not matter.
                case R.id.ll_b_setence_audio:
                    ListenVocaExercise.getInstance().stop();
                    setImageResourceSetence(iv_a_setence_audio, iv_c_setence_audio,
                            iv_d_setence_audio);

                    ListenVocaExercise.getInstance().executeMediaPlayer(
                            filePath + "/" + list.get(index).getSentence_b_audio(),
                            iv_b_setence_audio, 2);
                    break;
                case R.id.rl_c_btn:
                case R.id.tv_c_word:
                    selectAnswer = "C";
                    setChoice(3, answer);
                    ListenVocaExercise.getInstance().dealWithClick(ll_right, selectAnswer, answer,
                            chineseSentence, englishSentence, correctWord, wordsSize, type, index,
                            englishExampleSentence, chineseExampleSentence, answerDivider);
                    break;
                case R.id.ll_c_word_audio:
                    ListenVocaExercise.getInstance().stop();
                    setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
                            iv_c_setence_audio, iv_d_setence_audio);
                    setImageResourceWord(iv_a_word_audio, iv_b_word_audio, iv_d_word_audio);
                    ListenVocaExercise.getInstance().executeMediaPlayer(
                            filePath + "/" + list.get(index).getWord_c_audio(), iv_c_word_audio,
                            1);
                    break;
                // C's sentence row follows the same pattern, resetting A, B and D.
                case R.id.ll_c_setence_audio:
                    ListenVocaExercise.getInstance().stop();
                    setImageResourceSetence(iv_b_setence_audio, iv_a_setence_audio,
                            iv_d_setence_audio);
                    ListenVocaExercise.getInstance().executeMediaPlayer(
                            filePath + "/" + list.get(index).getSentence_c_audio(),
                            iv_c_setence_audio, 2);
                    break;
                case R.id.rl_d_btn:
                case R.id.tv_d_word:
                    selectAnswer = "D";
                    setChoice(4, answer);
                    ListenVocaExercise.getInstance().dealWithClick(ll_right, selectAnswer, answer,
                            chineseSentence, englishSentence, correctWord, wordsSize, type, index,
                            englishExampleSentence, chineseExampleSentence, answerDivider);
                    break;
                case R.id.ll_d_word_audio:
                    ListenVocaExercise.getInstance().stop();
                    setImageResourceSetence(iv_a_setence_audio, iv_b_setence_audio,
                            iv_c_setence_audio, iv_d_setence_audio);
                    setImageResourceWord(iv_a_word_audio, iv_b_word_audio, iv_c_word_audio);
                    ListenVocaExercise.getInstance().executeMediaPlayer(
                            filePath + "/" + list.get(index).getWord_d_audio(), iv_d_word_audio,
                            1);
                    break;
                // D's sentence row follows the same pattern, resetting A, B and C.
                case R.id.ll_d_setence_audio:
                    ListenVocaExercise.getInstance().stop();
                    setImageResourceSetence(iv_b_setence_audio, iv_c_setence_audio,
                            iv_a_setence_audio);
                    ListenVocaExercise.getInstance().executeMediaPlayer(
                            filePath + "/" + list.get(index).getSentence_d_audio(),
                            iv_d_setence_audio, 2);
                    break;
                // Ids without a case, such as views wired nowhere here, are ignored.
                default:
                    break;
            }
        }
    }

    // 将音频图标重置为静止状态
    private void setImageResourceSetence(ImageView... iv) {

        // Varargs let callers pass any subset of icons; an empty call changes nothing, and a null
        // element throws, so only icons bound for the current type may be passed.
        int len = iv.length;
        for (int i = 0; i < len; i++) {
            iv[i].setImageResource(R.drawable.audio_icon_sentence_3);
        }
    }

    /**
     * Word-icon counterpart of `setImageResourceSetence`, restoring the idle word drawable on each
     * icon passed.
     */
    private void setImageResourceWord(ImageView... iv) {

        int len = iv.length;
        for (int i = 0; i < len; i++) {
            iv[i].setImageResource(R.drawable.audio_icon_word_2);
        }
    }

    /**
     * Despite its name, true means the options are already marked. Both `setChoice` overloads set
     * it and then do nothing on later calls, so a view is marked at most once, and nothing in this
     * class sets it back to false.
     */
    private boolean clickable = false;

    // 标记所选选项和正确答案，并禁止再次选择
    private synchronized void setChoice(int position, String truechoice) {
        // Positions 1 to 4 stand for A to D. The picked option gets `st_unchecked_3` and the
        // correct one `st_unchecked_4`, both with white labels. Being synchronized, the
        // check-and-set of `clickable` cannot interleave with the other overload on the same
        // instance.
        Logger.v(TAG, "setChoice position = " + position + "  clickable = " + clickable
                + "   truechoice = " + truechoice);

        if (!clickable) {
            if (!clickable) {
                clickable = true;

                rl_a_btn.setClickable(false);
                rl_b_btn.setClickable(false);
                rl_c_btn.setClickable(false);
                rl_d_btn.setClickable(false);

                // Option texts exist only for types 1 and 3; in other types these fields are null.
                if (type == 1 || type == 3) {
                    tv_a_word.setClickable(false);
                    tv_b_word.setClickable(false);
                    tv_c_word.setClickable(false);
                    tv_d_word.setClickable(false);
                }

            }
            // A position outside 1 to 4 skips this block, leaving only the correct option marked.
            if (position == 1) {
                Logger.v(TAG, "position == 1 red");
                iv_a_btn.setImageResource(R.drawable.st_unchecked_3);
                tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (position == 2) {
                Logger.v(TAG, "position == 2 red");
                tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
                iv_b_btn.setImageResource(R.drawable.st_unchecked_3);
            } else if (position == 3) {
                Logger.v(TAG, "position == 3 red");
                iv_c_btn.setImageResource(R.drawable.st_unchecked_3);
                tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (position == 4) {
                Logger.v(TAG, "position == 4 red");
                iv_d_btn.setImageResource(R.drawable.st_unchecked_3);
                tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // Drawn after the picked mark, so a correct pick ends with `st_unchecked_4`. For
            // example, position 2 with truechoice "B" sets B to `_3`, then to `_4`.
            if ("A".equals(truechoice)) {
                iv_a_btn.setImageResource(R.drawable.st_unchecked_4);
                tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if ("B".equals(truechoice)) {
                iv_b_btn.setImageResource(R.drawable.st_unchecked_4);
                tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if ("C".equals(truechoice)) {
                iv_c_btn.setImageResource(R.drawable.st_unchecked_4);
                tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if ("D".equals(truechoice)) {
                iv_d_btn.setImageResource(R.drawable.st_unchecked_4);
                tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    // 未作答时只标记正确答案
    private synchronized void setChoice(String truechoice) {

        // Shares the `clickable` flag with the two-argument overload, so whichever runs first
        // locks the view. Here only the correct option is marked, since there is no pick to show.
        if (!clickable) {
            if (!clickable) {
                clickable = true;

                rl_a_btn.setClickable(false);
                rl_b_btn.setClickable(false);
                rl_c_btn.setClickable(false);
                rl_d_btn.setClickable(false);

                if (type == 1 || type == 3) {
                    tv_a_word.setClickable(false);
                    tv_b_word.setClickable(false);
                    tv_c_word.setClickable(false);
                    tv_d_word.setClickable(false);
                }

            }

            // A null or unmatched truechoice changes no marker, though the rows are still made
            // unclickable above.
            if ("A".equals(truechoice)) {
                iv_a_btn.setImageResource(R.drawable.st_unchecked_4);
                tv_a_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if ("B".equals(truechoice)) {
                iv_b_btn.setImageResource(R.drawable.st_unchecked_4);
                tv_b_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if ("C".equals(truechoice)) {
                iv_c_btn.setImageResource(R.drawable.st_unchecked_4);
                tv_c_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if ("D".equals(truechoice)) {
                iv_d_btn.setImageResource(R.drawable.st_unchecked_4);
                tv_d_btn.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

}
