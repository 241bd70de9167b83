/*
 * User account record that Jackson reads from and writes to JSON, and that Java serialization can
 * also carry. Every constructor chains to the no-argument one, so each new instance starts with
 * usertype "free"; the other constructors then fill in credentials, subscription flags or a
 * nickname. The user type is kept as a plain string, written either through the UserType-based
 * helpers or through setUsertype. toString renders the object with a fresh ObjectMapper, so the
 * JSON annotations here also decide what appears in log output.
 */
package com.daltetec.lib.mytraffic.entity;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * ignoreUnknown lets JSON carry fields this class lacks without failing, and NON_NULL drops null
 * reference fields on output; primitive fields such as id, activated and routeLengthLimit are
 * always written because they can never be null.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(Include.NON_NULL)
public class User implements EntityInterface, Serializable {

    /**
     * Every other constructor reaches this one through this(...), so usertype is "free" until
     * something overwrites it.
     */
    public User() {
        setFreeUser();
    }
    
    public User(String email, String password) {
        this();
        this.email = email;
        this.password = password;    
    }
    
    /**
     * A single flag drives both emailSubscription and newsletterSubscription; passing true opts
     * the user into both.
     */
    public User(String emailIn, String passwordIn, boolean rew) {
        this(emailIn, passwordIn);
        
        this.emailSubscription = rew;
        this.newsletterSubscription = rew;
    }
    
    /**
     * Chains through the two-argument constructor, so the email, password and free usertype are
     * set before the nickname.
     */
    public User(String emailIn, String passwordIn, String nicknameIn) {
        this(emailIn, passwordIn);
        this.nickname = nicknameIn;
    }
    
    /**
     * Fixed so that serialized instances stay readable after class changes; a different value
     * makes Java deserialization of older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String email;
    private String password;
    private String nickname;
    private String firstname;
    private String lastname;
    private String state;
    private String address;
    private String city;
    private String country;
    private String zip;
    private String phone;
    private String gender;
    private Date birthday;
    private boolean activated;
    private boolean emailSubscription;
    private boolean newsletterSubscription;
    private String version;
    private String unit;
    private String referral;
    /**
     * Holds a UserType constant's name, e.g. "free_beta" after setBetaUser, though setUsertype
     * accepts any string.
     */
    private String usertype;
    private String source;
    private Date createdDate;
    private Long facebookId;
    private int routeLengthLimit;
    private String controlCode;
    private String buuId;
    private Date lastVisitedDate;
    private Date subscriptionExpireDate;
    /**
     * Boxed so that an unset time zone stays null and, under NON_NULL, is left out of the JSON.
     */
    private Integer preferredTimeZone;
    /**
     * May be null; getSubusers returns this same list, so changes through the getter change this
     * object.
     */
    private ArrayList<SubUser> subusers;
    
    public static enum UserType {
        free,
        free_beta,
        premium_12_month,       
        premium_1_month,
        premium_3_month,
        premium_6_month,
        broadcast,
        free_partner,
        free_fb
    }
    
    public static enum Units {
        imperial,
        metric
    }
    
    public static enum MytrafficVersion{
        oldversion, v20build100,
        
    }

    
    public String getAddress() {
        return address;
    }
    @JsonIgnore
    public String getPhone() {
        return phone;
    }
    @JsonSerialize
    public Date getBirthday() {
        return birthday;
    }

    public String getBuuId() {
        return buuId;
    }
    
    public String getCity() {
        return city;
    }
    
    public String getControlCode() {
        return controlCode;
    }
    
    public String getCountry() {
        return country;
    }
    
    @JsonSerialize
    public Date getCreatedDate() {
        return createdDate;
    }
    
    public String getEmail() {
        return email;
    }
    
    public boolean isAnonymousEmail() {
        return TextUtils.isEmpty(email) ? false : email.endsWith("@anonymous.btt");
    }
    
    public Long getFacebookId() {
        return facebookId;
    }
    
    public String getFirstname() {
        return firstname;
    }
    
    public String getGender() {
        return gender;
    }
    
    public int getId() {
        return id;
    }
    
    public String getLastname() {
        return lastname;
    }
    
    @JsonSerialize
    public Date getLastVisitedDate() {
        return lastVisitedDate;
    }
    
    public String getNickname() {
        return nickname;
    }
    
    public String getPassword() {
        return password;
    }
    
    public String getReferral() {
        return referral;
    }
    
    public int getRouteLengthLimit() {
        return routeLengthLimit;
    }
    
    public String getSource() {
        return source;
    }
    
    public String getState() {
        return state;
    }
    
    @JsonSerialize
    public Date getSubscriptionExpireDate() {
        return subscriptionExpireDate;
    }
    
    public String getUnit() {
        return unit;
    }
    
    public String getUsertype() {
        return usertype;
    }
    
    public String getVersion() {
        return version;
    }
    
    
    
    public String getZip() {
        return zip;
    }
   
    
    public boolean isActivated() {
        return activated;
    }
  
    public boolean isEmailSubscription() {
        return emailSubscription;
    }
  
    public boolean isNewsletterSubscription() {
        return newsletterSubscription;
    }
    
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Sets the usertype to 'free_beta'
     */
    public void setBetaUser() {
        this.usertype = UserType.free_beta.toString();
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setBuuId(String buuid) {
        this.buuId = buuid;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    public void setControlCode(String controlCode) {
        this.controlCode = controlCode;
    }
    
    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
  
    public void setEmailSubscription(boolean emailSubscription) {
        this.emailSubscription = emailSubscription;
    }

    public void setFacebookId(Long facebookId) {
        this.facebookId = facebookId;
    }
    
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }
    
    
    /**
     * Sets the usertype to 'free'
     */
    public void setFreeUser() {
        this.usertype = UserType.free.toString();
    }
    
    public void setGender(String gender) {
        this.gender = gender;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
    
    public void setLastVisitedDate(Date lastvisited) {
        this.lastVisitedDate = lastvisited;
    }
    
    public void setNewsletterSubscription(boolean newsletterSubscription) {
        this.newsletterSubscription = newsletterSubscription;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
   
    public void setPassword(String password) {
        this.password = password;
    }

    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public void setReferral(String referral) {
        this.referral = referral;
    }

    public void setRouteLengthLimit(int routeLengthLimit) {
        this.routeLengthLimit = routeLengthLimit;
    }
  
    public void setSource(String source) {
        this.source = source;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public void setSubscriptionExpireDate(Date subscriptionExpireDate) {
        this.subscriptionExpireDate = subscriptionExpireDate;
    }
    
    public void setUnit(String unit) {
        this.unit = unit;
    }
    
    /**
     * The value is not checked against UserType, so any string is stored as given.
     */
    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public void setZip(String zip) {
        this.zip = zip;
    }

    public Integer getPreferredTimeZone() {
        return preferredTimeZone;
    }

    public void setPreferredTimeZone(Integer preferredTimeZone) {
        this.preferredTimeZone = preferredTimeZone;
    }

    public ArrayList<SubUser> getSubusers() {
        return subusers;
    }

    public void setSubusers(ArrayList<SubUser> subusers) {
        this.subusers = subusers;
    }

    /**
     * Builds a new ObjectMapper on each call and renders this object as JSON under the annotations
     * above; if serialization throws JsonProcessingException, it returns an empty result instead
     * of propagating.
     */
    @Override
    public String toString() {
        try {
            return new ObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            return "";
        }
    }
}
