/*
 * Shows the sign-in or sign-up fragment full-screen, passes activity results on to it, and closes
 * with RESULT_OK once onFinished is called. On re-creation, the fragment manager has already
 * restored the fragment, so the activity looks it up instead of adding a second copy.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.listeners.ActivityResultListener;
import com.daltetec.lib.ui.listeners.OnFinishedListener;

/**
 * Class used for opening the login/signup screen as a
 * modal activity.
 */
public class LoginSignUpActivity extends ToolbarActivity implements OnFinishedListener {

    //The fragment
    private SignInOrSignUpFragment signInOrSignUpFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //Super
        super.onCreate(savedInstanceState);

        //App config
        AppStartupHelper.getInstance().initialize(this, true);
        // A null bundle means first creation; otherwise the fragment manager has already restored
        // the fragment.
        if (savedInstanceState == null) {
            // create the fragment
            signInOrSignUpFragment = new SignInOrSignUpFragment();

            //Add the fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, signInOrSignUpFragment);
            transaction.commit();
        } else {
            // Reusing the restored fragment keeps the field set, so onActivityResult can still
            // reach it.
            signInOrSignUpFragment = (SignInOrSignUpFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //Super
        super.onActivityResult(requestCode, resultCode, data);

        //If the fragment is instantiated
        if(signInOrSignUpFragment != null && signInOrSignUpFragment instanceof ActivityResultListener) {
            // Results are passed on only when the fragment implements ActivityResultListener.
            signInOrSignUpFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The caller gets RESULT_OK with no data intent.
     */
    @Override
    public final void onFinished() {
        //Success
        setResult(RESULT_OK);
        //Finish this dialog
        finish();
    }
}
