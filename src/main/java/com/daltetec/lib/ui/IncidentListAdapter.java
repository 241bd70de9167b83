/*
 * Supplies the rows of the fragment's incident list, reading the fragment's incidents list
 * directly for count, items and row content. Each row is inflated and filled once, then tagged in
 * "position-id" form. A recycled row is reused only when its tagged id matches the incident now at
 * that position; otherwise a fresh row is built. Tapping a row opens the detail screen for the
 * incident at the tagged position, guarded by the fragment's refresh-pending flag.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.Severity;
import com.daltetec.lib.util.TravelersLog;

import java.io.Serializable;
import java.util.Date;
import java.util.regex.Pattern;

final class IncidentListAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return fragment.incidents.get(position);
	}
	
	@Override
	public int getCount() {
		return fragment.incidents.size();
	}
	
	@Override
	public long getItemId(int position) {
		// Item ids are list positions, so they change whenever the list is reordered or
		// refiltered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// A tag such as "3-1042" splits to "1042", which is compared with the id of the incident
		// at this position. A recycled view without a tag is reused as it stands.
		if (view == null || (view.getTag() != null && Integer.parseInt(view.getTag().toString().split("-")[1]) != fragment.incidents.get(position).getId())) {
			LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
			view = inflater.inflate(LayoutIds.incidents_around_me_row, null);
			
			Severity severity = IncidentIcons.severityForLevel(fragment.incidents.get(position).getSeverity());
			ImageView iconView = (ImageView)view.findViewById(ViewIds.imageViewIncidentIcon);
			int iconId = IncidentIcons.iconFor(fragment.incidents.get(position).getType(), severity, fragment.incidents.get(position).getIsUserReported());
			iconView.setImageResource(iconId);
			
			TextView titleView =  (TextView)view.findViewById(ViewIds.textViewIncidentTitle);
			titleView.setTypeface(fragment.boldTypeface);
			
			TextView descriptionView =  (TextView)view.findViewById(ViewIds.textViewIncidentDescription);
			// The title width budget is the screen width minus 30dp and the icon bitmap's pixel
			// width. For example, a 1080 px screen with 90 px for 30dp and a 60 px icon leaves 930
			// px. The icon resource must be a bitmap drawable for the cast to succeed.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, fragment.getResources().getDisplayMetrics());
			int totalwidth = (int)(fragment.getResources().getDisplayMetrics().widthPixels - (px+ ((BitmapDrawable)fragment.getResources().getDrawable(iconId)).getBitmap().getWidth()));
			
			String title = IncidentIcons.incidentTitle(fragment.incidents.get(position));
			if( title!=null && !title.isEmpty() ){
				// The words that fit in one row go to the title, the rest to the description
				String[] words = title.split(" ");
				String result = "";
				for (String word : words) {
					Paint paint = titleView.getPaint();
				    paint.setTypeface(fragment.boldTypeface);
					// Words are added greedily while the measured text, without its trailing
					// space, stays within the width. The first word that overflows ends the title,
					// even if later, shorter words would still fit.
					if(paint.measureText(result+word) > totalwidth){
						break;
					}
					result += word+" ";
				}
				
				titleView.setText(result.trim()); 
				
				String res = "";
				try{
					// Removing the fitted prefix once leaves the overflow for the description:
					// "Crash on Main St" with "Crash on Main" fitting gives the description "St".
					// If even the first word is too wide, the prefix is empty and the whole title
					// goes to the description. Pattern.quote stops characters such as "(" or "."
					// in the title from being read as regex.
					res = title.replaceFirst(Pattern.quote(result.trim()), "");
				}catch(Exception d){
					// Nothing
				}

				if(!TextUtils.isEmpty(res)){
					descriptionView.setText(res.trim());
					descriptionView.setVisibility(View.VISIBLE);
				} else{
					descriptionView.setVisibility(View.GONE);
				}
			}
			
			TextView impactView =  (TextView)view.findViewById(ViewIds.textViewIncidentTrafficImpact);
			Resources res = fragment.getResources();
			// Any severity other than MAJOR or MODERATE is shown as low impact.
			if (severity == Severity.MAJOR) {
				impactView.setTextColor(res.getColor(ColorIds.severity_high));			
				impactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_MAJOR);
			} else if (severity == Severity.MODERATE) {
				impactView.setTextColor(res.getColor(ColorIds.severity_moderate));	
				impactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_MODERATE);				
			} else {
				impactView.setTextColor(res.getColor(ColorIds.severity_low));
				impactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_LOW);
			}		
			
			TextView asOfView =  (TextView)view.findViewById(ViewIds.textViewIncidentAsOf);
			
			try{
			  Date asOfDate = fragment.incidents.get(position).getStarted();
			
			  // The start time is formatted as abbreviated month, day, 12-hour hour, minute and
			  // upper-case AM/PM, e.g. "Mar 05, 02:30PM", then placed into the localized "as of"
			  // format. Any exception here hides the line instead.
			  String asOf = String.format(fragment.getResources().getString(AppResourceIds.incident_asof_format), String.format("%tb %td, %tI:%tM%Tp", asOfDate, asOfDate, asOfDate, asOfDate, asOfDate));
			  asOfView.setText(asOf);
			}catch(Exception d){
				asOfView.setVisibility(View.GONE);
			}
		
			TextView reportedByView = (TextView)view.findViewById(ViewIds.textViewIncidentReportedBy);
			if (fragment.incidents.get(position).getIsUserReported()) {
				String nickname = fragment.incidents.get(position).getNickname();
				// For the signed-in user's own reports, the current profile nickname replaces the
				// one stored on the incident. Buu ids are compared case-insensitively.
				if(UserDefaultsHelper.getInstance().isLoggedIn() && 
				   UserDefaultsHelper.getInstance().getUser().getBuuId().equalsIgnoreCase(fragment.incidents.get(position).getBuuId())){
					nickname = UserDefaultsHelper.getInstance().getUser().getNickname();
				}
							   
				// A null or empty nickname falls back to the localized anonymous label before
				// trimming.
				if (nickname == null || nickname.isEmpty() || nickname == "") {
					nickname = res.getString(AppResourceIds.anonymous);
				}
				nickname = nickname.trim();
				
				String reportedByText = String.format(res.getString(AppResourceIds.incident_reportedby_format), nickname);
				reportedByView.setText(reportedByText);
				reportedByView.setVisibility(View.VISIBLE);
			} else {
				reportedByView.setVisibility(View.GONE);
			}
			
			final ImageButton addCommentButton = (ImageButton)view.findViewById(ViewIds.imageButtonAddComment);
			addCommentButton.setVisibility(View.GONE);
			
			final Button readMoreButton = (Button)view.findViewById(ViewIds.buttonReadMore);
			readMoreButton.setVisibility(View.GONE);
			readMoreButton.setTypeface(fragment.mediumTypeface);
		
			TextView laberUfLabel =  (TextView)view.findViewById(ViewIds.textViewIncidentTrafficImpactLabel);
			descriptionView.setTypeface(fragment.regularTypeface);
			laberUfLabel.setTypeface(fragment.regularTypeface);
			impactView.setTypeface(fragment.boldTypeface);
			asOfView.setTypeface(fragment.regularTypeface);
			reportedByView.setTypeface(fragment.regularTypeface);			
			
			// The tag is written only after the row is filled. Both the reuse check above and the
			// click listener below parse it.
			view.setTag(position+"-"+fragment.incidents.get(position).getId());
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Program open incident details					
					if (!fragment.refreshPending) {
						TravelersLog.info("INCIDENT_DETAILS_LAUNCH");						
						Analytics.trackEventValue(AnalyticsEvents.pageDetailSlot, AnalyticsEvents.incidentsClickToDetails);
						Intent intent = new Intent(fragment.getActivity(), IncidentDetailActivity.class);
						// The incident is found by the position stored in the tag when the row
						// was last returned, not by the current adapter position.
						intent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT, (Serializable)fragment.incidents.get(Integer.parseInt(v.getTag().toString().split("-")[0])));
						fragment.startActivityForResult(intent, IncidentsAroundMeFragment.secondaryRequestCode);
						fragment.markRefreshPending();
					}
				}
			});
		}
		
		// Reuse requires a matching id, so only the position part of the tag can change here; this
		// keeps taps pointing at the incident's current index.
		if (view.getTag() != null) {
			view.setTag(position+"-"+fragment.incidents.get(position).getId());
		}
		return view;
	}
	
	IncidentListAdapter(IncidentsAroundMeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	final IncidentsAroundMeFragment fragment;
}
