/*
 * Checks how Utils handles failure: a POST to a port with nothing listening gives empty text,
 * longToDate("") gives empty text, and with no active network isNetworkAvailable returns false and
 * toasts no_internet only when asked to.
 */
package com.brameno.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brameno.app.R;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aFailedCallGivesEmptyText() throws Exception {
        // Port 0 gets a free port, and the socket closes when the try block ends, leaving MainUrl
        // aimed at a port where the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.MainUrl = "http://localhost:" + closed.getLocalPort() + "/";
        }
        assertEquals("", Utils.ResponsePostMethod(Constants.report, new HashMap<>()));
        // An empty input gives empty text instead of an exception.
        assertEquals("", Utils.longToDate(""));
    }

    @Test
    public void noNetworkIsToldOnlyWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is how "no network" is simulated here.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utils.isNetworkAvailable(context, false));
        // With the flag false there is no toast at all, so the latest toast is still null.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isNetworkAvailable(context, true));
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
