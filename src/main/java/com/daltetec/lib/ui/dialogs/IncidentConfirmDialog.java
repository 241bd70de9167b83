/*
 * Asks the user whether a reported traffic incident is still there. It shows an icon chosen from
 * the incident's type and severity, a sentence built from its location fields, and a 20-second
 * countdown. The incident arrives through the argument Bundle, read in onCreate, or through
 * setIncident, and must be set before onCreateView, which dereferences it. Tapping either button
 * sends one IncidentRating through spiceManager without waiting for a result and closes the
 * dialog; if neither is tapped, the countdown closes it. The timer field is cancelled and cleared
 * by either a button tap or onStop, whichever comes first.
 */
package com.daltetec.lib.ui.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.IncidentRating;
import com.daltetec.lib.loaders.ReportIncidentRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.Severity;

import java.util.Date;

public final class IncidentConfirmDialog extends DialogFragment {
    SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    /**
     * Set by onFinish when the timer ends while the fragment is not added. onResume then closes
     * the dialog.
     */
    boolean pendingDismiss;
    TextView timerView;
    /**
     * Runs 20 s in total with 1 s ticks and is started in onCreateView. It is set to null once
     * cancelled, so the later cancels check for null first.
     */
    CountDownTimer countDownTimer = new CountDownTimer(20000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 14500 ms remaining shows as 14.
            timerView.setText(String.format("%s", Long.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // dismiss() is called only while the fragment is added; otherwise the close is
            // deferred.
            if (isAdded()) {
                if (listener != null) {
                }
                dismiss();
                return;
            }
            // not attached yet; dismissed in onResume
            pendingDismiss = true;
        }
    };
    IncidentExtended incident;
    private Button goneButton;
    private Button stillThereButton;
    IncidentDialogListener listener;
    private Severity severity;
    private TextView messageView;
    private ImageView incidentImage;

    /**
     * The incident goes into the arguments so it is restored if the framework recreates the
     * fragment.
     */
    public static IncidentConfirmDialog newInstance(IncidentExtended incidentExtended) {
        IncidentConfirmDialog fragment = new IncidentConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable("incident", incidentExtended);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.spiceManager.start(getActivity());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.incident = (IncidentExtended) getArguments().getSerializable("incident");
        // Severity is derived only when an incident came through the arguments. Otherwise it stays
        // null until setIncident runs.
        if (incident != null) {
            this.severity = IncidentIcons.severityForLevel(incident.getSeverity().intValue());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.pendingDismiss) {
            // Posted to the main-thread handler so dismiss runs after onResume returns. isAdded is
            // checked again at that point.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public final void onStop() {
        if (this.spiceManager.isStarted()) {
            this.spiceManager.shouldStop();
        }
        // Stopping also ends the countdown, so onFinish cannot fire while the dialog is stopped.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        super.onStop();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated into viewGroup, and the title is removed; this must happen before the dialog
        // shows its content.
        View inflate = layoutInflater.inflate(LayoutIds.confirm_incident_dialog, viewGroup);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it; the two buttons and the timer do.
        getDialog().setCanceledOnTouchOutside(false);
        this.incidentImage = (ImageView) inflate.findViewById(ViewIds.imageIncident);
        this.goneButton = (Button) inflate.findViewById(ViewIds.buttonGone);
        this.stillThereButton = (Button) inflate.findViewById(ViewIds.buttonStillThere);
        this.messageView = (TextView) inflate.findViewById(ViewIds.textViewIncidentInfo);
        this.timerView = (TextView) inflate.findViewById(ViewIds.textViewDialogTimer);
        // Listeners are set only on buttons the layout provides. Both use the shared
        // clickListener, which tells them apart by id. clickListener is assigned when the fragment
        // is constructed, so it is ready here even though it is declared further down.
        if (this.goneButton != null) {
            this.goneButton.setOnClickListener(clickListener);
        }
        if (this.stillThereButton != null) {
            this.stillThereButton.setOnClickListener(clickListener);
        }
        // Picks the icon by a case-insensitive type match, and the first match wins. Most types
        // map to a red, orange or grey variant for MAJOR, MODERATE and any other severity,
        // including null. A few types map to one fixed icon, and an unknown type falls back to
        // ic_incident. For example, "Snow" with MODERATE gives snow_orange, and "roadclosure"
        // always gives red_closure. "user_reported" and "user reported" are separate entries with
        // different icons. The type must be non-null.
        this.incidentImage.setImageResource(this.incident.getType().equalsIgnoreCase("accident") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.accident_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.accident_orange : DrawableResources.accident_grey) : this.incident.getType().equalsIgnoreCase("work") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.construction_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.construction_orange : DrawableResources.construction_grey) : this.incident.getType().equalsIgnoreCase("warning") ? DrawableResources.ic_hazard_grey : this.incident.getType().equalsIgnoreCase("obstruction") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.generic_incident_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.generic_incident_orange : DrawableResources.generic_incident_grey) : this.incident.getType().equalsIgnoreCase("cms") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.generic_incident_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.generic_incident_orange : DrawableResources.generic_incident_grey) : this.incident.getType().equalsIgnoreCase("roadclosure") ? DrawableResources.red_closure : this.incident.getType().equalsIgnoreCase("plannedevent") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.event_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.event_orange : DrawableResources.event_grey) : this.incident.getType().equalsIgnoreCase("injuryaccident") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.generic_incident_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.generic_incident_orange : DrawableResources.generic_incident_grey) : this.incident.getType().equalsIgnoreCase("disabledvehicle") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.generic_incident_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.generic_incident_orange : DrawableResources.generic_incident_grey) : this.incident.getType().equalsIgnoreCase("user_reported") ? DrawableResources.ic_ugc : this.incident.getType().equalsIgnoreCase("brushfire") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.generic_incident_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.generic_incident_orange : DrawableResources.generic_incident_grey) : this.incident.getType().equalsIgnoreCase("fire") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.generic_incident_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.generic_incident_orange : DrawableResources.generic_incident_grey) : this.incident.getType().equalsIgnoreCase("animal") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.generic_incident_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.generic_incident_orange : DrawableResources.generic_incident_grey) : this.incident.getType().equalsIgnoreCase("weather") ? DrawableResources.ic_road : this.incident.getType().equalsIgnoreCase("sigalert") ? DrawableResources.ic_police_on_scene_blue : this.incident.getType().equalsIgnoreCase("wind") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.wind_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.wind_orange : DrawableResources.wind_grey) : this.incident.getType().equalsIgnoreCase("snow") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.snow_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.snow_orange : DrawableResources.snow_grey) : this.incident.getType().equalsIgnoreCase("flooding") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.flooding_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.flooding_orange : DrawableResources.flooding_grey) : this.incident.getType().equalsIgnoreCase("fog") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.fog_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.fog_orange : DrawableResources.fog_grey) : this.incident.getType().equalsIgnoreCase("user reported") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.ic_user_generated_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.ic_user_generated_orange : DrawableResources.ic_user_generated_grey) : this.incident.getType().equalsIgnoreCase("policeradar") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.radar_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.radar_orange : DrawableResources.radar_grey) : this.incident.getType().equalsIgnoreCase("icy") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.ice_rain_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.ice_rain_orange : DrawableResources.ice_rain_grey) : this.incident.getType().equalsIgnoreCase("heavyrain") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.heavy_rain_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.heavy_rain_orange : DrawableResources.heavy_rain_grey) : this.incident.getType().equalsIgnoreCase("visibility") ? (this.severity == com.daltetec.lib.util.Severity.MAJOR ? DrawableResources.visibility_red : this.severity == com.daltetec.lib.util.Severity.MODERATE ? DrawableResources.visibility_orange : DrawableResources.visibility_grey) : DrawableResources.ic_incident);
        // Each field is passed through capitalizeFully and wrapped in bold tags, and Html.fromHtml
        // renders the result. " on" appears only when the direction is non-empty, and " at" only
        // when the location is. For example, type "accident", highway "i-5", direction "north" and
        // location "main st" give "Do you see Accident on I-5 North at Main St?" with those four
        // parts bold. Direction and location description must be non-null.
        this.messageView.setText(Html.fromHtml(String.format("Do you see %s%s %s %s%s %s?", "<b>" + org.apache.commons.lang3.text.WordUtils.capitalizeFully(this.incident.getType()) + "</b>", this.incident.getDirection().length() == 0 ? "" : " on", "<b>" + org.apache.commons.lang3.text.WordUtils.capitalizeFully(this.incident.getHighway()) + "</b>", "<b>" + org.apache.commons.lang3.text.WordUtils.capitalizeFully(this.incident.getDirection()) + "</b>", this.incident.getLocationDescription().length() == 0 ? "" : " at", "<b>" + org.apache.commons.lang3.text.WordUtils.capitalizeFully(this.incident.getLocationDescription()) + "</b>")));
        // The countdown starts when the view is built, so the 20 seconds run from when the dialog
        // content is created.
        this.countDownTimer.start();
        // One typeface from the application's assets is shared by both buttons, the message and
        // the timer text.
        Typeface createFromAsset = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
        this.goneButton.setTypeface(createFromAsset);
        this.stillThereButton.setTypeface(createFromAsset);
        this.messageView.setTypeface(createFromAsset);
        this.timerView.setTypeface(createFromAsset);
        return inflate;
    }

    /**
     * Lets a caller set the incident without arguments. It must run before onCreateView, and the
     * incident's severity must be non-null because it is unboxed here.
     */
    public final void setIncident(IncidentExtended incidentExtended) {
        this.incident = incidentExtended;
        this.severity = IncidentIcons.severityForLevel(incidentExtended.getSeverity().intValue());
    }

    /**
     * Shared by both buttons: Gone marks the incident invalid, and Still there marks it valid.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IncidentRating IncidentRating = new IncidentRating();
            if (view.getId() == ViewIds.buttonGone) {
                IncidentRating.setIncidentIsValid(false);
            } else if (view.getId() == ViewIds.buttonStillThere) {
                IncidentRating.setIncidentIsValid(true);
            }
            IncidentRating.setIncidentId(incident.getId());
            // The rating is tied to the logged-in user's buuid, or to the device buuid when nobody
            // is logged in. The user object is attached in both cases.
            IncidentRating.setBuuId(UserDefaultsHelper.getInstance().isLoggedIn() ? UserDefaultsHelper.getInstance().getUser().getBuuId() : UserDefaultsHelper.getInstance().getDeviceBuuid());
            IncidentRating.setUser(UserDefaultsHelper.getInstance().getUser());
            IncidentRating.setIsFlagged(false);
            // Timestamped on the device at the moment of the tap.
            IncidentRating.setCreationDate(new Date());
            // Sent with a null listener, so success or failure is not observed and the dialog
            // closes regardless.
            spiceManager.execute(new ReportIncidentRequest(IncidentRating), null);
            if (listener != null) {
            }
            // Cancelled before dismiss so that onFinish cannot run later and call dismiss a second
            // time.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            dismiss();
        }
    };
}
