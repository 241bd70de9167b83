package com.daltetec.lib.mytraffic.rest;

/**
 * The HTTP verbs TrafficApi sends through RestClient.
 */
public enum HttpMethod {
    /**
     * name() of each constant is sent as the request method, so they must stay upper-case HTTP
     * verbs.
     */
    GET, POST, PUT, DELETE
}
