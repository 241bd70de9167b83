package com.daltetec.lib.ui;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Callback for the sign in request of the welcome screen.
 */
final class SignInResultListener2 implements RequestListener {

    /**
     * The login activity.
     */
    final WelcomeLoginSignUpActivity activity;

    /**
     * Instantiates a new sign in result listener2.
     * 
     * @param activity
     *            the activity
     */
    private SignInResultListener2(WelcomeLoginSignUpActivity activity) {
        this.activity = activity;
    }

    /** Package-visible constructor used by other classes of this package. */
    SignInResultListener2(WelcomeLoginSignUpActivity activity, byte unused) {
        this(activity);
    }

    /** Called when the request fails. */
    @Override
    public void onRequestFailure(SpiceException exception) {
        // Progress is hidden before the alert so it does not stay over the dialog.
        activity.hideLoading();
        try {
            DialogHelper.showAlert(this.activity, "",
                    exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showAlert(this.activity, "", exception.getMessage(), null);
        }
    }

    /** Called with the sign in result. */
    @Override
    public void onRequestSuccess(Object result) {
        // Unboxing throws NullPointerException on a null result. On true the activity ends with
        // RESULT_OK; on false it stays open and shows the failure.
        if ((Boolean) result) {
            activity.hideLoading();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.hideLoading();
            DialogHelper.showAlert(this.activity, "",
                    activity.getString(AppResourceIds.signinfailed), null);
        }
    }

}
