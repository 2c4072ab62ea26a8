/*
 * Drives RegisterActivity under Robolectric the way a user would: fill() types the five detail
 * fields and clicks Next, the activity then swaps the detail panel for the OTP panel, and an OTP
 * plus a Register click finishes sign-up. The tests cover a full registration, the order of the
 * form's checks, refusals from the server, back navigation between the two panels, and the
 * phone-state permission request. Each test builds its own activity. The helpers await, text,
 * lastOtp and registerUser are inherited from AppTest.
 */
package com.brameno.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.brameno.app.AppTest;
import com.brameno.app.R;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTest {

    /**
     * Assigned by each test before fill() is called, because fill() and the await lambdas read
     * this field.
     */
    private RegisterActivity activity;

    /**
     * Sets all five fields, empty ones included, so each call fully replaces what an earlier call
     * typed; the click at the end makes each call one submit attempt.
     */
    private void fill(String name, String mobileNo, String referral, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        ((EditText) activity.findViewById(R.id.etMobileNumber)).setText(mobileNo);
        ((EditText) activity.findViewById(R.id.etReferralCode)).setText(referral);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etConfirmPassword)).setText(confirm);
        // Validation failures toast at once (the form test asserts straight after this click),
        // while the server's answer to a passing form has to be awaited.
        activity.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void registersWithTheOtpAndOpensHomeAsANewTask() throws Exception {
        // Both values are stored before the activity is built, because setup already copies the
        // referral number into etReferralCode (checked below); the GCM id is checked at the end to
        // be unchanged.
        Preferences.setReferMobileNo("9000000000");
        Preferences.setGCMID("device-1");
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("9000000000", text(activity, R.id.etReferralCode));

        fill("Asha", "9876543210", "9000000000", "secret", "secret");
        // The OTP panel appears only after the server answers, so the test polls for it rather
        // than asserting.
        await(() -> activity.findViewById(R.id.llytOtp).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.llytDetail).getVisibility());

        ((EditText) activity.findViewById(R.id.etOtp)).setText(lastOtp());
        activity.findViewById(R.id.btnRegister).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Compares the whole flag set, so any extra or missing flag fails; with both flags, Home
        // starts a fresh task with no registration screen left behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
        JSONObject user = new JSONObject(Preferences.getUserDetails());
        assertEquals("Asha", user.getString(Constants.user_name));
        // The user's unique_id is stored twice, inside the details JSON and as the separate user
        // id, and the two must agree.
        assertEquals(user.getString(Constants.unique_id), Preferences.getUserId());
        assertEquals("device-1", Preferences.getGCMID());
        assertEquals(activity.getString(R.string.rs) + "0", Preferences.getMainBalance());
        assertEquals("[]", Preferences.getKey1());
        assertEquals("[]", Preferences.getKey4());
        // The default is 7 (see PreferencesTest), so reading 10 shows the value was taken from the
        // registration reply.
        assertEquals(10, Preferences.getMaxAdClick());
    }

    @Test
    public void checksTheFormInOrderAndNeedsAnOtp() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds five field values and the name of the string resource the toast must
        // show. Each row makes one more field valid than the row before, which pins the order of
        // the checks: "98765" (5 digits) fails the 10-digit mobile check, and "900" (3 digits)
        // fails the 10-digit referral check.
        String[][] forms = {
                {"", "", "", "", "", "enter_name"},
                {"Asha", "", "", "", "", "enter_mobileno"},
                {"Asha", "98765", "", "", "", "enter_mobileno10"},
                {"Asha", "9876543210", "", "", "", "enter_referralcode"},
                {"Asha", "9876543210", "900", "", "", "enter_referralcode10"},
                {"Asha", "9876543210", "9000000000", "", "", "enter_password"},
                {"Asha", "9876543210", "9000000000", "secret", "", "enter_confirm_password"},
                {"Asha", "9876543210", "9000000000", "secret", "other", "pass_match"}};
        for (String[] form : forms) {
            fill(form[0], form[1], form[2], form[3], form[4]);
            // getIdentifier gives 0 for a misspelled name, and getString(0) then throws, so a typo
            // in the table fails the test instead of passing silently.
            int message = activity.getResources().getIdentifier(form[5], "string", activity.getPackageName());
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // No row passed every check, so the form never moved on to the OTP panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llytDetail).getVisibility());

        // Register is clicked while the OTP field is still empty, which trips the local OTP check.
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals(activity.getString(R.string.enter_otpcode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongOtpOrARegisteredNumberKeepsTheFormWithTheServersMessage() throws Exception {
        // Registering the number first makes the OTP request for the same number be refused.
        registerUser("9876543210");
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill("Asha", "9876543210", "9000000000", "secret", "secret");
        await(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llytDetail).getVisibility());

        // A different number does get past the OTP request.
        fill("Ravi", "9876500000", "9000000000", "secret", "secret");
        await(() -> activity.findViewById(R.id.llytOtp).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.etOtp)).setText("-" + lastOtp());
        // The "-" prefix keeps the OTP non-empty, so the local empty check passes and the
        // rejection has to come from the server.
        activity.findViewById(R.id.btnRegister).performClick();
        await(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llytOtp).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The first back press from the OTP panel returns to the detail panel without finishing
        // the activity; only the second press finishes it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llytDetail).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeniedPhonePermissionIsAskedForOnce() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Turns off READ_PHONE_STATE in Robolectric's telephony shadow before the activity is
        // created, so setup asks for the permission.
        shadowOf(phone).setReadPhoneStatePermission(false);
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(110, asked.requestCode);
        // Feeds a denial back with the same request code and permissions.
        activity.onRequestPermissionsResult(110, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // assertSame shows no new request object was recorded, so the denial did not prompt the
        // user a second time.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
