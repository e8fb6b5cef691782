package com.jalnetor.player;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.NavigationUtils;

/**
 * Shows the splash layout while StartupTask runs, then opens MainActivity and finishes so back
 * never returns here.
 */
public class SplashScreenActivity extends AppCompatActivity implements StartupTask.StartupListener {
    @Override
    public void onStartupFinished() {
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Starts again on every creation of this activity, including recreation.
        StartupTask startupTask = new StartupTask(this, this);
        startupTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationUtils.applyWindowInsets(this, false, false, false);
    }
}
