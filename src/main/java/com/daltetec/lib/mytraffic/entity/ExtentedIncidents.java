/*
 * Wraps a list of IncidentExtended for Jackson and ignores unknown keys on read. The list is
 * stored by reference and is null after the no-argument constructor until setIncidents runs.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtentedIncidents implements EntityInterface {

    private List<IncidentExtended> incidents;

    public ExtentedIncidents() {
    }

    public ExtentedIncidents(List<IncidentExtended> incidents) {
        super();
        this.incidents = incidents;
    }

    public List<IncidentExtended> getIncidents() {
        return incidents;
    }

    public void setIncidents(List<IncidentExtended> incidents) {
        this.incidents = incidents;
    }

    /**
     * Serializes itself through a fresh ObjectMapper. If that fails, the exception message is
     * returned in place of JSON.
     */
    @Override
    public String toString() {
        String json;
        ObjectMapper mapper = new ObjectMapper();
        try {
            json = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            json = e.getMessage();
        }
        return json;
    }
}
