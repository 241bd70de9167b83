package com.daltetec.lib.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.daltetec.lib.helpers.AppConfig;

/**
 * Little abstraction so the S3 client goes through one place to be
 * updated with credentials
 */
public final class AwsClientManager {

    /** Preferences for storing credentials */
    private SharedPreferences preferences = null;
    /** S3 client */
    private com.amazonaws.services.s3.AmazonS3Client s3Client = null;

    public AwsClientManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public com.amazonaws.services.s3.AmazonS3Client getS3Client() {
        this.refreshCredentials();
        return s3Client;
    }

    /**
     * Routine for refreshing a set of credentials and rebuilding the AWS service client.
     */
    private com.amazonaws.g.h refreshCredentials() {
        com.amazonaws.g.h result = com.amazonaws.g.h.a;
        // If credentials expired, refresh them
        if (com.amazonaws.g.a_2.a(this.preferences)) {
            synchronized (this) {
                if (com.amazonaws.g.a_2.a(this.preferences)) {
                    Log.i("AmazonClientManager", "Credentials were expired.");

                    // Create our credentials provider
                    final com.amazonaws.g.b_2 credentialsProvider =
                            new com.amazonaws.g.b_2(this.preferences, AwsCredentialsProvider.getInstance().getEndpoint(), AwsCredentialsProvider.getInstance().getUseSsl());

                    result = com.amazonaws.g.h.a;
                    if (com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_DEVICE_UID") == null) {
                        final String deviceUid = com.amazonaws.g.b_2.a();
                        final String pin = com.amazonaws.g.b_2.a();
                        result = com.amazonaws.g.b_2.a(new com.amazonaws.g.f(credentialsProvider.a, credentialsProvider.b,
                                deviceUid, pin), new com.amazonaws.g.i());

                        // store the device uid and pin if successful
                        if (result.e()) {
                            com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_DEVICE_UID", deviceUid);
                            com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_DEVICE_KEY", pin);
                        }
                    }

                    // get the credentials either way
                    if (result.e()) {
                        final String deviceUid = com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_DEVICE_UID");
                        final String pin = com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_DEVICE_KEY");
                        result = (com.amazonaws.g.d_2) com.amazonaws.g.b_2.a(new com.amazonaws.g.c_2(credentialsProvider.a, credentialsProvider.b,
                                deviceUid, pin), new com.amazonaws.g.e(pin));

                        // store the credentials if successful
                        if (result.e()) {
                            com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_ACCESS_KEY", ((com.amazonaws.g.d_2) result).a());
                            com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_SECRET_KEY", ((com.amazonaws.g.d_2) result).b());
                            com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_SECURITY_TOKEN", ((com.amazonaws.g.d_2) result).c());
                            com.amazonaws.g.a_2.a(credentialsProvider.c_3, "AWS_EXPIRATION_DATE", ((com.amazonaws.g.d_2) result).d());
                        }

                        // if all went right, create the credentials and service clients
                        if (result.e()) {
                            Log.i("AmazonClientManager", "Creating New Credentials.");
                            this.createNewCredentials();
                        }
                    }
                }
            }
        }

        // If s3 clients is not built, create new credentials and it
        else {
            if (this.s3Client == null) {
                synchronized (this) {
                    if (this.s3Client == null) {
                        Log.i("AmazonClientManager", "Creating New Credentials.");
                        this.createNewCredentials();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Creates credentials based on values stored in preferences and
     * sets the client to work with these credentials
     */
    private void createNewCredentials() {
        final SharedPreferences prefs = this.preferences;
        final com.amazonaws.auth.BasicSessionCredentials credentialsProvider = new com.amazonaws.auth.BasicSessionCredentials(
                    com.amazonaws.g.a_2.a(prefs, "AWS_ACCESS_KEY"),
                    com.amazonaws.g.a_2.a(prefs, "AWS_SECRET_KEY"),
                    com.amazonaws.g.a_2.a(prefs, "AWS_SECURITY_TOKEN")
            );
        com.amazonaws.regions.RegionUtils.getRegion(com.amazonaws.regions.Regions.US_WEST_2.getName());
        this.s3Client = new com.amazonaws.services.s3.AmazonS3Client(credentialsProvider);
        this.s3Client.setEndpoint(AppConfig.getInstance().getServerUrl());
        this.s3Client.setS3ClientOptions(new com.amazonaws.services.s3.S3ClientOptions().withPathStyleAccess(true));
    }
}
