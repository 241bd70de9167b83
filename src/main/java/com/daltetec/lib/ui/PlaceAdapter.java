/*
 * Builds the rows of the place search list from a List of PlaceDetail. Two rows whose names match
 * "Pick from My Locations" or "Hide My Locations" act as toggles and get fixed subtitles. Every
 * other row shows its placeholder text and tail, with an icon chosen by kind: saved, recent (id
 * above zero) or other. On recent rows the delete icon carries the place as its tag, and a tap
 * passes it to the RecentDeleteListener supplied by PlaceSearchFragment.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;

import java.util.List;

/**
 * PlaceAdapter to show the list of address in search autocompletetextview
 *
 */
final class PlaceAdapter<T> extends ArrayAdapter<PlaceDetail>
{
    /**
     * Called from the delete icon's click handler with no null check, so it must be set before any
     * recent row can be tapped.
     */
    RecentDeleteListener deleteListener = null;
    /**
     * Used only to read dimension and colour resources for the row text.
     */
    final PlaceSearchFragment fragment;
    /**
     * Constructor to instatiate this object.
     */
    public PlaceAdapter(PlaceSearchFragment placeSearchFragment,final Context context,final List list, RecentDeleteListener deleteListener2)
    {
        // The base adapter inflates search_list_item2 and writes each item's toString into text1;
        // getView then overwrites that text.
        super(context, LayoutIds.search_list_item2, android.R.id.text1,
            list);
        fragment = placeSearchFragment;
        this.deleteListener = deleteListener2;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // super.getView inflates a new row or reuses convertView, so every view state below may be
        // left over from another position.
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        TextView subtext = (TextView) view.findViewById(android.R.id.text2);
        ImageView icon = (ImageView) view.findViewById(ViewIds.search_result_icon);
        ImageView delIcon = (ImageView) view.findViewById(ViewIds.delete_recent_icon);
        Object obj = getItem(position);
        // A null item gives a null place and takes the blank-row branch below.
        PlaceDetail place = obj!=null?(PlaceDetail)obj:null;
        if (place != null)
        {
            icon.setVisibility(View.VISIBLE);
                 // Toggle rows are found by a case-insensitive match on the name, so getName must
                 // not return null for any non-null item.
                 if(place.getName().equalsIgnoreCase("Pick from My Locations"))
                 {
                     icon.setImageResource(DrawableResources.ic_save_blue_dp);
                     text.setText(place.getName());
                     subtext.setText("Show all saved locations.");
                     delIcon.setVisibility(View.GONE);
                 }
                 else if(place.getName().equalsIgnoreCase("Hide My Locations"))
                 {
                     text.setText(place.getName());
                     icon.setImageResource(DrawableResources.ic_save_grey_dp);
                     subtext.setText("Hide all saved locations.");
                     delIcon.setVisibility(View.GONE);
                 }
                 else
                 {
                     // Rows are recycled, so each branch must set every view state; the toggle
                     // branches leave subtext visibility from the previous use.
                     view.setBackgroundColor(Color.TRANSPARENT);
                     subtext.setVisibility(View.VISIBLE);
                     text.setText(place.getPlaceHolderText());
                     subtext.setText(place.getPlaceHolderTail());


                     // The checks run in order of precedence: saved, then recent, then other. For
                     // example, a saved place with id 5 gets the blue save icon and no delete
                     // icon.
                     if (place.isSaved()) {
                         icon.setImageResource(DrawableResources.ic_save_blue_dp);
                         delIcon.setVisibility(View.GONE);
                     }
                     else if (place.getId() > 0) {
                         icon.setImageResource(DrawableResources.ic_action_action_history);
                         delIcon.setVisibility(View.VISIBLE);
                         // The tag is how the shared click handler knows which place to delete,
                         // since the handler is not tied to a position.
                         delIcon.setTag(place);
                     }
                     else {
                         icon.setImageResource(DrawableResources.ic_action_maps_pin_drop);
                         delIcon.setVisibility(View.GONE);
                     }
                 }
        }
        else
        {
            // Rows with a null item are blanked, and the icon is hidden so a recycled row shows no
            // stale image.
            text.setText("");
            subtext.setText("");
            icon.setVisibility(View.GONE);
        }
        // getDimension already returns scaled pixels, so the size is set in COMPLEX_UNIT_PX;
        // passing sp here would scale it a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(DimenIds.text_size_14sp));
        subtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(DimenIds.text_size_12sp));
        text.setTextColor(fragment.getResources().getColor(ColorIds.C141414));
        subtext.setTextColor(fragment.getResources().getColor(ColorIds.C666666));

        // The handler reads the tag when the tap happens, so on a recycled row it always acts on
        // the place bound most recently.
        delIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on an icon without a PlaceDetail tag do nothing.
                if (v!=null && v.getTag()!=null && v.getTag() instanceof PlaceDetail)
                {
                    deleteListener.onDelete((PlaceDetail)v.getTag());

                }


            }
        });
        return view;
    }
}
