package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Two values held together; they go to JSON as "first" and "second".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pair<F, S> implements EntityInterface {

	/**
	 * The fields are private, so Jackson goes through the getters and setters, which name the keys
	 * "first" and "second".
	 */
	private F first;
	private S second;

	/**
	 * Needed by Jackson to build the object when reading JSON.
	 */
	public Pair() {
	}

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public void setFirst(F first) {
		this.first = first;
	}

	public S getSecond() {
		return second;
	}

	public void setSecond(S second) {
		this.second = second;
	}
}
