/*
 * Holds a reduced view of a Route (its id, creation and modification dates, order value and name)
 * plus one optional Alert. Instances are copied from routes one at a time by the constructor or in
 * bulk by buildFrom, and the alert is attached afterwards through setAlert.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BasicRouteWithAlert implements EntityInterface {

  private int id;
  private Date creationDate;
  private Date lastModificationDate;
  private int ordered;
  private String name;
  private Alert alert;
  
  
  public  BasicRouteWithAlert(){
    
  }
  
  /**
   * The route must be non-null. Five fields are read from it, and the alert always starts as null
   * here.
   */
  public BasicRouteWithAlert(Route route){
    this.id                     = route.getId();
    this.creationDate           = route.getCreationDate();
    this.lastModificationDate   = route.getLastModificationDate();
    this.ordered                = route.getOrdered();
    this.name                   = route.getName();
    this.alert                  = null;
  }
  
  /**
   * A null input gives null, and an empty list gives an empty list. Otherwise the result has one
   * entry per route, in the same order. A null element throws NullPointerException once the
   * constructor calls route.getId().
   */
  public static List<BasicRouteWithAlert> buildFrom(List<Route> routes){
	  List<BasicRouteWithAlert> basicRoutes = null;
	  if(routes!=null){
		  basicRoutes = new ArrayList<BasicRouteWithAlert>();
		  for(Route route : routes){
			  BasicRouteWithAlert basicRouteWithAlert = new BasicRouteWithAlert(route);
			  basicRoutes.add(basicRouteWithAlert);
		  }
	  }
	  return basicRoutes;
  }
  
  

public Alert getAlert() {
	return alert;
}

public void setAlert(Alert alert) {
	this.alert = alert;
}

public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  @JsonSerialize
  public Date getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  @JsonSerialize
  public Date getLastModificationDate() {
    return lastModificationDate;
  }

  public void setLastModificationDate(Date lastModificationDate) {
    this.lastModificationDate = lastModificationDate;
  }

  public int getOrdered() {
    return ordered;
  }

  public void setOrdered(int ordered) {
    this.ordered = ordered;
  }

  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }

  
}
