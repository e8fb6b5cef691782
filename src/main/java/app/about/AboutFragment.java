package app.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import app.channels.BillingManager;
import app.channels.UserSession;
import app.helpers.EpgCache;
import app.util.AppUrls;
import app.util.AppUtils;
import app.util.NavigationUtils;
import app.util.ToastUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.jalnetor.player.R;
import com.jalnetor.player.SettingsActivity;
import com.jalnetor.player.SplashScreenActivity;
import com.jalnetor.player.ui.login.LoginActivity;

import java.util.List;

/**
 * About screen. As the purchase callback it adds subscription rows and restarts the app once a
 * purchase is acknowledged.
 */
public class AboutFragment extends Fragment implements BillingManager.PurchaseCallback {

    public static final String TAG = "AboutFragment";

    private View rootView;
    /**
     * Only handleKeyCode sets this to true, and only onCreateView resets it. It changes nothing
     * except back handling.
     */
    private boolean dpadNavigating; // Flag to track D-pad navigation mode

    // Social media buttons
    private LinearLayout twitterButton;
    private LinearLayout discordButton;
    private LinearLayout websiteButton;
    private LinearLayout newsButton;
    private LinearLayout linkedinButton;
    private ImageButton developerButton;
    private TextView radioText;
    private TextView epgRadioText;
    private TextView ratingText;

    // App version display
    private TextView versionText;

    private TextView noAdsButton;

    /**
     * Package-private because SubscriptionRowRunnable reads this field and the inflater.
     */
    LinearLayout subscriptionsContainer;
    private TextView premiumStatusText;
    LayoutInflater layoutInflater;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    /**
     * Tapping the timestamps only shows a toast. Nothing is refreshed here.
     */
    private void setupTexts() {
        final AboutFragment fragment = this;

        String listTimestamp = "Radio: " + EpgCache.getLastUpdateText(EpgCache.CacheSource.RADIO);
        String epgTimestamp = "EPG: " + EpgCache.getLastUpdateText(EpgCache.CacheSource.EPG_RADIO);

        radioText.setText(listTimestamp);
        radioText.setOnClickListener(view -> ToastUtils.showShortRes(fragment.getContext(), R.string.app_requires_refresh));

        epgRadioText.setText(epgTimestamp);
        epgRadioText.setOnClickListener(view -> ToastUtils.showShortRes(fragment.getContext(), R.string.app_requires_refresh));

        ratingText.setText(getString(R.string.rating_last) + " " + AppUrls.getLastCheckTimestampString());
        ratingText.setOnClickListener(view -> ToastUtils.showShortRes(fragment.getContext(), R.string.rating_click_to_refresh));
    }

    /**
     * Sets up click listeners for all social media buttons
     * and the collaborator login button.
     */
    private void setupClickListeners() {
        final AboutFragment fragment = this;

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an app for the link, a toast says so instead of a crash.
                AppUtils.openExternalUri(fragment.getActivity(), Uri.parse("https://twitter.com/radioapp"));
            }
        });

        discordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openExternalUri(fragment.getActivity(), Uri.parse("https://discord.gg/exampleinvite"));
            }
        });

        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openExternalUri(fragment.getActivity(), Uri.parse("https://www.radioapp.example"));
            }
        });

        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openExternalUri(fragment.getActivity(), Uri.parse("https://www.tvapp.example/noticias/"));
            }
        });

        noAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openExternalUri(fragment.getActivity(), Uri.parse("https://www.radioapp.example/sin-anuncios/"));
            }
        });

        linkedinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openExternalUri(fragment.getActivity(), Uri.parse("https://www.linkedin.com/in/example-developer/"));
            }
        });

        developerButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This toast appears on every long press, even when a session already exists.
                ToastUtils.showShort(fragment.getActivity(), "Entrando en modo desarrollador. Vuelve atrás si no tienes conocimiento.");
                // Collaborator is checked before the plain login. LoginActivity opens only when
                // neither is true.
                if (UserSession.getInstance().isCollaborator()) {
                    ToastUtils.showShort(fragment.getActivity(), "Already logged in as Collaborator");
                } else if (UserSession.getInstance().isLoggedIn()) {
                    ToastUtils.showShort(fragment.getActivity(), "Already logged in as User");
                } else {
                    fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
                }
                // Returning true consumes the long press.
                return true;
            }
        });
    }


    /**
     * Finds and caches references to all view components
     * used in the about screen.
     */
    private void findViews() {
        // Initialize developer details button
        developerButton = rootView.findViewById(R.id.about_developer_info);

        // Initialize social media buttons
        twitterButton = rootView.findViewById(R.id.about_follow_twitter_button);
        discordButton = rootView.findViewById(R.id.about_join_discord_button);
        websiteButton = rootView.findViewById(R.id.about_view_website_button);
        newsButton = rootView.findViewById(R.id.about_read_news_button);

        // Initialize version display
        versionText = rootView.findViewById(R.id.about_version_number);

        noAdsButton = rootView.findViewById(R.id.about_purchase_noads);

        // Initialize subscriptions container
        subscriptionsContainer = rootView.findViewById(R.id.about_subscriptions_container);
        premiumStatusText = rootView.findViewById(R.id.about_premium_subtitle);

        // Initialize linkedin button
        linkedinButton = rootView.findViewById(R.id.about_view_linkedin_button);

        // Initialize texts
        radioText = rootView.findViewById(R.id.about_updated_radio);
        epgRadioText = rootView.findViewById(R.id.about_updated_epg);
        ratingText = rootView.findViewById(R.id.about_short_rating);
    }


    /**
     * Configures back button handling with different behavior
     * based on navigation mode. In touch mode, navigates back. In D-pad mode,
     * clears focus first before navigating back. Also sets up visual focus highlights
     * for all interactive elements.
     */
    private void setupBackHandling() {
        // Set up visual focus indicators
        NavigationUtils.setFocusHighlight(twitterButton);
        NavigationUtils.setFocusHighlight(discordButton);
        NavigationUtils.setFocusHighlight(websiteButton);
        NavigationUtils.setFocusHighlight(newsButton);
        NavigationUtils.setFocusHighlight(versionText);
        NavigationUtils.setFocusHighlight(linkedinButton);

        // Handle back button based on navigation mode
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setEnabled(false);
                if (dpadNavigating) {
                    // In D-pad mode, first clear focus before navigating back
                    rootView.clearFocus();
                } else {
                    // In touch mode, navigate back immediately
                    AboutFragment.this.getActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        };
        // The callback is created enabled, so it is active from registration onward.
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }

    /**
     * Displays the app version from package info
     */
    private void showAppVersion() {
        PackageInfo packageInfo;
        try {
            // If the package is not found, versionText keeps the text from the layout.
            packageInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            versionText.setText(packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates the UI to reflect the current subscription state.
     */
    private void updateSubscriptionState() {
        // Purchase updates come back through this fragment's callback methods.
        BillingManager.getInstance().connectAndRestorePurchases(this);

        // Only the ads-removed state changes the subtitle. Otherwise the layout text stays.
        if (BillingManager.getInstance().hasRemovedAds()) {
            premiumStatusText.setText(getString(R.string.about_premium));
            premiumStatusText.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Inflates the options menu and configures menu item styling.
     *
     * @param menu     The options menu
     * @param inflater The menu inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate menu resource file
        inflater.inflate(R.menu.menu_about, menu);

        // Get menu items
        MenuItem preferences = menu.findItem(R.id.action_settings);
        MenuItem share = menu.findItem(R.id.action_share);

        // Configure menu item styling
        if (this.getContext() != null) {
            preferences.setIcon(AppUtils.tintDrawable(this.getContext(), preferences.getIcon()));
            share.setIcon(AppUtils.tintDrawable(this.getContext(), share.getIcon()));
        }
    }

    /**
     * Inflates the about fragment layout and initializes all components
     *
     * @param inflater           The LayoutInflater
     * @param container          The parent ViewGroup
     * @param savedInstanceState The saved instance state, if any
     * @return The root view of the inflated layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Save inflater for later use
        this.layoutInflater = inflater;
        // Inflate the layout
        rootView = inflater.inflate(R.layout.fragment_about, container, false);

        // Enable options menu
        this.setHasOptionsMenu(true);

        // Initialize navigation state
        dpadNavigating = false;

        // Initialize all view references
        findViews();

        // Set up back button handling
        setupBackHandling();

        // Set up click listeners
        setupClickListeners();

        // Display app version
        showAppVersion();

        // findViews must run before these setup calls, because they all dereference the view
        // fields.
        setupTexts();

        // This runs last because billing callbacks add rows to subscriptionsContainer, which must
        // already be found.
        updateSubscriptionState();

        return rootView;
    }

    /**
     * Handles menu item selection
     *
     * @param item The selected menu item
     * @return True if the event was handled, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));

        } else if (id == R.id.action_share) {
            //Share App
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "RadioApp");
            String shareText = "RadioApp\n\nTu plataforma gratuita para ver escuchar la radio en abierto por Internet. Especialmente enfocado a España, y canales internacionales de gran audiencia. Totalmente gratuito y multiplataforma.\n\nhttps://www.radioapp.example/";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.action_share)));
        }
        // The call always falls through to super, even after handling settings or share, so
        // super's result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchases are restored again each time onResume runs, on top of the connect call in
        // onCreateView.
        BillingManager.getInstance().restorePurchases(this);
    }

    /**
     * Handles key events for D-pad navigation
     *
     * @param keyCode The key code
     * @return Always false, so the event is not consumed
     */
    public boolean handleKeyCode(int keyCode) {
        // Handle D-pad navigation keys
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Any D-pad or Enter key switches to D-pad mode. No key switches it back.
                dpadNavigating = true;
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onPurchaseAcknowledged() {
        // The flag is stored before the null checks, so it persists even when no restart can
        // happen.
        BillingManager.getInstance().setRemoveAds(true);
        // Restart the app and go to splash screen
        if (getActivity() != null && getContext() != null) {
            ToastUtils.showShortRes(getActivity(), R.string.purchase_noads_restart);
            Intent intent = new Intent(getContext(), SplashScreenActivity.class);
            startActivity(intent);
            // Starts the splash screen, then finishes the current activity so the app restarts
            // from scratch.
            getActivity().finish();
        }

    }

    @Override
    public void onSubscriptionsQueried(BillingResult billingResult, List productDetailsList) {
    }

    @Override
    public void onProductDetailsReceived(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails) {
        // If getActivity() is null, no row is added for this offer.
        if (getActivity() == null) return;
        productDetails.getProductId();
        // Get the price for this subscription
        String price = offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        // Find the correct offer token for this subscription
        String offerToken = offerDetails.getOfferToken();
        // Views are touched only inside the runnable, on the UI thread.
        getActivity().runOnUiThread(new SubscriptionRowRunnable(this, offerDetails, price, productDetails, offerToken));
    }
}
