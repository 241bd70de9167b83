package com.daltetec.lib.util;

import com.daltetec.lib.helpers.AppConfig;

/**
 * Where the token vending machine that hands out the S3 credentials lives, taken from the url_tvm
 * setting: the endpoint is host[:port]/path without the scheme, and the scheme decides SSL.
 */
public final class AwsCredentialsProvider {

    private static AwsCredentialsProvider instance = null;

    /**
     * Created lazily without locking; the instance holds no state, since every getter reads the
     * setting afresh.
     */
    public static AwsCredentialsProvider getInstance() {
        if (instance == null) {
            instance = new AwsCredentialsProvider();
        }
        return instance;
    }

    public String getEndpoint() {
        String url = AppConfig.getInstance().getString("url_tvm");
        url = url.substring(url.indexOf("://") + 3);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public boolean getUseSsl() {
        // Only an "https:" prefix turns SSL on, and the match is case-sensitive.
        return AppConfig.getInstance().getString("url_tvm").startsWith("https:");
    }
}
