/*
 * Holds one ad category's name, search term, slogan and weight, all fixed at construction. The
 * weight arrives as a string and is parsed into an Integer.
 */
package com.mividor.mobile.hyperlocalad;

/**
 * A class to encapsulate the properties of an ad service category.
 */
class AdCategory {

    private String mName;
    private String mSearchTerm;
    private String mSlogan;
    private Integer mWeight;
        
    public AdCategory(String name, String searchTerm, String slogan, String weight) {
        mName = name;
        mSearchTerm = searchTerm;
        mSlogan = slogan;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric weight, so
        // construction fails.
        mWeight = Integer.parseInt(weight);
    }
    
    public String getName() { return mName; }
    public String getSearchTerm() { return mSearchTerm; }
    public String getSlogan() { return mSlogan; } 
    public Integer getWeight() { return mWeight; }
    
}
