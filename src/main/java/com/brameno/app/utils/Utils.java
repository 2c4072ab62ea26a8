/*
 * Static helpers shared by the screens: toasts, a network check, keyboard hiding, one progress
 * dialog at a time, a blocking form POST to the server, ad loading, impression state and date
 * formatting. The dialog and impression fields are static, so every screen reads and changes the
 * same values. Each pdialog call should be followed by pdialog_dismiss. ResponsePostMethod has to
 * run off the main thread, because it waits on the network.
 */
package com.brameno.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brameno.app.IndiaMojoApplication;
import com.brameno.app.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ads.AdStandIn;

public class Utils {

    /**
     * Project number of the push sender that the device registers with.
     */
    public static final String GOOGLE_SENDER_ID = "000000000000";
    public static final String[] marshMallowPermissionList = {Manifest.permission.READ_PHONE_STATE};

    // Shared impression state: the screens end a running impression on a Home press or screen-off.
    public static boolean isImpressionRun = false;
    /**
     * onCloseMethod resets this to 1, not 0, when an impression ends.
     */
    public static int impressionSecond = 1;
    public static boolean checkFullscreen = false;

    private static ProgressDialog progressDialog;

    /**
     * Uses the application context so that code with no activity can show a toast; this needs
     * IndiaMojoApplication.onCreate to have run first.
     */
    public static void ShowToast(String message) {
        Toast.makeText(IndiaMojoApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as unavailable. A false showMessage
        // keeps background checks silent.
        boolean isAvailable = networkInfo != null && networkInfo.isConnected();
        if (!isAvailable && showMessage) {
            ShowToast(context.getString(R.string.no_internet));
        }
        return isAvailable;
    }

    public static void keyBoardHide(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of any view in the window will do.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the progress dialog, closing one that is still open.
     */
    public static void pdialog(Context context) {
        pdialog_dismiss();
        progressDialog = new ProgressDialog(context);
        // The dialog is not cancelable, so only pdialog_dismiss closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void pdialog_dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next pdialog starts fresh.
        progressDialog = null;
    }

    /**
     * Posts the parameters form-encoded to Constants.MainUrl + name and returns the answer's body;
     * a failed call returns "", which the callers' JSON parsing rejects.
     */
    public static String ResponsePostMethod(String name, HashMap<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Puts '&' only between pairs. For example, a=1 and b="x y" give a=1&b=x+y, in
                // HashMap's iteration order, which is not defined.
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder rejects null, so a null value is sent as an empty value, as in key=.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            // MainUrl is read on every call, so a changed base address applies to the next
            // request. The name is appended with no separator.
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.MainUrl + name).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP error status; the catch below then turns that into
            // "".
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server names.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void FullScreenAdLoad(int slot, Activity activity) {
        AdStandIn.loadFullScreen(slot, activity);
    }

    public static void BannerAdLoad(int slot, LinearLayout layout, Activity activity) {
        AdStandIn.loadBanner(slot, layout, activity);
    }

    /**
     * Ends a running impression, as a Home press does.
     */
    public static void onCloseMethod() {
        if (isImpressionRun) {
            isImpressionRun = false;
            // Reset only while an impression is running; otherwise the counter keeps its value.
            impressionSecond = 1;
        }
    }

    /**
     * Turns milliseconds given as text into a date; "" gives "".
     */
    public static String longToDate(String millis) {
        if (millis.isEmpty()) {
            return "";
        }
        // Throws NumberFormatException for text that is not a whole number. A new formatter is
        // built per call, so calls from several threads share no formatter.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }
}
