/*
 * Models one contact endpoint, such as a phone number, email address or push token, along with the
 * alerts attached to it. The kind is kept as a plain String: setEnumType writes a DeviceType
 * constant's name into it, while setType accepts any text. The owning User is left out of Jackson
 * output through the ignored getter, whereas toString prints it together with the alert list.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {

    /**
     * Constant names are lower-case and become the exact stored type strings, e.g.
     * DeviceType.email stores "email".
     */
    public enum DeviceType {
        cellphone, email, pushnotification
    }

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String address;
    private String name;
    private String pushnotification;

    private String type;
    private Integer providerId;
    private User user;
    private List<Alert> alerts;

    @Override
    public String toString() {
        return "Device [id=" + id + ", address=" + address + ", name=" + name + ", pushnotification="
                + pushnotification  + ", type=" + type
                + ", providerId=" + providerId + ", user=" + user + ", alerts=" + alerts + "]";
    }

    public Device() {
    }

    /**
     * Shallow copy: user and the alerts list are shared with the source, so addAlert on either
     * object changes the list both see. The exception is a source whose list is still null, in
     * which case each object creates its own list.
     */
    public Device(Device d) {
        this.id = d.id;
        this.address = d.address;
        this.name = d.name;
        this.pushnotification = d.pushnotification;
        this.type = d.type;
        this.providerId = d.providerId;
        this.user = d.user;
        this.alerts = d.alerts;
    }

    /**
     * Creates the list on first use. A list passed to setAlerts is appended to in place, so it
     * must support add.
     */
    public void addAlert(final Alert alert) {
        if (this.alerts == null) {
            this.alerts = new ArrayList<Alert>();
        }
        this.alerts.add(alert);
    }

    public String getAddress() {
        return address;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getProviderId() {
        return providerId;
    }

    public String getPushnotification() {
        return pushnotification;
    }

    public String getType() {
        return type;
    }

    @JsonIgnore
    public User getUser() {
        return user;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setAlerts(final List<Alert> alerts) {
        this.alerts = alerts;
    }

    /**
     * Throws NullPointerException when type is null, because name() is called on it.
     */
    public void setEnumType(final DeviceType type) {
        this.type = type.name();
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setProviderId(final Integer providerId) {
        this.providerId = providerId;
    }

    public void setPushnotification(final String pushtoken) {
        this.pushnotification = pushtoken;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUser(final User user) {
        this.user = user;
    }
}
