package ads;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which can't be had here: a banner slot shows a plain placeholder
 * and a full-screen slot is only logged.
 */
public class AdStandIn {

    private static final String TAG = "AdStandIn";

    public static void loadBanner(int slot, LinearLayout layout, Activity activity) {
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad " + slot);
        placeholder.setBackgroundColor(0xFFDDDDDD);
        placeholder.setTextColor(0xFF333333);
        placeholder.setPadding(16, 16, 16, 16);
        layout.removeAllViews();
        layout.addView(placeholder);
    }

    public static void loadFullScreen(int slot, Activity activity) {
        Log.d(TAG, "full-screen ad slot " + slot + " for " + activity.getClass().getSimpleName());
    }
}
