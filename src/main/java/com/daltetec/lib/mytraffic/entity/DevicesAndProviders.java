/*
 * Pairs a device list with a provider list as one entity. The no-argument constructor starts both
 * as empty lists. The list constructor keeps the caller's list by reference and leaves providers
 * null, so getProviders can return null.
 */
package com.daltetec.lib.mytraffic.entity;

import java.util.ArrayList;
import java.util.List;

public class DevicesAndProviders implements EntityInterface {
    private List<Device> devices;
    private List<Provider> providers;

    public DevicesAndProviders()
    {
        devices = new ArrayList<Device>();
        providers = new ArrayList<Provider>();
    }
    
    public DevicesAndProviders(List<Device> devices) {
        super();
        this.devices = devices;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public List<Provider> getProviders() {
        return providers;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public void setProviders(List<Provider> providers) {
        this.providers = providers;
    }
}
