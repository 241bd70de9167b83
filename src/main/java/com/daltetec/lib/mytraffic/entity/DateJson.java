/*
 * Wraps one java.util.Date for JSON exchange; Jackson writes the date property and ignores any
 * unknown incoming properties.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

@JsonIgnoreProperties (ignoreUnknown = true)
public class DateJson implements EntityInterface {

	private Date date;
	
	public DateJson(){
		
	}
	
	public DateJson(Date date){
		this.date = date;
	}
	
	@JsonSerialize
	public Date getDate() {
		return date;
	}

	public void setDate(Date date){
		this.date = date;
	}

}
