/*
 * Loads a fixed set of PNG images from the class path once into a shared table of drawables keyed
 * by short names, and serves them by key. loadImageResources must run before getImage, because the
 * table stays null until the first load and getImage would then throw a NullPointerException.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.util.Hashtable;

class ImageResources {

    /**
     * Null until the first load; once it is built it is never replaced, so later loads do nothing.
     */
    private static Hashtable<String, BitmapDrawable> sImageResources = null;
    /**
     * Each entry maps a lookup key to a class-path resource path; keys must be unique, since a
     * repeated key would overwrite the earlier image when the table is filled.
     */
    private static StringPair[] sImageNames = new StringPair[] {
        
        new StringPair("bannerBg", "com/mividor/mobile/hyperlocalad/ui/banner_bg_alt.png"),
        new StringPair("button", "com/mividor/mobile/hyperlocalad/ui/button.png"),
        new StringPair("callNowBtn", "com/mividor/mobile/hyperlocalad/ui/call_now_btn.png"),
        new StringPair("callNowBtnAltDark", "com/mividor/mobile/hyperlocalad/ui/call_now_btn_alt_dark.png"),
        new StringPair("callNowBtnAltLight", "com/mividor/mobile/hyperlocalad/ui/call_now_btn_alt_light.png"),
        new StringPair("couponIcon", "com/mividor/mobile/hyperlocalad/ui/coupon_icon.png"),
        new StringPair("couponIconDark", "com/mividor/mobile/hyperlocalad/ui/coupon_icon_alt_dark.png"),
        new StringPair("couponIconLight", "com/mividor/mobile/hyperlocalad/ui/coupon_icon_alt_light.png"),
        new StringPair("distanceBg", "com/mividor/mobile/hyperlocalad/ui/distance_bg.png"),
        new StringPair("logo", "com/mividor/mobile/hyperlocalad/ui/logo.png"),
        new StringPair("logoHead", "com/mividor/mobile/hyperlocalad/ui/logo_head.png"),
        new StringPair("mbuttonDisable", "com/mividor/mobile/hyperlocalad/ui/mbutton_disable.png"),
        new StringPair("mbuttonNormal", "com/mividor/mobile/hyperlocalad/ui/mbutton_normal.png"),
        new StringPair("mbuttonPressed", "com/mividor/mobile/hyperlocalad/ui/mbutton_pressed.png"),
        new StringPair("rating0", "com/mividor/mobile/hyperlocalad/ui/star0.png"),
        new StringPair("rating1", "com/mividor/mobile/hyperlocalad/ui/star1.png"),
        new StringPair("rating2", "com/mividor/mobile/hyperlocalad/ui/star2.png"),
        new StringPair("rating3", "com/mividor/mobile/hyperlocalad/ui/star3.png"),
        new StringPair("rating4", "com/mividor/mobile/hyperlocalad/ui/star4.png"),
        new StringPair("rating5", "com/mividor/mobile/hyperlocalad/ui/star5.png"),
        new StringPair("ratingAlt3", "com/mividor/mobile/hyperlocalad/ui/star3_alt.png"),
        new StringPair("ratingAlt4", "com/mividor/mobile/hyperlocalad/ui/star4_alt.png"),
        new StringPair("ratingAlt5", "com/mividor/mobile/hyperlocalad/ui/star5_alt.png")
    };

    /**
     * Synchronized so that concurrent first calls cannot build the table twice.
     */
    public static synchronized void loadImageResources(Context context) {
        if (sImageResources == null) {
            ClassLoader loader = ImageResources.class.getClassLoader();
            sImageResources = new Hashtable<String, BitmapDrawable>();

            for(int i=0; i < sImageNames.length; ++i) {
                // Each image loads in its own try block, so a failure is printed and the loop goes
                // on to the next entry instead of aborting the whole load.
                try {
                    StringPair pair = sImageNames[i];
                    InputStream is = loader.getResourceAsStream(pair.name);
                    BitmapDrawable bd = new BitmapDrawable(is);
                    sImageResources.put(pair.key, bd);
                    // The stream is closed only after the drawable has been built from it.
                    is.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static BitmapDrawable getImage(String imageName) {
        // Returns null for a key that is not in the table, such as a misspelt name.
        return sImageResources.get(imageName);
    }

    /**
     * Immutable pairing of a lookup key and a resource path, used only to build sImageNames.
     */
    private static class StringPair {
        public final String key;
        public final String name;

        public StringPair(String key, String name) {
            this.key = key;
            this.name = name;
        } 
    }
}
