/*
 * Notified by AudioRecordingDialog when Done is pressed or the countdown ends.
 */
package com.daltetec.lib.ui.dialogs;

public interface RecordingFinishedListener {
    void onRecordingFinished();

}
