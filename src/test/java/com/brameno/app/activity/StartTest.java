/*
 * Checks how the app is entered and navigated. LoginActivity, built from the launcher intent,
 * sends a user with no stored details to RegisterActivity through its Register button. Once user
 * details are stored, it goes straight to HomeActivity and finishes. Then each item in
 * HomeActivity's menu either puts a fragment into nav_contentframe and sets the static toolbar
 * title, or starts a separate activity.
 */
package com.brameno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brameno.app.AppTest;
import com.brameno.app.R;
import com.brameno.app.fragment.AdsAppReportFragment;
import com.brameno.app.fragment.RechargeFragment;
import com.brameno.app.fragment.TodayTaskFragment;
import com.brameno.app.fragment.WalletFragment;
import com.brameno.app.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * Resolves the launcher intent through the package manager, so the test follows the manifest's
     * launcher entry instead of naming an activity itself.
     */
    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brameno.app");
    }

    @Test
    public void launcherTakesANewUserToRegisterAndARegisteredOneHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcherIntent()).setup().get();
        assertEquals(LoginActivity.class.getName(), launcherIntent().getComponent().getClassName());
        login.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Storing any details JSON that contains a unique_id is enough to count as registered on
        // the next launch.
        Preferences.setUserDetails("{\"unique_id\":\"u1\"}");
        login = Robolectric.buildActivity(LoginActivity.class, launcherIntent()).setup().get();
        // Home is started during setup, without any click.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void homeMenuReachesEveryScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // These three arrays are read in step by index i, so they must keep the same length and
        // the same order.
        int[] fragmentItems = {R.id.menuRecharge, R.id.menuWallet, R.id.menuAppsReport, R.id.menuTodayTask};
        Class<?>[] fragments = {RechargeFragment.class, WalletFragment.class, AdsAppReportFragment.class, TodayTaskFragment.class};
        int[] titles = {R.string.Recharge, R.string.Wallet, R.string.AppsReport, R.string.TodayTask};
        for (int i = 0; i < fragmentItems.length; i++) {
            shadowOf(home).clickMenuItem(fragmentItems[i]);
            Class<?> fragment = fragments[i];
            // The fragment transaction may land after the click, so the test polls; fragment is
            // copied into a local variable because the lambda needs an effectively final value.
            await(() -> fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe)));
            assertEquals(home.getString(titles[i]), HomeActivity.toolbar.getTitle());
        }
        int[] activityItems = {R.id.menuQueryHistory, R.id.menuTodaysRecharge, R.id.menuTodaysWallet};
        Class<?>[] activities = {QueryHistoryActivity.class, TodayRechargeActivity.class, TodayWalletActivity.class};
        for (int i = 0; i < activityItems.length; i++) {
            shadowOf(home).clickMenuItem(activityItems[i]);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the activity its own click started.
            assertEquals(activities[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
