/*
 * Sends one HTTP request per call and turns the reply into a RestResponse. execute opens the
 * connection with fixed timeouts and adds the stored session token when asked. It writes the body
 * as UTF-8 JSON, then reads the success or error stream and splits the reply into its status block
 * and its data. Failures are rethrown as the vendor exception types, with a number for refused,
 * timed-out and unreachable connections. Each call opens and closes its own connection; the only
 * state shared between calls is the static mapper.
 */
package com.daltetec.lib.mytraffic.rest;

import vendor.http.client.errors.ConnectionException;
import vendor.http.client.errors.HTTPException;
import vendor.http.client.errors.IllegalUrlException;
import vendor.http.client.errors.UnreachableNetworkException;
import vendor.http.io.errors.IOException;

import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.mytraffic.entity.RestResponse;
import com.daltetec.lib.mytraffic.entity.Status;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * The one HTTP gateway of TrafficApi. The body goes out as JSON and the session token as a bearer
 * header. Every reply is {"status":{"code","description"},"data"}, with the app status as the HTTP
 * status; data is converted to the class the caller names.
 */
public final class RestClient {

    /**
     * Fifteen seconds to connect and thirty to read; passing either limit raises
     * SocketTimeoutException, which is reported as TIMED_OUT.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /** Codes of the connection failures, as TrafficApi passes them on in NetworkException */
    private static final int CONNECTION_REFUSED = 4;
    private static final int TIMED_OUT = 5;
    private static final int NETWORK_UNREACHABLE = 6;

    /**
     * One mapper serves all calls and threads; Jackson's ObjectMapper may be shared once
     * configured, and this one is never reconfigured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static RestResponse execute(String url, HttpMethod method, Object body, Class<?> responseClass)
            throws ConnectionException, UnreachableNetworkException, IllegalUrlException, HTTPException,
            UnknownHostException, IOException {
        return execute(url, method, body, responseClass, true);
    }

    /**
     * withSession tells whether the session the app holds goes with the request. The sign-in calls
     * pass the user's answer to merging the current (anonymous) account into the one signing in.
     * An empty body on a GET is left out; HttpURLConnection sends a GET that has a body as a POST.
     */
    public static RestResponse execute(String url, HttpMethod method, Object body, Class<?> responseClass, boolean withSession)
            throws ConnectionException, UnreachableNetworkException, IllegalUrlException, HTTPException,
            UnknownHostException, IOException {
        final URL target;
        try {
            target = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalUrlException(url, e);
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            conn.setRequestProperty("Accept", "application/json");

            OAuthTokenEntity session = UserDefaultsHelper.getInstance().getTokenEntity();
            // The header goes out only when the caller asks for it and a non-empty token is
            // stored.
            if (withSession && session != null && session.getToken() != null && !session.getToken().isEmpty()) {
                conn.setRequestProperty("Authorization", "Bearer " + session.getToken());
            }

            if (body != null && !(method == HttpMethod.GET && "".equals(body))) {
                // A String body is sent as it stands, so it must already be JSON; any other object
                // is serialized by Jackson.
                String json = body instanceof String ? (String) body : MAPPER.writeValueAsString(body);
                byte[] bytes = json.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }

            int statusCode = conn.getResponseCode();
            // For codes of 400 and up, getInputStream throws and the body is on the error stream.
            // The error stream can be null, which read turns into an empty reply.
            String reply = read(statusCode < 400 ? conn.getInputStream() : conn.getErrorStream());

            Status status = null;
            Object data = null;
            // An empty reply leaves status and data null, so the caller gets only the HTTP code.
            if (!reply.isEmpty()) {
                JsonNode root = MAPPER.readTree(reply);
                if (root.hasNonNull("status")) {
                    status = MAPPER.treeToValue(root.get("status"), Status.class);
                }
                // A null responseClass leaves data unread.
                if (responseClass != null && root.hasNonNull("data")) {
                    data = MAPPER.treeToValue(root.get("data"), responseClass);
                }
            }
            return new RestResponse(statusCode, status, data);
        } catch (UnknownHostException e) {
            // The exceptions caught here, JsonProcessingException included, all extend
            // java.io.IOException, so each must stay above the last clause. An unknown host is
            // passed on unchanged.
            throw e;
        } catch (NoRouteToHostException e) {
            throw new UnreachableNetworkException(NETWORK_UNREACHABLE, e);
        } catch (ConnectException e) {
            throw new ConnectionException(CONNECTION_REFUSED, e);
        } catch (SocketTimeoutException e) {
            throw new ConnectionException(TIMED_OUT, e);
        } catch (ProtocolException e) {
            throw new HTTPException(e.getMessage(), e);
        } catch (JsonProcessingException e) {
            // A reply that Jackson cannot parse counts as a bad HTTP reply, not as an I/O failure.
            throw new HTTPException(e.getMessage(), e);
        } catch (java.io.IOException e) {
            // Other I/O failures are rewrapped in the vendor IOException, which is a different
            // type from java.io.IOException.
            throw new IOException(e.getMessage(), e);
        } finally {
            if (conn != null) {
                // Runs on success and on every failure after openConnection has returned.
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream in 4 KB chunks and decodes it once at the end, so a UTF-8 character
     * split across two chunks still decodes. A null stream gives an empty string.
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
