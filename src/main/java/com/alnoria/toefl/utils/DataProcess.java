/*
 * Static helpers for an English listening and pronunciation exercise: null/empty checks, scoring
 * and HTML colouring of recognition results against the question text, completion rates, audio
 * path rewriting, and shuffling of multiple-choice entities. getRandomEntity reads the correct
 * option's text before shuffling, shuffles the options, then maps that text back to its new
 * letter, so the answer letter follows the option it names.
 */
package com.alnoria.toefl.utils;

import android.util.Log;

import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.entity.SquareInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataProcess {

    private static final String TAG = "DataProcess";

    /**
     * 判断数据是否为空
     **/
    public static boolean isNull(String question) {
        // A string counts as empty when it is null, blank after trimming, or the literal text
        // "null".
        if (question == null || question.trim().length() == 0 || "null".equals(question)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断数据是否为空
     **/
    public static boolean isNull(List<?> data) {
        if (data == null || data.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断数据是否为空
     **/
    public static boolean isNull(SquareInfo data) {
        if (data == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param text 题目
     * @param b    jni匹配到的数据
     */
    public static String Comparison(String text, WordRecognizeResult[] b) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            // Each recognized word is searched for in the part of text not yet consumed; text is
            // cut after every match, so words must arrive in sentence order to be found.
            for (int i = 0; b != null && i < b.length; i++) {
                if (b[i] == null || b[i].getWord() == null) {
                    continue;
                }

                // The lower-cased form is used for searching, while the original length is used
                // for cutting.
                String bnew = b[i].getWord().toLowerCase().replace("\r","");
                String bold = b[i].getWord().replace("\r","");
                Log.i(TAG, "jni拿到的单词==" + bnew + "   每个单词的分数=" + b[i].getLikeHood());

                if (text.toLowerCase().contains(bnew)) {
                    int start = text.toLowerCase().indexOf(bnew);
                    int len = bold.length();
                    int end = start + len + 1;

                    // s is the unmatched text before the word, and s1 is the word as written in
                    // the question, so the output keeps the question's own casing.
                    String s = text.substring(0, start);
                    String s1 = text.substring(start, text.toLowerCase().indexOf(bnew) + bold.length());

                    //去除已匹配的部分
                    String s2 = text.substring(s1.length() + s.length());
                    text = s2;


                    sb.append("<font color='#98caac'>" + s + "</font>");
                    // Likelihood of 70 or more colours the word dark green, 40 to 69 light green,
                    // below 40 red; for example, a likelihood of 55 gives light green.
                    if (b[i].getLikeHood() >= 70) {
                        sb.append("<font color='#00a741'>" + s1 + "</font>");
                    } else if (b[i].getLikeHood() >= 40) {
                        sb.append("<font color='#98caac'>" + s1 + "</font>");
                    } else {
                        sb.append("<font color='#fe0000'>" + s1 + "</font>");
                    }
                }


            }
            // Whatever text is left after the loop is unmatched: a bare ".", "," or "?" is shown
            // in dark grey, and anything else in red.
            if (text != null && text.length() > 0 && (".".equals(text.trim()) || ",".equals(text.trim()) || "?".equals(text.trim()))) {
                sb.append("<font color='#232323'>" + text + "</font>");
            } else if (text != null && text.length() > 0) {
                sb.append("<font color='#ff0000'>" + text + "</font>");
            }
            Logger.i("mine5", sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取完成率(在完成率基础上乘以100)
     **/
    public static String getRate(List<Integer> getPassId, int group_count) {
        String rate = null;
        if (getPassId != null) {
            // For example, 3 passed of 8 groups gives 0.375, then 37.5, then "37" after the
            // decimal part is cut off.
            float ratio = (float) getPassId.size() / (float) group_count;

            float number = ratio * 100;
            String num = String.valueOf(number);
            if (num.contains(".") == true) {
                // Truncates rather than rounds, so 99.9 becomes "99".
                rate = num.substring(0, num.indexOf("."));
            }
        } else {
            rate = "0";
        }
        return rate;
    }

    /**
     * 获取哦评测分数
     */
    public static double getTotal(WordRecognizeResult[] b) {
        double total = 0;
        if (b == null || b.length == 0) {
            return 0;
        }
        double score = 0;
        // A word scores 1 at likelihood 70 or more, 0.5 at 40 to 69, and 0 below 40. For example,
        // likelihoods 80, 50 and 20 give 1.5 points, and 1.5 / 3 * 100 = 50.
        for (int i = 0; i < b.length; i++) {
            if (b[i].getLikeHood() >= 70) {
                score += 1;
            } else if (b[i].getLikeHood() >= 40) {
                score += 0.5;
            }
        }
        Logger.i(TAG, "分数" + score + "      b.length" + b.length + "  总分==" + (int) (score / b.length * 100));
        total = (score / b.length) * 100;


        return total;
    }

    //替换非法到音频字符
    public static String getAudioChangePath(String path) {
        // Each colon, dot and slash becomes '+', so the whole path or URL turns into one flat
        // name.
        return path.replaceAll("\\:", "+").replaceAll("\\.", "+").replaceAll("\\/", "+");
    }

    public static String getAudioChangePathNew(String path) {
        // Text before the last dot is the name and the rest, including the dot, is the extension.
        // Only the name has its colons, dots and slashes removed, so the file keeps its extension.
        String mame = path.substring(0, path.lastIndexOf("."));
        String type = path.substring(path.lastIndexOf("."), path.length());
        mame = mame.replaceAll("\\:", "").replaceAll("\\.", "").replaceAll("\\/", "");
        return mame + type;
    }

    /**
     * 将arraylist 顺序打乱
     */
    public static <V> List<V> randomList(List<V> sourceList) {
        List<V> randomList;
        // A null or empty list is returned as is.
        if (sourceList == null || sourceList.size() == 0) {
            return sourceList;
        }
        randomList = new ArrayList<>(sourceList.size());
        // Builds the result by removing random elements from sourceList, so the caller's list is
        // left empty.
        do {
            int index = new Random().nextInt(sourceList.size());
            index = Math.abs(index);
            randomList.add(sourceList.remove(index));

        } while (sourceList.size() > 0);

        return randomList;
    }

    public static ListenVocabulEntity getRandomEntity(ListenVocabulEntity entity, int resId) {
        if (entity == null) {
            return entity;
        }
        ListenVocabulEntity lv = new ListenVocabulEntity();
        List<String> temp = new ArrayList<>();
        List<String> tempSetence = new ArrayList<>();
        String rightAnswer = getRightAnswer(entity, resId);
        // resId 1 and 3 shuffle the text options, 2 shuffles word and sentence audio together, and
        // 4 shuffles sentence audio. Any other value leaves the entity unchanged. The same entity
        // is changed in place and returned.
        switch (resId) {
            case 1:
            case 3:
                temp.add(entity.getA_option());
                temp.add(entity.getB_option());
                temp.add(entity.getC_option());
                temp.add(entity.getD_option());
                temp = randomList(temp);
                entity.setA_option(temp.get(0));
                entity.setB_option(temp.get(1));
                entity.setC_option(temp.get(2));
                entity.setD_option(temp.get(3));
                entity.setRight_answers(getChangeAnswer(temp, rightAnswer));
                break;
            case 2:
                temp.add(entity.getWord_a_audio());
                temp.add(entity.getWord_b_audio());
                temp.add(entity.getWord_c_audio());
                temp.add(entity.getWord_d_audio());


                tempSetence.add(entity.getSentence_a_audio());
                tempSetence.add(entity.getSentence_b_audio());
                tempSetence.add(entity.getSentence_c_audio());
                tempSetence.add(entity.getSentence_d_audio());


                List<String> random = new ArrayList<>(temp.size());
                List<String> randomSetence = new ArrayList<>(temp.size());
                // One random index removes from both lists, so each word audio stays paired with
                // its sentence audio. The answer is then found among the sentences.
                do {
                    int index = new Random().nextInt(temp.size());
                    index = Math.abs(index);
                    random.add(temp.remove(index));
                    randomSetence.add(tempSetence.remove(index));
                } while (temp.size() > 0);


                entity.setWord_a_audio(random.get(0));
                entity.setWord_b_audio(random.get(1));
                entity.setWord_c_audio(random.get(2));
                entity.setWord_d_audio(random.get(3));

                entity.setSentence_a_audio(randomSetence.get(0));
                entity.setSentence_b_audio(randomSetence.get(1));
                entity.setSentence_c_audio(randomSetence.get(2));
                entity.setSentence_d_audio(randomSetence.get(3));

                entity.setRight_answers(getChangeAnswer(randomSetence, rightAnswer));

                temp.clear();
                tempSetence.clear();
                random.clear();
                randomSetence.clear();
                break;
            case 4:
                temp.add(entity.getSentence_a_audio());
                temp.add(entity.getSentence_b_audio());
                temp.add(entity.getSentence_c_audio());
                temp.add(entity.getSentence_d_audio());
                temp = randomList(temp);

                entity.setSentence_a_audio(temp.get(0));
                entity.setSentence_b_audio(temp.get(1));
                entity.setSentence_c_audio(temp.get(2));
                entity.setSentence_d_audio(temp.get(3));

                entity.setRight_answers(getChangeAnswer(temp, rightAnswer));
                break;
        }
        return entity;
    }

    /*
    得到正确答案 的题目
     */
    private static String getRightAnswer(ListenVocabulEntity entity, int resId) {
        String rightAnswer = null;
        switch (resId) {
            case 1:
            case 3:
                if ("A".equals(entity.getRight_answers())) {
                    rightAnswer = entity.getA_option();
                } else if ("B".equals(entity.getRight_answers())) {
                    rightAnswer = entity.getB_option();
                } else if ("C".equals(entity.getRight_answers())) {
                    rightAnswer = entity.getC_option();
                } else if ("D".equals(entity.getRight_answers())) {
                    rightAnswer = entity.getD_option();
                }
                break;
            default:
                if ("A".equals(entity.getRight_answers())) {
                    rightAnswer = entity.getSentence_a_audio();
                } else if ("B".equals(entity.getRight_answers())) {
                    rightAnswer = entity.getSentence_b_audio();
                } else if ("C".equals(entity.getRight_answers())) {
                    rightAnswer = entity.getSentence_c_audio();
                } else if ("D".equals(entity.getRight_answers())) {
                    rightAnswer = entity.getSentence_d_audio();
                }
                break;
        }
        return rightAnswer;
    }

    /**
     * Returns the letter for the first position whose value equals rightAnswer, so with duplicate
     * values the earliest one wins. It returns "A" when no value matches.
     */
    private static String getChangeAnswer(List<String> userList, String rightAnswer) {
        for (int i = 0; i < userList.size(); i++) {
            if (rightAnswer.equals(userList.get(i)) && i == 0) {
                Logger.i(TAG, "A");
                return "A";
            } else if (rightAnswer.equals(userList.get(i)) && i == 1) {
                Logger.i(TAG, "B");
                return "B";
            } else if (rightAnswer.equals(userList.get(i)) && i == 2) {
                Logger.i(TAG, "C");
                return "C";
            } else if (rightAnswer.equals(userList.get(i)) && i == 3) {
                Logger.i(TAG, "D");
                return "D";
            }
        }
        return "A";
    }
}
