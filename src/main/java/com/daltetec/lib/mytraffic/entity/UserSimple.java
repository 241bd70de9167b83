/*
 * Holds one private int id, left at 0, with no accessors.
 */
package com.daltetec.lib.mytraffic.entity;

public class UserSimple {
	private int id;
	public UserSimple(){
	}
}
