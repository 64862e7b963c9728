/*
 * Returns one flag per student blank. The unordered mode makes two passes sharing a used array:
 * positional matches claim their answer first, then each remaining blank takes the first unused
 * equal answer. For correct [a, b] and student [b, a], the first pass finds nothing and the second
 * matches b to slot 1 and a to slot 0, giving [true, true].
 */
package com.alnoria.toefl.utils;

/**
 * 一组填空的判分：逐个判断学生答案是否正确。
 * ordered 为 true 时第 i 空只和第 i 个正确答案比；为 false 时同组的空可以换顺序，
 * 每个正确答案只能被一个空用掉。比较时忽略首尾空白。
 */
public class StringArrayComparer {

    public static boolean[] compare(String[] correctAnswers, String[] studentAnswers, boolean ordered) {
        boolean[] result = new boolean[studentAnswers.length];
        if (ordered) {
            for (int i = 0; i < studentAnswers.length; i++) {
                // Blanks beyond the number of correct answers are false.
                result[i] = i < correctAnswers.length && same(correctAnswers[i], studentAnswers[i]);
            }
            return result;
        }
        boolean[] used = new boolean[correctAnswers.length];
        // 先让位置对上的答案占住，再给其余的找没用过的答案
        for (int i = 0; i < studentAnswers.length; i++) {
            if (i < correctAnswers.length && same(correctAnswers[i], studentAnswers[i])) {
                result[i] = true;
                used[i] = true;
            }
        }
        for (int i = 0; i < studentAnswers.length; i++) {
            if (result[i]) {
                continue;
            }
            for (int j = 0; j < correctAnswers.length; j++) {
                if (!used[j] && same(correctAnswers[j], studentAnswers[i])) {
                    result[i] = true;
                    used[j] = true;
                    break;
                }
            }
        }
        return result;
    }

    private static boolean same(String correct, String student) {
        // null never matches; comparison is case-sensitive after trimming.
        return correct != null && student != null && correct.trim().equals(student.trim());
    }
}
