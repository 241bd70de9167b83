package com.daltetec.lib.util;

import android.util.Patterns;

/**
 * Checks the e-mail addresses typed on the sign-in and sign-up forms
 */
public final class EmailValidator {

    /** True when the whole text is one e-mail address, e.g. "ann@example.com"; null is not valid. */
    public static boolean isValidEmail(final CharSequence email) {
        // The null check comes first, because matcher throws NullPointerException on null input.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
