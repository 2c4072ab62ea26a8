/*
 * Turns Google Cloud Messaging callbacks into system notifications; registration, unregistration
 * and error callbacks only log. onMessage acts only when the push carries both a "message" and a
 * "code" extra. onDeletedMessages posts the app name with code "1" instead. Both paths go through
 * generateNotification, which picks the activity a tap opens: the login screen when no user
 * details are stored, otherwise a screen chosen by the code. Each notice gets a random id that
 * serves as both its notification id and its pending-intent request code.
 */
package com.brameno.app;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.brameno.app.activity.HomeActivity;
import com.brameno.app.activity.LoginActivity;
import com.brameno.app.activity.QueryHistoryActivity;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.io.IOException;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    private boolean isSMS;

    /**
     * The sender id passed to the base class is the same one RegisterActivity registers with.
     */
    public GCMIntentService() {
        super(Utils.GOOGLE_SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.e(TAG, "Device registered: regId = " + registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.e(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.e(TAG, "Received message");
        // A push missing either key is dropped after the log line, and no notification is shown.
        if (intent.getExtras().containsKey("message") && intent.getExtras().containsKey("code")) {
            generateNotification(context, intent.getExtras().getString("message"), intent.getExtras().getString("code"), true);
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.e(TAG, "Received deleted messages notification");
        String message = context.getString(R.string.app_name);
        // Code "1" means a logged-in user lands on HomeActivity with the isFromNotification extra
        // set.
        generateNotification(context, message, "1", true);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.e(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.e(TAG, "Received Recoverable Error: " + errorId);
        // Whether the failed operation is retried is left to the base class.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void generateNotification(Context context, String message, String code, boolean isSMS) {
        Intent notificationIntent = null;
        // nextInt(8999) yields 0..8998, so ids fall between 1000 and 9998. A draw of 42, for
        // example, gives id 1042, used both for notify and as the request code below.
        int notificationId = new Random().nextInt(8999) + 1000;
        try {
            // Empty stored user details mean nobody is logged in, so tapping the notice leads to
            // the login screen whatever the code says.
            if (Preferences.getUserDetails().isEmpty()) {
                notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // Codes: "1" home screen, "2" query history, "3" home screen flagged for recharge
                // history; any other code opens the home screen.
                if (code.equals("1")) {
                    notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    notificationIntent.putExtra("isFromNotification", true);
                } else if (code.equals("2")) {
                    notificationIntent = new Intent(getApplicationContext(), QueryHistoryActivity.class);
                } else if (code.equals("3")) {
                    notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    notificationIntent.putExtra("isRechargeHistory", true);
                } else {
                    notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                }
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        // Each notice's request code is its own id, so FLAG_CANCEL_CURRENT leaves the pending
        // intents of earlier notices in place.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Resources res = context.getResources();
        Notification.Builder builder = new Notification.Builder(context);

        // setAutoCancel removes the notice once it is tapped; title and ticker are both the app
        // name, and only the text carries the server message.
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                .setTicker(getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message);
        Notification notification = builder.build();

        // Vibration and sound are OR-ed into the built notification's defaults, so the builder's
        // own settings are kept.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Posting under the same random id ties this notice to its pending intent.
        nm.notify(notificationId, notification);
    }

}
