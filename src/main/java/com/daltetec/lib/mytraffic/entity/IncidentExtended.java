/*
 * Represents a traffic incident with its road, location, timing, ratings and comments, stored as
 * an ORMLite row and read and written as JSON by Jackson. Comments live in their own table and are
 * loaded eagerly through a foreign collection, while the ratings and the location are stored as
 * serialized bytes. The indexed latitude and longitude columns copy the location's coordinates,
 * and setLocation is the method that keeps them in step. Several getters return "" instead of
 * null, equality and the hash code depend only on id, and toString renders the object as JSON.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.daltetec.lib.util.TravelersLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * NON_NULL leaves null properties out of the JSON output, and ignoreUnknown skips unrecognised
 * properties when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncidentExtended implements EntityInterface, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Column names exposed so queries can filter by coordinates or by id without repeating string
	 * literals.
	 */
	public static final String LATITUDE_FIELD = "latitude";
	public static final String LONGITUDE_FIELD = "longitude";
	public static final String ID_FIELD = "id";

	@DatabaseField(columnName = ID_FIELD, id = true)
	private Integer id;
	@DatabaseField
	private String city;

	@DatabaseField
	private String county;
	@DatabaseField
	private String description;
	@DatabaseField
	private String direction;

	@DatabaseField
	private int flaggedCount;

	@DatabaseField
	private String highway;

	/**
	 * links has no DatabaseField, so it exists only in memory and in JSON and is lost on a
	 * database round trip.
	 */
	private ArrayList<Integer> links;

	/**
	 * Not persisted and not in JSON, so only code sets this list.
	 */
	@JsonIgnore
	private ArrayList<Integer> linksDirection;

	@DatabaseField
	private String type;

	@DatabaseField
	private String locationDescription;

	@DatabaseField
	private int negativeRating;

	@DatabaseField
	private String buuId;

	@DatabaseField
	private Boolean isPlanned;

	@DatabaseField
	private int positiveRating;

	@DatabaseField
	private Integer severity;

	@DatabaseField
	private String shortMessage;

	@DatabaseField
	private Date expectedEnd;

	@DatabaseField
	private Date started;

	@DatabaseField
	private Date updated;

	@DatabaseField
	private String state;

	@DatabaseField
	private Integer timeZoneOffset;

	/**
	 * user is not persisted. Its getter is named getUserData and ignored, so JSON input can still
	 * set it through setUser but JSON output never contains it.
	 */
	private User user;

	/**
	 * eager = true loads every comment of the incident when the incident is read. The link back is
	 * IncidentComment's foreign incident column.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<IncidentComment> incidentComments;

	/**
	 * The whole list is stored as serialized bytes, so IncidentRating and anything it holds must
	 * stay Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<IncidentRating> incidentRatings;

	@DatabaseField
	private String nickname;

	@DatabaseField
	private Boolean isUserReported;

	/**
	 * These start as null, so under NON_NULL they are left out of JSON until something sets them.
	 */
	private @DatabaseField
	Boolean isBothDirection = null;

	private @DatabaseField
	Double angle = null;

	private @DatabaseField
	String link = null;

	@DatabaseField
	private String twitterAccount = null;

	/**
	 * latitude and longitude have no accessors, so Jackson does not see these private fields; only
	 * setLocation fills them, and they serve indexed coordinate lookups.
	 */
	private @DatabaseField(columnName = LATITUDE_FIELD, index = true)
	double latitude;

	private @DatabaseField(columnName = LONGITUDE_FIELD, index = true)
	double longitude;

	private @DatabaseField
	String article_url;

	private @DatabaseField
	String video_url;

	private @DatabaseField
	String title;
	/**
	 * Stored as serialized bytes; LatLng implements Serializable for this.
	 */
	private @DatabaseField(dataType = DataType.SERIALIZABLE)
	LatLng location;

	private @DatabaseField
	String icon_type;

	public enum IncidentDirection
	{
		/**
		 * Constant names are lower case and are meant to match raw direction strings exactly.
		 */
		northbound, southbound, none, eastbound, westbound, bothways, clockwise, anticlockwise;

		/**
		 * Compares direction case-sensitively against the names of all eight constants. For
		 * example, "northbound" gives true and "Northbound" gives false. A null argument throws
		 * NullPointerException because equals is called on it.
		 */
		public static boolean isDirectionInOurEnum(String direction)
		{
			if (direction.equals(IncidentDirection.anticlockwise.name())
					|| direction.equals(IncidentDirection.bothways.name())
					|| direction.equals(IncidentDirection.none.name())
					|| direction.equals(IncidentDirection.clockwise.name())
					|| direction.equals(IncidentDirection.eastbound.name())
					|| direction.equals(IncidentDirection.westbound.name())
					|| direction.equals(IncidentDirection.northbound.name())
					|| direction.equals(IncidentDirection.southbound.name()))
				return true;
			return false;
		}
	}

	public IncidentExtended()
	{
		super();
	}

	/**
	 * Fields are copied by reference, so the lists, the comment collection, the dates and the
	 * location are shared with i. id, latitude, longitude, article_url, video_url, title and
	 * icon_type are not copied and stay at their defaults.
	 */
	public IncidentExtended(IncidentExtended i)
	{
		this.city = i.city;
		this.county = i.county;
		this.description = i.description;
		this.direction = i.direction;
		this.flaggedCount = i.flaggedCount;
		this.highway = i.highway;
		this.links = i.links;
		this.linksDirection = i.linksDirection;
		this.type = i.type;
		this.locationDescription = i.locationDescription;
		this.negativeRating = i.negativeRating;
		this.buuId = i.buuId;
		this.isPlanned = i.isPlanned;
		this.positiveRating = i.positiveRating;
		this.severity = i.severity;
		this.shortMessage = i.shortMessage;
		this.expectedEnd = i.expectedEnd;
		this.started = i.started;
		this.updated = i.updated;
		this.state = i.state;
		this.timeZoneOffset = i.timeZoneOffset;
		this.user = i.user;
		this.incidentComments = i.incidentComments;
		this.incidentRatings = i.incidentRatings;
		this.location = i.location;
		this.nickname = i.nickname;
		this.isUserReported = i.isUserReported;
		this.isBothDirection = i.isBothDirection;
		this.angle = i.angle;
		this.link = i.link;
		this.twitterAccount = i.twitterAccount;
	}

	/**
	 * location2 is assigned directly without going through setLocation, so the indexed latitude
	 * and longitude stay 0 until setLocation is called.
	 */
	public IncidentExtended(String city, String county, String description, String direction, int flaggedCount,
			String highway, ArrayList<Integer> links, ArrayList<Integer> linksDirection, String type,
			String locationDescription, int negativeRating, String newId, String buuId, Boolean isPlanned,
			Object location, int positiveRating, Integer id, Integer severity, String shortMessage, Date expectedEnd,
			Date started, Date updated, String state, Integer timeZoneOffset, User user,
			ArrayList<IncidentComment> incidentComments, ArrayList<IncidentRating> incidentRatings, LatLng location2,
			String nickname, Boolean isUserReported, Boolean isBothDirection, Double angle, String link,
			String twitterAccount)
	{
		super();
		this.city = city;
		this.county = county;
		this.description = description;
		this.direction = direction;
		this.flaggedCount = flaggedCount;
		this.highway = highway;
		this.links = links;
		this.linksDirection = linksDirection;
		this.type = type;
		this.locationDescription = locationDescription;
		this.negativeRating = negativeRating;
		this.buuId = buuId;
		this.isPlanned = isPlanned;
		this.positiveRating = positiveRating;
		this.severity = severity;
		this.shortMessage = shortMessage;
		this.expectedEnd = expectedEnd;
		this.started = started;
		this.updated = updated;
		this.state = state;
		this.timeZoneOffset = timeZoneOffset;
		this.user = user;
		this.incidentComments = incidentComments;
		this.incidentRatings = incidentRatings;
		this.location = location2;
		this.nickname = nickname;
		this.isUserReported = isUserReported;
		this.isBothDirection = isBothDirection;
		this.angle = angle;
		this.link = link;
		this.twitterAccount = twitterAccount;
	}

	public String getCity()
	{
		return this.city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getCounty()
	{
		return this.county;
	}

	public void setCounty(String county)
	{
		this.county = county;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return the direction, or "" if it is unset or "none"
	 */
	public String getDirection()
	{
		// Both null and "none" in any case, for example "NONE", come back as "", so callers can't
		// tell the two apart; any other value is returned as stored.
		if (this.direction == null)
			return "";
		if (direction.equalsIgnoreCase("none"))
			return "";
		return this.direction;
	}

	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public Integer getFlaggedCount()
	{
		return this.flaggedCount;
	}

	/**
	 * The value is unboxed into an int field, so passing null throws NullPointerException;
	 * setNegativeRating and setPositiveRating behave the same way.
	 */
	public void setFlaggedCount(Integer flaggedCount)
	{
		this.flaggedCount = flaggedCount;
	}

	/**
	 * @return the highway, or "" if it is unset
	 */
	public String getHighway()
	{
		if (this.highway == null)
			return "";
		return this.highway;
	}

	public void setHighway(String highway)
	{
		this.highway = highway;
	}

	public ArrayList<Integer> getLinks()
	{
		return this.links;
	}

	public void setLinks(ArrayList<Integer> links)
	{
		this.links = links;
	}

	public ArrayList<Integer> getLinksDirection()
	{
		return this.linksDirection;
	}

	public void setLinksDirection(ArrayList<Integer> linksDirection)
	{
		this.linksDirection = linksDirection;
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getLocationDescription()
	{
		// A null description is returned as "".
		if (this.locationDescription == null)
			return "";
		else
			return this.locationDescription;
	}

	public void setLocationDescription(String locationDescription)
	{
		this.locationDescription = locationDescription;
	}

	public Integer getNegativeRating()
	{
		return this.negativeRating;
	}

	public void setNegativeRating(Integer negativeRating)
	{
		this.negativeRating = negativeRating;
	}

	public Boolean getIsPlanned()
	{
		return this.isPlanned;
	}

	public void setIsPlanned(Boolean isPlanned)
	{
		this.isPlanned = isPlanned;
	}

	public Integer getPositiveRating()
	{
		return this.positiveRating;
	}

	public void setPositiveRating(Integer positiveRating)
	{
		this.positiveRating = positiveRating;
	}

	public Integer getSeverity()
	{
		return this.severity;
	}

	public void setSeverity(Integer severity)
	{
		this.severity = severity;
	}

	public String getShortMessage()
	{
		return this.shortMessage;
	}

	public void setShortMessage(String shortMessage)
	{
		this.shortMessage = shortMessage;
	}

	@JsonSerialize
	public Date getExpectedEnd()
	{
		return this.expectedEnd;
	}

	public void setExpectedEnd(Date expectedEnd)
	{
		this.expectedEnd = expectedEnd;
	}

	@JsonSerialize
	public Date getStarted()
	{
		return this.started;
	}

	public void setStarted(Date started)
	{
		this.started = started;
	}

	@JsonSerialize
	public Date getUpdated()
	{
		return this.updated;
	}

	public void setUpdated(Date updated)
	{
		this.updated = updated;
	}

	public String getState()
	{
		return this.state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public Integer getTimeZoneOffset()
	{
		return this.timeZoneOffset;
	}

	public void setTimeZoneOffset(Integer timeZoneOffset)
	{
		this.timeZoneOffset = timeZoneOffset;
	}

	/**
	 * Because the getter is not named getUser, the ignore covers only a "userData" property and
	 * leaves the user setter active for JSON input.
	 */
	@JsonIgnore
	public User getUserData()
	{
		return this.user;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public Collection<IncidentComment> getIncidentComments()
	{
		return this.incidentComments;
	}

	public List<IncidentComment> getIncidentCommentsList()
	{
		// Returns a new list on each call, so adding to or removing from it does not change the
		// stored collection, although the comments themselves are shared. Returns null when no
		// collection is set.
		return (this.incidentComments != null ? new ArrayList<IncidentComment>(this.incidentComments) : null);
	}

	public void setIncidentComments(Collection<IncidentComment> incidentComments)
	{
		this.incidentComments = incidentComments;
	}

	public LatLng getLocation()
	{
		return this.location;
	}

	public void setLocation(LatLng location)
	{
		// The field is assigned before the coordinates are read, so a null location leaves
		// location null and then throws NullPointerException. It also never updates the latitude
		// and longitude columns.
		this.location = location;

		this.latitude = this.location.getLatitude();
		this.longitude = this.location.getLongitude();
	}

	public String getBuuId()
	{
		return this.buuId;
	}

	public void setBuuId(String buuId)
	{
		this.buuId = buuId;
	}

	public String getNickname()
	{
		// A null nickname is returned as "".
		if (this.nickname == null)
			return "";
		return this.nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public Boolean getIsUserReported()
	{
		return this.isUserReported;
	}

	public void setIsUserReported(Boolean isUserReported)
	{
		this.isUserReported = isUserReported;
	}

	/**
	 * Ratings can be set from JSON through setIncidentRatings but never appear in JSON output,
	 * since only this differently named getter is ignored.
	 */
	@JsonIgnore
	public ArrayList<IncidentRating> getIncidentRatingsData()
	{
		return this.incidentRatings;
	}

	public void setIncidentRatings(ArrayList<IncidentRating> incidentRatings)
	{
		this.incidentRatings = incidentRatings;
	}

	public Boolean getIsBothDirection()
	{
		return this.isBothDirection;
	}

	public void setIsBothDirection(Boolean d)
	{
		this.isBothDirection = d;
	}

	public Double getAngle()
	{
		return this.angle;
	}

	public void setAngle(Double a)
	{
		this.angle = a;
	}

	public String getLink()
	{
		return this.link;
	}

	public void setLink(String l)
	{
		this.link = l;
	}

	public String getTwitterAccount()
	{
		return this.twitterAccount;
	}

	public void setTwitterAccount(String twitterAccount)
	{
		this.twitterAccount = twitterAccount;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getArticle_url()
	{
		return article_url;
	}

	public void setArticle_url(String article_url)
	{
		this.article_url = article_url;
	}

	public String getVideo_url()
	{
		return video_url;
	}

	public void setVideo_url(String video_url)
	{
		this.video_url = video_url;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getIcon_type()
	{
		return icon_type;
	}

	public void setIcon_type(String string)
	{
		this.icon_type = string;
	}

	@Override
	public String toString()
	{
		// Uses a new ObjectMapper on each call. Getters that turn null into "" make those
		// properties appear as "" in the output even under NON_NULL. On failure the problem is
		// logged through TravelersLog and the exception message is returned.
		ObjectMapper mapper = null;
		String jsonString = null;

		try
		{
			mapper = new ObjectMapper();
			jsonString = mapper.writeValueAsString(this);
		}
		catch (JsonProcessingException e)
		{
			TravelersLog.info("Unable to parse Incident JsonProcessingException::" + e.getMessage());
			jsonString = e.getMessage();
		}
		return jsonString;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two incidents are equal when they are the same class and have equal ids, including when
		// both ids are null. For example, two copies made with the copy constructor, which leaves
		// id null, compare equal. The result starts true, so matching ids keep it.
		boolean result = true;
		if (this == obj)
			result = true;
		else if (obj == null)
			result = false;
		else if (getClass() != obj.getClass())
			result = false;
		else
		{
			IncidentExtended other = (IncidentExtended) obj;
			if (id == null)
			{
				if (other.id != null)
					result = false;
			}
			else if (!id.equals(other.id))
				result = false;
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		// Matches equals: a null id hashes to 0 and any other id to its own hash.
		return (id == null ? 0 : id.hashCode());
	}
}
