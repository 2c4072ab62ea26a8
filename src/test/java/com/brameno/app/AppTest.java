package com.brameno.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import server.ApiServer;

/**
 * Starts the server's replacement on a free port for each test and points the app at it; reads
 * the OTPs it prints, as the SMS would bring them.
 */
public abstract class AppTest {

    private ApiServer server;
    private PrintStream out;
    private ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(printed, true));
        server = new ApiServer(0);
        server.start();
        Constants.MainUrl = "http://localhost:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        System.setOut(out);
    }

    protected String lastOtp() {
        Matcher otp = Pattern.compile("OTP for \\d+: (\\d{6})").matcher(printed.toString());
        String last = null;
        while (otp.find()) {
            last = otp.group(1);
        }
        return last;
    }

    /** Registers a user through the server's calls and stores its id, as the register screen does. */
    protected void registerUser(String mobileNo) throws Exception {
        post(Constants.generate_otp, Constants.mobile_no, mobileNo);
        JSONObject answer = new JSONObject(post(Constants.user_registration, Constants.mobile_no, mobileNo, Constants.otp, lastOtp()));
        Preferences.setUserId(answer.getJSONObject(Constants.data).getString(Constants.unique_id));
    }

    /** Posts for the stored user, with the given keys and values. */
    protected String post(String name, String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.user_unique_id, Preferences.getUserId());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return Utils.ResponsePostMethod(name, params);
    }

    /** Runs the main looper until the condition holds, while the screens' calls run in the background. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
