/*
 * Static key-value store for the app's user and ad-timing settings, backed by one private
 * SharedPreferences file named "IndiaMojoApplication" that is opened through the application
 * context. Each getter returns a fixed default when its key is absent. Each setter writes one key
 * with a synchronous commit(), so the value is stored before the call returns and a getter called
 * right after sees it. The fragments read getUserId() from here to build their request parameters.
 */
package com.brameno.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brameno.app.IndiaMojoApplication;
import com.brameno.app.R;

import java.io.IOException;

public class Preferences {
    private static final String USERID = "user_id";
    private static final String USERDETAILS = "userDetails";
    private static final String MAIN_BALANCE = "main_balance";
    private static final String GCM_ID = "gcm_id";
    private static final String KEY1 = "key1";
    private static final String KEY2 = "key2";
    private static final String KEY3 = "key3";
    private static final String KEY4 = "key4";
    private static final String DATE = "date";
    private static final String CurrentClick = "CurrentClick";
    private static final String MaxAdClick = "MaxAdClick";
    /**
     * Public, unlike the other key names, so callers can refer to this key directly.
     */
    public static final String REFERMOBILENOGET = "ReferMobileNoGet";
    private static final String timer = "timer";
    private static final String MinSecond = "MinSecond";
    private static final String MaxSecond = "MaxSecond";

    /**
     * Called on every access instead of being cached; the platform returns the same instance for a
     * given file name, so repeated calls share one in-memory map.
     */
    private static SharedPreferences get() {
        return IndiaMojoApplication.getAppContext().getSharedPreferences("IndiaMojoApplication", Context.MODE_PRIVATE);
    }

    public static boolean setUserDetails(String userDetails) throws IOException {
        // The only setter that reports the commit result; false means the write to storage failed.
        return get().edit().putString(USERDETAILS, userDetails).commit();
    }

    public static String getUserDetails() throws ClassNotFoundException, IOException {
        return get().getString(USERDETAILS, "");
    }

    public static String getMainBalance() {
        // With nothing stored, the default is the rs string followed by "0", so the balance is
        // kept as display text rather than as a number.
        return get().getString(MAIN_BALANCE, IndiaMojoApplication.getAppContext().getString(R.string.rs) + "0");
    }

    public static void setMainBalance(String main_balance) {
        get().edit().putString(MAIN_BALANCE, main_balance).commit();
    }

    public static String getGCMID() {
        return get().getString(GCM_ID, "");
    }

    public static void setGCMID(String gcm_id) {
        get().edit().putString(GCM_ID, gcm_id).commit();
    }

    public static void setTimer(long time) {
        get().edit().putLong(timer, time).commit();
    }

    /**
     * Returns 0 when no timer has been stored.
     */
    public static long getTimer() {
        return get().getLong(timer, 0);
    }

    public static void setDate(String CurrDate) {
        get().edit().putString(DATE, CurrDate).commit();
    }

    public static String getDate() {
        return get().getString(DATE, "");
    }

    public static void setCurrentClick(int CurrClick) {
        get().edit().putInt(CurrentClick, CurrClick).commit();
    }

    public static int getCurrentClick() {
        return get().getInt(CurrentClick, 0);
    }

    public static void setMaxAdClick(int maxAdClick) {
        get().edit().putInt(MaxAdClick, maxAdClick).commit();
    }

    public static int getMaxAdClick() {
        // A fresh install reads 7 here and 0 from getCurrentClick.
        return get().getInt(MaxAdClick, 7);
    }

    public static void setReferMobileNo(String refer) {
        get().edit().putString(REFERMOBILENOGET, refer).commit();
    }

    public static String getReferMobileNo() {
        return get().getString(REFERMOBILENOGET, "");
    }


    public static String getKey1() {
        return get().getString(KEY1, "");
    }

    public static void setKey1(String key1) {
        get().edit().putString(KEY1, key1).commit();
    }

    public static String getKey2() {
        return get().getString(KEY2, "");
    }

    public static void setKey2(String key2) {
        get().edit().putString(KEY2, key2).commit();
    }


    public static String getKey3() {
        return get().getString(KEY3, "");
    }

    public static void setKey3(String key3) {
        get().edit().putString(KEY3, key3).commit();
    }


    public static String getKey4() {
        return get().getString(KEY4, "");
    }

    public static void setKey4(String key4) {
        get().edit().putString(KEY4, key4).commit();
    }

    public static String getUserId() {
        // Empty until setUserId runs; the fragments still send that empty value as user_unique_id.
        return get().getString(USERID, "");
    }

    public static void setUserId(String user_id) {
        get().edit().putString(USERID, user_id).commit();
    }


    public static long getMinSecond() {
        return get().getLong(MinSecond, 30000);
    }

    // Stored in milliseconds; the argument is in seconds.
    public static void setMaxSecond(long maxSecond) {
        get().edit().putLong(MaxSecond, maxSecond * 1000).commit();
    }

    /**
     * Reads milliseconds: setMaxSecond(480) stores 480000, which equals this default. getMinSecond
     * defaults to 30000 in the same way.
     */
    public static long getMaxSecond() {
        return get().getLong(MaxSecond, 480000);
    }
}
