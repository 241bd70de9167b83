/*
 * Static helpers that pass app, device, location and user values to the tracker from e.a, each
 * value paired with a numeric index, some hard-coded here and some taken from AnalyticsEvents.
 * startTracking and configureTracking call e.a with a Context, while every other method calls
 * e.a() with none. configureTracking passes the report-suite name, language, versions, day and
 * hour, region and device values. Each track method first calls setUserVariables so user-derived
 * values are passed again, then hands its page, link or event values to the tracker.
 */
package com.daltetec.lib.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.a.a.b.e;
import com.daltetec.lib.config.Flags;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.util.TravelersLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class Analytics {
	
	public static void startTracking(Context context) {
		final e tracker = e.a(context);
		tracker.d();
		tracker.b(context);
		
	}
	
	public static void stopTracking() {
		final e tracker = e.a();
		tracker.c();
		tracker.b();
	}
	
	public static void configureTracking(Context context) {
		final e instance = e.a(context);

		// liveMode and the partner flag together pick one of four report-suite names, all paired
		// with the same server string.
		if(Flags.liveMode){
			if(AppConfig2.getInstance().getPartner())
				instance.a("YOUR_PARTNER_LIVE_REPORT_SUITE", "metrics.sample.example");
			else
				instance.a("YOUR_LIVE_REPORT_SUITE", "metrics.sample.example");
		}
		else{
			if(AppConfig2.getInstance().getPartner())
				instance.a("YOUR_PARTNER_DEV_REPORT_SUITE", "metrics.sample.example");
			else
				instance.a("YOUR_DEV_REPORT_SUITE", "metrics.sample.example");
		}

		instance.p();
		instance.q();
		instance.m();
		instance.l();

		final e tracker = e.a(context);
        tracker.o();

        Locale current = Locale.getDefault();
        // Device default language code, such as "en" or "fr", at AnalyticsEvents.languageSlot.
        tracker.b(AnalyticsEvents.languageSlot, current.getLanguage());

        // Runs the same user-variable step every track method runs.
        setUserVariables();

        // If the package lookup fails, the error is logged, index 9 is skipped and configuration
        // continues.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            tracker.b(9, version);
        }
        catch (PackageManager.NameNotFoundException ex) {
            TravelersLog.info(ex.getMessage());
        }

        tracker.b(10, android.os.Build.VERSION.RELEASE);

        // Locale.CANADA formats weekday names in English, so the comparison with "Saturday" and
        // "Sunday" works whatever the device language is.
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.CANADA);
        Date now = new Date();
        String weekdayName = weekdayFormat.format(now);

        if (weekdayName.equals("Saturday") || weekdayName.equals("Sunday")) {
            tracker.b(11, "weekend");
        }
        else {
            tracker.b(11, "weekday");
        }

        tracker.b(12, weekdayName);

        // Hour bucket: a time of 14:37 becomes "14:00".
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:00", Locale.CANADA);
        tracker.b(13, timeFormat.format(now));

        // Stays empty if no address source yields a value, and is still passed at index 14
        // whenever an address exists.
        String province = "";

        try {
            if (!LocationTracker.isReset() && LocationTracker.getInstance().getAddress() != null) {
                // derive the state/province code from the second address line
                if (LocationTracker.getInstance().getAddress().getAddressLine(1) != null) {

                    TravelersLog.info("ADDRESS LINE 1::" + LocationTracker.getInstance().getAddress().getAddressLine(1));

                    if (LocationTracker.getInstance().getAddress().getPostalCode() != null) {
                        // Example: line "City, XY 12345" with postal code "12345" and locality
                        // "City" becomes ", XY " after both removals, then "XY" once commas go and
                        // it is trimmed. If the postal code is null, province stays empty here and
                        // the split fallback runs.
                        province = LocationTracker.getInstance().getAddress().getAddressLine(1).replace(LocationTracker.getInstance().getAddress().getPostalCode(), "");
                    }

                    if (LocationTracker.getInstance().getAddress().getLocality() != null) {
                        province = province.replace(LocationTracker.getInstance().getAddress().getLocality(), "");
                    }

                    province = province.replace(",", "").trim();

                    if (province.isEmpty()) {
                        try {
                            // Takes the first space-separated token after the first comma, so
                            // "City, XY 12345" gives "XY"; a line with no comma throws, is caught
                            // below, and leaves province empty.
                            String[] provinceArray = LocationTracker.getInstance().getAddress().getAddressLine(1).split(",");

                            String[] provinceArray2 = provinceArray[1].trim().split(" ");
                            province = provinceArray2[0];
                        }
                        catch (Exception ex) {
                            TravelersLog.info("Address is not good - Unable to get state code");
                        }
                    }
                }

                // Last resort: the address's admin area, used unchanged.
                if (province.isEmpty() && LocationTracker.getInstance().getAddress().getAdminArea() != null) {
                    province = LocationTracker.getInstance().getAddress().getAdminArea();
                }

                tracker.b(14, province);

                // Country code is passed at index 15 only when present.
                if (LocationTracker.getInstance().getAddress().getCountryCode() != null) {
                    tracker.b(15, LocationTracker.getInstance().getAddress().getCountryCode());
                }
            }
            else {
                TravelersLog.info("Last good known location is null");
            }
        }
        catch (Exception ex){
            // Any exception from the address calls is swallowed here, so the device values below
            // are still passed.
            TravelersLog.info("Issue with setting country code & state code");
        }

        tracker.b(17, android.os.Build.MODEL);
        tracker.b(18, "Android");

        tracker.b(24, AppConfig2.getInstance().getAwsPath());
	}

    /**
     * Passes "n/a" for gender, birth year and index 23 first, then overwrites each only when
     * stored user data has a value; every track method calls this before its own values.
     */
    public static void setUserVariables() {
        final e tracker = e.a();

        tracker.b(AnalyticsEvents.genderSlot, "n/a");
        tracker.b(AnalyticsEvents.birthdaySlot, "n/a");
        tracker.b(23, "n/a");

        if (UserDefaultsHelper.getInstance() != null) {
            if (UserDefaultsHelper.getInstance().isLoggedIn()) {
                // log user status
                if (UserDefaultsHelper.getInstance().getUser() != null) {
                    TravelersLog.info("User::" + UserDefaultsHelper.getInstance().getUser().toString());

                    // Gender and birth year need this id to be non-null and positive; the route,
                    // alert and push values below need only a logged-in user with a user record.
                    if (UserDefaultsHelper.getInstance().getUser().getFacebookId() != null && UserDefaultsHelper.getInstance().getUser().getFacebookId() > 0) {
                        if (UserDefaultsHelper.getInstance().getUser().getGender() != null && !UserDefaultsHelper.getInstance().getUser().getGender().isEmpty()) {
                            TravelersLog.info("User Gender:" + UserDefaultsHelper.getInstance().getUser().getGender());
                            tracker.b(AnalyticsEvents.genderSlot, UserDefaultsHelper.getInstance().getUser().getGender());
                        }

                        if (UserDefaultsHelper.getInstance().getUser().getBirthday() != null) {
                            String age = "";
                            Calendar birthDayDate = Calendar.getInstance();
                            birthDayDate.setTime(UserDefaultsHelper.getInstance().getUser().getBirthday());

                            // Passes only the birth year as text, such as "1985", not an age as
                            // AdBannerView.setupAd computes.
                            age = "" + birthDayDate.get(Calendar.YEAR);

                            tracker.b(AnalyticsEvents.birthdaySlot, age);
                        }
                    }

                    tracker.b(6, UserDefaultsHelper.getInstance().getTotalRoutes() + "");
                    tracker.b(7, UserDefaultsHelper.getInstance().getTotalAlerts() + "");

                    // getGcmEnabled chooses which of two AnalyticsEvents push labels goes to
                    // userTypeSlot through tracker.a.
                    if (UserDefaultsHelper.getInstance().getGcmEnabled())
                        tracker.a(AnalyticsEvents.userTypeSlot, AnalyticsEvents.pushActiveUsers);
                    else
                        tracker.a(AnalyticsEvents.userTypeSlot, AnalyticsEvents.pushNonUsers);
                }
            }

            // Checked whether or not anyone is logged in; a non-empty value replaces the "n/a"
            // passed at index 23.
            if (!UserDefaultsHelper.getInstance().getHearAboutUs().isEmpty()) {
                tracker.b(23, UserDefaultsHelper.getInstance().getHearAboutUs());
            }
        }
    }

    /**
     * f goes to both e and c, h to f, g at index 4 (the value of AnalyticsEvents.pageNameSlot) and
     * null at index 5 (pageDetailSlot).
     */
    public static void trackPageLink(String f, String g, String h) {
        final e tracker = e.a();

        setUserVariables();

        tracker.f(h);
        tracker.b(4, g);
        tracker.b(5, null);
        tracker.e(f);
        tracker.c(f);
    }

    /**
     * Same sequence as trackPageLink, except that v goes at index 4 and g at index 5 instead of
     * null.
     */
    public static void trackPageLinkWithValue(String f, String v, String g, String h) {
        final e analyticsTracker = e.a();
        setUserVariables();

        analyticsTracker.f(h);
        analyticsTracker.b(4, v);
        analyticsTracker.b(5, g);
        analyticsTracker.e(f);
        analyticsTracker.c(f);
    }

    /**
     * The value is passed for the given index, n() is called, then "" is passed for that same
     * index.
     */
    public static void trackEventValue(int event, String value) {
        final e tracker = e.a();
        setUserVariables();
        tracker.a(event, value);
        tracker.n();
        tracker.a(event, "");
    }

    /**
     * Both indices receive the same value before n() and null after it; event1 goes through a and
     * event2 through b.
     */
    public static void trackTwoEvents(int event1, int event2, String value) {
        final e tracker = e.a();
        setUserVariables();
        tracker.a(event1, value);
        tracker.b(event2, value);
        tracker.n();
        tracker.a(event1, null);
        tracker.b(event2, null);
    }

    public static void trackPage(String f) {
        final e tracker = e.a();
        setUserVariables();
        tracker.d(f);
    }

    /**
     * h is passed at index g through a before d(f), and null for that index after it.
     */
    public static void trackPageWithValue(String f, int g, String h) {
        final e tracker = e.a();
        setUserVariables();
        tracker.a(g, h);
        tracker.d(f);
        tracker.a(g, null);
    }

    /**
     * Passes "None" to g and h, then calls a with f as the third argument.
     */
    public static void trackDefaultLink(String f) {
        final e tracker = e.a();
        setUserVariables();
        tracker.g("None");
        tracker.h("None");
        tracker.a("", "o", f, null, null);
    }
}
