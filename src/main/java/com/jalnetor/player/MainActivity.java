/*
 * Hosts the four main sections and swaps them into one content container. The user picks a section
 * from a navigation rail in landscape or a bottom bar in portrait. Key presses are offered to
 * whichever section fragment is found by tag, and back presses go to BackPressHandler. On creation
 * the activity also asks for notification permission, shows the agreement, ad consent and
 * collaboration prompts depending on stored state, and sets up casting. The selected item id is
 * kept in lastFragmentId and saved with the instance state, so a recreated activity reopens the
 * same section.
 */
package com.jalnetor.player;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigationrail.NavigationRailView;

import app.about.AboutFragment;
import app.channels.AdManager;
import app.channels.AppPreferences;
import app.channels.BillingManager;
import app.channels.UserSession;
import app.epg.EpgFragment;
import epg.Preferences;
import app.epg.RadioChannelsFragment;
import app.helpers.CastHelper;
import app.util.AppUtils;
import app.util.NavigationUtils;
import app.util.ToastUtils;

public class MainActivity extends AppCompatActivity implements OnUserEarnedRewardListener {
    public static final String TAG = "MainActivity";

    /**
     * Menu id last passed to showFragment; null until the first selection.
     */
    private Integer lastFragmentId = null;

    /**
     * Shared by both navigation views; returning true marks the tapped item as selected.
     */
    public final NavigationBarView.OnItemSelectedListener navListener = item -> {
        showFragment(item.getItemId());
        return true;
    };

    /**
     * Consent is requested only when AdManager says ads should show; otherwise nothing happens
     * here.
     */
    private void showAdIfEligible() {
        if (AdManager.getInstance().shouldShowAds()) {
            AdManager.getInstance().requestConsent(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        // Falls back to the preferences screen on first launch. The field lastFragmentId is only
        // filled once showFragment runs.
        int initialFragmentId = R.id.menuPreferences;
        if (savedInstanceState != null) {
            initialFragmentId = savedInstanceState.getInt("lastFragmentID", R.id.menuPreferences);
        }

        int orientation = getResources().getConfiguration().orientation;
        // Only the view for the current orientation gets the listener and the initial selection.
        // Setting the selected item is what triggers the first showFragment call through the
        // listener.
        if (Configuration.ORIENTATION_PORTRAIT != orientation) {   // Landscape
            NavigationRailView navView = findViewById(R.id.nav_rail_view);
            navView.setOnItemSelectedListener(navListener);
            navView.setSelectedItemId(initialFragmentId);
        } else {    // Portrait
            BottomNavigationView navView = findViewById(R.id.nav_view);
            navView.setOnItemSelectedListener(navListener);
            navView.setSelectedItemId(initialFragmentId);
        }

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(MainActivity.this, true));

        // Check for notification permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // POST_NOTIFICATIONS is requested at runtime only from API 33; on older versions no
            // request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Request code 1 is the one matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }

        // The agreement dialog appears on each creation until the stored flag becomes true.
        if (!AppPreferences.getInstance().get("KEY_HAS_USED_ACCEPTED_AGREEMENT", Boolean.class, false)) {
            AppUtils.showAgreementDialog(this, this);
        }

        // Request ad consent if ads are enabled
        showAdIfEligible();

        // Show collaboration dialog only if there is no user session and no purchase
        if (!UserSession.getInstance().isLoggedIn() && !BillingManager.getInstance().hasRemovedAds()) {
            AppUtils.showCollaborateDialog(this, this);
        }

        // Any exception from cast setup is swallowed, so it cannot stop the activity from
        // starting.
        try {
            CastHelper.setReceiverApplicationId(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sections are asked in a fixed order, and the first one that returns true consumes the
        // key. A section is consulted only if a fragment with its tag is present. Keys that no
        // section handles fall through to the default handling.
        Preferences preferencesFragment = (Preferences) getSupportFragmentManager().findFragmentByTag(Preferences.TAG);
        if (preferencesFragment != null) {
            if (preferencesFragment.handleKeyCode(keyCode)) {
                return true;
            }
        }

        RadioChannelsFragment radioFragment = (RadioChannelsFragment) getSupportFragmentManager().findFragmentByTag(RadioChannelsFragment.TAG);
        if (radioFragment != null) {
            if (radioFragment.handleKeyCode(keyCode)) {
                return true;
            }
        }

        EpgFragment epgFragment = (EpgFragment) getSupportFragmentManager().findFragmentByTag(EpgFragment.TAG);
        if (epgFragment != null) {
            if (epgFragment.handleKeyEvent(keyCode)) {
                return true;
            }
        }

        AboutFragment aboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag(AboutFragment.TAG);
        if (aboutFragment != null) {
            if (aboutFragment.handleKeyCode(keyCode)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled. A denial, or a cancelled request with empty arrays, just
        // shows a toast and nothing retries.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShortRes(getApplicationContext(), R.string.error_no_notifications_permission);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationUtils.applyWindowInsets(this, false, true, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reselect the same section after recreation.
        outState.putInt("lastFragmentID", lastFragmentId);
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        Log.i(TAG, "User earned reward.");
    }

    /**
     * The id is recorded before any fragment is built, so the saved state follows the latest
     * selection even for an id that matches no section. For example, R.id.menuEpg creates a new
     * EpgFragment tagged EpgFragment.TAG that replaces whatever the container held. An unknown id
     * leaves the container unchanged. Each call builds a fresh fragment, even when the same
     * section is picked again.
     */
    public void showFragment(int menuItemId) {
        lastFragmentId = menuItemId;

        Fragment fragment = null;
        String fragmentTag = null;

        if (menuItemId == R.id.menuPreferences) {
            fragment = Preferences.newInstance();
            fragmentTag = Preferences.TAG;
        } else if (menuItemId == R.id.menuRadios) {
            fragment = RadioChannelsFragment.newInstance();
            fragmentTag = RadioChannelsFragment.TAG;
        } else if (menuItemId == R.id.menuEpg) {
            fragment = EpgFragment.newInstance();
            fragmentTag = EpgFragment.TAG;
        } else if (menuItemId == R.id.menuAbout) {
            fragment = AboutFragment.newInstance();
            fragmentTag = AboutFragment.TAG;
        }

        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.layout_content, fragment, fragmentTag);
            // commit runs asynchronously, so findFragmentByTag may not see the new fragment until
            // the transaction has executed.
            fragmentTransaction.commit();
        }
    }
}
