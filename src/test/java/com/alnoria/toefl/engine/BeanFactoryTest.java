/*
 * Checks that BeanFactory.getImpl maps each engine interface to its implementing class and returns
 * a separate object on each call.
 */
package com.alnoria.toefl.engine;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.alnoria.toefl.engine.impl.CorrectEngineImpl;
import com.alnoria.toefl.engine.impl.ReadAfterEngineImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanFactoryTest {

    @Test
    public void eachCallerGetsItsOwnEngineOfTheImplementingClass() {
        CorrectEngine first = BeanFactory.getImpl(CorrectEngine.class);
        assertTrue(first instanceof CorrectEngineImpl);
        // A second call for the same interface must return another instance, not the first one
        // again.
        assertNotSame(first, BeanFactory.getImpl(CorrectEngine.class));
        assertTrue(BeanFactory.getImpl(ReadAfterEngine.class) instanceof ReadAfterEngineImpl);
    }
}
