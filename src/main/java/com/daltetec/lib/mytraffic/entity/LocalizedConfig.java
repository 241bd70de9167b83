/*
 * Holds per-partner configuration: a name and id, a north-east/south-west box as four doubles, and
 * a set of link and text strings. Strings are stored exactly as received and run through
 * DesCipher.decryptDes each time a getter is called, while the coordinates and id are returned
 * unchanged. Instances travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move every field, the stored strings included, in one fixed order, and
 * LocalizedConfigCreator rebuilds instances from a Parcel.
 */
package com.daltetec.lib.mytraffic.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.daltetec.lib.util.DesCipher;

@JsonIgnoreProperties( ignoreUnknown = true )
public class LocalizedConfig
implements Parcelable, EntityInterface
{
    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<LocalizedConfig> CREATOR = new LocalizedConfigCreator();

    private String partnerName;
    private int partnerId;
    private double latitudeNE;
    private double longitudeNE;
    private double latitudeSW;
    private double longitudeSW;
    private String trafficReport;
    private String twitterUrl;
    /**
     * twitterFeed, twitterLimit and twitterLimitType have no getter or setter; they enter an
     * instance only through the Parcel constructor and leave only through writeToParcel.
     */
    private String twitterFeed;
    private String twitterLimit;
    private String twitterLimitType;
    private String facebookUrl;
    private String homepageUrl;
    private String logoXhUrl;
    private String logoHUrl;
    private String logoMUrl;
    private String logo2XhUrl;
    private String logo2HUrl;
    private String logo2MUrl;

    /**
     * Jackson creates instances through this constructor and then fills them via the setters.
     */
    public LocalizedConfig() {
        // Required empty constructor
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side without the other shifts every later value. Values are stored
     * without decrypting, so the getters still decrypt them. It logs a warning each time it runs.
     */
    LocalizedConfig( Parcel in )
    {
        Log.w("localConfig", "called");
        partnerName = in.readString();
        partnerId = in.readInt();
        latitudeNE = in.readDouble();
        longitudeNE = in.readDouble();
        latitudeSW = in.readDouble();
        longitudeSW = in.readDouble();
        trafficReport = in.readString();
        twitterUrl = in.readString();
        twitterFeed = in.readString();
        twitterLimit = in.readString();
        twitterLimitType = in.readString();
        facebookUrl = in.readString();
        homepageUrl = in.readString();
        logoXhUrl = in.readString();
        logoHUrl = in.readString();
        logoMUrl = in.readString();
        logo2XhUrl = in.readString();
        logo2HUrl = in.readString();
        logo2MUrl = in.readString();
    }
    
    @Override
    public int describeContents()
    {
        // Zero tells Android the parcel carries no file descriptors.
        return 0;
    }
    
    /**
     * Each string getter decrypts on every call, so the field keeps its received form and repeated
     * calls repeat the decryption.
     */
    public String getFacebookUrl() {
        return DesCipher.decryptDes( facebookUrl );
    }

    public String getHomepageUrl() {
        return DesCipher.decryptDes( homepageUrl );
    }

    public double getLatitudeNE() {
        return latitudeNE;
    }

    public double getLatitudeSW() {
        return latitudeSW;
    }

    public String getLogo2HUrl() {
        return DesCipher.decryptDes( logo2HUrl );
    }

    public String getLogo2MUrl() {
        return DesCipher.decryptDes( logo2MUrl );
    }

    public String getLogo2XhUrl() {
        return DesCipher.decryptDes( logo2XhUrl );
    }

    public String getLogoHUrl() {
        return DesCipher.decryptDes( logoHUrl );
    }

    public String getLogoMUrl() {
        return DesCipher.decryptDes( logoMUrl );
    }

    public String getLogoXhUrl() {
        return DesCipher.decryptDes( logoXhUrl );
    }

    public double getLongitudeNE() {
        return longitudeNE;
    }

    /**
     * Returns longitudeSW. Jackson names properties after accessors, so this getter maps to
     * lonitudeSW while setLongitudeSW maps to longitudeSW.
     */
    public double getLonitudeSW() {
        return longitudeSW;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return DesCipher.decryptDes( partnerName );
    }

    public String getTrafficReport() {
        return DesCipher.decryptDes( trafficReport );
    }

    public String getTwitterUrl() {
        return DesCipher.decryptDes( twitterUrl );
    }

    /**
     * String setters store the value as given, with no cipher step, so a value set here comes back
     * from its getter run through decryptDes.
     */
    public void setFacebookUrl( String fbUrl ) {
        facebookUrl = fbUrl;
    }

    public void setHomepageUrl( String url ) {
        homepageUrl = url;
    }

    /**
     * Coordinate and id setters store raw numbers, which the getters and the parcel pass through
     * unchanged.
     */
    public void setLatitudeNE( double lat ) {
        latitudeNE = lat;
    }

    public void setLatitudeSW( double lat ) {
        latitudeSW = lat;
    }

    public void setLogo2HUrl( String url ) {
        logo2HUrl = url;
    }

    public void setLogo2MUrl( String url ) {
        logo2MUrl = url;
    }

    public void setLogo2XhUrl( String url ) {
        logo2XhUrl = url;
    }

    public void setLogoHUrl( String url ) {
        logoHUrl = url;
    }

    public void setLogoMUrl( String url ) {
        logoMUrl = url;
    }

    public void setLogoXhUrl( String url ) {
        logoXhUrl = url;
    }

    public void setLongitudeNE( double lon ) {
        longitudeNE = lon;
    }

    public void setLongitudeSW( double lon ) {
        longitudeSW = lon;
    }

    public void setPartnerId( int id ) {
        partnerId = id;
    }

    public void setPartnerName( String name ) {
        partnerName = name;
    }

    public void setTrafficReport( String report ) {
        trafficReport = report;
    }

    public void setTwitterUrl( String url ) {
        twitterUrl = url;
    }
    
    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( partnerName );
        dest.writeInt( partnerId);
        dest.writeDouble( latitudeNE );
        dest.writeDouble( longitudeNE );
        dest.writeDouble( latitudeSW );
        dest.writeDouble(longitudeSW);
        dest.writeString( trafficReport );
        dest.writeString( twitterUrl );
        dest.writeString( twitterFeed );
        dest.writeString( twitterLimit );
        dest.writeString( twitterLimitType );
        dest.writeString( facebookUrl );
        dest.writeString( homepageUrl );
        dest.writeString( logoXhUrl );
        dest.writeString( logoHUrl );
        dest.writeString( logoMUrl );
        dest.writeString( logo2XhUrl );
        dest.writeString( logo2HUrl );
        dest.writeString( logo2MUrl );
    }
}
