package com.jalrodex.xiaomajni;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.TextView;

import com.alnoria.toefl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void scoresTheTestRecordingOnOpening() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        // "hello world": ten letters, read in 0.8 s at an ordinary pace; spoken here in 1.2 s
        Speech.write(new File(sd, "test/test.wav"), 0.3, 1.2);
        Speech.marks(new File(sd, "HMM/HMM/marks"), "a1_1", "Hello world.");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView point = (TextView) activity.findViewById(R.dimen.px1);
        // both words fully voiced, slowed by 1.5: 100 * sqrt(0.8 / 1.2) = 82
        assertEquals("82         枚举=0", point.getText().toString());
    }
}
