/*
 * Checks that a close-system-dialogs broadcast ends a running impression only for certain reasons.
 * The helper marks an impression as running with 5 seconds, sends the broadcast with the given
 * reason and runs the main looper, so the reaction happens before the asserts.
 */
package com.brameno.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brameno.app.AppTest;
import com.brameno.app.activity.QueryHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeWatcherTest extends AppTest {

    private static void closeSystemDialogs(String reason) {
        Utils.isImpressionRun = true;
        Utils.impressionSecond = 5;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Broadcasts are delivered through the main looper, so it must be run before Utils is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homePressEndsARunningImpression() {
        Robolectric.buildActivity(QueryHistoryActivity.class).setup();
        // "homekey" stops the impression and sets the second count to 1.
        closeSystemDialogs("homekey");
        assertFalse(Utils.isImpressionRun);
        assertEquals(1, Utils.impressionSecond);
        // Each call sets the flags again first, so this shows "recentapps" also ends the
        // impression.
        closeSystemDialogs("recentapps");
        assertFalse(Utils.isImpressionRun);
        // Any other reason leaves both values exactly as set: still running, still 5.
        closeSystemDialogs("voiceinteraction");
        assertTrue(Utils.isImpressionRun);
        assertEquals(5, Utils.impressionSecond);
    }
}
