package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * A user together with his routes and their alerts. Unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicUser extends User {

    private static final long serialVersionUID = 1L;

    private List<BasicRouteWithAlert> routes;

    public BasicUser() {
    }

    /**
     * Takes over every field of the user through its JSON form (User.toString); the routes start
     * as null.
     */
    public BasicUser(User user) {
        try {
            // User.toString must give the user's JSON. readerForUpdating writes its keys into this
            // object instead of building a new one.
            new ObjectMapper().readerForUpdating(this).readValue(user.toString());
        } catch (IOException e) {
            // the fields keep their defaults
        }
    }

    public List<BasicRouteWithAlert> getRoutes() {
        return routes;
    }
}
