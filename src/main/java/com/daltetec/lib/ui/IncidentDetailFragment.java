/*
 * Shows one incident as a dialog card. The incident arrives serialized in the arguments through
 * newInstance. In onResume it is replaced by the cached database copy and merged with locally
 * stored comments. The card's fields are then filled in handleMessage, which runs when an empty
 * message is posted to a Handler bound to this fragment, from onResume or setIncident. Clicks open
 * the article, start a delete request on the SpiceManager, or open the detail activity; the
 * SpiceManager runs only between onStart and onStop.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.DeleteIncidentLoader;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.MyIncidentComment;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.Severity;
import com.daltetec.lib.util.TravelersLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class IncidentDetailFragment extends DialogFragment implements Handler.Callback {
    /**
     * Action of the local broadcast that IncidentDeleteListener sends after a successful delete,
     * with the deleted incident in the "incident" extra.
     */
    public static String incidentDeleteAction = "IncidentDetailFragment_INCIDENT_DELETE_ACTION";
    public static String ACTION_SHOW_INCIDENT = "IncidentDetailFragment_SHOW_INCIDENT_ACTION";
    TextView titleView;
    TextView subtitleView;
    private TextView typeView, commentCountView, positiveCountView, negativeCountView, reportedByView;
    Button readMoreButton;
    Button deleteButton;
    private ImageView iconView;
    /**
     * Requests run on TNSpiceService; the manager must have been started in onStart before
     * deleteIncident executes anything.
     */
    private com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
    IncidentExtended incident;
    private Typeface mediumTypeface;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private FrameLayout ugcWrapper;
    private View fullReportLine;

    public IncidentDetailFragment() {
        // Runs on every construction, including when the system recreates the fragment, so the
        // card never has a dialog title.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    public static IncidentDetailFragment newInstance(IncidentExtended incident) {
        IncidentDetailFragment f = new IncidentDetailFragment();
        Bundle args = new Bundle();
        // Stored under the same "incident" key that onCreate reads back, so the entity must be
        // Serializable.
        args.putSerializable("incident", incident);
        f.setArguments(args);
        return f;
    }

    /**
     * Dispatches on the clicked view's id. Read-more opens the article URL in WebViewActivity, and
     * delete starts a delete request. Any other view, that is the title or the card root set in
     * onViewCreated, opens IncidentDetailActivity. Each branch also records an analytics click
     * with its own label.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == readMoreButton.getId()) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The extra key is the text of a string resource, so the receiving activity must
                // look it up with the same resource.
                intent.putExtra(getString(AppResourceIds.report_available), incident.getArticle_url());
                startActivity(intent);
                Analytics.trackEvent(getActivity(), ScreenName.HOME_INCIDENT_CARD, EventAction.CLICK, ActionLabel.VIEW_FULL_REPORT);
            } else if (view.getId() == deleteButton.getId()) {
                deleteIncident(incident);
                Analytics.trackEvent(getActivity(), ScreenName.HOME_INCIDENT_CARD, EventAction.CLICK, ActionLabel.DELETE);
            } else {
                Intent intent = new Intent(getActivity(), IncidentDetailActivity.class);
                intent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT, incident);
                startActivity(intent);
                Analytics.trackEvent(getActivity(), ScreenName.HOME_INCIDENT_CARD, EventAction.CLICK, ActionLabel.INCIDENT_DETAILS);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments set by newInstance; without them getArguments() returns null and this
        // line throws.
        incident = (IncidentExtended) getArguments().getSerializable("incident");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view looked up below is used without a null check, so the layout must contain all
        // of these ids.
        View v = inflater.inflate(LayoutIds.fragment_incident_card, container, false);

        titleView = (TextView) v.findViewById(ViewIds.textViewIncidentTitle);
        subtitleView = (TextView) v.findViewById(ViewIds.textViewIncidentTitle2);
        fullReportLine = v.findViewById(ViewIds.lineFullReport);
        readMoreButton = (Button) v.findViewById(ViewIds.buttonReadMore);
        iconView = (ImageView) v.findViewById(ViewIds.imageViewIncidentIcon);

        titleView.setOnClickListener(clickListener);

        readMoreButton.setOnClickListener(clickListener);

        ugcWrapper = (FrameLayout) v.findViewById(ViewIds.ugcWrapper);
        deleteButton = (Button) v.findViewById(ViewIds.buttonDeleteIncident);
        typeView = (TextView) v.findViewById(ViewIds.textTypeValue);
        deleteButton.setOnClickListener(clickListener);

        commentCountView = (TextView) v.findViewById(ViewIds.textCommentCount);
        positiveCountView = (TextView) v.findViewById(ViewIds.textPositiveCount);
        negativeCountView = (TextView) v.findViewById(ViewIds.textNegativeCount);
        reportedByView = (TextView) v.findViewById(ViewIds.textReportedByValue);

        // Each typeface is loaded from assets only once per fragment instance; a recreated view
        // reuses the loaded ones.
        if (mediumTypeface == null) {
            mediumTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
        }
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
        }
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinot.ttf");
        }

        // Must run after typeView and titleView are assigned, because applyTypefaces compares
        // child ids against them. The inflated view has no parent yet, so getRootView returns v
        // itself.
        applyTypefaces((ViewGroup) v.getRootView());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the whole card clickable; such clicks fall through to the last branch of
        // clickListener.
        view.setOnClickListener(clickListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears both lines and splits the title again after 500 ms, so the width measured in
        // splitTitleAcrossLines is read after that delay rather than at the moment of the change.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.setText("");
                subtitleView.setText("");
                splitTitleAcrossLines();
            }
        }, 500);
    }

    /**
     * The redraw goes through handleMessage on the calling thread's looper, so this must be called
     * from a thread that has one.
     */
    public void setIncident(IncidentExtended incident) {
        this.incident = incident;
        new Handler(this).sendEmptyMessage(0);
    }

    /**
     * Greedily fills titleView with whole words while the measured text stays within the view
     * width minus 50 pixels, and puts the rest in subtitleView. Example: for "Accident on Main
     * Street" with room only for "Accident on ", the title becomes "Accident on" and the subtitle
     * "Main Street". If even the first word is too wide, the title is empty and removing the empty
     * string leaves the whole text for the subtitle.
     */
    void splitTitleAcrossLines() {
        String st = IncidentIcons.incidentTitle(incident);
        TravelersLog.debug("OC :: " + st);
        if (st == null || st.isEmpty()) {
            return;
        }
        String newLine = "";
        String[] words = st.split(" ");
        Paint textPaint = titleView.getPaint();
        int xx = 0;
        // Before layout, getWidth() is 0, which makes the limit -50, so no word fits and the whole
        // title moves to the subtitle.
        int width = titleView.getWidth();
        xx = width - 50;
        for (String s : words) {
            TravelersLog.debug("OC :: " + newLine);
            // The measured text includes the trailing spaces added after earlier words.
            if (textPaint.measureText(newLine + s) > xx) {
                break;
            } else {
                newLine += s + " ";
            }
        }
        titleView.setText(newLine.trim());
        try {
            // Pattern.quote makes the title text match literally, so characters such as "(" or "+"
            // are not read as regex. Only the first occurrence is removed.
            String st2 = st.replaceFirst(Pattern.quote(newLine.trim()), "");
            if (st2.trim().length() > 0) {
                subtitleView.setText(st2.trim());
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            subtitleView.setVisibility(View.GONE);
        }
    }

    protected void deleteIncident(IncidentExtended incident) {
        DeleteIncidentLoader request = new DeleteIncidentLoader(incident);
        // The listener keeps this fragment and uses its activity both to broadcast and to show
        // alerts.
        spiceManager.execute(request, new IncidentDeleteListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (incident != null) {
                // Replaces the incident with the cached database copy, before the local comments
                // are added below. If the id is not in the cache, incident becomes null, the
                // debug line throws, the error is ignored, and handleMessage then draws nothing.
                incident = (IncidentExtended) TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForId(incident.getId());
                TravelersLog.debug("BUU : Comment Counts : " + incident.getIncidentComments().size() + ", " + incident.getIncidentCommentsList().size());
            }
        } catch (Exception e2) {
        }
        try {
            // Locally stored comments for this incident are appended to a copy of its comment
            // list, which is created first if it is null, and the copy is set back.
            if (incident != null) {
                List<IncidentComment> comments = incident.getIncidentCommentsList();
                if (comments == null) {
                    comments = new ArrayList<IncidentComment>();
                }
                // Selects the rows whose "incidentid" column equals this incident's id and wraps
                // each one as an IncidentComment.
                for (MyIncidentComment comment : TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao()
                        .queryBuilder().where().eq("incidentid", incident.getId()).query()) {
                    comments.add(new IncidentComment(comment));
                }
                incident.setIncidentComments(comments);
            }
        } catch (Exception e) {
            TravelersLog.info("Unable to get local comments");
        }

        // The redraw is posted, so it runs after onResume and both cache steps above have
        // finished.
        new Handler(this).sendEmptyMessage(0);
    }

    /**
     * Walks the view tree depth first. Buttons get the medium face, the title and type texts bold,
     * and other TextViews regular. The Button test must come before the TextView test because
     * Button is a TextView subclass.
     */
    private void applyTypefaces(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyTypefaces((ViewGroup) v);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(mediumTypeface);
            } else if (v instanceof TextView) {
                if (v.getId() == typeView.getId() || v.getId() == titleView.getId()) {
                    ((TextView) v).setTypeface(boldTypeface);
                } else {
                    ((TextView) v).setTypeface(regularTypeface);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Draws nothing while incident is null. Returning false below lets the Handler's own
        // handleMessage also run, which does nothing for a plain Handler.
        if (incident != null) {
            splitTitleAcrossLines();
            // getSeverity() and getIsUserReported() are unboxed here, so a null in either throws.
            iconView.setImageResource(IncidentIcons.iconFor(incident.getType(), IncidentIcons.severityForLevel(incident.getSeverity().intValue()), incident.getIsUserReported().booleanValue()));
            if (incident.getIsUserReported()) {
                ugcWrapper.setVisibility(View.VISIBLE);
                String reporter = incident.getNickname();
                // A logged-in user's own nickname replaces the incident's reporter name when this
                // device reported it.
                if (UserDefaultsHelper.getInstance().isLoggedIn()) {
                    // The own-buuid or reported-id test is repeated below for the delete button,
                    // but there it does not depend on being logged in.
                    if (UserDefaultsHelper.getInstance().isOwnBuuid(incident.getBuuId()) || UserDefaultsHelper.getInstance().getReportedIncidentIdList().contains(incident.getId())) {
                        reporter = UserDefaultsHelper.getInstance().getUser().getNickname();
                    }
                    Analytics.trackEvent(getActivity(), ScreenName.HOME_INCIDENT_CARD, EventAction.DISPLAY, ActionLabel.DELETE);
                }
                // Delete is offered only for incidents reported from this user's buuid, or whose
                // id is in the stored reported-incident list, which is the list
                // IncidentDeleteListener removes from.
                if (!UserDefaultsHelper.getInstance().isOwnBuuid(incident.getBuuId()) && !UserDefaultsHelper.getInstance().getReportedIncidentIdList().contains(incident.getId())) {
                    TravelersLog.debug("BUU : No Delete");
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                // A null or empty nickname falls back to the anonymous string resource.
                if (reporter == null || reporter.isEmpty() || reporter == "") {
                    reporter = getString(AppResourceIds.anonymous);
                }
                reporter = reporter.trim();
                reportedByView.setText(reporter);
            } else {
                ugcWrapper.setVisibility(View.GONE);
            }

            // Shown only when the total is positive, and INVISIBLE keeps their space. Example:
            // ratings 0 and 0 hide both, while 2 and 0 show "2" and "0".
            if (incident.getPositiveRating() + incident.getNegativeRating() > 0) {
                positiveCountView.setVisibility(View.VISIBLE);
                negativeCountView.setVisibility(View.VISIBLE);
                positiveCountView.setText(incident.getPositiveRating() + "");
                negativeCountView.setText(incident.getNegativeRating() + "");
            } else {
                positiveCountView.setVisibility(View.INVISIBLE);
                negativeCountView.setVisibility(View.INVISIBLE);
            }

            // Counts the list set in onResume, which includes locally stored comments when the
            // cache query succeeded.
            if (incident.getIncidentComments() != null && incident.getIncidentComments().size() > 0) {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(incident.getIncidentComments().size() + "");
            } else {
                commentCountView.setVisibility(View.GONE);
            }

            // Any severity other than MAJOR or MODERATE, including unknown levels, gets the low
            // color and label.
            Severity severity = IncidentIcons.severityForLevel(incident.getSeverity().intValue());
            Resources r = getResources();
            if (severity == Severity.MAJOR) {
                typeView.setTextColor(r.getColor(ColorIds.severity_high));
                typeView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_MAJOR);
            } else if (severity == Severity.MODERATE) {
                typeView.setTextColor(r.getColor(ColorIds.severity_moderate));
                typeView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_MODERATE);
            } else {
                typeView.setTextColor(r.getColor(ColorIds.severity_low));
                typeView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_LOW);
            }

            // The read-more button and its divider line appear only for a non-empty article URL,
            // and showing them is recorded in analytics.
            if (incident.getArticle_url() != null && !incident.getArticle_url().isEmpty()) {
                readMoreButton.setVisibility(View.VISIBLE);
                fullReportLine.setVisibility(View.VISIBLE);
                Analytics.trackEvent(getActivity(), ScreenName.HOME_INCIDENT_CARD, EventAction.DISPLAY, ActionLabel.VIEW_FULL_REPORT);
            } else {
                readMoreButton.setVisibility(View.GONE);
                fullReportLine.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started with the activity. onStop asks it to stop only if it was started, so a pending
        // delete result may not reach IncidentDeleteListener after the card stops.
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
