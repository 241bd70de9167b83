package com.daltetec.lib.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The ViewHolder pattern speed ups the loading of ListItems in a ListView
 */
public final class ViewHolder {

    /**
     * Caches the row's child views so they are looked up only once per view.
     */
    public View container;
    public TextView label;
    public ImageView icon;

}
