/*
 * Handles clicks on the countdown dialog's close and OK buttons. It reports onTimeout to the
 * fragment's listener when one is set, then dismisses the fragment.
 */
package com.daltetec.lib.ui.dialogs;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final CountdownDialogFragment fragment;

    CloseClickListener(final CountdownDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        if (this.fragment.dismissListener != null) {
            this.fragment.dismissListener.onTimeout();
        }
        this.fragment.dismiss();
    }

}
