/*
 * Holds a partner name and three interstitial timing strings. Decryption happens on the way in:
 * each setter passes its value through DesCipher.decryptDes, so the fields and getters hold plain
 * values. The Parcel constructor and writeToParcel copy those fields directly, in the order name,
 * time, start, daily start, so parcelling never decrypts a second time.
 */
package com.daltetec.lib.mytraffic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.daltetec.lib.util.DesCipher;

@JsonIgnoreProperties( ignoreUnknown = true )
public class PartnerConfig
implements Parcelable, EntityInterface
{
    public static final Parcelable.Creator<PartnerConfig> CREATOR = new PartnerConfigCreator();
    
    private String name;
    
    private String interstitial_time;
    
    private String interstitial_start;
    
    private String interstitial_dailystart;
    
    
    public PartnerConfig() {
        
    }

    /**
     * Assigns the fields directly rather than calling the setters, because the setters would
     * decrypt values that are already plain.
     */
    PartnerConfig( Parcel in )
    {
        name = in.readString();
        interstitial_time = in.readString();
        interstitial_start = in.readString();
        interstitial_dailystart = in.readString();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getInterstitial_dailystart() {
        return interstitial_dailystart;
    }

    public String getInterstitial_start() {
        return interstitial_start;
    }

    public String getInterstitial_time() {
        return interstitial_time;
    }

    public String getName() {
        return name;
    }

    /**
     * @param interstitial_dailystart the interstitial_dailystart to set
     */
    public void setInterstitial_dailystart( String interstitial_dailystart )
    {
        this.interstitial_dailystart = DesCipher.decryptDes( interstitial_dailystart );
    }

    /**
     * @param interstitial_start the interstitial_start to set
     */
    public void setInterstitial_start( String interstitial_start )
    {
        this.interstitial_start = DesCipher.decryptDes( interstitial_start );
    }

    /**
     * @param interstitial_time the interstitial_time to set
     */
    public void setInterstitial_time( String interstitial_time )
    {
        this.interstitial_time = DesCipher.decryptDes( interstitial_time );
    }

    /**
     * @param name the name to set
     */
    public void setName( String name )
    {
        this.name = DesCipher.decryptDes( name );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // The order must match the Parcel constructor; reordering one side mixes up the values on
        // the other.
        dest.writeString( name );
        dest.writeString( interstitial_time );
        dest.writeString( interstitial_start );
        dest.writeString( interstitial_dailystart );
    }
}
