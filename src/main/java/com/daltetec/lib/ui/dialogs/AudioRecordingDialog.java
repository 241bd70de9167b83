/*
 * Runs a 20-second recording countdown inside a dialog, showing the seconds left and a progress
 * bar, then closes itself. The field timer starts in onCreateView, pauses in onStop and restarts
 * in onStart. The listener is told only when Done is pressed or the countdown ends.
 */
package com.daltetec.lib.ui.dialogs;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;

/**
 * A dialog that counts down 20 seconds of recording and notifies its
 * listener when the recording is done.
 */
public final class AudioRecordingDialog extends DialogFragment {

    /**
     * The button handler when a click event is triggered
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        // Close, cancel and done all share this handler, but only the done button notifies the
        // listener. Every button cancels and nulls the timer so onFinish cannot fire later, and
        // onStart will not restart it.
        @Override
        public final void onClick(View v) {
            if (v.getId() == ViewIds.buttonDoneRecoding) {
                if (listener != null) {
                    listener.onRecordingFinished();
                }
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            dismiss();
        }
    };

    private Button cancelButton;

    private Button doneButton;

    private ImageButton closeButton;

    /**
     * Ticks once per second over 20000 ms; this matches the progress bar's max of 20000 set in
     * onCreateView.
     */
    CountDownTimer countDownTimer = new CountDownTimer(20000, 1000) {

        @Override
        public final void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 14500 ms left shows "14s".
            timerText.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("s").toString());
            // Progress is the elapsed time: with 14500 ms left the bar stands at 5500 of 20000.
            progressBar.setProgress((int) (20000 - millisUntilFinished));
        }

        @Override
        public final void onFinish() {
            if (listener != null) {
                listener.onRecordingFinished();
            }
            dismiss();
        }
    };
    RecordingFinishedListener listener;
    /**
     * Set only when onStop cancels a live timer, so onStart restarts the countdown only after a
     * real pause.
     */
    private boolean timerStopped;
    TextView timerText;
    ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set the layout to the Dialog
        View v = inflater.inflate(LayoutIds.audio_recording_dialog, container);

        // Set the style of this dialog
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so it closes through its buttons or the
        // timer.
        this.getDialog().setCanceledOnTouchOutside(false);

        // Attaches button click listeners
        closeButton = (ImageButton) v.findViewById(ViewIds.imageButtonRecordingClose);
        cancelButton = (Button) v.findViewById(ViewIds.buttonCancelRecording);
        doneButton = (Button) v.findViewById(ViewIds.buttonDoneRecoding);
        timerText = (TextView) v.findViewById(ViewIds.textViewRecordingTimer);
        progressBar = (ProgressBar) v.findViewById(ViewIds.progressBarRecording);
        progressBar.setMax(20000);

        closeButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);
        doneButton.setOnClickListener(buttonClickListener);

        // Starts a countdown timer
        countDownTimer.start();

        return v;
    }

    public final void setRecordingListener(RecordingFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (timerStopped && countDownTimer != null) {
            timerStopped = false;
            // CountDownTimer.start runs the full duration again, so after a pause the count
            // restarts from 20 seconds.
            countDownTimer.start();
        }
    }

    @Override
    public final void onStop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timerStopped = true;
        }
        super.onStop();
    }
}
