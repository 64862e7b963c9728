/*
 * Unit checks of MemoryQuestionRepository's static unlock rules and of how its shared instance
 * picks the next question from a cached list. The first test feeds boundary cases to both
 * isUnlocked overloads. The second caches three questions in the singleton and asks for the
 * question after ids inside and outside that list.
 */
package com.alnoria.toefl.view.activities.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoria.toefl.entity.MemoryQuestionInfo;
import com.alnoria.toefl.entity.MemoryQuestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MemoryQuestionRepositoryTest {

    /** A question opens as the first, up to the unlocked id, or once it has a top score; a pass needs 90 % at level 3 unseen. */
    @Test
    public void unlockRules() {
        // Question 1 is open even when the unlocked id is 0.
        assertTrue(MemoryQuestionRepository.isUnlocked(question(1, null), 0));
        // An id equal to the unlocked id is open.
        assertTrue(MemoryQuestionRepository.isUnlocked(question(4, null), 4));
        // An id above the unlocked id is closed.
        assertFalse(MemoryQuestionRepository.isUnlocked(question(6, null), 4));
        // The same id 6 opens once it has a top score.
        assertTrue(MemoryQuestionRepository.isUnlocked(question(6, "92"), 4));

        assertTrue(MemoryQuestionRepository.isUnlocked(92.5, 3, false));
        // A score of 95 fails only because level 2 is below 3.
        assertFalse(MemoryQuestionRepository.isUnlocked(95, 2, false));
        // A score of 89.99 falls short of 90 even at level 4.
        assertFalse(MemoryQuestionRepository.isUnlocked(89.99, 4, false));
        // Even a perfect score fails when the last flag is true.
        assertFalse(MemoryQuestionRepository.isUnlocked(100, 4, true));
    }

    /** The next question follows list order, not id + 1; the last has none. */
    @Test
    public void nextQuestionFollowsTheListOrder() {
        MemoryQuestions questions = new MemoryQuestions();
        questions.setReproduction_questions(Arrays.asList(question(3, null), question(5, null), question(8, null)));
        // The list goes into the shared singleton, so later tests in the same run see it as well.
        MemoryQuestionRepository.getInstance().cacheQuestions(questions);
        // Id 5 is followed by 8, the next entry, not by 6.
        assertEquals(8, MemoryQuestionRepository.getInstance().getNextQuestionId(5));
        // Id 0, which is not in the list, yields the first entry, 3.
        assertEquals(3, MemoryQuestionRepository.getInstance().getNextQuestionId(0));
        assertEquals(MemoryQuestionRepository.INVALID_QUESTION_ID, MemoryQuestionRepository.getInstance().getNextQuestionId(8));
        // Id 4 is absent and falls between entries, yet yields no next question, unlike 0.
        assertEquals(MemoryQuestionRepository.INVALID_QUESTION_ID, MemoryQuestionRepository.getInstance().getNextQuestionId(4));
    }

    /**
     * Builds a question with only its id and its top score, which is kept as a string.
     */
    private static MemoryQuestionInfo question(int id, String topScore) {
        MemoryQuestionInfo q = new MemoryQuestionInfo();
        q.id = id;
        q.top_score = topScore;
        return q;
    }
}
