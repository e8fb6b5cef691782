/*
 * Shows the splash layout while a StartupTask runs, then opens MainActivity and finishes itself
 * when the task reports completion. The task survives configuration changes as the retained
 * non-configuration instance.
 */
package com.jalnetor.player;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.NavigationUtils;

public class SplashScreenActivity extends AppCompatActivity implements StartupTask.StartupListener {
    private StartupTask startupTask;

    @Override
    public void onStartupFinished() {
        // Finishing removes the splash from the back stack, so back from the main screen does not
        // return here.
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // A recreated activity takes over the task that is already running instead of starting
        // another; the task holds the application, not this activity.
        startupTask = (StartupTask) getLastCustomNonConfigurationInstance();
        if (startupTask == null) {
            startupTask = new StartupTask(getApplicationContext(), this);
            startupTask.execute();
        } else {
            startupTask.setListener(this);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Whatever is returned here is what getLastCustomNonConfigurationInstance gives the next
        // instance in onCreate.
        return startupTask;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationUtils.applyWindowInsets(this, false, false, false);
    }
}
