/*
 * Checks that DelayTask holds back the execution of an AsyncTask until the given delay has passed
 * on the main looper's clock, using onPreExecute, which runs when the task is executed, to count
 * the start.
 */
package com.umeng.xp.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayTaskTest {

    @Test
    public void delayHandlerExecutesTheTargetAfterTheDelay() {
        final int[] started = {0};
        AsyncTask target = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                started[0]++;
            }

            @Override
            protected Object doInBackground(Object... params) {
                return null;
            }
        };
        new DelayTask(target).start(500);
        // At 499 ms of the 500 ms delay the task must not have started, and one more millisecond
        // is enough to start it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, started[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, started[0]);
    }
}
