/*
 * Shows a LocationEditFragment, created with a null argument, as the whole content of the screen.
 * On first creation it adds a new fragment. On recreation it picks up the fragment the fragment
 * manager restored, so no second copy is stacked on top.
 */
package com.daltetec.lib.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.ui.activity.ToolbarActivity;

public class AddLocationActivity extends ToolbarActivity {
	private LocationEditFragment locationFragment;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any fragment is created.
        AppStartupHelper.getInstance().initialize(this, true);
        if (savedInstanceState == null) {
            locationFragment = LocationEditFragment.newInstance(null);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.content, locationFragment);
            fragmentTransaction.commit();
        } else {
            locationFragment = (LocationEditFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
	}
}
