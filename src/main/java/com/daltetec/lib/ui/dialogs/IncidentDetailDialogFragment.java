/*
 * Shows one incident's details and comments in a dialog and runs comment flag, comment delete and
 * incident delete requests. newInstance stores the incident in the arguments, onCreate reads it
 * back and clears matching local comments, onViewCreated fills a header row from it, and onResume
 * sizes the window and rebuilds the comment list. Requests go through a SpiceManager started in
 * onStart and stopped in onStop; each shows a progress dialog kept in a shared field that its
 * callback dismisses. The callbacks and click listeners in this package read and replace incident,
 * marker and progressDialog directly.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.StyleIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.loaders.DeleteIncidentCommentLoader;
import com.daltetec.lib.loaders.DeleteIncidentLoader;
import com.daltetec.lib.loaders.IncidentCommentTextLoader;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.MyIncidentComment;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.CommentsAdapter;
import com.daltetec.lib.util.DialogUtils;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.Severity;
import com.daltetec.lib.util.TravelersLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as host for CommentsAdapter, which refreshComments builds with this fragment.
 */
public final class IncidentDetailDialogFragment extends DialogFragment implements CommentsAdapter.Host {
  /**
   * The incident shown; DeleteCommentCallback may replace it with a fresher copy from the local
   * cache.
   */
  IncidentExtended incident;
  /**
   * Map marker for this incident, assigned outside this class; it may stay null, which
   * DeleteIncidentOkayListener checks before removing it.
   */
  Marker marker;
  private TextView incidentTitleView, incidentDescriptionView, trafficImpactView;
  private TextView trafficImpactLabel, confirmationLabel, asOfView, reportedByView;
  private FrameLayout detailsWrapper;
  private TextView confirmedCountView, flagCountView;
  private ImageView incidentIconView;
  private LinearLayout confirmationLayout;
  private ListView commentsList;
  private Button deleteIncidentButton, readMoreButton;

  private ImageButton addCommentButton;
  /**
   * Created with the fragment, but requests run only while it is started, which happens in onStart
   * and is undone in onStop.
   */
  private com.octo.android.robospice.SpiceManager spiceManager=new com.octo.android.robospice.SpiceManager(
      TNSpiceService.class);

  /**
   * Null until the first loadComments call, which replaces it with a new list each time, so
   * refreshComments must not run before it.
   */
  List<IncidentComment> comments;
  private CommentsAdapter commentsAdapter;
  /**
   * Loaded from asset files in onViewCreated and applied to the header views.
   */
  Typeface regularTypeface, boldTypeface;

  ProgressDialog progressDialog; // Shown while a request is running

  /**
   * Passes the incident through the arguments bundle under "incident", so the fragment gets it
   * back in onCreate, including after being recreated.
   */
  public static IncidentDetailDialogFragment newInstance(IncidentExtended incidentExtended) {
    IncidentDetailDialogFragment incidentDetailDialogFragment = new IncidentDetailDialogFragment();
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("incident", incidentExtended);
    incidentDetailDialogFragment.setArguments(localBundle);
    return incidentDetailDialogFragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.CustomDialogTheme);

    // Relies on newInstance having set the arguments; without them getArguments returns null and
    // this line throws.
    incident = (IncidentExtended) getArguments().getSerializable("incident");

    // Deletes each locally stored comment whose id matches a comment the incident already carries,
    // so loadComments does not list it twice; a failing delete is logged and the loop goes on.
    if (incident.getIncidentCommentsList() != null)
    for (com.daltetec.lib.mytraffic.entity.IncidentComment comment : incident.getIncidentCommentsList())
    {
      try
      {
        TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().deleteById(comment.getId());
      }
      catch (Exception ex)
      {
        TravelersLog.info("Unable to delete local comment");
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    // Inflated without attaching to the parent; the fragment attaches the returned root itself.
    return paramLayoutInflater.inflate(LayoutIds.incident_detail_with_comments_fragment, paramViewGroup, false);
  }

  @Override
  public final void onViewCreated(View paramView, Bundle paramBundle) {
      super.onViewCreated(paramView, paramBundle);

      // Typefaces are created from the font assets on every view creation; the header views below
      // need them.
      regularTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
      boldTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf");

      // find the comment list and the wrapper for the incident details
      commentsList = (ListView) getView().findViewById(ViewIds.listViewComments);
      detailsWrapper = (FrameLayout) getView().findViewById(ViewIds.detailsWrapper);

      // The header row is inflated with no parent and added into detailsWrapper at the end of this
      // method.
      ViewGroup headerViewGroup = (ViewGroup) View.inflate(getActivity(), LayoutIds.incidents_details_general_row, null);

      // determine the incident icon and set the image on the incident view
      Severity severity = IncidentIcons.severityForLevel(incident.getSeverity());

      incidentIconView = (ImageView) headerViewGroup.findViewById(ViewIds.imageViewIncidentIcon);
      incidentIconView.setImageResource(IncidentIcons.iconFor(incident.getType(), severity, incident.getIsUserReported()));

      // set the incident title
      incidentTitleView = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentTitle);
      incidentTitleView.setText(IncidentIcons.incidentTitle(incident));

      // set the incident description
      incidentDescriptionView = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentDescription);
      // Long descriptions are held to eight visible lines and scroll inside the view instead of
      // growing the dialog.
      incidentDescriptionView.setMaxLines(8);
      incidentDescriptionView.setVerticalScrollBarEnabled(true);
      incidentDescriptionView.setMovementMethod(new ScrollingMovementMethod());

      // only display the description is one exists
      if ((incident.getDescription() != null) && !incident.getDescription().trim().isEmpty()) {
        incidentDescriptionView.setText(incident.getDescription().trim());
      } else {
        // Hide the description view
        incidentDescriptionView.setVisibility(View.GONE);
      }

      // set the incident traffic impact severity
      trafficImpactView = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentTrafficImpact);
      Resources resorces = getResources();
      // Any severity other than MAJOR or MODERATE gets the low colour and text.
      if (severity == Severity.MAJOR) {
        trafficImpactView.setTextColor(resorces.getColor(ColorIds.severity_high));
        trafficImpactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_MAJOR);
      } else if (severity == Severity.MODERATE) {
        trafficImpactView.setTextColor(resorces.getColor(ColorIds.severity_moderate));
        trafficImpactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_MODERATE);
      } else {
        trafficImpactView.setTextColor(resorces.getColor(ColorIds.severity_low));
        trafficImpactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_LOW);
      }

      // set incident as of text view
      asOfView = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentAsOf);
      String asOfFormat = resorces.getString(AppResourceIds.incident_asof_format);
      // Each %t conversion consumes its own argument, hence the start time passed five times; e.g.
      // a start at 14:05 on March 7 gives "Mar 07, 02:05PM" in an English locale.
      String asOfTimeString = String.format("%tb %td, %tI:%tM%Tp", incident.getStarted(), incident.getStarted(), incident.getStarted(), incident.getStarted(), incident.getStarted());
      asOfView.setText(String.format(asOfFormat, asOfTimeString));

      // set the reported by text, and display the view if it is user reported
      reportedByView = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentReportedBy);
      if (incident.getIsUserReported())
      {
        // Starts from the incident's nickname; a logged-in user whose buuId matches the
        // incident's, ignoring case, sees their own current nickname instead.
        String name = incident.getNickname();

        // get the local user information if this is a local incident
        if (UserDefaultsHelper.getInstance().isLoggedIn() && UserDefaultsHelper.getInstance().getUser().getBuuId().equalsIgnoreCase(incident.getBuuId())) {
          name = UserDefaultsHelper.getInstance().getUser().getNickname();
        }

        // Null or empty names become the anonymous resource string.
        if ((name == null) || name.isEmpty() || (name == "")) {
          name = resorces.getString(AppResourceIds.anonymous);
        }

        name = name.trim();
        String reportedByFormat = resorces.getString(AppResourceIds.incident_reportedby_format);
        reportedByView.setText(String.format(reportedByFormat, name));
        reportedByView.setVisibility(View.VISIBLE);
      } else {
        reportedByView.setVisibility(View.GONE);
      }

      // set the confirmation and flag counts
      confirmationLayout = (LinearLayout) headerViewGroup.findViewById(ViewIds.llUserConfirmation);
      confirmedCountView = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentNumUserConfirmed);
      flagCountView = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentNumUserFlaged);
      // Both counts are unboxed by the sum below, so neither may be null.
      Integer confirmedCount = incident.getPositiveRating();
      Integer flagCount = incident.getNegativeRating();
      flagCountView.setText("" + flagCount);
      confirmedCountView.setText("" + confirmedCount);

      // The confirmation row shows only when the counts add up to more than zero, e.g. 0 and 0
      // hide it while 2 and 0 show it.
      if((confirmedCount+flagCount)>0)
        confirmationLayout.setVisibility(View.VISIBLE);
      else
        confirmationLayout.setVisibility(View.GONE);

      addCommentButton = (ImageButton) headerViewGroup.findViewById(ViewIds.imageButtonAddComment);
      // Only logged-in users get the add-comment button.
      if(UserDefaultsHelper.getInstance().isLoggedIn())
      {
        addCommentButton.setVisibility(View.VISIBLE);
        // The incident id goes into the tag, where AddCommentClickListener reads it back as an
        // Integer for the add-comment screen.
        addCommentButton.setTag(incident.getId());
        addCommentButton.setOnClickListener(new AddCommentClickListener(this));
      }
      else
        addCommentButton.setVisibility(View.GONE);

      trafficImpactLabel = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentTrafficImpactLabel);
      confirmationLabel = (TextView) headerViewGroup.findViewById(ViewIds.textViewIncidentUserConfirmationLabel);

      deleteIncidentButton = (Button) headerViewGroup.findViewById(ViewIds.buttonDeleteIncident);
      readMoreButton = (Button) headerViewGroup.findViewById(ViewIds.buttonReadMore);

      // Set various fonts in the views
      incidentTitleView.setTypeface(boldTypeface);
      incidentDescriptionView.setTypeface(regularTypeface);
      trafficImpactLabel.setTypeface(regularTypeface);
      trafficImpactView.setTypeface(regularTypeface);
      confirmationLabel.setTypeface(regularTypeface);
      confirmedCountView.setTypeface(regularTypeface);
      flagCountView.setTypeface(regularTypeface);
      asOfView.setTypeface(regularTypeface);
      reportedByView.setTypeface(regularTypeface);
      deleteIncidentButton.setTypeface(regularTypeface);
      readMoreButton.setTypeface(regularTypeface);

      // Make sure all the views are cleared before we start layout out the data
      detailsWrapper.removeAllViews();

      // Set up the appropriate view to allow the deletion of this incident if it is theirs
      if (!incident.getBuuId().equalsIgnoreCase(UserDefaultsHelper.getInstance().getDeviceBuuid()))
      {
        // Deletion is offered only when the incident's buuId equals the device buuid, ignoring
        // case; the logged-in user plays no part here.
        deleteIncidentButton.setVisibility(View.GONE);
      } else
      {
        deleteIncidentButton.setVisibility(View.VISIBLE);
        deleteIncidentButton.setOnClickListener(new DeleteIncidentClickListener(this));
      }


      // Display the read more button and set the click listener for this incident has an article url set
      if ((incident.getArticle_url() != null) && !incident.getArticle_url().isEmpty()) {
        readMoreButton.setVisibility(View.VISIBLE);

        // The display event is recorded only when an article url exists.
        Analytics.trackEvent(getActivity(), ScreenName.INCIDENT_DETAIL_DIALOG, EventAction.DISPLAY, ActionLabel.READ_MORE);

        readMoreButton.setOnClickListener(new ReadMoreClickListener(this));
      } else {
        readMoreButton.setVisibility(View.GONE);
      }

      // The read more button stays hidden whether or not an article url is set
      readMoreButton.setVisibility(View.GONE);
      readMoreButton.setTypeface(regularTypeface);

      // Add the newly populated view into the layout
      detailsWrapper.addView(headerViewGroup);

  }


  /**
   * Starting the manager with the activity lets flagComment, deleteComment and deleteIncident run
   * requests while the fragment is started.
   */
  @Override
  public void onStart()
  {
    super.onStart();
    spiceManager.start(getActivity());
  }

  @Override
  public void onResume() {
    super.onResume();

    // sets the height and width of the dialog box based on the current device screen size
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // calculate the buffer around the width of the incident detail dialog box
    final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 * 2, getResources().getDisplayMetrics());
    // Width is the screen width minus 10dp, 5dp per side; e.g. a 1080px screen at density 3 gives
    // 1080 - 30 = 1050px.
    int dialogWidth = (int) (metrics.widthPixels - padding);

    Window window = getDialog().getWindow();
    // Height wraps the content, so the comment list's height rule decides how tall the dialog
    // grows.
    window.setLayout(dialogWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    window.setGravity(Gravity.CENTER);

    // Loading comes first because refreshComments sizes the list from comments; both run on every
    // resume, including on return from the add-comment activity.
    loadComments();
    refreshComments();
  }

  @Override
  public void onStop()
  {
    // shouldStop is called only when the manager was started, so a stop without a matching start
    // does nothing.
    if(spiceManager.isStarted())
      spiceManager.shouldStop();
    super.onStop();
  }

  // Sizes the comment list and redraws its rows from the loaded comments
  void refreshComments()
  {
    // Depending on the number of comments, set the max height of the listview accordingly
    if( comments.size() > 2)
    {
      // More than two comments fix the list at 250dp: three comments scroll inside 250dp, while
      // two wrap to their content.
      final float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
      // The cast requires the list's parent in the inflated layout to be a RelativeLayout.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentsList.getLayoutParams();
      params.height = (int) height;
      commentsList.setLayoutParams(params);
    }
    else
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentsList.getLayoutParams();
      params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
      commentsList.setLayoutParams(params);
    }

     // Attach the adapter ui to the list view if the adapter is null
    if (commentsAdapter == null)
    {
      // The adapter is created once and reused; later calls only notify it, and it gets its data
      // through this fragment as host.
      commentsAdapter = new CommentsAdapter(this, getActivity());
      commentsList.setAdapter(commentsAdapter);
    }

    // Notify adapter that the data has changed and trigger an update for the rows
    commentsAdapter.notifyDataSetChanged();

  }
  // Loads the local comments for this incident followed by the incident's own comments
  void loadComments()
  {
    // Local comments come first in the result; a failed query is logged, keeps what was added
    // before the failure, and the incident's own comments are still appended after.
    comments = new ArrayList<IncidentComment>();

    try
    {
      TNCacheDataBaseHelper helper = TNCacheDataBaseHelper.getInstance();
      List<MyIncidentComment> myComments;
      // Matches rows whose incidentid column equals this incident's id; each row is converted into
      // an IncidentComment.
      myComments = helper.getMyIncidentCommentDao().queryBuilder().where().eq("incidentid", incident.getId()).query();
      for (MyIncidentComment comment : myComments)
      {
        IncidentComment incidentComment = new IncidentComment(comment);
        comments.add(incidentComment);

      }
    }
    catch (Exception ex)
    {
      TravelersLog.info("Unable to get local comments");
    }



    if(incident.getIncidentCommentsList()!=null)
    {
      List<IncidentComment> incidentCommentsTemp = incident.getIncidentCommentsList();

      if (incidentCommentsTemp != null)
      {
        try
        {
          // If addAll throws, the comments are appended one at a time instead.
          comments.addAll(incidentCommentsTemp);
        }
        catch (Exception ex)
        {
          for (IncidentComment incidentComment : incidentCommentsTemp)
          {
            comments.add(incidentComment);
          }
        }
      }
    }


  }
  /**
   * Returns the current list; a reference taken earlier points to the replaced list after the next
   * loadComments.
   */
  public List<IncidentComment> getComments() {
    return comments;
  }

  // flags a comment with the servers
  public void flagComment(IncidentComment incidentComment) {
    // Stores the progress dialog in the shared field that FlagCommentCallback dismisses when the
    // request ends; the returned text becomes its alert message.
    progressDialog = DialogUtils.showProgressDialog(getActivity(), "", getString(AppResourceIds.flaging_comment));
    IncidentCommentTextLoader loader = new IncidentCommentTextLoader(incidentComment);
    spiceManager.execute(loader,
        new FlagCommentCallback(this));
  }

  // Requests a delete of a comment from the api
  public void deleteComment(IncidentComment incidentComment) {
    // DeleteCommentCallback dismisses this progress dialog and, on success, reloads the incident
    // and its comments.
    progressDialog = DialogUtils.showProgressDialog(getActivity(), "", getString(AppResourceIds.deleteing_comment));
    DeleteIncidentCommentLoader loader = new DeleteIncidentCommentLoader(incidentComment);
    spiceManager.execute(loader,
        new DeleteCommentCallback(this));
  }
  /**
   * Called by DeleteIncidentClickListener; on success DeleteIncidentCallback drops the incident
   * from reported incidents and its okay button closes this fragment.
   */
  protected void deleteIncident(IncidentExtended incident2) {
    progressDialog = DialogUtils.showProgressDialog(getActivity(), "", getString(AppResourceIds.deleteing_incident));
    DeleteIncidentLoader loader = new DeleteIncidentLoader(incident2);
    spiceManager.execute(loader,
        new DeleteIncidentCallback(this));
  }

}
