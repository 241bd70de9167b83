/*
 * Shows a form for reporting a traffic incident whose type comes from the launching intent, lets
 * the user attach a photo and a voice memo, and sends the report as a RoboSpice request. onCreate
 * restores saved state, picks one of three layouts by type and builds a countdown, starting at
 * 30000 ms, that closes the screen unless the user interacts first; onPostCreate wires the views,
 * prepares the media folder and starts the countdown. Captured files go to S3UploadTask, and
 * attachUploadedLinks turns their local paths into server URLs stored on the shared comment. On
 * send, the model is filled from location, user and the checked radio buttons. finish deletes any
 * local media files.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.ReportIncidentRequest2;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.FlyoutActivity;
import com.daltetec.lib.ui.dialogs.AudioRecordingDialog;
import com.daltetec.lib.ui.dialogs.CountdownDialogFragment;
import com.daltetec.lib.ui.dialogs.DismissListener;
import com.daltetec.lib.ui.dialogs.RecordingFinishedListener;
import com.daltetec.lib.util.AwsClientManager;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.PlaceLookup;
import com.daltetec.lib.util.TravelersLog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class ReportIncidentDetailFlyoutActivity extends FlyoutActivity {

  /**
   * Shows whole seconds left on the countdown; also used by applyTypefaces to pick out the timer
   * text by its id.
   */
  TextView timerTextView;

  Button recordMemoButton, takePicButton, closeTimerButton, sendButton;

  ProgressBar recordingProgressBar;

  private ProgressBar imageProgressBar;

  /**
   * Stays -1 until read from the intent extras; values 0 to 4 choose the title, and 3 and 4 also
   * choose their own layouts.
   */
  int incidentType = -1;

  ReportIncidentModel incidentModel = new ReportIncidentModel();

  /**
   * Started in onStart and stopped in onStop, so a report can only be sent while the activity is
   * started.
   */
  SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

  /**
   * Holds the uploaded media links; it is saved and restored across recreation and is only added
   * to the model when a picture or voice memo was captured.
   */
  IncidentComment comment = new IncidentComment();

  private File imageFile;

  private Uri imageUri;

  private Uri voiceUri;

  File voiceFile;

  /**
   * Base folder ending in "/", set only when external storage is mounted; buildFilePath prefixes
   * every media path with it and toS3Url strips it off again.
   */
  String mediaDirectory;

  /**
   * Non-null only between startVoiceRecording and stopVoiceRecording.
   */
  private MediaRecorder mediaRecorder;

  boolean hasPicture = false;
  boolean hasVoiceMemo = false;

  private String fileName;

  CountDownTimer countDownTimer;

  /**
   * Milliseconds left on the countdown, updated each tick; -1 marks that the user has interacted,
   * so after recreation onPostCreate hides the timer row instead of starting a new countdown.
   */
  long remainingTime = 30000L;

  com.amazonaws.services.s3.AmazonS3Client s3Client = null;

  AwsClientManager awsClientManager = null;

  /**
   * Assigned only for incident type 4, the weather layout.
   */
  RadioGroup weatherGroup1, weatherGroup2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keys match onSaveInstanceState, which writes an empty string when there is no file, so an
    // empty value leaves the Uri null.
    if (savedInstanceState != null) {
      String imageUri = savedInstanceState.getString("image-file-uri");
      if (!imageUri.equals("")) {
        this.imageUri = Uri.parse(imageUri);
      }

      String voiceUri = savedInstanceState.getString("voice-file-uri");
      if (!voiceUri.equals("")) {
        this.voiceUri = Uri.parse(voiceUri);
      }

      // A restored image Uri means a photo was taken before recreation, so the flag is set again.
      if (this.imageUri != null) {
        imageFile = new File(this.imageUri.getPath());
        hasPicture = true;
      }
      if (this.voiceUri != null) {
        voiceFile = new File(this.voiceUri.getPath());
      }

      // Resumes the countdown from where it stopped, or carries the -1 set after interaction.
      remainingTime = savedInstanceState.getLong("elapsedtime");
      comment = (IncidentComment) savedInstanceState.getSerializable("comment");


    }
    // The intent must carry extras holding this int, or getExtras returns null and the lookup
    // fails.
    incidentType = getIntent().getExtras().getInt("ReportIncidentDetailFlyoutActivity.Extra.Incident.Type");
    // in landscape, hand the report over to the home screen and close
    if (this.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE) {
      Intent intent = new Intent(HomeFragment.EVENT_ACTIONED);
      intent.putExtra("HomeFragment.Extra.Pending.activity", 3);
      intent.putExtra("ReportIncidentDetailFlyoutActivity.Extra.Incident.Type", incidentType);
      LocalBroadcastManager.getInstance(ReportIncidentDetailFlyoutActivity.this).sendBroadcast(intent);
      this.finish();
    }

    // Types 3 and 4 get their own layouts; 0 to 2 and any other value share the detail layout.
    switch (incidentType) {
    case 3:
      setContentView(LayoutIds.activity_report_incident_police_flyout);
      break;
    case 4:
      setContentView(LayoutIds.activity_report_incident_weather_flyout);
      weatherGroup1 = (RadioGroup) findViewById(ViewIds.radioWeatherGroup1);
      weatherGroup2 = (RadioGroup) findViewById(ViewIds.radioWeatherGroup2);
      break;
    default:
      setContentView(LayoutIds.activity_report_incident_detail_flyout);
      break;
    }

    // Boolean.parseBoolean is true only for "true" in any case; any other resource text hides the
    // logo.
    if (Boolean.parseBoolean(getString(AppResourceIds.show_userreported_icon))) {
      setLogoResource(DrawableResources.ic_partner_logo);
    } else {
      hideLogo();
    }

    // An unknown type leaves the title empty.
    String title = "";
    switch (incidentType) {
    case 0:
      title = getString(AppResourceIds.report) + " " + getString(AppResourceIds.accident);
      break;
    case 1:
      title = getString(AppResourceIds.report) + " " + getString(AppResourceIds.hazard);
      break;
    case 2:
      title = getString(AppResourceIds.report) + " " + getString(AppResourceIds.construction);
      break;
    case 3:
      title = getString(AppResourceIds.report) + " " + getString(AppResourceIds.police);
      break;
    case 4:
      title = getString(AppResourceIds.report) + " " + getString(AppResourceIds.weather);
      break;
    default:
      break;
    }

    setTitleText(title);
    hideRightImageButton();
    setRightButton(AppResourceIds.close, new OnClickListener() {
      @Override
      public void onClick(View v) {
        ReportIncidentDetailFlyoutActivity.this.finish();
      }
    });
    hideRefreshButton();

    // Built with remainingTime as it stands here, either 30000 or the restored value, ticking
    // every 1000 ms; it is started in onPostCreate once timerTextView exists.
    countDownTimer = new CountDownTimer(remainingTime, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        remainingTime = millisUntilFinished;
        // Integer division drops the fraction, so 12800 ms left shows "12".
        timerTextView.setText(new StringBuilder().append(millisUntilFinished / 1000).toString());
      }

      @Override
      public void onFinish() {
        try {
          // On timeout the screen closes, and finish also deletes any captured files.
          ReportIncidentDetailFlyoutActivity.this.finish();
        } catch (Exception e) {

        }
      }
    };
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Views are looked up here, after onCreate has set the layout; timerTextView must be set
    // before applyTypefaces, which compares ids against it.
    timerTextView = (TextView) findViewById(ViewIds.textViewDialogTimer);
    recordMemoButton = (Button) findViewById(ViewIds.buttonRecordMemo);
    takePicButton = (Button) findViewById(ViewIds.buttonTakePic);
    closeTimerButton = (Button) findViewById(ViewIds.buttonCloseTimer);
    sendButton = (Button) findViewById(ViewIds.buttonSend);

    imageProgressBar = (ProgressBar) findViewById(ViewIds.progressBarImageUpload);
    recordingProgressBar = (ProgressBar) findViewById(ViewIds.progressBarRecordingUpload);

    closeTimerButton.setOnClickListener(clickListener);
    recordMemoButton.setOnClickListener(clickListener);
    sendButton.setOnClickListener(clickListener);
    takePicButton.setOnClickListener(clickListener);

    // Walks the whole view tree from the root, which also attaches the radio listeners.
    applyTypefaces((ViewGroup) sendButton.getRootView());

    // Media files live under a daltetec folder on external storage; if the storage is not
    // mounted or the folder cannot be made, both capture buttons are disabled, because
    // buildFilePath has no other base directory.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      mediaDirectory =
          Environment.getExternalStorageDirectory().getAbsolutePath() + "/daltetec/";
      File file =
          new File(mediaDirectory);
      if (!file.exists()) {
        if (!file.mkdirs()) {
          // TODO if we are unable to prepare the directory to store files,
          // we should disable the memo feature for now
          recordMemoButton.setEnabled(false);
          takePicButton.setEnabled(false);
        }
      }
    } else {
      // TODO if we are unable to prepare the directory to store files,
      // we should disable the memo feature for now
      recordMemoButton.setEnabled(false);
      takePicButton.setEnabled(false);
    }

    // After interaction remainingTime is -1, so the timer row is hidden rather than restarted.
    if (remainingTime > 0) {
      countDownTimer.start();
    } else {
      ((View) closeTimerButton.getParent()).setVisibility(View.GONE);
    }
    // After recreation, links restored on the comment bring back the upload-success icons.
    if (!(comment.getAudioLink() == null || comment.getAudioLink().isEmpty())) {
      recordMemoButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
          DrawableResources.ic_mic), null, getResources().getDrawable(DrawableResources.upload_success), null);
    }
    if (!(comment.getPictureLink() == null || comment.getPictureLink().isEmpty())) {
      takePicButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
          DrawableResources.ic_camera), null, getResources().getDrawable(DrawableResources.upload_success), null);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 100 is the request code takePicture uses for the camera intent.
    if (requestCode == 100) {
      if (resultCode == Activity.RESULT_OK) {
        try {
          hasPicture = true;
          // After recreation imageFile is rebuilt from the saved Uri in onCreate.
          if (imageFile == null) {
            TravelersLog.info("Why is this null??? " + imageUri.toString());
          }
          TravelersLog.info("Image Local Path:" + imageFile.getAbsolutePath());
          // The upload task gets the progress bar, the file size and the image bucket name; any
          // exception here resets hasPicture.
          S3UploadTask s3UploadTask =
              new S3UploadTask(ReportIncidentDetailFlyoutActivity.this, imageProgressBar, imageFile.length(),
                  AppConfig.getInstance().getString(AppConfig.s3ImageBucket));
          s3UploadTask.execute(imageFile);
        } catch (Exception e) {
          hasPicture = false;
          TravelersLog.info("Unable to upload image some thing wrong alex");
          e.printStackTrace();
        }
      } else {
        hasPicture = false;
      }
      takePicButton.setEnabled(true);
    }
  }

  /**
   * Recursive walk; order of checks matters because RadioButton is a Button and Button is a
   * TextView, so the most specific type must be tested first. Every radio button gets
   * impactRadioListener, and both weather groups get weatherGroupListener.
   */
  private void applyTypefaces(ViewGroup root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      View v = root.getChildAt(i);
      if (v instanceof ViewGroup) {
        if (v.getId() == ViewIds.radioWeatherGroup1 || v.getId() == ViewIds.radioWeatherGroup2) {
          ((RadioGroup) v).setOnCheckedChangeListener(weatherGroupListener);
        }
        applyTypefaces((ViewGroup) v);
      } else if (v instanceof RadioButton) {
        ((RadioButton) v).setTypeface(lightTypeface);
        ((RadioButton) v).setOnCheckedChangeListener(impactRadioListener);
      } else if (v instanceof Button) {
        // The header's right button keeps its own typeface.
        if (v.getId() != ViewIds.buttonRight) {
          ((Button) v).setTypeface(lightTypeface);
        }
      } else if (v instanceof TextView) {
        // The timer text gets the regular face, the title is left alone and every other text view
        // gets the light face.
        if (v.getId() == timerTextView.getId()) {
          ((TextView) v).setTypeface(regularTypeface);
        } else if (v.getId() != ViewIds.title) {
          ((TextView) v).setTypeface(lightTypeface);
        }
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    spiceManager.start(this);
  }

  @Override
  protected void onStop() {
    // shouldStop is only called when the manager was started in onStart.
    if (spiceManager.isStarted()) {
      spiceManager.shouldStop();
    }
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling keeps onFinish from calling finish after destruction, and stopping the recorder
    // releases it if a memo was still being recorded.
    countDownTimer.cancel();
    stopVoiceRecording();
  }

  // the two weather groups act as one: a check in one clears the other
  RadioGroup.OnCheckedChangeListener weatherGroupListener = new RadioGroup.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
      try {
        if (group.getId() == ViewIds.radioWeatherGroup1) {
          weatherGroup2.setOnCheckedChangeListener(null);
          weatherGroup2.clearCheck();
          weatherGroup2.setOnCheckedChangeListener(weatherGroupListener);
        } else if (group.getId() == ViewIds.radioWeatherGroup2) {
          weatherGroup1.setOnCheckedChangeListener(null);
          weatherGroup1.clearCheck();
          weatherGroup1.setOnCheckedChangeListener(weatherGroupListener);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }


    }
  };

  private OnCheckedChangeListener impactRadioListener = new OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Any radio toggle stops the countdown for good and marks remainingTime as -1.
      if (buttonView != null) {
        countDownTimer.cancel();
        remainingTime = -1;
        timerTextView.setVisibility(View.GONE);
        // Each radio button's parent must be a RadioGroup or this cast throws; only impact-group
        // buttons switch typeface with their checked state.
        if (((RadioGroup) buttonView.getParent()).getId() == ViewIds.radioImpactGroup) {
          buttonView.setTypeface(isChecked ? regularTypeface : lightTypeface);
        }
      }
    }
  };

  private OnClickListener clickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {

      // Any of the four buttons stops the countdown for good, even Close.
      countDownTimer.cancel();
      remainingTime = -1;
      ((View) closeTimerButton.getParent()).setVisibility(View.GONE);

      if (v.getId() == ViewIds.buttonRecordMemo) {
        /** Here we start the voice recording */
        startVoiceRecording();
      } else if (v.getId() == ViewIds.buttonTakePic) {
        /** Here is where we take the pictures */
        takePicture();
      } else if (v.getId() == ViewIds.buttonCloseTimer) {
        finish();
      } else if (v.getId() == ViewIds.buttonSend) {
        // Types 3 and 4 start with an empty type here; updateDescriptionFromSelection then sets
        // the police or weather type from the checked radio button.
        switch (incidentType) {
          case 0:
            incidentModel.setType("accident");
            break;
          case 1:
            incidentModel.setType("warning");
            break;
          case 2:
            incidentModel.setType("work");
            break;
          default:
            incidentModel.setType("");
            break;
        }

        // getBestLocation must return a location, as its bearing and coordinates are read without
        // a check.
        incidentModel.setAngle(LocationTracker.getInstance().getBestLocation().getBearing());
        incidentModel.setLocation(LatLngUtils.fromLocation(LocationTracker.getInstance()
            .getBestLocation()));
        PlaceDetail location = PlaceLookup.toPlaceDetail(LocationTracker.getInstance().getAddress());
        incidentModel.setLocationDescription(location != null ? location.getAddress() : "");
        // Must run after setType, since lane descriptions embed the type, e.g. "accident. One lane
        // blocked".
        updateDescriptionFromSelection((ViewGroup) sendButton.getRootView());

        // Logged-in users report under their own id and user object; others under the device id.
        if (UserDefaultsHelper.getInstance().isLoggedIn()) {
          incidentModel.setBuuId(UserDefaultsHelper.getInstance().getUser().getBuuId());
          incidentModel.setUser(UserDefaultsHelper.getInstance().getUser());
        } else {
          incidentModel.setBuuId(UserDefaultsHelper.getInstance().getDeviceBuuid());
        }
        incidentModel.setIsUserReported(true);

        // The comment carries whatever links attachUploadedLinks has set so far.
        if (hasPicture || hasVoiceMemo) {
          incidentModel.getIncidentComments().add(comment);
        }

        ReportIncidentRequest2 reportIncidentRequest2 = new ReportIncidentRequest2(incidentModel);
        spiceManager.execute(reportIncidentRequest2, HomeFragment.getInstance().createIncidentCallback());
        
        // The dialog cannot be cancelled, and on timeout it closes the activity.
        CountdownDialogFragment dialog = new CountdownDialogFragment();
        dialog.setShowsDialog(true);
        dialog.setCancelable(false);
        dialog.setListener(new DismissListener() {

          @Override
          public void onTimeout() {
            ReportIncidentDetailFlyoutActivity.this.finish();
          }
        });
        dialog.show(getSupportFragmentManager(), "thank_you");

      }
    }
  };

  /**
   * Walks the tree in child order, so when several matching buttons are checked the last one
   * visited wins for type and description. Severity values are passed on as they stand.
   */
  private void updateDescriptionFromSelection(ViewGroup root) {
    for (int i = 0; i < root.getChildCount(); i++) {
      View v = root.getChildAt(i);
      if (v instanceof ViewGroup) {
        updateDescriptionFromSelection((ViewGroup) v);
      } else if (v instanceof RadioButton) {
        if (v.getId() == ViewIds.radioShoulder) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setDescription(String
                .format("%s. Shoulder lane blocked", incidentModel.getType()));
          }
        } else if (v.getId() == ViewIds.radio1Lane) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setDescription(String.format("%s. One lane blocked",
                incidentModel.getType()));
          }
        } else if (v.getId() == ViewIds.radioMultiLanes) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setDescription(String.format("%s. Multiple lanes blocked",
                incidentModel.getType()));
          }
        } else if (v.getId() == ViewIds.radioOpDirection) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setDirection("none");
          }
        } else if (v.getId() == ViewIds.radioMyDirection) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setDirection("none");
          }
        } else if (v.getId() == ViewIds.radioRadar) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setType("policeradar");
            incidentModel.setDescription("Speed Radar");
          }
        } else if (v.getId() == ViewIds.radioScene) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setType("sigalert");
            incidentModel.setDescription("Sig Alert");
          }
        } else if (v.getId() == ViewIds.radioNo) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setSeverity(18);
          }
        } else if (v.getId() == ViewIds.radioMinor) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setSeverity(16);
          }
        } else if (v.getId() == ViewIds.radioSlow) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setSeverity(14);
          }
        } else if (v.getId() == ViewIds.radioJammed) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setSeverity(8);
          }
        } else if (v.getId() == ViewIds.radioFlooding) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setType("flooding");
            incidentModel.setDescription("Flooding");
          }
        } else if (v.getId() == ViewIds.radioIcy) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setType("icy");
            incidentModel.setDescription("Icy");
          }
        } else if (v.getId() == ViewIds.radioWinds) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setType("wind");
            incidentModel.setDescription("Wind");
          }
        } else if (v.getId() == ViewIds.radioRain) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setType("heavyrain");
            incidentModel.setDescription("Heavy Rain");
          }
        } else if (v.getId() == ViewIds.radioVisibility) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setType("visibility");
            incidentModel.setDescription("Visibility");
          }
        } else if (v.getId() == ViewIds.radioSnow) {
          if (((RadioButton) v).isChecked()) {
            incidentModel.setType("snow");
            incidentModel.setDescription("Snow");
          }
        }
      }
    }
  }

  /**
   * Any earlier photo is deleted first, then the camera is told to write to a new .jpg path; the
   * result returns to onActivityResult with code 100. Needs mediaDirectory set, since the button
   * is disabled otherwise.
   */
  protected final void takePicture() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    if (imageFile != null) {
      imageFile.delete();
      imageFile = null;
    }
    imageFile = createMediaFile(1);
    imageUri = Uri.fromFile(imageFile);

    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    startActivityForResult(intent, 100);
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    timerTextView.setVisibility(View.GONE);
  }

  /**
   * 1 gives a .jpg file, 2 an .mp4 file, and any other value null.
   */
  private File createMediaFile(int typeOfFile) {
    String fileTitle = "";
    if (typeOfFile == 1) {
      fileTitle = ".jpg";
      return new File(buildFilePath(fileTitle));
    } else if (typeOfFile == 2) {
      fileTitle = ".mp4";
      return new File(buildFilePath(fileTitle));
    }
    return null;
  }
  
  /**
   * The path is mediaDirectory/year/month/day, with month and day padded to two digits, then
   * country code and admin area when an address is known, then the name, a millisecond timestamp
   * and the extension. Example: .../daltetec/2024/03/07/US/California/x_1709800000000.jpg.
   */
  private String buildFilePath(String extension) {
    String filePath = mediaDirectory;
    
    filePath += Calendar.getInstance().get(Calendar.YEAR) + "/";
    Log.d("", "New File " + filePath);

    // Calendar.MONTH counts from 0, so 1 is added; month 3 becomes "03".
    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    if (month < 10) {
      filePath += "0" + month + "/";
    } else {
      filePath += month + "/";
    }
    int day = Calendar.getInstance().get(Calendar.DATE);
    if (day < 10) {
      filePath += "0" + day + "/";
    } else {
      filePath += day + "/";
    }
    // Country code and admin area are added only when an address is known.
    if (LocationTracker.getInstance().getAddress() != null) {
      filePath += LocationTracker.getInstance().getAddress().getCountryCode() + "/";
      filePath += LocationTracker.getInstance().getAddress().getAdminArea() + "/";
    }
    Log.d("", "New File " + filePath);
    filePath += fileName + "_" + System.currentTimeMillis() + extension;
    Log.d("", "New File " + filePath);
    TravelersLog.info("New File name1 ::" + filePath);
    File newDirectory = new File(filePath);
    if (!newDirectory.exists()) {
      // Creates the folders for the file; a failure is only logged, and the caller still gets the
      // path.
      if (!newDirectory.getParentFile().mkdirs()) {
        TravelersLog
            .info("Unable to create directories or they may already exists");
      }
    }
    return filePath ;
  }

  /**
   * For each captured file whose flag is set, stores its server URL on the comment and shows the
   * upload-success icon.
   */
  protected final void attachUploadedLinks() {

    if (hasVoiceMemo && voiceFile != null) {
      comment.setAudioLink(toS3Url(voiceFile, AppConfig.getInstance().getString(AppConfig.s3VoiceBucket)));
      recordMemoButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
          DrawableResources.ic_mic), null, getResources().getDrawable(DrawableResources.upload_success), null);
    }

    if (hasPicture && imageFile != null) {
      comment.setPictureLink(toS3Url(imageFile, AppConfig.getInstance().getString(AppConfig.s3ImageBucket)));
      takePicButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
          DrawableResources.ic_camera), null, getResources().getDrawable(DrawableResources.upload_success), null);
    }

  }


  /**
   * Swaps the local base folder for server URL plus bucket: with server S and bucket b,
   * mediaDirectory + "2024/03/07/a.jpg" becomes S/b/2024/03/07/a.jpg.
   */
  private String toS3Url(File file, String bucketName) {
    String localPath = file.getAbsolutePath();
    String s3Path = localPath.replace(mediaDirectory, AppConfig.getInstance().getServerUrl() + "/" + bucketName + "/");
    return s3Path;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    TravelersLog.info("onSaveInstanceState");
    // An empty string stands for no file, matching the check in onCreate.
    if (imageUri == null) {
      outState.putString("image-file-uri", "");
    } else {
      outState.putString("image-file-uri", imageUri.toString());
    }

    if (voiceUri == null) {
      outState.putString("voice-file-uri", "");
    } else {
      outState.putString("voice-file-uri", voiceUri.toString());
    }

    outState.putSerializable("comment", comment);
    // Saved under "elapsedtime" but holds the remaining milliseconds, read back into
    // remainingTime.
    outState.putLong("elapsedtime", remainingTime);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

  }

  @Override
  public void finish() {
    // Runs on every close path, including send, Close, the countdown and the thank-you dialog, so
    // local media never outlives the screen.
    if (imageFile != null) {
      imageFile.delete();
    }
    if (voiceFile != null) {
      voiceFile.delete();
    }
    super.finish();
  }

  /**
   * Reuses a recorder that already exists; otherwise makes a new .mp4 path and sets up MPEG-4 with
   * AAC. A failed prepare disables the memo button.
   */
  protected final void startVoiceRecording() {

    if (mediaRecorder == null) {
      if (voiceFile != null) {
        voiceFile = null;
      }
      voiceFile = createMediaFile(2);
      voiceUri = Uri.fromFile(voiceFile);
      mediaRecorder = new MediaRecorder();
      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      TravelersLog.info("voiceFileUri::" + voiceUri.toString());
      TravelersLog.info("voiceFile.getPath::" + voiceFile.getPath());
      mediaRecorder.setOutputFile(voiceFile.getPath());

      try {
        mediaRecorder.prepare();
      } catch (IllegalStateException e) {
        recordMemoButton.setEnabled(false);
      } catch (IOException ioex) {
        recordMemoButton.setEnabled(false);
      }
    }
    try {

      // A start that fails is only logged, and the recording dialog is still shown.
      mediaRecorder.start();
    } catch (IllegalStateException e) {

      TravelersLog.info("Unable to start recorder");
    }

    AudioRecordingDialog dialog = new AudioRecordingDialog();
    dialog.setShowsDialog(true);
    // When the user finishes, recording stops, the memo flag is set and the file is uploaded to
    // the voice bucket.
    dialog.setRecordingListener(new RecordingFinishedListener() {

      @Override
      public void onRecordingFinished() {

        stopVoiceRecording();

        hasVoiceMemo = true;
        TravelersLog.info("Voice Memo Local Path:" + voiceFile.getAbsolutePath());
        S3UploadTask s3UploadTask =
            new S3UploadTask(ReportIncidentDetailFlyoutActivity.this, recordingProgressBar, voiceFile.length(),
                AppConfig.getInstance().getString(AppConfig.s3VoiceBucket));
        // upload voice memo to Amazon
        s3UploadTask.execute(voiceFile);
      }
    });
    dialog.show(getSupportFragmentManager(), "");
    // Recording stops the countdown and hides its text.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    timerTextView.setVisibility(View.GONE);
  }

  /**
   * Safe to call twice: stop may throw if nothing was recorded, but reset and release still run
   * and the field is cleared, so the next start builds a new recorder.
   */
  protected final void stopVoiceRecording() {
    if (mediaRecorder != null) {
      try {
        mediaRecorder.stop();
      } catch (RuntimeException e) {
        TravelersLog.info("Unable to stop recorder");
      }
      mediaRecorder.reset();
      mediaRecorder.release();
      mediaRecorder = null;
    }
  }

}
