/*
 * Decides at launch whether this screen shows at all. Any non-empty stored user details send the
 * user to HomeActivity and finish this activity, so Back from home does not return here. If
 * reading the details throws, the failure is logged and the register button shows, as for a new
 * user.
 */
package com.brameno.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.brameno.app.R;
import com.brameno.app.utils.Preferences;

import java.io.IOException;

/**
 * The launcher: a registered user (stored user details) goes on to the home screen, a new one
 * gets a button to the register screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!Preferences.getUserDetails().isEmpty()) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                // Returning before setContentView skips inflating a layout that would never be
                // seen.
                return;
            }
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_login);
        findViews();
    }

    private void findViews() {
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnRegister) {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }
}
