package com.daltetec.lib.util;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash of the values the app sends in place of secrets: passwords and the Facebook id at
 * sign-in, and the GCM registration id a push message names.
 */
public final class HashUtils {

    /**
     * Lowercase hex of the SHA-256 digest of the UTF-8 bytes: 64 characters. The same input always
     * gives the same hash, which is what the server compares.
     */
    public static String hash(String value) throws InvalidKeyException, NoSuchAlgorithmException {
        // Always UTF-8, so the hash does not depend on the device's default charset. A null value
        // throws.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // The 0xFF mask stops negative bytes from sign-extending, and %02x pads, so byte 0x0a
            // gives "0a" and not "a".
            hex.append(String.format("%02x", 0xFF & b));
        }
        return hex.toString();
    }
}
