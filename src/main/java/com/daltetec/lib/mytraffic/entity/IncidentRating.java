/*
 * A plain bean for one user's rating of an incident, recording whether the incident was judged
 * valid or flagged, when, and by whom. It carries no ORMLite annotations; IncidentExtended stores
 * a list of these as serialized bytes, which is why the class is Serializable.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.Date;

public class IncidentRating implements EntityInterface, Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Date creationDate;
	private Boolean incidentIsValid;
	private Boolean isFlagged;
	private User user;
	private Integer incidentId;
	private String buuId;

	@JsonUnwrapped
	public Integer getId()
	{
		return this.id;
	}

	@JsonUnwrapped
	public void setId(Integer id)
	{
		this.id = id;
	}

	@JsonSerialize
	public Date getCreationDate()
	{
		return this.creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public Boolean getIncidentIsValid()
	{
		return this.incidentIsValid;
	}

	public void setIncidentIsValid(Boolean incidentIsValid)
	{
		this.incidentIsValid = incidentIsValid;
	}

	public Boolean getIsFlagged()
	{
		return this.isFlagged;
	}

	public void setIsFlagged(Boolean isFlagged)
	{
		this.isFlagged = isFlagged;
	}

	@JsonIgnore
	public User getUser()
	{
		return this.user;
	}

	@JsonProperty
	public void setUser(User user)
	{
		this.user = user;
	}

	public Integer getIncidentId()
	{
		return this.incidentId;
	}

	public void setIncidentId(Integer incidentId)
	{
		this.incidentId = incidentId;
	}

	public String getBuuId()
	{
		return this.buuId;
	}

	public void setBuuId(String buuId)
	{
		this.buuId = buuId;
	}
}
