package com.daltetec.lib.mytraffic.entity;

import android.graphics.Bitmap;

/**
 * Paired with CameraInput: the same indexes route the bitmap back to its panel.
 */
public class CameraOutput {
	//will store the output of a camera API call
	//camera bitmap
	//camera details
	//corresponding child item id
	//corresponding child panel id
	
	private Bitmap cameraImage;
	private String cameraDetails;
	private String cameraUrl;
	private int childIndex;
	private int subChildIndex;
	
	
	/**
	 * The image may be null when a fetch fails; callers should check before drawing it.
	 */
	public CameraOutput(int childIndex, int subChildIndex, Bitmap cameraImage, String cameraDetails, String cameraUrl) {
		super();
		this.cameraImage = cameraImage;
		this.cameraDetails = cameraDetails;
		this.cameraUrl = cameraUrl;
		this.childIndex = childIndex;
		this.subChildIndex = subChildIndex;
	}
	
	public String getCameraDetails() {
		return cameraDetails;
	}
	
	public Bitmap getCameraImage() {
		return cameraImage;
	}
	
	public String getCameraUrl() {
		return cameraUrl;
	}
	
	public int getChildIndex() {
		return childIndex;
	}
	
	public int getSubChildIndex() {
		return subChildIndex;
	}
}
