/*
 * User variant that adds delivery details on top of BasicUser: a cellphone number, a provider id,
 * a list of providers, and separate device ids for the cellphone, email and push channels. Every
 * added field is a nullable reference, so an unset id stays null rather than zero. Unknown JSON
 * fields are ignored when Jackson binds it.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserWithDevice extends BasicUser implements EntityInterface {
    private List<Provider> providers;
    private String cellphone;
    private Integer providerId;
    private Integer cellphoneDeviceId;
    private Integer emailDeviceId;
    private Integer pushDeviceId;
        
    /**
     * Hands the given User to the BasicUser constructor; the device fields start out null.
     */
    public UserWithDevice(User user) {
        super(user);
    }
    
    /**
     * No-argument form used for bean-style construction such as Jackson binding.
     */
    public UserWithDevice() {
    }

    public List<Provider> getProviders() {
        return providers;
    }

    public void setProviders(List<Provider> providers) {
        this.providers = providers;
    }
    
    public String getCellphone() {
        return cellphone;
    }
    
    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }
    
    public Integer getProviderId() {
        return providerId;
    }
    
    public void setProviderId(Integer providerId) {
        this.providerId = providerId;
    }

    public Integer getEmailDeviceId() {
        return emailDeviceId;
    }

    public void setEmailDeviceId(Integer emailDeviceId) {
        this.emailDeviceId = emailDeviceId;
    }

    public Integer getCellphoneDeviceId() {
        return cellphoneDeviceId;
    }

    public void setCellphoneDeviceId(Integer cellphoneDeviceId) {
        this.cellphoneDeviceId = cellphoneDeviceId;
    }

    public Integer getPushDeviceId() {
        return pushDeviceId;
    }

    public void setPushDeviceId(Integer pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
    }
}
