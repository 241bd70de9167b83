package com.daltetec.lib.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The ViewHolder pattern speed ups the loading of ListItems in a ListView
 */
public final class ViewHolderWithBadge {

    /**
     * Caches the views of a row that shows a title, a subtitle, a badge and an icon.
     */
    public View container;
    public TextView title;
    public TextView subtitle;
    public ImageView badge;
    public ImageView icon;

}
