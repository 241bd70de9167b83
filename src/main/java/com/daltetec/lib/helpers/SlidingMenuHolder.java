/*
 * Builds a side menu for a FragmentActivity and wires an image button to open and close it. attach
 * creates the menu, applies shadow, offset and fade settings, and attaches it to the activity. It
 * then installs the menu layout, optionally places the given fragment in the menu frame, and sets
 * the toggle listener. The menu stays in the public field for other code to use.
 */
package com.daltetec.lib.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.util.TravelersLog;

public final class SlidingMenuHolder
{
    public SlidingMenu slidingMenu;


    public void attach(FragmentActivity activity, Fragment sideFragment, ImageButton handle, boolean addFragment)
    {
        TravelersLog.debug("BTT - attaching menu");

        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setShadowWidthRes(DimenIds.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(DrawableResources.slidingmenu_shadow);

        slidingMenu.setBehindOffsetRes(DimenIds.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(activity, 0);


        slidingMenu.setMenu(LayoutIds.menu_frame);


        // When addFragment is false, sideFragment is not used. commit only schedules the
        // transaction rather than running it at once.
        if (addFragment)
        {
            activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.menu_frame, sideFragment).commit();
        }

        TravelersLog.debug("BTT - assigning handle click");

        // The listener reads the field at click time, so a later attach call changes which menu
        // this button toggles.
        handle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TravelersLog.debug("BTT - handle clicked");
                if (slidingMenu.isMenuShowing())
                {
                    slidingMenu.showContent(true);
                } else {
                    slidingMenu.showMenu(true);
                }
            }
        });
    }


}
