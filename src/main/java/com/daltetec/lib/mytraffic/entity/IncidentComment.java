/*
 * Holds one comment on a traffic incident and maps it both to a database row through ORMLite
 * annotations and to JSON through Jackson. The second constructor builds it from a
 * MyIncidentComment, creating the user and the incident as stubs that carry only their id. The
 * incident is stored as a foreign column holding the incident's id, while the user is stored whole
 * as serialized bytes. The incident, the user and the flagged count are all left out of JSON
 * output, and toString renders the remaining properties as JSON.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * Unknown properties in incoming JSON are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IncidentComment implements EntityInterface, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Public so that queries can filter comments by the column that holds the owning incident's
	 * id.
	 */
	public static final String COLUMN_INCIDENT_ID = "incidentid";

	/**
	 * id = true makes this the primary key as the caller sets it; the database does not generate
	 * it.
	 */
	@DatabaseField(id = true)
	private Integer id;

	@DatabaseField
	private String audioLink;

	@DatabaseField
	private String buuId;

	@DatabaseField
	private String comment;

	@DatabaseField
	private Date creationDate;

	@DatabaseField
	private String pictureLink;

	/**
	 * ORMLite writes only the incident's id into this column, so an incident read back with a
	 * comment has just its id filled in. IncidentExtended's eager comment collection relies on
	 * this column.
	 */
	@DatabaseField(columnName = COLUMN_INCIDENT_ID, foreign = true)
	private IncidentExtended incident;

	/**
	 * The whole User is stored as Java-serialized bytes, so User and everything it holds must stay
	 * Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private User user;

	@DatabaseField
	private String nickname;

	@DatabaseField
	private int flaggedCount;

	public IncidentComment()
	{
		super();
	}

	/**
	 * Creates a comment from the given {@link MyIncidentComment}.
	 * 
	 * @param myIncidentComment the comment to take the values from
	 */
	public IncidentComment(MyIncidentComment myIncidentComment)
	{
		setId(myIncidentComment.getId());

		// The user and incident built here carry only an id; any other field read from them stays
		// unset.
		if (myIncidentComment.getUserid() != null)
		{
			User user = new User();

			user.setId(myIncidentComment.getUserid());

			setUser(user);
		}
		if (myIncidentComment.getIncidentid() != null)
		{
			IncidentExtended incident = new IncidentExtended();

			incident.setId(myIncidentComment.getIncidentid());

			setIncident(incident);
		}

		// Each null guard leaves the field at its default, so only values present in the source
		// are copied.
		if (myIncidentComment.getAudioLink() != null)
		{
			setAudioLink(myIncidentComment.getAudioLink());
		}
		if (myIncidentComment.getBuuId() != null)
		{
			setBuuId(myIncidentComment.getBuuId());
		}
		if (myIncidentComment.getComment() != null)
		{
			setComment(myIncidentComment.getComment());
		}
		if (myIncidentComment.getCreationDate() != null)
		{
			setCreationDate(myIncidentComment.getCreationDate());
		}
		setFlaggedCount(myIncidentComment.getFlaggedCount());
		if (myIncidentComment.getNickname() != null)
		{
			setNickname(myIncidentComment.getNickname());
		}
		if (myIncidentComment.getPictureLink() != null)
		{
			setPictureLink(myIncidentComment.getPictureLink());
		}
	}

	public Integer getId()
	{
		return this.id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getAudioLink()
	{
		return this.audioLink;
	}

	public void setAudioLink(String audioLink)
	{
		this.audioLink = audioLink;
	}

	public String getBuuId()
	{
		return this.buuId;
	}

	public void setBuuId(String buuId)
	{
		this.buuId = buuId;
	}

	public String getComment()
	{
		return this.comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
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

	public String getPictureLink()
	{
		return this.pictureLink;
	}

	public void setPictureLink(String pictureLink)
	{
		this.pictureLink = pictureLink;
	}

	/**
	 * Ignoring the getter hides the whole incident property from Jackson because the setter has no
	 * annotation of its own, so JSON input can't set it either.
	 */
	@JsonIgnore
	public IncidentExtended getIncident()
	{
		return this.incident;
	}

	public void setIncident(IncidentExtended incident)
	{
		this.incident = incident;
	}

	@JsonIgnore
	public User getUser()
	{
		return this.user;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public String getNickname()
	{
		return this.nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	@Override
	public String toString()
	{
		// A new ObjectMapper is built on every call, and the output holds only the properties
		// Jackson can see. On a serialization error the exception message is returned in place of
		// JSON.
		ObjectMapper mapper = null;
		String jsonString = null;

		try
		{
			mapper = new ObjectMapper();
			jsonString = mapper.writeValueAsString(this);
		}
		catch (JsonProcessingException e)
		{
			jsonString = e.getMessage();
		}
		return jsonString;
	}

	/**
	 * Both accessors are ignored, so the count never travels through JSON and comes only from code
	 * or the database.
	 */
	@JsonIgnore
	public int getFlaggedCount()
	{
		return this.flaggedCount;
	}

	@JsonIgnore
	public void setFlaggedCount(int flaggedCount)
	{
		this.flaggedCount = flaggedCount;
	}

}
