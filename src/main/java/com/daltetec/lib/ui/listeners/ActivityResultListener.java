package com.daltetec.lib.ui.listeners;

import android.content.Intent;

/**
 * An interface to define the onActivityResult() method contract
 */
public interface ActivityResultListener {
    /**
     * Lets an object other than the activity receive the results of startActivityForResult.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
