/*
 * Dialog that lists three incident kinds and records which one the user picks. Picking a row
 * stores an IncidentReported built from the matching type tag and then cancels the dialog. The
 * cancel button also cancels it, so callers read getResponse() in the cancel listener passed to
 * the constructor, and a null result means no choice was made.
 */
package com.alvodor.android.map.incidents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alvodor.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class IncidentReportDialog extends Dialog {

    /**
     * Parallel to incidentType and to the row order in loadItems(): the list position indexes
     * incidentType directly, so all three must keep the same order.
     */
    static String[] incidentName = { "Accident", "Construction Zone", "Road Hazard" };
    static String[] incidentType = { "Accident", "Work", "Warning" };

    private ListView list;

    private ArrayList<HashMap<String, String>> listItem;
    private SimpleAdapter sa;

    private IncidentReported response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportdialog);

        setTitle(getContext().getString(R.string.title_report_dialog));

        response = null;

        list = ((ListView) findViewById(R.id.listIncident));

        listItem = new ArrayList<HashMap<String, String>>();

        // Only "img" and "incident_name" are bound, matching the two target ids; the image value
        // is a drawable id written as text, which SimpleAdapter loads as an image resource.
        sa = new SimpleAdapter(this.getContext(), listItem,
                R.layout.reportitem, new String[] { "img", "incident_name",
                        "incident_description" }, new int[] {
                        R.id.incidentImage, R.id.incidentName });
        list.setAdapter(sa);
        loadItems();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position,
                    long id) {
                if (position == AdapterView.INVALID_POSITION) {
                    response = null;
                } else {
                    // For example, tapping the second row gives the "Work" tag.
                    response = new IncidentReported(incidentType[position]);
                }
                // cancel() rather than dismiss() is used so that the constructor's cancel listener
                // runs after response is set.
                cancel();
            }
        });

        Button button = (Button) findViewById(R.id.buttonCancel);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                cancel();
            }
        });
        return;
    }

    private void loadItems() {

        HashMap<String, String> itemInfo = new HashMap<String, String>();
        itemInfo.put("img",
                String.valueOf(R.drawable.report_accident_icon2));
        itemInfo.put("incident_name", incidentName[0]);

        listItem.add(itemInfo);

        itemInfo = new HashMap<String, String>();
        itemInfo.put("img",
                String.valueOf(R.drawable.report_construction_icon));
        itemInfo.put("incident_name", incidentName[1]);

        listItem.add(itemInfo);

        itemInfo = new HashMap<String, String>();
        itemInfo.put("img",
                String.valueOf(R.drawable.reoprt_incident_source));
        itemInfo.put("incident_name", incidentName[2]);

        listItem.add(itemInfo);

    }

    public IncidentReportDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        return;
    }

    /**
     * Returns null until a row is picked, and null after the cancel button.
     */
    public IncidentReported getResponse() {
        return response;
    }
}
