package com.daltetec.lib.mytraffic.entity;

/**
 * The two indexes locate the panel that should receive the camera result.
 */
public class CameraInput {
	//will hold all the relevant input parameters
	//camera URL
	//camera details
	//corresponding child item id
	//corresponding child panel id
	
	private String cameraUrl;
	private int subChildIndex;
	private int childIndex;
	private String cameraDetails;
	
	/**
	 * Argument order differs from field order: indexes first, then url, then details.
	 */
	public CameraInput(int childIndex, int subChildIndex, String url, String cameraDetails) {
		super();
		this.cameraUrl = url;
		this.subChildIndex = subChildIndex;
		this.childIndex = childIndex;
		this.cameraDetails = cameraDetails;
	}
	
	public String getCameraDetails() {
		return cameraDetails;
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
