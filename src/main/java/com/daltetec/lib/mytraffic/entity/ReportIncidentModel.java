/*
 * Carries one incident report: location, type, angle and direction, the reporting user, ratings,
 * severity, start and update times, descriptions and the attached IncidentComment list. Jackson
 * maps it through the accessors, ignores unknown JSON properties and leaves out any property whose
 * value is null. Int fields are never null, so id, ratings and severity are always written, as 0
 * when unset. toString returns that JSON, or the error message when serialization fails.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.util.TravelersLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties( ignoreUnknown = true)
@JsonInclude( JsonInclude.Include.NON_NULL )
public class ReportIncidentModel implements EntityInterface, Serializable
{
    private static final long         serialVersionUID = 1L;
    /**
     * Null by default, so the angle is left out of JSON until it is set.
     */
    private Float                     angle            = null;
    private String                    buuId;
    /**
     * Boxed Boolean, so an unset flag is left out of JSON rather than written as false; Jackson
     * names it isUserReported after getIsUserReported.
     */
    private Boolean                   isUserReported;
    private LatLng                    location;
    private String                    type;
    private User                      user;
    /**
     * Primitive ints default to 0 and, unlike the boxed fields, are always written.
     */
    private int                       id;
    private int                       positiveRating;
    private int                       negativeRating;
    /**
     * ObjectMapper with default settings writes these Date values as numeric timestamps.
     */
    private Date                      started;
    /**
     * Jackson exposes this as the updadted property, following the accessor names.
     */
    private Date                      updadted;
    private int                       severity;
    private String                    description;
    private String                    direction;
    private String                    locationDescription;

    /**
     * Starts empty, so a new report serializes an empty incidentComments array; setting it to null
     * drops the property from JSON.
     */
    private List<IncidentComment> incidentComments = new ArrayList<IncidentComment>();

    /**
     * Jackson creates instances through this constructor before applying the setters.
     */
    public ReportIncidentModel()
    {}

    public Float getAngle()
    {
        return angle;
    }

    public String getBuuId()
    {
        return buuId;
    }

    public Boolean getIsUserReported()
    {
        return isUserReported;
    }

    public LatLng getLocation()
    {
        return location;
    }

    public String getType()
    {
        return type;
    }

    public User getUser()
    {
        return user;
    }

    public void setAngle( Float angle )
    {
        this.angle = angle;
    }

    public void setBuuId( String buuId )
    {
        this.buuId = buuId;
    }

    public void setIsUserReported( Boolean isUserReported )
    {
        this.isUserReported = isUserReported;
    }

    /**
     * Keeps the given LatLng reference as it is.
     */
    public void setLocation( LatLng latLng )
    {
        this.location = latLng;
    }

    public void setType( String type )
    {
        this.type = type;
    }

    public void setUser( User user )
    {
        this.user = user;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Writes the object as JSON with a new ObjectMapper on each call. On a
        // JsonProcessingException the message is both logged through TravelersLog and returned in
        // place of JSON.
        String result = null;
        try
        {
            result = new ObjectMapper().writeValueAsString( this );
        }
        catch( JsonProcessingException e )
        {
            result = e.getMessage();
            TravelersLog.info( "Unable to parse Incident JsonProcessingException::" + e.getMessage() );
        }
        return result;
    }

    /**
     * @return the id
     */
    public int getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId( int id )
    {
        this.id = id;
    }

    /**
     * @return the positiveRating
     */
    public int getPositiveRating()
    {
        return positiveRating;
    }

    /**
     * @param positiveRating the positiveRating to set
     */
    public void setPositiveRating( int positiveRating )
    {
        this.positiveRating = positiveRating;
    }

    /**
     * @return the severity
     */
    public int getSeverity()
    {
        return severity;
    }

    /**
     * @param severity the severity to set
     */
    public void setSeverity( int severity )
    {
        this.severity = severity;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription( String description )
    {
        this.description = description;
    }

    /**
     * @return the direction
     */
    public String getDirection()
    {
        return direction;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection( String direction )
    {
        this.direction = direction;
    }

    /**
     * @return the updadted
     */
    public Date getUpdadted()
    {
        return updadted;
    }

    /**
     * @param updadted the updadted to set
     */
    public void setUpdadted( Date updadted )
    {
        this.updadted = updadted;
    }

    /**
     * @return the incidentComments
     */
    public List<IncidentComment> getIncidentComments()
    {
        return incidentComments;
    }

    /**
     * @param incidentComments the incidentComments to set
     */
    public void setIncidentComments( List<IncidentComment> incidentComments )
    {
        this.incidentComments = incidentComments;
    }

    /**
     * @return the started
     */
    public Date getStarted()
    {
        return started;
    }

    /**
     * @param started the started to set
     */
    public void setStarted( Date started )
    {
        this.started = started;
    }

    /**
     * @return the negativeRating
     */
    public int getNegativeRating()
    {
        return negativeRating;
    }

    /**
     * @param negativeRating the negativeRating to set
     */
    public void setNegativeRating( int negativeRating )
    {
        this.negativeRating = negativeRating;
    }

    /**
     * @return the locationDescription
     */
    public String getLocationDescription()
    {
        return locationDescription;
    }

    /**
     * @param locationDescription the locationDescription to set
     */
    public void setLocationDescription( String locationDescription )
    {
        this.locationDescription = locationDescription;
    }
}
