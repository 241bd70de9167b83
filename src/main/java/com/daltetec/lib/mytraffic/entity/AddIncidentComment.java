/*
 * Serializable holder for a comment text, an identifier string, and audio and picture link
 * strings, built empty and filled by setters.
 */
package com.daltetec.lib.mytraffic.entity;

import java.io.Serializable;

public class AddIncidentComment implements EntityInterface, Serializable{
	private static final long serialVersionUID = 1L;
	
	private String audioLink;
	private String buuId;
	private String comment;
	private String pictureLink;
	
	/**
	 * Leaves all four strings null until their setters run.
	 */
	public AddIncidentComment(){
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

	public String getPictureLink() {
		return pictureLink;
	}

	public void setPictureLink(String pictureLink) {
		this.pictureLink = pictureLink;
	}

	@Override
	public String toString() {
		// The printed label reads IncidentComment, not the class name, and any null field prints
		// as null.
		return "IncidentComment [audioLink=" + audioLink + ", buuId=" + buuId
				+ ", comment=" + comment + ", pictureLink=" + pictureLink + "]";
	}
	
	
}
