/*
 * Serves as LocalizedConfig.CREATOR: it rebuilds instances through the package-private Parcel
 * constructor and allocates arrays of them.
 */
package com.daltetec.lib.mytraffic.entity;

import android.os.Parcel;
import android.os.Parcelable;

class LocalizedConfigCreator implements Parcelable.Creator<LocalizedConfig>
{

    @Override
    public LocalizedConfig[] newArray( int arg0 )
    {
        return new LocalizedConfig[ arg0 ];
    }

    @Override
    public LocalizedConfig createFromParcel( Parcel in )
    {
        return new LocalizedConfig( in );
    }

}
