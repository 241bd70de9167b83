/*
 * Serves as PartnerConfig.CREATOR: createFromParcel uses the package-private Parcel constructor,
 * and newArray allocates an array of nulls.
 */
package com.daltetec.lib.mytraffic.entity;

import android.os.Parcel;
import android.os.Parcelable;

class PartnerConfigCreator implements Parcelable.Creator<PartnerConfig>
{

    @Override
    public PartnerConfig[] newArray( int arg0 )
    {
        return new PartnerConfig[ arg0 ];
    }

    @Override
    public PartnerConfig createFromParcel( Parcel in )
    {
        return new PartnerConfig( in );
    }

}
