package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

/**
 * The Class Alert.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert implements EntityInterface, Serializable  {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5886053817917111656L;

	/** The id. */
	private Integer id;
	
	/** The days. */
	private Integer days;
	
	/** The enable. */
	private Boolean enable;
	
	/** The start time. */
	private int startTime;
	
	/** The end time. */
	private int endTime;
	
	/** The speed threshold. */
	private Integer speedThreshold;
	
	/** The incident threshold. */
	private Integer incidentThreshold;
	
	/** The is email. */
	private Boolean isEmail;
	
	/** The is phone. */
	private Boolean isPhone;
	
	/** The is push. */
	private Boolean isPush;

	/**
	 * Instantiates a new alert.
	 */
	public Alert() {
		// Only the email and phone flags get a default here; enable, isPush and the thresholds
		// stay null, so equals on an instance built this way can throw when it reaches them.
		this.isEmail = false;
		this.isPhone = false;
	}

	
	/**
	 * Instantiates a new alert.
	 *
	 * @param id the id
	 * @param days the days
	 * @param enable the enable
	 * @param startTime the start time
	 * @param endTime the end time
	 * @param speedThreshold the speed threshold
	 * @param incidentThreshold the incident threshold
	 * @param isEmail the is email
	 * @param isPhone the is phone
	 * @param isPush the is push
	 */
	public Alert(Integer id, Integer days, boolean enable, int startTime, int endTime, Integer speedThreshold, Integer incidentThreshold, boolean isEmail, boolean isPhone, boolean isPush ) {
		this.id = id;
		this.days = days;
		this.enable = enable;
		this.startTime = startTime;
		this.endTime = endTime;
		this.speedThreshold = speedThreshold;
		this.incidentThreshold = incidentThreshold;
		this.isEmail = isEmail;
		this.isPhone = isPhone;
		this.isPush = isPush;
	}

	/**
	 * Same as the full constructor but leaves id null, which equals treats as matching any id on
	 * the other side.
	 */
	public Alert(Integer days, boolean enable, int startTime, int endTime, 
			Integer speedThreshold, Integer incidentThreshold, boolean isEmail, 
			boolean isPhone, boolean isPush) {
		this.days = days;
		this.enable = enable;
		this.startTime = startTime;
		this.endTime = endTime;
		this.speedThreshold = speedThreshold;
		this.incidentThreshold = incidentThreshold;
		this.isEmail = isEmail;
		this.isPhone = isPhone;
		this.isPush = isPush;
	}


	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	
	
	/**
	 * Gets the days.
	 *
	 * @return the days
	 */
	public Integer getDays() {
		return days;
	}

	/**
	 * Sets the days.
	 *
	 * @param days the new days
	 */
	public void setDays(Integer days) {
		this.days = days;
	}

	/**
	 * Gets the enable.
	 *
	 * @return the enable
	 */
	public Boolean getEnable() {
		return enable;
	}

	/**
	 * Sets the enable.
	 *
	 * @param enable the new enable
	 */
	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	/**
	 * Gets the start time.
	 *
	 * @return the start time
	 */
	public int getStartTime() {
		return startTime;
	}

	/**
	 * Sets the start time.
	 *
	 * @param startTime the new start time
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * Gets the end time.
	 *
	 * @return the end time
	 */
	public int getEndTime() {
		return endTime;
	}

	/**
	 * Sets the end time.
	 *
	 * @param endTime the new end time
	 */
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/**
	 * Gets the speed threshold.
	 *
	 * @return the speed threshold
	 */
	public Integer getSpeedThreshold() {
		return speedThreshold;
	}

	/**
	 * Sets the speed threshold.
	 *
	 * @param speedThreshold the new speed threshold
	 */
	public void setSpeedThreshold(Integer speedThreshold) {
		this.speedThreshold = speedThreshold;
	}

	/**
	 * Gets the incident threshold.
	 *
	 * @return the incident threshold
	 */
	public Integer getIncidentThreshold() {
		return incidentThreshold;
	}

	/**
	 * Sets the incident threshold.
	 *
	 * @param incidentThreshold the new incident threshold
	 */
	public void setIncidentThreshold(Integer incidentThreshold) {
		this.incidentThreshold = incidentThreshold;
	}

	/**
	 * Gets the checks if is email.
	 *
	 * @return the checks if is email
	 */
	public Boolean getIsEmail() {
		return isEmail;
	}

	/**
	 * Sets the checks if is email.
	 *
	 * @param isEmail the new checks if is email
	 */
	public void setIsEmail(boolean isEmail) {
		this.isEmail = isEmail;
	}

	/**
	 * Gets the checks if is phone.
	 *
	 * @return the checks if is phone
	 */
	public Boolean getIsPhone() {
		return isPhone;
	}

	/**
	 * Sets the checks if is phone.
	 *
	 * @param isPhone the new checks if is phone
	 */
	public void setIsPhone(Boolean isPhone) {
		this.isPhone = isPhone;
	}


	/**
	 * Renders the alert as JSON through a fresh ObjectMapper; any serialization failure yields a
	 * fixed message instead of throwing.
	 */
	@Override
	public String toString() {
		String json = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			json = mapper.writeValueAsString(this);
		} catch (Exception ex) {
			json = "Unable to convert object to string";
		}
		return json;
	}


	/**
	 * Compares field by field. Id is compared only when the other alert has one, the incident
	 * threshold only when this one has one, and speed thresholds only when both are zero or more,
	 * so a negative threshold matches any value. Because of these one-sided checks a.equals(b) may
	 * differ from b.equals(a). The boxed days, enable, email, phone and push fields must be
	 * non-null on this instance, and the speed thresholds on both, or a NullPointerException is
	 * thrown.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean mt = true;
		if (this == obj){
			mt = true;
		}
		else if(obj == null){
			mt = false;
		}
		else if (getClass() != obj.getClass()){
			mt = false;
		}
		else {
			Alert alert = (Alert)obj;
			if (!this.days.equals(alert.days)){
				mt = false;
			}
			else if (!this.enable.equals(alert.enable)){
				mt = false;
			}
			else if(this.startTime != (alert.startTime)){
				mt = false;
			}
			else if (this.endTime != (alert.endTime)){
				mt = false;
			}
			else if (alert.id != null && !alert.id.equals(this.id)){
				mt = false;
			}
			else if(this.incidentThreshold != null && !this.incidentThreshold.equals(alert.incidentThreshold)){
				mt = false;
			}
			else if(!this.isEmail.equals(alert.isEmail)){
				mt = false;
			}
			else if (!this.isPhone.equals(alert.isPhone)){
				mt = false;
			}
			else if(!this.isPush.equals(alert.isPush)){
				mt = false;
			}			
			else if(this.speedThreshold>=0 && alert.speedThreshold>=0 && !this.speedThreshold.equals(alert.speedThreshold)){
				mt = false;
			}
		}
		return mt;
	}

	/**
	 * Gets the checks if is push.
	 *
	 * @return the checks if is push
	 */
	public Boolean getIsPush() {
		return isPush;
	}

	/**
	 * Sets the checks if is push.
	 *
	 * @param isPush the new checks if is push
	 */
	public void setIsPush(Boolean isPush) {
		this.isPush = isPush;
	}
}
