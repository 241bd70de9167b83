/*
 * Shows the splash layout for two seconds on a worker thread and then chooses the next screen.
 * When isAmazonVersion is anything but "false", the next screen is always Newsletter. Otherwise an
 * open counter in preferences decides whether this launch checks a server text file for the latest
 * version name. A newer name that the user has not refused leads to UpdateActivity with that name
 * as an extra. Any other result, or any failure, leads to Newsletter.
 */
package com.alvodor.android.startup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alvodor.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashScreen extends Activity {

	// URL giving the latest app version name
	public final String URL_FOR_REQUESTING_VERSION_CODE = 
		"http://www.roadnews.example/mobile/Android/app_version.txt"; 
	
	private String currentVersionName;
	private String lastAppVersion;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Thread for displaying the SplashScreen
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Twenty sleeps of 100 ms each, 2000 ms in all.
                    while(waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch(InterruptedException e) {
                	// an interrupted wait just moves on to the next screen
                } finally {
                	// The finally block moves on whether the wait ran out or was interrupted.
                	Intent i = new Intent();
                	// Only the value "false", in any case, enables the version check; "true" or
                	// any other text skips it.
                	if (!getResources().getString(R.string.isAmazonVersion).equalsIgnoreCase("false")) {
                        i.setComponent(new ComponentName(SplashScreen.this, Newsletter.class)); 
                        finish();
                        startActivity(i);
                	} else {
                		SharedPreferences currentSettings = getSharedPreferences("AlvoDor",0);
                		// Counter trace: the default 9 is stored as 10. The next launch reads 10
                		// and stores (10%10)+1 = 1, after which the counter runs 2…10 and wraps
                		// again. Stored values therefore stay in 1..10.
                		int nb = currentSettings.getInt("NB_APP_OPEN", 9);
                		SharedPreferences.Editor settingsEditor = currentSettings.edit();
                		settingsEditor.putInt("NB_APP_OPEN",(nb%10) + 1);
                		settingsEditor.commit(); 
                		
                		// The version check happens only when nb is 5 or 10. That is the second
                		// launch after install, and then every fifth launch.
                		if (nb%5 != 0) {
                	        i.setComponent(new ComponentName(SplashScreen.this, Newsletter.class)); 
                	        startActivity(i);
                	        finish();
                		} else {
                		    try {
                                // The installed versionName is compared as text with the server's
                                // first line.
                                currentVersionName = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
                        		URL url = new URL(URL_FOR_REQUESTING_VERSION_CODE);
                        		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        		connection.setRequestMethod("GET");
                        		connection.setDoOutput(false);
                        		// The 2000 ms limit applies to reads. A timeout throws an
                        		// IOException and so ends in the Newsletter branch.
                        		connection.setReadTimeout(2000);
                        		connection.connect();

                        		BufferedReader in = new BufferedReader(new InputStreamReader( connection.getInputStream()));

                        		// Getting the last version code
                        		lastAppVersion = in.readLine();

                        		// Only the first line is used; an empty file gives null, which
                        		// leads to Newsletter.
                        		in.close();
                                // The default is the installed version, so with nothing refused
                                // yet only a different server value triggers a prompt. Example:
                                // installed "1.2", server "1.3" → "1.2" ≠ "1.3" → UpdateActivity
                                // with "1.3". Once "1.3" has been refused, the next check goes to
                                // Newsletter until the server offers another name. Any differing
                                // string prompts, since names are not ordered.
                                String lastUpdateRefused = currentSettings.getString("BTT_LAST_UPDATE_REFUSED", currentVersionName);
                                if (!lastUpdateRefused.equalsIgnoreCase(lastAppVersion)) {
                                    if (lastAppVersion == null || lastAppVersion.equalsIgnoreCase(currentVersionName))
                                        i.setComponent(new ComponentName(SplashScreen.this, Newsletter.class));
                                    else {
                                        i.setComponent(new ComponentName(SplashScreen.this, UpdateActivity.class));
                                        i.putExtra("LAST_APP_VERSION", lastAppVersion);
                                    }
                                } else {
                                    i.setComponent(new ComponentName(SplashScreen.this, Newsletter.class));
                                }
                        		startActivity(i);
                                finish();
                            } catch (IOException e) {
                                i.setComponent(new ComponentName(SplashScreen.this, Newsletter.class));
                                finish();
                                startActivity(i);
                            } catch (PackageManager.NameNotFoundException e) {
                                i.setComponent(new ComponentName(SplashScreen.this, Newsletter.class));
                                startActivity(i);
                                finish();
                            } 
                		}
                	}
                }
            }
        };
        splashThread.start();
    }

}
