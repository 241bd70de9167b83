/*
 * Carries one incident as read from JSON and passed around as a Serializable value: text fields
 * describing where and what, numeric codes, three timestamps and a coordinate. Unknown JSON keys
 * are ignored on read. Two kinds of accessor annotations shape the JSON form: the link id lists
 * are excluded, and the three Date getters are marked for serialization with Jackson's default
 * Date handling.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Incident implements Serializable {

    private static final long serialVersionUID = 1L;

    // region Instance Fields
    
    private String city;
    private String county;
    private String description;
    private String direction;
    /**
     * expectedend, started and updated are java.util.Date values. With Jackson's defaults they are
     * written as epoch-millisecond numbers and read back from numbers or standard date strings.
     */
    private Date expectedend;

    private String highway;
    private Integer id;
    /**
     * Two Integer lists whose sizes are not checked against each other here. They travel only
     * through the setters and Java serialization, not through JSON.
     */
    private List<Integer> links;
    private List<Integer> linksdirection;

    private LatLng location;
    private String locationDescription;

    private String originid;

    private Boolean planned;
    /**
     * Typed as Object, so Jackson fills it with whatever shape the JSON holds, such as a Map for
     * an object or a List for an array.
     */
    private Object position_restygwtignore;
    private Integer publishcode;

    private Integer severity;

    private String shortmessage;
    private Date started;

    private String state;

    /**
     * Kept as a raw Integer. This class fixes no unit for it and never applies it to the dates.
     */
    private Integer timezoneoffset;

    private String type;

    private Date updated;

    // endregion
    
    // region Public Getters

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getDescription() {
        return description;
    }

    public String getDirection() {
        return direction;
    }

    @JsonSerialize
    public Date getExpectedend() {
        return expectedend;
    }

    public String getHighway() {
        return highway;
    }

    public Integer getId() {
        return id;
    }

    @JsonIgnore
    public List<Integer> getLinks() {
        return links;
    }

    /**
     * Same exclusion for linksdirection: this list is neither written to nor read from JSON.
     */
    @JsonIgnore
    public List<Integer> getLinksdirection() {
        return linksdirection;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public String getOriginid() {
        return originid;
    }

    public Boolean getPlanned() {
        return planned;
    }

    public Object getPosition_restygwtignore() {
        return position_restygwtignore;
    }

    public Integer getPublishcode() {
        return publishcode;
    }

    public Integer getSeverity() {
        return severity;
    }

    public String getShortmessage() {
        return shortmessage;
    }

    @JsonSerialize
    public Date getStarted() {
        return started;
    }

    public String getState() {
        return state;
    }

    public Integer getTimezoneoffset() {
        return timezoneoffset;
    }

    public String getType() {
        return type;
    }

    @JsonSerialize
    public Date getUpdated() {
        return updated;
    }
    
    // endregion

    // region Public Setters
    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setExpectedend(Date expectedend) {
        this.expectedend = expectedend;
    }

    public void setHighway(String highway) {
        this.highway = highway;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLinks(List<Integer> links) {
        this.links = links;
    }

    public void setLinksdirection(List<Integer> linksdirection) {
        this.linksdirection = linksdirection;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public void setOriginid(String originid) {
        this.originid = originid;
    }

    public void setPlanned(Boolean planned) {
        this.planned = planned;
    }

    /**
     * Accepts any object. Java serialization of this Incident fails with NotSerializableException
     * if the value stored here is not itself serializable.
     */
    public void setPosition_restygwtignore(Object position_restygwtignore) {
        this.position_restygwtignore = position_restygwtignore;
    }

    public void setPublishcode(Integer publishcode) {
        this.publishcode = publishcode;
    }

    public void setSeverity(Integer severity) {
        this.severity = severity;
    }

    public void setShortmessage(String shortmessage) {
        this.shortmessage = shortmessage;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTimezoneoffset(Integer timezoneoffset) {
        this.timezoneoffset = timezoneoffset;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }
    // endregion
}
