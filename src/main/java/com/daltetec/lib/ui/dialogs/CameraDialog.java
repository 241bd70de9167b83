/*
 * Shows one traffic camera in a dialog: its preview image, its description as a title, and a
 * button that adds the camera to, or removes it from, the user's saved cameras. The Camera and the
 * decodeUrls flag travel in the argument Bundle set by newInstance and are read back in onCreate,
 * so the fragment has to be built through a factory method. onViewCreated binds the views, starts
 * the image load and wires the button. The button's handler sends RoboSpice requests through
 * spiceManager, which onStart starts and onStop stops. All of the request callbacks share
 * progressDialog and favouriteButton.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;
import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.StyleIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.loaders.BooleanByIdLoader;
import com.daltetec.lib.loaders.MyCameraRequest;
import com.daltetec.lib.loaders.MyCamerasRequest;
import com.daltetec.lib.loaders.StringFlagsRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.util.DesCipher;
import com.daltetec.lib.util.DialogUtils;
import com.daltetec.lib.util.TravelersLog;

public final class CameraDialog extends DialogFragment {
    /**
     * One manager per dialog instance, running requests on TNSpiceService. It is started in
     * onStart and stopped in onStop, so requests from the button handler run while the dialog is
     * started.
     */
    SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    Camera camera;
    /**
     * Replaced on each favourite click. The callbacks of that click's request dismiss whichever
     * dialog this field holds when they run.
     */
    ProgressDialog progressDialog;
    private SmartImageView imageView;
    private TextView titleView;
    ProgressBar progressBar;
    ImageButton favouriteButton;
    /**
     * Starts as true, but onCreate overwrites it from the arguments. When true, the preview link
     * is passed through DesCipher.decryptTriple before loading.
     */
    private boolean decodeUrls = true;

    /**
     * Keeps the default of decoding URLs; the same as calling newInstance(camera, true).
     */
    public static CameraDialog newInstance(Camera camera) { return newInstance(camera, true); }

    /**
     * Both values go into the arguments Bundle rather than fields, so they survive the framework
     * recreating the fragment. putSerializable requires Camera to be Serializable.
     */
    public static CameraDialog newInstance(Camera camera, boolean decodeUrls) {
        CameraDialog fragment = new CameraDialog();
        Bundle args = new Bundle();
        args.putSerializable("camera", camera);
        args.putBoolean("decodeUrls", decodeUrls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() is null when the fragment was not built by newInstance, so this line
        // relies on the factory path.
        this.camera = (Camera) getArguments().getSerializable("camera");
        this.decodeUrls = getArguments().getBoolean("decodeUrls");
        // Set in onCreate, before the dialog is created, so the no-title style and custom theme
        // apply to its window.
        setStyle(STYLE_NO_TITLE, StyleIds.CustomDialogThemeNoWindow);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the dialog framework adds the returned view to its own
        // window.
        return layoutInflater.inflate(LayoutIds.camera_fragment, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // getView() returns the view that onCreateView just produced, so these lookups search the
        // same tree as the view parameter.
        imageView = (SmartImageView) getView().findViewById(ViewIds.imageViewCamera);
        progressBar = (ProgressBar) getView().findViewById(ViewIds.progressBarCameraImage);
        titleView = (TextView) getView().findViewById(ViewIds.textViewCameraTitle);
        favouriteButton = (ImageButton) getView().findViewById(ViewIds.imageButtonFavourite);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String previewlink = camera.getPreviewlink();
        // With decodeUrls false, the stored preview link is used unchanged.
        if (decodeUrls) {
            previewlink = DesCipher.decryptTriple(previewlink);
        }
        try {
            // The call is wrapped so that any exception it throws is only logged, and the rest of
            // the view setup (title, font, favourite button) still runs.
            imageView.a(previewlink, new com.loopj.android.image.e() {
                @Override
                public final void a(SmartImageView smartImageView, boolean failed) {
                    // The progress bar is hidden whether or not the load failed. Only a successful
                    // load is reported to analytics.
                    if (!failed) {
                        com.daltetec.lib.helpers.Analytics.trackEvent(CameraDialog.this.getActivity(), ScreenName.HOME_CAMERA, EventAction.LOADED, ActionLabel.CAMERA_IMAGE);
                    }
                    CameraDialog.this.progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            TravelersLog.info("Unable to load camera image");
        }
        titleView.setText(camera.getDescription());
        // The font asset is loaded each time the view is created and is applied only to the title.
        Typeface createFromAsset = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");
        titleView.setTypeface(createFromAsset);
        // The saved state comes from UserDefaultsHelper's notification id list, and a null list
        // counts as not saved. For example, with ids [12, 40] and camera id 40 the on icon is
        // shown.
        if (UserDefaultsHelper.getInstance().getNotificationIds() != null && UserDefaultsHelper.getInstance().getNotificationIds().contains(camera.getId())) {
            favouriteButton.setImageResource(DrawableResources.ic_camera_fav_on);
        } else {
            favouriteButton.setImageResource(DrawableResources.ic_camera_fav_off);
        }
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Disabled first so a second tap cannot start another request while one is in
                // flight. The callbacks that finish a save or a delete enable it again.
                CameraDialog.this.favouriteButton.setEnabled(false);
                // Same membership test as the icon setup, but read again at click time. A camera
                // in the list is deleted; otherwise the add path below runs.
                if (UserDefaultsHelper.getInstance().getNotificationIds() != null && UserDefaultsHelper.getInstance().getNotificationIds().contains(CameraDialog.this.camera.getId())) {
                    CameraDialog.this.progressDialog = DialogUtils.showProgressDialog(CameraDialog.this.getActivity(), "", CameraDialog.this.getString(AppResourceIds.deleteing_pleasewait));
                    SpiceManager spiceManager = CameraDialog.this.spiceManager;
                    // The delete request is keyed only by the camera id.
                    BooleanByIdLoader BooleanByIdLoader = new BooleanByIdLoader(CameraDialog.this.camera.getId());
                    spiceManager.execute(BooleanByIdLoader, new RequestListener() {
                        @Override
                        public final void onRequestSuccess(Object result) {
                            DialogUtils.dismissDialog(CameraDialog.this.progressDialog);
                            new MyCamerasRequest();
                            // Removing the cached MyCameras entry under MyCamerasRequest's cache
                            // key means a later request for the saved cameras is not answered from
                            // the cached list.
                            CameraDialog.this.spiceManager.removeDataFromCache(MyCameras.class, MyCamerasRequest.cacheKey());
                            CameraDialog.this.favouriteButton.setEnabled(true);
                            CameraDialog.this.favouriteButton.setImageResource(DrawableResources.ic_camera_fav_off);
                        }

                        @Override
                        public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
                            DialogUtils.dismissDialog(CameraDialog.this.progressDialog);
                            // getCause() may be null, which throws inside the try. The catch then
                            // shows the exception's own message instead.
                            try {
                                DialogHelper.showAlert(CameraDialog.this.getActivity(), "", spiceException.getCause().getMessage(), null);
                            } catch (Exception e2) {
                                DialogHelper.showAlert(CameraDialog.this.getActivity(), "", spiceException.getMessage(), null);
                            }
                            CameraDialog.this.favouriteButton.setEnabled(true);
                        }
                    });
                    // Returns so the add path below never runs after a delete has been queued.
                    return;
                }
                // Reached only when the camera is not in the list. The add is tracked before the
                // progress dialog appears and before the login check.
                Analytics.trackEventValue(AnalyticsEvents.cameraSlot, AnalyticsEvents.cameraAddCamera);
                CameraDialog.this.progressDialog = DialogUtils.showProgressDialog(CameraDialog.this.getActivity(), "", CameraDialog.this.getString(AppResourceIds.adding_pleasewait));
                // Logged-in users save directly. Anonymous users first go through the flags check
                // further down.
                if (UserDefaultsHelper.getInstance().isLoggedIn()) {
                    SpiceManager spiceManager2 = CameraDialog.this.spiceManager;
                    // The save request carries the camera's description and id.
                    MyCameraRequest cameraRequest = new MyCameraRequest(CameraDialog.this.camera.getDescription(), CameraDialog.this.camera.getId());
                    spiceManager2.execute(cameraRequest, new RequestListener() {
                        @Override
                        public final void onRequestSuccess(Object result) {
                            DialogUtils.dismissDialog(CameraDialog.this.progressDialog);
                            new MyCamerasRequest();
                            // Same cache drop as the delete path. The save is then tracked and the
                            // icon switches to on.
                            CameraDialog.this.spiceManager.removeDataFromCache(MyCameras.class, MyCamerasRequest.cacheKey());
                            com.daltetec.lib.helpers.Analytics.trackEvent(CameraDialog.this.getActivity(), ScreenName.HOME_CAMERA, EventAction.SAVED, ActionLabel.CAMERA_DIALOG);
                            CameraDialog.this.favouriteButton.setEnabled(true);
                            CameraDialog.this.favouriteButton.setImageResource(DrawableResources.ic_camera_fav_on);
                        }

                        @Override
                        public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
                            DialogUtils.dismissDialog(CameraDialog.this.progressDialog);
                            try {
                                DialogHelper.showAlert(CameraDialog.this.getActivity(), "", spiceException.getCause().getMessage(), null);
                            } catch (Exception e2) {
                                DialogHelper.showAlert(CameraDialog.this.getActivity(), "", spiceException.getMessage(), null);
                            }
                            CameraDialog.this.favouriteButton.setEnabled(true);
                        }
                    });
                    return;
                }

                SpiceManager spiceManager3 = CameraDialog.this.spiceManager;
                // The anonymous check passes the stored anonymous email, the value from
                // getBuuidMd5 and an empty third argument.
                StringFlagsRequest flagsRequest = new StringFlagsRequest(UserDefaultsHelper.getInstance().getAnonymousEmail(), UserDefaultsHelper.getInstance().getBuuidMd5(), "");
                // Priority 0 is the highest, so this check runs ahead of other queued requests.
                flagsRequest.setPriority(0);

                spiceManager3.execute(flagsRequest, new RequestListener() {
                    @Override
                    public final void onRequestSuccess(Object result) {
                        // The result is cast to Boolean, so the flags request must deliver a
                        // Boolean. A true result runs the same save as a logged-in user, nested
                        // inside this callback.
                        if (((Boolean) result).booleanValue()) {
                            Analytics.trackPage(AnalyticsEvents.eventSlot1);
                            SpiceManager spiceManager4 = CameraDialog.this.spiceManager;
                            // Same save request and callbacks as the logged-in path, including the
                            // cache drop and the switch to the on icon.
                            MyCameraRequest requestTwo = new MyCameraRequest(CameraDialog.this.camera.getDescription(), CameraDialog.this.camera.getId());
                            spiceManager4.execute(requestTwo, new RequestListener() {
                                @Override
                                public final void onRequestSuccess(Object saved) {
                                    DialogUtils.dismissDialog(CameraDialog.this.progressDialog);
                                    new MyCamerasRequest();
                                    CameraDialog.this.spiceManager.removeDataFromCache(MyCameras.class, MyCamerasRequest.cacheKey());
                                    com.daltetec.lib.helpers.Analytics.trackEvent(CameraDialog.this.getActivity(), ScreenName.HOME_CAMERA, EventAction.SAVED, ActionLabel.CAMERA_DIALOG);
                                    CameraDialog.this.favouriteButton.setEnabled(true);
                                    CameraDialog.this.favouriteButton.setImageResource(DrawableResources.ic_camera_fav_on);
                                }

                                @Override
                                public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
                                    DialogUtils.dismissDialog(CameraDialog.this.progressDialog);
                                    try {
                                        DialogHelper.showAlert(CameraDialog.this.getActivity(), "", spiceException.getCause().getMessage(), null);
                                    } catch (Exception e2) {
                                        DialogHelper.showAlert(CameraDialog.this.getActivity(), "", spiceException.getMessage(), null);
                                    }
                                    CameraDialog.this.favouriteButton.setEnabled(true);
                                }
                            });
                            // Returns so the anonymous-user message below is shown only for a
                            // false result.
                            return;
                        }
                        // A false result ends the flow with the anonymous-user message instead of
                        // saving.
                        DialogUtils.dismissDialog(CameraDialog.this.progressDialog);
                        Toast.makeText(CameraDialog.this.getActivity(), CameraDialog.this.getString(AppResourceIds.anonymous_std_msg), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
                        // A failed check shows the same message as a false result, not the
                        // exception text.
                        DialogUtils.dismissDialog(CameraDialog.this.progressDialog);
                        Toast.makeText(CameraDialog.this.getActivity(), CameraDialog.this.getString(AppResourceIds.anonymous_std_msg), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Started against the activity here so that requests sent from the favourite button can
        // run.
        this.spiceManager.start(getActivity());
    }

    @Override
    public final void onResume() {
        super.onResume();
        Point point = new Point();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Takes the shorter screen side, so the width does not change with orientation. A
        // 1080x1920 portrait screen and a 1920x1080 landscape screen both give 1080.
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            point.x = displayMetrics.widthPixels;
        } else {
            point.x = displayMetrics.heightPixels;
        }
        // Unit 1 is density-independent pixels, so the width is the shorter side minus 20dp. At
        // density 3 that is 1080 - 60 = 1020 px. The height of -2 (WRAP_CONTENT) follows the
        // content. This runs in onResume, when the dialog window exists.
        getDialog().getWindow().setLayout((int) (point.x - TypedValue.applyDimension(1, 20.0f, getResources().getDisplayMetrics())), -2);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public final void onStop() {
        // Unbinds only when the manager is started, so a stop without a matching start does not
        // call shouldStop() on an unbound manager.
        if (this.spiceManager.isStarted()) {
            this.spiceManager.shouldStop();
        }
        super.onStop();
    }
}
