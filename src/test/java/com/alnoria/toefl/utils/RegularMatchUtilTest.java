/*
 * Checks RegularMatchUtil.isMatch against its rule numbers 1, 4 and 5 with accepted and rejected
 * samples. Empty and null input must come back false rather than throw.
 */
package com.alnoria.toefl.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules that sign-in, registration and the password reset check before asking the server. */
@RunWith(RobolectricTestRunner.class)
public class RegularMatchUtilTest {

    @Test
    public void phonePasswordAndSmsCodeRules() {
        // Rule 1 wants exactly 11 digits starting with 1. Ten digits, a leading 2 or a letter are
        // each rejected.
        assertTrue(RegularMatchUtil.isMatch("13800000001", 1));
        assertFalse(RegularMatchUtil.isMatch("1380000000", 1));
        assertFalse(RegularMatchUtil.isMatch("23800000001", 1));
        assertFalse(RegularMatchUtil.isMatch("1380000000a", 1));

        // Rule 4 accepts six characters, letters or symbols. It rejects five characters, an inner
        // space and 17 characters, so the upper limit lies between 13 and 16.
        assertTrue(RegularMatchUtil.isMatch("abc123", 4));
        assertTrue(RegularMatchUtil.isMatch("A!@#$%^&*()_+", 4));
        assertFalse(RegularMatchUtil.isMatch("abc12", 4));
        assertFalse(RegularMatchUtil.isMatch("abc 123", 4));
        assertFalse(RegularMatchUtil.isMatch("abcdefghij1234567", 4));

        // Rule 5 accepts four or six digits and rejects three digits or a letter.
        assertTrue(RegularMatchUtil.isMatch("4821", 5));
        assertTrue(RegularMatchUtil.isMatch("482193", 5));
        assertFalse(RegularMatchUtil.isMatch("482", 5));
        assertFalse(RegularMatchUtil.isMatch("48a1", 5));

        assertFalse(RegularMatchUtil.isMatch("", 1));
        assertFalse(RegularMatchUtil.isMatch(null, 4));
    }
}
