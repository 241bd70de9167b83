/*
 * Shows MyLocationsFragment in a toolbar activity after startup initialization, adding it only on
 * a fresh start because a recreated activity gets the fragment back from the fragment manager.
 */
package com.daltetec.lib.ui;

import android.os.Bundle;

import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.ui.activity.ToolbarActivity;

public class MyLocationsActivity extends ToolbarActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AppStartupHelper.getInstance().initialize(this, true);
    
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyLocationsFragment()).commit();
    }
  }
}
