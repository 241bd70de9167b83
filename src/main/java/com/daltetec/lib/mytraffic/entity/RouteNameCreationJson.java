/*
 * Holds a start and end location as a Pair of strings, together with traffic and metric flags, and
 * prints itself as a query string.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class RouteNameCreationJson extends Pair<String,String>{
	
	private boolean traffic;
	private boolean useMetric;
	
	public RouteNameCreationJson(){
	}
	
	public RouteNameCreationJson(String start, String end, boolean traffic){
		super(start, end);
		this.traffic = traffic;
		this.useMetric = false;
	}
	
	public boolean getTraffic() {
		return traffic;
	}
	
	public boolean isUseMetric() {
		return useMetric;
	}
	
	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
	}
	
	public void setUseMetric(boolean useMetric) {
		this.useMetric = useMetric;
	}
	
	@Override
	public String toString() {
		// For start A, end B and traffic true, this yields sloc=A&eloc=B&traffic=true&json=true,
		// and useMetric is left out.
		return "sloc="+this.getFirst()+"&eloc="+this.getSecond()+"&traffic="+traffic+"&json=true";
	}
	
}
