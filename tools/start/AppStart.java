/*
 * Drives the app from console input under Robolectric: run walks from login through registration
 * to the home screen, then opens each home menu entry and prints what it shows. Button presses go
 * through tap, which waits for the resulting server call in waitForCall and prints any toast. Text
 * entry goes through type, which reads one console line per field from the shared reader. print
 * walks a screen's view tree and renders list rows through their adapters.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameno.app.R;
import com.brameno.app.activity.HomeActivity;
import com.brameno.app.activity.LoginActivity;
import com.brameno.app.activity.RegisterActivity;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Preferences;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, from its launcher against the server at
 * -DMainUrl, and lets a person drive it from the console: registration, then every screen of the
 * home menu, printed as text. The README has the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * One reader serves every prompt, because a second reader over System.in could buffer away
     * lines meant for this one.
     */
    private final BufferedReader console = new BufferedReader(new InputStreamReader(System.in));

    @Test
    public void run() throws Exception {
        // The MainUrl system property overrides the server address; without it the existing value
        // is kept.
        Constants.MainUrl = System.getProperty("MainUrl", Constants.MainUrl);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brameno.app");
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        // If the login screen starts another screen on its own during setup, that intent goes
        // straight to Home and registration is skipped.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            System.out.println("Login: tapping Register");
            activity.findViewById(R.id.btnRegister).performClick();
            // getNextStartedActivity consumes the intent queued by the Register click, so it is
            // not seen again.
            activity = Robolectric.buildActivity(RegisterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            // The form is asked for again, all five fields, until the OTP section appears; a
            // rejected attempt shows its toast first.
            while (activity.findViewById(R.id.llytOtp).getVisibility() != View.VISIBLE) {
                type(activity, R.id.etName, "Name");
                type(activity, R.id.etMobileNumber, "Mobile number");
                type(activity, R.id.etReferralCode, "Referral mobile number");
                type(activity, R.id.etPassword, "Password");
                type(activity, R.id.etConfirmPassword, "Confirm password");
                tap(activity, R.id.btnNext);
            }
            while (shadowOf(activity).peekNextStartedActivity() == null) {
                type(activity, R.id.etOtp, "OTP (the server prints it)");
                tap(activity, R.id.btnRegister);
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        System.out.println("Home, user id " + Preferences.getUserId() + "; post records for it (README), then press Enter");
        // Blocks until Enter, so records can exist before the screens below load them.
        console.readLine();
        RoboMenu menu = new RoboMenu(home);
        // The menu is filled by the activity's own callback, so the loop covers exactly the
        // entries it creates.
        home.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            home.onOptionsItemSelected(item);
            Intent started = shadowOf(home).getNextStartedActivity();
            // When the selection starts no activity, the home screen itself is printed.
            Activity screen = started == null ? home : Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            waitForCall();
            System.out.println("== " + item.getTitle());
            print(screen.findViewById(android.R.id.content), "");
            // Screens without a history button return null here and get a single print.
            View history = screen.findViewById(R.id.btnHistory);
            if (history != null) {
                tap(home, R.id.btnHistory);
                print(screen.findViewById(android.R.id.content), "");
            }
        }
    }

    private void type(Activity activity, int id, String prompt) throws Exception {
        System.out.print(prompt + ": ");
        String line = console.readLine();
        // End of input throws, so the retry loops in run stop instead of repeating with no text.
        if (line == null) {
            throw new EOFException();
        }
        ((EditText) activity.findViewById(id)).setText(line);
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        // Clearing earlier toasts keeps a toast from a previous tap from being reported as this
        // tap's result.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitForCall();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper until the screen's call has come back and closed its progress dialog. */
    private static void waitForCall() throws InterruptedException {
        // At most 1000 rounds of idle plus 10 ms sleep, about 10 seconds of sleeping, after which
        // it returns even if the dialog still shows.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A null dialog means none has been shown, so there is no call to wait for.
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Prints the shown texts of the view and its children, and the rows of its lists. */
    @SuppressWarnings("unchecked")
    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Edit fields and empty texts are left out, so only shown labels and values print.
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                // Passing null as the recycled view makes the adapter build a fresh row each time;
                // rows are indented two more spaces.
                print(list.getAdapter().getView(row, null, list), indent + "  ");
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int row = 0; row < adapter.getItemCount(); row++) {
                // Each row gets a new holder of its view type, created and bound through the
                // adapter directly, so rows print whether or not the list has laid them out.
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(row));
                adapter.onBindViewHolder(holder, row);
                print(holder.itemView, indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            // Children keep the parent's indent; only list rows go deeper.
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                print(((ViewGroup) view).getChildAt(child), indent);
            }
        }
    }
}
