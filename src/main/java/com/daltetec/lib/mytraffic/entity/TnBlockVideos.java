/*
 * Wraps a list of block video records so that a JSON object with a videos array maps onto it and
 * back; toString gives that JSON, or the exception message if writing fails.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TnBlockVideos implements EntityInterface, Serializable {

	/**
	 * serialVersionUID for serialization
	 */
	private static final long serialVersionUID = 1L;
	
    private List<TnBlockVideoDto> videos;
    
    /**
     * The no-argument constructor lets Jackson create the object before filling the list through
     * setVideos.
     */
    public TnBlockVideos()
	{
	}
    
    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public TnBlockVideos(ArrayList<TnBlockVideoDto> videos)
    {
        this.videos = videos;
    }
 
    public List<TnBlockVideoDto> getVideos() { return videos; }
    public void setVideos(List<TnBlockVideoDto> videos) { this.videos = videos; }

	@Override
	public String toString() {
		String json = "";
		try
		{
			json = new ObjectMapper().writeValueAsString(this);
		}
		catch (JsonProcessingException e)
		{
			return e.getMessage();
		}
		return json;
	}
}
