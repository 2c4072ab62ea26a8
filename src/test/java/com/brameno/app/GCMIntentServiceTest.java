/*
 * Drives GCMIntentService under Robolectric with push intents and checks the notification it
 * posts. The tests check which activity a tap opens for each code, with and without stored user
 * details, and what a push without a code or a deleted-messages notice produces. deliver clears
 * earlier notifications first, so the notice it returns belongs to the intent just handled.
 */
package com.brameno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brameno.app.activity.HomeActivity;
import com.brameno.app.activity.LoginActivity;
import com.brameno.app.activity.QueryHistoryActivity;
import com.brameno.app.utils.Preferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Intent push(String message, String code) {
        // A null code leaves the extra out instead of storing null.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
        return code == null ? intent : intent.putExtra("code", code);
    }

    /** Hands the intent to a started service and returns the notice it posted, or null. */
    private Notification deliver(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without this, getAllNotifications would still hold notices from earlier deliveries.
        notificationManager.cancelAll();
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
        List<Notification> notices = shadowOf(notificationManager).getAllNotifications();
        // A null result means the service posted nothing, which the second test checks.
        return notices.isEmpty() ? null : notices.get(0);
    }

    private static Intent tapOf(Notification notice) {
        // Reads the intent saved behind the notice's PendingIntent.
        return shadowOf(notice.contentIntent).getSavedIntent();
    }

    @Test
    public void pushNoticesOpenTheScreenOfTheirCode() throws Exception {
        // No user details are stored yet, so code 2 opens the login screen.
        Notification notice = deliver(push("Welcome", "2"));
        assertEquals(LoginActivity.class.getName(), tapOf(notice).getComponent().getClassName());
        assertEquals("Welcome", notice.extras.getString(Notification.EXTRA_TEXT));

        // With stored details, codes 1 and 7 open home, code 2 opens the query history, and code 3
        // opens home with isRechargeHistory set, which HomeActivity turns into the recharge
        // history fragment.
        Preferences.setUserDetails("{\"unique_id\":\"u1\"}");
        assertEquals(HomeActivity.class.getName(), tapOf(deliver(push("Bonus", "1"))).getComponent().getClassName());
        assertEquals(QueryHistoryActivity.class.getName(), tapOf(deliver(push("Answered", "2"))).getComponent().getClassName());
        Intent recharge = tapOf(deliver(push("Recharged", "3")));
        assertEquals(HomeActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(recharge.getBooleanExtra("isRechargeHistory", false));
        assertEquals(HomeActivity.class.getName(), tapOf(deliver(push("News", "7"))).getComponent().getClassName());
    }

    @Test
    public void deletedMessagesPostTheAppNameAndOtherPushesOnlyLog() {
        // A push without a code posts nothing, while a deleted-messages notice posts the app name.
        assertEquals(null, deliver(push("No code", null)));
        Notification notice = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertEquals(context.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TEXT));
    }
}
