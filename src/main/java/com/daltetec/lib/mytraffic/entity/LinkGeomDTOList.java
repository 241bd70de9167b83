/*
 * Wraps a list of LinkGeomDTO objects so Jackson can map the linksColors array of a JSON object
 * onto it, ignoring any other properties.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties( ignoreUnknown = true) 
public class LinkGeomDTOList implements EntityInterface
{

    public LinkGeomDTOList()
    {
    }

    /**
     * Stores the given list by reference through the setter; a null list stays null.
     */
    public LinkGeomDTOList( List<LinkGeomDTO> LinksColors )
    {
        setLinksColors( LinksColors );
    }

    private List<LinkGeomDTO> linksColors;

    /**
     * @return the linksColors
     */
    public List<LinkGeomDTO> getLinksColors()
    {
        return linksColors;
    }

    /**
     * @param linksWithLatLngList the linksColors to set
     */
    public void setLinksColors( List<LinkGeomDTO> linksWithLatLngList )
    {
        this.linksColors = linksWithLatLngList;
    }

}
