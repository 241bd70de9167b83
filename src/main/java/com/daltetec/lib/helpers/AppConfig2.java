/*
 * Holds app settings read from string resources, plus the screen density used to pick a splash
 * image, in a lazily created singleton. load must be called with a Context before the getters
 * reflect resources. Until then they return the field defaults: an empty path, not partner,
 * weather clickable and extra-high density. getSplashImageUrl joins the AppConfig server URL,
 * "/cdn/", this path and a density-specific file name.
 */
package com.daltetec.lib.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

import com.daltetec.lib.AppResourceIds;

public final class AppConfig2
{
    private static AppConfig2 instance = null;

    private String awsPath = "";
    private boolean partner = false;
    private boolean weatherClickable = true;
    private boolean loaded = false;
    private int screenDensity = DisplayMetrics.DENSITY_XHIGH;


    private AppConfig2() {}


    public void load(Context context)
    {
        // Boolean.valueOf gives true only for "true" in any letter case; any other resource text
        // yields false.
        partner = Boolean.valueOf(context.getString(AppResourceIds.is_partner));

        weatherClickable = Boolean.valueOf(context.getString(AppResourceIds.is_weather_clickable));

        awsPath = context.getString(AppResourceIds.aws_path);


        screenDensity = context.getResources().getDisplayMetrics().densityDpi;
    }


    public boolean getPartner()
    {
        return partner;
    }


    public boolean getWeatherClickable()
    {
        return weatherClickable;
    }

    public String getAwsPath()
    {
        return awsPath;
    }


    public static AppConfig2 getInstance()
    {
        if (instance == null)
        {
            instance = new AppConfig2();
        }

        return instance;
    }

    public static String getSplashImageUrl()
    {
        StringBuilder str = new StringBuilder(AppConfig.getInstance().getServerUrl()).append("/cdn/")
                .append(getInstance().awsPath).append("/images/android/");

        // Example: DENSITY_HIGH selects splash-hdpi.png. Any density other than low, medium or
        // high, including higher ones, falls through to the xhdpi file.
        switch (getInstance().screenDensity)
        {
            case DisplayMetrics.DENSITY_LOW:
                str.append("splash-ldpi.png");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                str.append("splash-mdpi.png");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                str.append("splash-hdpi.png");
                break;
            default:
                str.append("splash-xhdpi.png");
        }


        return str.toString();
    }


}
