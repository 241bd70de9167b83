/*
 * Counts down in one-second steps for CountdownDialogFragment, writing straight into the
 * fragment's package-private fields.
 */
package com.daltetec.lib.ui.dialogs;

import android.os.CountDownTimer;

final class ThankYouTimer extends CountDownTimer {

    final CountdownDialogFragment fragment;

    ThankYouTimer(final CountdownDialogFragment fragment, final long millis) {
        super(millis, 1000);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        // Notifies the listener, if any, before dismissing, the same order the close-button path
        // uses.
        if (this.fragment.dismissListener != null) {
            this.fragment.dismissListener.onTimeout();
        }
        this.fragment.dismiss();
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
        this.fragment.remainingMillis = millisUntilFinished;
        this.fragment.txtTime.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).toString());

        // The buttons unlock once the remaining time drops below 18000 ms, that is 2 s into a full
        // 20 s countdown; a timer restored with less time left enables them on its first tick.
        if (millisUntilFinished < CountdownDialogFragment.MILLISEC_TO_COUNTDOWN - 2000) {
            if (this.fragment.buttonOk != null) {
                this.fragment.buttonOk.setEnabled(true);
            }
            if (this.fragment.imageButtonClose != null) {
                this.fragment.imageButtonClose.setEnabled(true);
            }
        }
    }

}
