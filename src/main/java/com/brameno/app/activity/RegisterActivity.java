/*
 * Signs up a new user in two steps over the same form data. Step one checks the details form, then
 * posts all fields to the generate_otp endpoint; a failure reply with code "3" switches to the OTP
 * panel. Step two posts the same fields plus the OTP to user_registration. On success, user data,
 * keys, balance and GCM id are stored in Preferences and HomeActivity opens as a new task. The GCM
 * id comes from Preferences or from a background registration thread, and the device ids come from
 * TelephonyManager, with a runtime permission request when they cannot be read.
 */
package com.brameno.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.brameno.app.R;
import com.brameno.app.utils.Constants;
import com.brameno.app.utils.Preferences;
import com.brameno.app.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnNext, btnRegister;
    private LinearLayout llytDetail, llytOtp;
    private EditText etName, etReferralCode, etPassword, etConfirmPassword, etMobileNumber, etOtp;
    private GoogleCloudMessaging gcm;
    /**
     * Register() and the OTP click fill these fields, and RegisterOperation reads them on its
     * worker thread. FileName selects the endpoint, MobileImi2 stays "" on single-SIM devices, and
     * reg_id may be written later by the GCM thread.
     */
    private String Name = "", ReferralCode = "", MobileNo = "", Password = "", ConfirmPassword = "", otp = "", FileName = "", reg_id = "", MobileImi1 = "", MobileImi2 = "";
    /**
     * Set by imeiNumberGetMethod and by the permission result; it decides whether the device ids
     * are read or permission is requested.
     */
    private Boolean isPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViews();
        setTitle(getString(R.string.Register));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty stored GCM id means none was saved yet, so a new one is requested; its worker
        // thread sets reg_id itself.
        if (Preferences.getGCMID().equals("")) {
            GetRegisterID(this);
        } else {
            reg_id = Preferences.getGCMID();
        }
        // Runs right after the GCM lookup starts, without waiting for its thread.
        imeiNumberGetMethod();
    }

    /**
     * init all views
     */
    private void findViews() {
        llytDetail = (LinearLayout) findViewById(R.id.llytDetail);
        llytOtp = (LinearLayout) findViewById(R.id.llytOtp);
        etName = (EditText) findViewById(R.id.etName);
        etReferralCode = (EditText) findViewById(R.id.etReferralCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etOtp = (EditText) findViewById(R.id.etOtp);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        try {
            Log.e("Register", "ReferralCode:-" + Preferences.getReferMobileNo());
            // A stored referral number pre-fills the field; any failure reading it is logged and
            // the field stays empty.
            if (!Preferences.getReferMobileNo().isEmpty()) {
                etReferralCode.setText(Preferences.getReferMobileNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        BackCode();
    }

    /**
     * With the OTP panel showing, back returns to the details form; with the details form showing,
     * the activity closes. If neither is visible, nothing happens.
     */
    private void BackCode() {
        if (llytOtp.getVisibility() == View.VISIBLE) {
            llytDetail.setVisibility(View.VISIBLE);
            llytOtp.setVisibility(View.GONE);
        } else if (llytDetail.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                BackCode();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //For Sdk 23, need to get the Run time permission
    @TargetApi(Build.VERSION_CODES.M)
    private void imeiNumberGetMethod() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the device id throws when the phone-state permission is missing; that
            // exception is what marks isPermission false.
            MobileImi1 = telephonyManager.getDeviceId();
            isPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPermission = false;
        }
        if (isPermission) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                Log.e("Mobile", "Single or Dula Sim " + telephonyManager.getPhoneCount());
                Log.e("Mobile", "Defualt device ID " + telephonyManager.getDeviceId());
                try {
                    // Two slots read both ids; otherwise only slot 0 is read. getPhoneCount and
                    // getDeviceId(int) are API 23 calls, so on older devices the NoSuchMethodError
                    // is caught below and MobileImi1 keeps the value read above.
                    if (telephonyManager.getPhoneCount() == 2) {
                        MobileImi1 = telephonyManager.getDeviceId(0);
                        MobileImi2 = telephonyManager.getDeviceId(1);
                    } else {
                        MobileImi1 = telephonyManager.getDeviceId(0);
                    }
                    Log.e("MobileImi1", "Single 1 " + MobileImi1);
                    Log.e("MobileImi2", "Single 2 " + MobileImi2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        } else {
            // Without the permission, the runtime request goes out and the ids are read again from
            // onRequestPermissionsResult.
            marshmallowPermission();
        }
    }

    public void marshmallowPermission() {
        permissionGetDialog();
    }

    private void permissionGetDialog() {
        // Request code 110 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, Utils.marshMallowPermissionList, 110);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 110:
                // Only the first grant result is checked; an empty result array counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //get the run time permission
                    isPermission = true;
                    // Once granted, the ids are read again through the same method.
                    imeiNumberGetMethod();
                } else {
                    isPermission = false;
                    //can't get the permission; registration goes on without the device ids
                }
                return;
        }
    }

    /**
     * Get the GCM id for a particular mobile device
     *
     * @param context application's context.
     */
    private String GetRegisterID(Context context) {
        try {
            // gcm.register blocks, so it runs on its own thread. Nothing waits for the thread;
            // reg_id is filled whenever it finishes.
            Thread th1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(context);
                        }
                        try {
                            // Registration is skipped if the device is already marked as
                            // registered on the server. If that check throws, the catch registers
                            // anyway.
                            if (!GCMRegistrar.isRegisteredOnServer(RegisterActivity.this)) {
                                reg_id = gcm.register(Utils.GOOGLE_SENDER_ID);
                            }
                        } catch (Exception ex) {
                            reg_id = gcm.register(Utils.GOOGLE_SENDER_ID);
                        }
                    } catch (Exception ex) {
                        try {
                            reg_id = gcm.register(Utils.GOOGLE_SENDER_ID);
                        } catch (Exception e) {
                        }
                    }
                }
            });
            th1.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The thread has only just started, so this returns reg_id as it stood before the thread
        // ran; onCreate ignores the value.
        return reg_id;
    }

    @Override
    public void onClick(View v) {
        // btnNext runs step one (details and OTP request); btnRegister runs step two (OTP submit).
        if (v == btnNext) {
            Register();
        } else if (v == btnRegister) {
            if (etOtp.getText().toString().trim().isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_otpcode));
                requestFocus(etOtp);
            } else {
                // Emptiness is checked on the trimmed text, but the OTP is stored untrimmed.
                otp = etOtp.getText().toString();
                if (Utils.isNetworkAvailable(this, true)) {
                    // FileName must be set before execute because doInBackground reads it to
                    // choose the endpoint.
                    FileName = Constants.user_registration;
                    new RegisterOperation().execute();
                }
            }

        }
    }

    /**
     * get the register details
     * If no internet connection, you can't call the api click
     */
    private void Register() {
        Name = etName.getText().toString().trim();
        ReferralCode = etReferralCode.getText().toString().trim();
        Password = etPassword.getText().toString();
        ConfirmPassword = etConfirmPassword.getText().toString();
        MobileNo = etMobileNumber.getText().toString().trim();

        // Checks run in order, and the first failure shows a toast and focuses its field. A
        // 9-character mobile number, for example, passes the empty check but fails the length
        // check with enter_mobileno10.
        if (Name.isEmpty()) {
            Utils.ShowToast(getString(R.string.enter_name));
            requestFocus(etName);
        } else if (MobileNo.isEmpty()) {
            Utils.ShowToast(getString(R.string.enter_mobileno));
            requestFocus(etMobileNumber);
        } else if (MobileNo.length() != 10) {
            Utils.ShowToast(getString(R.string.enter_mobileno10));
            requestFocus(etMobileNumber);
        } else if (ReferralCode.isEmpty()) {
            Utils.ShowToast(getString(R.string.enter_referralcode));
            requestFocus(etReferralCode);
        } else if (ReferralCode.length() != 10) {
            Utils.ShowToast(getString(R.string.enter_referralcode10));
            requestFocus(etReferralCode);
        } else if (Password.isEmpty()) {
            Utils.ShowToast(getString(R.string.enter_password));
            requestFocus(etPassword);
        } else if (ConfirmPassword.isEmpty()) {
            Utils.ShowToast(getString(R.string.enter_confirm_password));
            requestFocus(etConfirmPassword);
        } else if (!Password.equals(ConfirmPassword)) {
            // The password mismatch message uses a long toast built directly rather than
            // Utils.ShowToast.
            Toast.makeText(getApplicationContext(), getString(R.string.pass_match), Toast.LENGTH_LONG).show();
            requestFocus(etConfirmPassword);
        } else {
            // The keyboard is hidden only once every check has passed.
            Utils.keyBoardHide(btnRegister, this);
            if (Utils.isNetworkAvailable(this, true)) {
                FileName = Constants.generate_otp;
                new RegisterOperation().execute();
            }
        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only if the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private class RegisterOperation extends AsyncTask<Void, Void, String> {
        //Show a progress dialog box
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(RegisterActivity.this);
        }

        //Calling API by sending api name and parameters
        @Override
        protected String doInBackground(Void... arg0) {
            // Both steps send the same parameter set. During the generate_otp step the otp field
            // is still "".
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            //passing keys and values in hashmap
            KeyParams.put(Constants.otp, otp);
            KeyParams.put(Constants.mob_imei, MobileImi1);
            KeyParams.put(Constants.mob_imei2, MobileImi2);
            KeyParams.put(Constants.name, Name);
            KeyParams.put(Constants.refrell_code, ReferralCode);
            // The entered name is sent both as name and as user_name.
            KeyParams.put(Constants.user_name, Name);
            KeyParams.put(Constants.user_password, Password);
            KeyParams.put(Constants.mobile_no, MobileNo);
            KeyParams.put(Constants.gcm_id, reg_id);
            String result = Utils.ResponsePostMethod(FileName, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            try {
                JSONObject Response = null;
                try {
                    // Response is in json format
                    Response = new JSONObject(result);
                    // A "true" flag means the account was created, so the user session is stored
                    // and the app moves on.
                    if (Response.getString(Constants.flag).equals("true")) {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                        Preferences.setUserDetails(Response.getJSONObject(Constants.data).toString());
                        if (Response.has(Constants.Maximum_Fake_Click)) {
                            // Maximum_Fake_Click is optional and arrives as a string that is
                            // parsed to an int.
                            Preferences.setMaxAdClick(Integer.valueOf(Response.getString(Constants.Maximum_Fake_Click)));
                        }
                        // The four key arrays are read with getJSONArray. A reply lacking one
                        // lands in the JSONException handler after the earlier values were stored,
                        // and HomeActivity is not started.
                        Preferences.setKey1(Response.getJSONArray(Constants.key1).toString());
                        Preferences.setKey2(Response.getJSONArray(Constants.key2).toString());
                        Preferences.setKey3(Response.getJSONArray(Constants.key3).toString());
                        Preferences.setKey4(Response.getJSONArray(Constants.key4).toString());
                        Preferences.setUserId(Response.getJSONObject(Constants.data).getString(Constants.unique_id));
                        // The balance is stored with the R.string.rs prefix already attached.
                        Preferences.setMainBalance(getString(R.string.rs) + Response.getString(Constants.balance));
                        // The GCM id stored is the one the server returns, replacing any locally
                        // obtained value.
                        Preferences.setGCMID(Response.getJSONObject(Constants.data).getString(Constants.gcm_id));
                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags replaces the flags set above, so HomeActivity starts with only
                        // NEW_TASK and CLEAR_TASK, as the root of a fresh task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                        // Code "3" on a failure reply means the OTP step should follow, so the OTP
                        // panel replaces the details form. Other codes only show the message.
                        if (Response.getString(Constants.code).equals("3")) {
                            llytDetail.setVisibility(View.GONE);
                            llytOtp.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
