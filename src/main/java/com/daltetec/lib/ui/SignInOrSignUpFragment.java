/*
 * Fragment that offers three ways in: a native sign-in screen, a sign-up screen, and Facebook
 * login behind a terms and privacy consent dialog. The fragment registers itself as the
 * FacebookLogin helper's listener. onUserLoaded takes the GraphUser, parses its birthday and
 * location into fields, and asks whether to merge with an already logged-in session. createAccount
 * then sends a SubmitEventRequest through the fragment's SpiceManager. FacebookAccountCallback
 * handles the outcome: on success it shows a toast or cancels notifications, notifies the host and
 * purges cached data, and on failure it shows an alert. The merge choice travels from the dialog
 * to the callback through UserDefaultsHelper's session-started flag, and the SpiceManager runs
 * only between onStart and onStop.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.model.GraphUser;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.loaders.MyCamerasRequest;
import com.daltetec.lib.loaders.MyLocationsRequest;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.SubmitEventRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.FacebookLogin;
import com.daltetec.lib.helpers.FacebookUserListener;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.LoadingFragment;
import com.daltetec.lib.ui.listeners.ActivityResultListener;
import com.daltetec.lib.ui.listeners.OnFinishedListener;
import com.daltetec.lib.ui.dialogs.DialogCallback;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.TravelersLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class SignInOrSignUpFragment extends LoadingFragment implements FacebookUserListener, ActivityResultListener {

    /**
     * Index 0 holds the text before the first comma of the Facebook location and index 1 the text
     * after it. Both are reset to empty strings on each onUserLoaded call.
     */
    String[] locationParts = new String[2];
    /**
     * Stays null unless the Facebook birthday parses in onUserLoaded.
     */
    Date birthDate = null;
    private Button facebookButton;
    private Button signInButton;
    private Button signUpButton;
    private TextView titleView;
    private TextView line1View;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private Typeface mediumTypeface;
    /**
     * Built in onCreate with this fragment set as its listener before any login button can be
     * pressed.
     */
    FacebookLogin facebookHelper;

    private AdBannerView presenter;

    /**
     * Bound to TNSpiceService and started in onStart, then stopped in onStop.
     * FacebookAccountCallback reaches it through its fragment reference to purge caches.
     */
    SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

    public SignInOrSignUpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so facebookHelper, birthDate and
        // locationParts keep their values across a rotation.
        setRetainInstance(true);
        facebookHelper = new FacebookLogin(getActivity());
        facebookHelper.listener = this;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.signinsignupview1, container, false);

        // Top padding is added only inside MainActivity on API levels above 10. For example, 55dp
        // at a density of 2.0 gives 110 px, with the float from applyDimension truncated by the
        // cast.
        if (getActivity() instanceof MainActivity) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
                rootView.setPadding(0, px, 0, 0);

            }

        }

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() here is the rootView returned from onCreateView, so these lookups search the
        // inflated signin layout.
        signInButton = (Button) getView().findViewById(ViewIds.buttonSignIn);

        titleView = (TextView) getView().findViewById(ViewIds.tvTitle);
        line1View = (TextView) getView().findViewById(ViewIds.tvLine1);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackDefaultLink(AnalyticsEvents.myAccountNativeLogin);
                Intent loginIntent = new Intent(getActivity(), SignInActivity.class);
                // Request code 1 marks native sign-in; onActivityResult treats it the same as code
                // 2.
                startActivityForResult(loginIntent, 1);

            }
        });

        signUpButton = (Button) getView().findViewById(ViewIds.buttonNewAccount);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackDefaultLink(AnalyticsEvents.myAccountRegister);
                Intent registerIntent = new Intent(getActivity(), SignUpActivity.class);
                // Request code 2 marks sign-up.
                startActivityForResult(registerIntent, 2);

            }
        });


        facebookButton = (Button) getView().findViewById(ViewIds.buttonFacebook);


        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackDefaultLink(AnalyticsEvents.myAccountFacebookLogin);

                Context context = getActivity();

                // Only onConfirm does anything: it starts the Facebook login, and only the
                // dialog's Yes button calls it.
                final DialogCallback cb = new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        facebookHelper.login();
                    }

                    @Override
                    public void onCancel() {


                    }
                };

                String template = context.getString(AppResourceIds.iagreeterms);

                String http_scheme = context.getString(AppResourceIds.inapp_http_scheme);
                String terms_url = AppConfig.getInstance().getTermsUrl().replace("http", http_scheme);
                String privacy_url =  AppConfig.getInstance().getPrivacyUrl().replace("http", http_scheme);

                String termsString = "<a href=\"" + terms_url + "\">" + context.getString(AppResourceIds.terms_of_service) + "</a>";
                String privacyString = "<a href=\"" + privacy_url + "\">" + context.getString(AppResourceIds.privacy_policy) + "</a>";

                // The template must take two string arguments in this order: the terms link first,
                // then the privacy link.
                String message = String.format(template, termsString,privacyString);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(AppResourceIds.terms_of_service)
                        .setIcon(DrawableResources.ic_launcher)
                        .setMessage(Html.fromHtml(message))
                        .setCancelable(true)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cb.onConfirm();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only dismisses the dialog; no login starts.
                                dialog.dismiss();
                            }
                        });


                final AlertDialog alert = builder.create();

                // The dialog's message view exists only once the dialog is shown, so the
                // findViewById calls below must come after show().
                alert.show();

                // Make the terms and privacy links clickable
                ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

                // A new Typeface is loaded from the assets on every click.
                Typeface regularFace = Typeface.createFromAsset(context.getAssets(), "fonts/dinot.ttf");
                ((TextView) alert.findViewById(android.R.id.message)).setTypeface(regularFace);


            }
        });


        // Set the fonts
        regularTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinot.ttf");
        // All three faces come from the app's assets: medium goes to the buttons, bold to the
        // title and regular to the first body line.
        boldTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");

        signUpButton.setTypeface(mediumTypeface);
        facebookButton.setTypeface(mediumTypeface);
        signInButton.setTypeface(mediumTypeface);

        titleView.setTypeface(boldTypeface);
        line1View.setTypeface(regularTypeface);


    }

    @Override
    public void onStart() {
        super.onStart();

        // In MainActivity only the title is set. In LoginSignUpActivity the action bar, back
        // button, menu and title are refreshed, and that activity's loading indicator is hidden.
        if (getActivity() instanceof MainActivity) {

            ((MainActivity) getActivity()).setTitleResource(AppResourceIds.signinorsignup);

        } else if (getActivity() instanceof LoginSignUpActivity) {

            LoginSignUpActivity loginSignUpActivity = ((LoginSignUpActivity) getActivity());
            loginSignUpActivity.showActionBar();
            loginSignUpActivity.setTitleResource(AppResourceIds.signinorsignup);
            loginSignUpActivity.showDefaultBackButton();
            loginSignUpActivity.invalidateOptionsMenu();
            loginSignUpActivity.hideLoading();

        }

        spiceManager.start(getActivity());

        // This screen tracking goes through the helpers Analytics class, while the click and page
        // tracking use the analytics package's Analytics.
        com.daltetec.lib.helpers.Analytics.trackScreen(getActivity(), AppResourceIds.signinorsignup);


    }

    @Override
    public void onResume() {

        super.onResume();

        Analytics.trackPageLink(AnalyticsEvents.accountLoginOrRegister, AnalyticsEvents.accountInfoLabel, AnalyticsEvents.accountInfo);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from sign-in (1) or sign-up (2) counts; any other code or a
        // canceled result just reaches the log line. Inside LoginSignUpActivity the host finishes
        // with RESULT_OK, so its caller sees success; elsewhere the host is notified through
        // registerSpiceRequests.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {

            if(getActivity() instanceof LoginSignUpActivity){
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                registerSpiceRequests();
            }

        }

        TravelersLog.info("onActivityResult");



    }

    @Override
    public void onPause() {

        if(presenter != null){
            presenter.pauseAd();
        }

        super.onPause(); // Message the super we are paused

    }

    @Override
    public void onStop() {

        // shouldStop is called only when start took effect, matching the start in onStart.
        if (spiceManager.isStarted())
            spiceManager.shouldStop();

        super.onStop();

    }


    /**
     * Any failure, such as no focused view making getCurrentFocus return null, is caught and
     * logged. The method always returns true.
     */
    private boolean hideKeyboard() {

        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);

        } catch (Exception e) {
            TravelersLog.info("Unable to hide keyboard");
        }

        return true;

    }


    @Override
    public void onUserLoaded(final GraphUser user) {

        hideKeyboard();

        TravelersLog.info("onCompleted");

        try {
            // showLoading is posted to the UI thread and skipped when the activity is gone or
            // finishing. If getActivity() is already null, the resulting exception lands in the
            // outer catch and only logs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            showLoading();
                        }
                    } catch (Exception ex) {
                        TravelersLog.info("Unable to show dialog");
                    }

                }
            });
        } catch (Exception e) {

            TravelersLog.info("Fragment Not Attached To Activity ??");

        }

        // The reset keeps values from a previous login from leaking into this request when parsing
        // fails.
        birthDate = null;
        locationParts[0] = "";
        locationParts[1] = "";

        try {

            // The birthday is expected as MM/dd/yyyy, for example 04/23/1990. If parsing throws,
            // the location below is skipped too, because both share this try block, and
            // locationParts stays empty.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

            birthDate = dateFormat.parse(user.getBirthday());

            // location is a JSON object; its "name" holds the comma separated location

            String facebookLocation = ((JSONObject) user.getProperty("location")).get("name").toString();

            // For example, "Austin, Texas" splits into "Austin" and " Texas", keeping the leading
            // space. With no comma, parts has length 1, so reading parts[1] throws after
            // locationParts[0] is set; the catch keeps the first part and leaves the second empty.
            String[] parts = facebookLocation.split(",");

            if (parts[0] != null) {
                locationParts[0] = parts[0];
            }

            if (parts[1] != null) {
                locationParts[1] = parts[1];
            }

        } catch (Exception e) {

            TravelersLog.info("Error With Users Facebook Location!");
        }

        // if logged in show a dialog

        if (UserDefaultsHelper.getInstance().isLoggedIn()) {

            hideLoading();

            String message = getString(AppResourceIds.anonymous_merge_msg);

            DialogHelper.showHtmlDialog(getActivity(), getString(AppResourceIds.app_name), message, new DialogCallback() {

                @Override
                public void onConfirm() {

                    showLoading();
                    // FacebookAccountCallback reads this flag later to pick its success message
                    // and failure suffix.
                    UserDefaultsHelper.getInstance().setSessionStarted(true);
                    createAccount(user, locationParts, birthDate, true); // merge = current user true

                }

                @Override
                public void onCancel() {

                    showLoading();
                    UserDefaultsHelper.getInstance().setSessionStarted(false);
                    createAccount(user, locationParts, birthDate, false);

                }
            }, true);

        } else {
            UserDefaultsHelper.getInstance().setSessionStarted(false);
            createAccount(user, locationParts, birthDate, false);

        }

    }


    /**
     * The Facebook id must be a decimal string because it goes through Long.parseLong; a
     * non-numeric id throws before any request is sent. The email and gender properties are cast
     * to String and may be null.
     */
    void createAccount(GraphUser user, String[] locationParts, Date birthDate, boolean merge) {

        SubmitEventRequest facebookEventRequest = new SubmitEventRequest((String) user.getProperty("email"),
                user.getFirstName(),
                user.getLastName(),
                Long.parseLong(user.getId()),
                locationParts[0],
                locationParts[1],
                "",
                (String) user.getProperty("gender"),
                birthDate,
                merge);

        // The callback keeps an explicit reference to this fragment and uses it for UI and for its
        // spiceManager.
        spiceManager.execute(facebookEventRequest, new FacebookAccountCallback(this));

    }

    /**
     * The host is told only when it implements OnFinishedListener; otherwise the method does
     * nothing.
     */
    void registerSpiceRequests() {

        if (getActivity() instanceof OnFinishedListener) {
            ((OnFinishedListener) getActivity()).onFinished();
        }

        // The cached locations and cameras are dropped by the sign-in and sign-up screens'
        // listeners; removing them here, while this manager is only just started again, would
        // block the main thread in onStop.

    }

    /**
     * Results are forwarded to the Facebook helper with the current activity, and any exception it
     * throws is only logged.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            facebookHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
        } catch (Exception err) {
            TravelersLog.info("Unable to send activity result to mFacebookHelper");
        }

    }

    /**
     * Static nested listener that reaches the fragment only through the reference passed to its
     * constructor.
     */
    private static class FacebookAccountCallback implements RequestListener {

        private final SignInOrSignUpFragment fragment;
        private FacebookAccountCallback(SignInOrSignUpFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public void onRequestSuccess(Object o) {

            // Only show this message if it is a merge event
            if (UserDefaultsHelper.getInstance().getSessionStarted()) {

                Toast toast = Toast.makeText(fragment.getActivity(), fragment.getString(AppResourceIds.anonymous_ack_msg), Toast.LENGTH_LONG);
                toast.show();

            } else {
                try {
                    NotificationManager mNm = (NotificationManager) fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNm.cancelAll();
                } catch (Exception err) {

                }

            }

            // The host is notified before the cache purge below.
            fragment.registerSpiceRequests();


            // Cached locations, cameras, trips and user-with-device data are removed, so those
            // types are loaded afresh instead of read from the cache. The first exception silently
            // skips the remaining removals.
            try {
                fragment.spiceManager.removeDataFromCache(MyLocations.class, new MyLocationsRequest().cacheKey());
                fragment.spiceManager.removeDataFromCache(MyCameras.class, new MyCamerasRequest().cacheKey());

                MyTripsRequest myTripsRequest = new MyTripsRequest();
                fragment.spiceManager.removeDataFromCache(RouteReports.class, myTripsRequest.cacheKey());

                MyTripsRequest2 userWithDeviceRequest = new MyTripsRequest2();
                fragment.spiceManager.removeDataFromCache(UserWithDevice.class, userWithDeviceRequest.getCacheKey());
            } catch (Exception ex) {

            }


        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // Loading is hidden first so the alert is not covered. The anonymous-failure text is
            // appended only when a merge was confirmed.
            fragment.hideLoading();

            String message = "";

            if (UserDefaultsHelper.getInstance().getSessionStarted()) {
                message = fragment.getString(AppResourceIds.anonymous_failed_msg);
            }


            try {
                // When the exception has no cause, getCause() returns null and the call throws, so
                // the catch shows the exception's own message with the same suffix.
                DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getCause().getMessage() + " " + message, null);
            } catch (Exception err) {
                DialogHelper.showAlert(fragment.getActivity(), "", spiceException.getMessage() + " " + message, null);
            }

        }

    }


}
