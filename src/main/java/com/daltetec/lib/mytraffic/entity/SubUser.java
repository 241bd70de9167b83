/*
 * Maps a record that links a relation id to a sub-user's numeric id and buuid string, and toString
 * renders the object as JSON. When reading, unknown keys are skipped. When writing, null fields
 * (here only the buuid can be null) are left out.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubUser implements EntityInterface, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ints default to 0 when their key is absent, so a 0 cannot be told apart from a missing
	 * value, and NON_NULL never drops them from output.
	 */
	private int relation_id;
	private int sub_user_id;
	private String sub_user_buuid;

	public int getRelation_id() {
		return relation_id;
	}
	public void setRelation_id(int relation_id) {
		this.relation_id = relation_id;
	}
	public int getSub_user_id() {
		return sub_user_id;
	}
	public void setSub_user_id(int sub_user_id) {
		this.sub_user_id = sub_user_id;
	}
	public String getSub_user_buuid() {
		return sub_user_buuid;
	}
	public void setSub_user_buuid(String sub_user_buuid) {
		this.sub_user_buuid = sub_user_buuid;
	}

	@Override
	public String toString() {
		String json = "";
		try
		{
			json = new ObjectMapper().writeValueAsString(this);
		}
		catch (JsonProcessingException e)
		{
		}
		return json;
	}
}
