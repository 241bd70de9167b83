/*
 * Java-serializable record with an id, a name, a type, an address format, a maximum message length
 * and a list of Device objects.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

public class Provider implements Serializable
{
	/**
	 * A fixed serialization version keeps streams readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;

	private String name;

	private String type;

	private String addressformat;

	/**
	 * Boxed Integer, so it stays null until set.
	 */
	private Integer maxmsglength;

	private List<Device> devices;

	public String getAddressformat()
	{
		return addressformat;
	}

	@JsonIgnore
	public List<Device> getDevices()
	{
		return devices;
	}

	public Integer getId()
	{
		return id;
	}

	public Integer getMaxmsglength()
	{
		return maxmsglength;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public void setAddressformat( String addressformat )
	{
		this.addressformat = addressformat;
	}

	public void setDevices( List<Device> devices )
	{
		this.devices = devices;
	}

	public void setId( Integer id )
	{
		this.id = id;
	}

	public void setMaxmsglength( Integer maxmsglength )
	{
		this.maxmsglength = maxmsglength;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public void setType( String type )
	{
		this.type = type;
	}
}
