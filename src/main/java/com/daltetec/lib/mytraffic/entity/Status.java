package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The status block of a server reply; its description is shown to the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Status implements Serializable {

    /**
     * Unknown fields of the status block, such as its code, are dropped; description stays null
     * when the reply has none.
     */
    private static final long serialVersionUID = 1L;

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
