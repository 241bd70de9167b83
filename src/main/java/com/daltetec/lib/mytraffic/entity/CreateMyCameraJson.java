package com.daltetec.lib.mytraffic.entity;

/**
 * Body of a request that saves a camera for the user: the camera's id and the name to save it
 * under.
 */
public class CreateMyCameraJson {
	/**
	 * Public fields, so Jackson writes both without getters.
	 */
	public String name;
	public Integer id;
}
