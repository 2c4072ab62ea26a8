/*
 * Checks Preferences: its defaults on a fresh store, and that each setter's value reads back
 * through the matching getter.
 */
package com.brameno.app.utils;

import static org.junit.Assert.assertEquals;

import com.brameno.app.IndiaMojoApplication;
import com.brameno.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void defaultsAreAsCoded() throws Exception {
        assertEquals(IndiaMojoApplication.getAppContext().getString(R.string.rs) + "0", Preferences.getMainBalance());
        // Registration replaces this 7 with the value in its reply (10 in RegisterActivityTest).
        assertEquals(7, Preferences.getMaxAdClick());
        assertEquals(30000, Preferences.getMinSecond());
        assertEquals(480000, Preferences.getMaxSecond());
        assertEquals("", Preferences.getUserDetails());
        assertEquals(0, Preferences.getTimer());
    }

    @Test
    public void eachPairStoresAndReadsBack() throws Exception {
        Preferences.setUserDetails("{}");
        Preferences.setUserId("u1");
        Preferences.setMainBalance("₹ 5");
        Preferences.setGCMID("g1");
        Preferences.setKey1("[1]");
        Preferences.setKey2("[2]");
        Preferences.setKey3("[3]");
        Preferences.setKey4("[4]");
        Preferences.setTimer(99);
        Preferences.setDate("16-12-2026");
        Preferences.setCurrentClick(3);
        Preferences.setMaxAdClick(9);
        Preferences.setReferMobileNo("9000000000");
        Preferences.setMaxSecond(60);

        assertEquals("{}", Preferences.getUserDetails());
        assertEquals("u1", Preferences.getUserId());
        assertEquals("₹ 5", Preferences.getMainBalance());
        assertEquals("g1", Preferences.getGCMID());
        // The four keys are joined into one string, so both their order and their contents are
        // checked.
        assertEquals("[1][2][3][4]", Preferences.getKey1() + Preferences.getKey2() + Preferences.getKey3() + Preferences.getKey4());
        assertEquals(99, Preferences.getTimer());
        assertEquals("16-12-2026", Preferences.getDate());
        assertEquals(3, Preferences.getCurrentClick());
        assertEquals(9, Preferences.getMaxAdClick());
        assertEquals("9000000000", Preferences.getReferMobileNo());
        // setMaxSecond(60) reads back 60000, so the setter takes seconds while the getter returns
        // them times 1000; the defaults 30000 and 480000 are already in that larger unit.
        assertEquals(60000, Preferences.getMaxSecond());
    }
}
