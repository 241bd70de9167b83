/*
 * Uploads a breadcrumb payload over a plain URLConnection and returns the server's reply as text.
 * The payload's code and the device details go into the query string, and its label goes into the
 * request body.
 */
package com.daltetec.lib.loaders;

public final class BreadcrumbUploadRequest extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest {
    private com.daltetec.lib.model.Pair payload;
    private String appVersion;

    @Override
    public final Object loadDataFromNetwork() throws java.io.IOException {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        String deviceName = android.os.Build.MODEL;

        // App version and device model are URL-encoded as UTF-8, so "A B" becomes "A+B"; the SDK
        // number and payload.code are appended unencoded.
        String requestParameters = "?android=true&appversion=" + java.net.URLEncoder.encode(appVersion, "UTF-8") +
                "&osversion=" + sdkVersion + "&device=" +
                java.net.URLEncoder.encode(deviceName, "UTF-8")  +
                "&accuracy=true&breadcrumbs=" + payload.code;

        String url = com.daltetec.lib.helpers.AppConfig.getInstance().getString(com.daltetec.lib.helpers.AppConfig.breadcrumbsUrlKey);
        java.net.URL breadcrumbsUrl = new java.net.URL(url+requestParameters);
        java.net.URLConnection urlConnection = breadcrumbsUrl.openConnection();
        // Enabling output lets the body be written; the request is actually sent once
        // getInputStream is called.
        urlConnection.setDoOutput(true);
        java.io.OutputStreamWriter wr = new java.io.OutputStreamWriter(urlConnection.getOutputStream());
        wr.write(payload.label);
        // Flushing before reading makes sure the whole label has reached the connection's stream
        // first.
        wr.flush();
        java.io.BufferedReader rd = new java.io.BufferedReader(new java.io.InputStreamReader(urlConnection.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String line;
        // Read Server Response
        while ((line = rd.readLine()) != null) {
            // Append server response in string
            sb.append(line + "\n");
        }

        rd.close();
        wr.close();
        return sb.toString();
    }

    public BreadcrumbUploadRequest(com.daltetec.lib.model.Pair payload, String appVersion) {
        super(String.class);
        this.payload = payload;
        this.appVersion = appVersion;
    }
}
