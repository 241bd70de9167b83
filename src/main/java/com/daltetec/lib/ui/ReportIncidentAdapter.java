/*
 * Lists the incident types held in the activity's incidentItems. Each ListItem caches its own
 * ViewHolder, so a row's view stays tied to its item rather than being recycled across positions.
 * The row's icon is set from the item's startIndex, used as a drawable resource id. The label is
 * set from endIndex, used as a string resource id, in the activity's regular typeface.
 */
package com.daltetec.lib.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.holders.ListItem;
import com.daltetec.lib.ui.holders.ViewHolder;
import com.daltetec.lib.util.TravelersLog;

final class ReportIncidentAdapter extends BaseAdapter {

    final ReportIncidentFlyOutActivity activity;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    ReportIncidentAdapter(ReportIncidentFlyOutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count follows the activity's list directly, so changes to that list must be followed
        // by notifyDataSetChanged.
        return this.activity.incidentItems.size();
    }

    public ListItem getEntry(int position) {
        return this.activity.incidentItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder viewHolder;
        // A holder is reused only when a convertView is offered and this item already has one. A
        // first-time item always inflates a new row.
        if (convertView != null
            && this.activity.incidentItems.get(position).holder != null)
        {
            viewHolder =
                this.activity.incidentItems.get(position).holder;
        }
        else
        {
            // Inflating with a null parent means the layout parameters on the row's root element
            // are not applied.
            viewHolder = new ViewHolder();
            View convertView1 =
                LayoutInflater.from(
                    this.activity).inflate(
                    LayoutIds.reportincident_row, null);
            viewHolder.icon =
                (ImageView) convertView1.findViewById(
                    ViewIds.imageViewIcon);
            viewHolder.label =
                (TextView) convertView1.findViewById(
                    ViewIds.textViewTitle);
            viewHolder.container = convertView1;
            viewHolder.label.setTypeface(this.activity.regularTypeface);
            // Storing the holder on the item ties this view to the item. Later calls for this
            // position return it whatever convertView is passed.
            this.activity.incidentItems.get(position).holder = viewHolder;
        }
        Log.d("", "Alex :: position -> " + position + "<->" + activity.incidentList.getSelectedItemPosition());
        viewHolder.icon
            .setImageResource(this.activity.incidentItems.get(position).startIndex);
        viewHolder.label.setText(this.activity.incidentItems.get(position).endIndex);
        TravelersLog.info("POS:" + position + " TITLE:"
                + this.activity.getString(activity.incidentItems.get(position).endIndex));
        // The item's cached container is returned, not convertView, so a recycled view offered by
        // the list is never rebound to another item.
        return viewHolder.container;
    }

}
