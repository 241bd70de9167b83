/*
 * Stores an incident comment both as an ORMLite table row and as JSON. The copy constructor turns
 * an IncidentComment into this flat form, replacing the linked user and incident with their ids in
 * the userid and incidentid columns. Jackson reads and writes the fields through the accessors,
 * except flaggedCount, which is stored in the database but kept out of JSON. toString renders the
 * object as that JSON.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties( ignoreUnknown = true)
public class MyIncidentComment implements EntityInterface, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key; with id = true ORMLite takes the supplied value rather than generating one.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String audioLink;

	@DatabaseField
	private String buuId;

	@DatabaseField
	private String comment;
	
	/**
	 * Stored under the incidentid column, whose name is held in COLUMN_INCIDENT_ID so queries can
	 * refer to it.
	 */
	@DatabaseField(columnName = COLUMN_INCIDENT_ID)
	private Integer incidentid;
	
	@DatabaseField(columnName = COLUMN_USER_ID)
	private Integer userid;

	@DatabaseField
	private Date creationDate;
	
	@DatabaseField
	private int flaggedCount;
	
	public Integer getIncidentid() {
		return incidentid;
	}

	public void setIncidentid(Integer incidentid) {
		this.incidentid = incidentid;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	@DatabaseField
	private String pictureLink;

	@DatabaseField
	private String nickname;

	/**
	 * Public so other code can build queries on the incident column; the user column name stays
	 * private.
	 */
	public static final String COLUMN_INCIDENT_ID = "incidentid";
	private static final String COLUMN_USER_ID = "userid";
	/*
	 * CONSTRUCTOR START
	 */
	public MyIncidentComment() {

	}

	/**
	 * Copies the id and the flag count unconditionally. The user and the incident become their ids
	 * only when present, and each other value is copied only when non-null, so a missing value
	 * leaves its field null.
	 */
	public MyIncidentComment(IncidentComment icomm) {
		setId(icomm.getId());
		if (icomm.getUser()!=null){
			setUserid(icomm.getUser().getId());
		}
		if (icomm.getIncident()!=null){
			setIncidentid(icomm.getIncident().getId());
		}
		if(icomm.getAudioLink() != null) {
			setAudioLink(icomm.getAudioLink());
		}
		if(icomm.getBuuId() != null) {
			setBuuId(icomm.getBuuId());
		}
		if(icomm.getComment() != null) {
			setComment(icomm.getComment());
		}
		if(icomm.getCreationDate() != null) {
			setCreationDate(icomm.getCreationDate());
		}
		setFlaggedCount(icomm.getFlaggedCount());
		if(icomm.getNickname() != null) {
			setNickname(icomm.getNickname());
		}
		if(icomm.getPictureLink() != null) {
			setPictureLink(icomm.getPictureLink());
		}
	}

	/*
	 * CONSTRUCTOR END
	 */

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAudioLink() {
		return audioLink;
	}

	public void setAudioLink(String audioLink) {
		this.audioLink = audioLink;
	}

	public String getBuuId() {
		return buuId;
	}

	public void setBuuId(String buuId) {
		this.buuId = buuId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@JsonSerialize
	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getPictureLink() {
		return pictureLink;
	}

	public void setPictureLink(String pictureLink) {
		this.pictureLink = pictureLink;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Serializes with a new ObjectMapper on each call; on a JsonProcessingException it returns the
	 * exception message instead, so the result is not always JSON.
	 */
	@Override
	public String toString()
	{
		try
		{
			return new ObjectMapper().writeValueAsString( this );
		}
		catch( JsonProcessingException e )
		{
			return e.getMessage();
		}
	}

	@JsonIgnore
	public int getFlaggedCount() {
		return flaggedCount;
	}
	
	@JsonIgnore
	public void setFlaggedCount(int flaggedCount) {
		this.flaggedCount = flaggedCount;
	}
}
