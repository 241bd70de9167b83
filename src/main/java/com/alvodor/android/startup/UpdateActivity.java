/*
 * Update prompt started by SplashScreen with the offered version name in the LAST_APP_VERSION
 * extra. Remind-me saves nothing, so the next check prompts again. No-thanks stores the offered
 * name so SplashScreen stops asking until the server names a different version. Both of these go
 * on to Main, while Update opens the app's store page and only closes this screen.
 */
package com.alvodor.android.startup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alvodor.android.Main;
import com.alvodor.android.R;

public class UpdateActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);

        Button buttonSkip = (Button)findViewById(R.id.buttonRemindMe);
        Button buttonNoThanks = (Button)findViewById(R.id.buttonNoThanks);
        Button buttonUpdate = (Button)findViewById(R.id.buttonUpdate);
        
        buttonSkip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// finish() only marks the activity to close, so the rest of the handler still runs
            	// and Main is started.
            	UpdateActivity.this.finish();
            	Intent i = new Intent();
                i.setComponent(new ComponentName(UpdateActivity.this, Main.class));
                startActivity(i);
            }
        });

        buttonNoThanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	UpdateActivity.this.finish();
                SharedPreferences currentSettings = getSharedPreferences("AlvoDor", 0);
                SharedPreferences.Editor settingsEditor = currentSettings.edit();
                String lastAppVersion = getIntent().getStringExtra("LAST_APP_VERSION");
                // With no extra present, no key is written and the commit saves an empty edit, so
                // the prompt will come back.
                if (lastAppVersion != null) {
                    settingsEditor.putString("BTT_LAST_UPDATE_REFUSED",lastAppVersion);
                }
                settingsEditor.commit();
            	Intent i = new Intent();
                i.setComponent(new ComponentName(UpdateActivity.this, Main.class));
                startActivity(i);
            }
        });
        
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="+getApplication().getPackageName()));
                startActivity(intent);
                // close this screen once the store page is opened
                UpdateActivity.this.finish();
            }
        });
    }
}
