/*
 * Shows a dialog with a countdown whose OK and close buttons start disabled. onCreate builds a
 * ThankYouTimer from remainingMillis, which may be restored from saved state. onResume starts the
 * timer and onPause cancels it. Each tick writes the remaining time back into remainingMillis,
 * updates txtTime and may enable the buttons, so the package-private fields are state shared with
 * ThankYouTimer and CloseClickListener. Both the timer finishing and a button click call onTimeout
 * on dismissListener before dismissing, and onDismiss cancels and drops the timer.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;

/**
 * Class is used to show info, if user selected and confirmed incident.<br>
 * Count down time will let automatically finish dialog.<br>
 * <br>
 */
public final class CountdownDialogFragment extends DialogFragment {

    /**
     * Countdown time in milliseconds after which the dialog closes itself.
     */
    static final int MILLISEC_TO_COUNTDOWN = 20000;

    private CountDownTimer countDownTimer;
    /**
     * Starts at the full 20000 ms and is overwritten on every tick, so onSaveInstanceState stores
     * the latest remaining time; for example, a tick at 13400 ms left saves 13400.
     */
    long remainingMillis = MILLISEC_TO_COUNTDOWN;
    TextView txtTime;
    ImageButton imageButtonClose;
    Button buttonOk;

    private Typeface fontRegular;
    private Typeface fontMedium;

    private TextView txtTitle;

    private TextView txtLowerInfo;

    /**
     * Notified through onTimeout both when the countdown ends and when the user presses OK or
     * close; it may stay null, and both callers check for that.
     */
    DismissListener dismissListener;

	/* Listener */

    private final View.OnClickListener buttonClickListener = new CloseClickListener(this);

    public final void setListener(final DismissListener listener) {
        this.dismissListener = listener;
    }

	/* Overridden methods */

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Despite its key name, the saved value is the remaining milliseconds written by
            // onSaveInstanceState, so the rebuilt timer continues from where it was saved.
            if (savedInstanceState.containsKey("elapsedTime")) {
                this.remainingMillis = savedInstanceState.getLong("elapsedTime");
            }
        }

        // One timer object is built here for each fragment instance, and onResume calls start on
        // this same object.
        this.countDownTimer = new ThankYouTimer(this, this.remainingMillis);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {

        final View mainView = inflater.inflate(LayoutIds.thankyou_dialog, container);
        // The no-title feature has to be requested before the dialog's content view is set, which
        // is why it happens here in onCreateView.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not close it; back-key cancelling is left to the
        // dialog's defaults.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.imageButtonClose = (ImageButton) mainView.findViewById(ViewIds.imageButtonThanksClose);
        this.buttonOk = (Button) mainView.findViewById(ViewIds.buttonGone);
        this.txtTime = (TextView) mainView.findViewById(ViewIds.textViewThanksTimer);
        this.txtTitle = (TextView) mainView.findViewById(ViewIds.textViewThanksTitle);
        this.txtLowerInfo = (TextView) mainView.findViewById(ViewIds.textViewIncidentInfo);

        // Both buttons may be absent from the layout and start disabled; ThankYouTimer enables
        // them once more than 2 seconds of a full countdown have passed.
        if (this.imageButtonClose != null) {
            this.imageButtonClose.setOnClickListener(this.buttonClickListener);
            this.imageButtonClose.setEnabled(false);
        }

        if (this.buttonOk != null) {
            this.buttonOk.setOnClickListener(this.buttonClickListener);
            this.buttonOk.setEnabled(false);
        }

        return mainView;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fonts are loaded from app assets here, after onCreateView has filled the text view
        // fields that receive them; the title gets the medium weight.
        this.fontRegular = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/dinot.ttf");
        this.fontMedium = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/dinotmedium.ttf");
        this.txtTitle.setTypeface(this.fontMedium);
        this.txtTime.setTypeface(this.fontRegular);
        this.txtLowerInfo.setTypeface(this.fontRegular);
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // Cancelling before clearing stops further ticks and keeps onFinish from calling dismiss
        // again on a fragment that is already dismissed.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = null;
        super.onDismiss(dialog);
    }

    @Override
    public final void onPause() {
        // Pausing stops the timer; onResume makes a new countdown from the timer's first duration,
        // not from remainingMillis. A dismissed dialog has already dropped its timer.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Ticks begin once the fragment is visible; they are delivered on the thread that built
        // the timer in onCreate and update the views found in onCreateView.
        this.countDownTimer.start();
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // Written under the same key that onCreate reads back.
        outState.putLong("elapsedTime", this.remainingMillis);
        super.onSaveInstanceState(outState);
    }

}
