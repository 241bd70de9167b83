/*
 * Draws one row of turn-by-turn directions in a pager, for the maneuver at a given position on
 * either the smart or the basic route held in TripState. onCreateView picks the maneuver, fills
 * distance, time and direction text, then chooses an icon and up to two text lines over it by
 * maneuver kind. When the page becomes visible it reports a row height sized to the direction
 * text, and a tap on the icon or row reports its position; both go through the PageListener given
 * to setListener.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.StyleIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.mytraffic.entity.RouteManeuver;
import com.daltetec.lib.mytraffic.entity.RouteManeuver.IconType;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.pager.PageListener;
import com.daltetec.lib.util.GeoUtils;
import com.daltetec.lib.util.RouteUtils;
import com.daltetec.lib.util.TravelersLog;

public class ManeuverRowFragment extends Fragment implements OnClickListener {
	private PageListener listener;
	private TextView timeText;
	private TextView distanceText;
	private TextView directionText;
	private TextView iconText1;
	private TextView iconText2;
	private ImageView directionIcon;
	private int position;
	private RelativeLayout contentWrapper;
	
	/**
	 * Position and route type go into the arguments so Fragment.instantiate can rebuild the row
	 * with them when the fragment is recreated.
	 */
	public static Fragment newInstance(Context context, int position, RouteType type) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("route_type", type);
		bundle.putInt("position", position);
		return Fragment.instantiate(context, ManeuverRowFragment.class.getName(), bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container to hold the row, no view is built.
		if (container == null) {
			return null;
		}
		
		Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");
		Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
		position = getArguments().getInt("position");
		RouteManeuver routeManeuver = null;
		RouteType routeType = (RouteType)getArguments().getSerializable("route_type");
		// A SmartRoute row reads the alternate route and a BasicRoute row the main route; a
		// cleared trip, a missing route or list, or any other type leaves no maneuver, and the
		// method returns null. The position must index the chosen list, or get throws.
		if (routeType == RouteType.SmartRoute && !TripState.isInstanceCleared() && TripState.getInstance().getAltRoute() != null && TripState.getInstance().getAltRoute().getManeuvers() != null) {
			routeManeuver = TripState.getInstance().getAltRoute().getManeuvers().get(position);
		} else if (routeType == RouteType.BasicRoute && !TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null && TripState.getInstance().getRoute().getManeuvers() != null) {
			routeManeuver = TripState.getInstance().getRoute().getManeuvers().get(position);			
		}
		
		if (routeManeuver != null) {
			View rowView = inflater.inflate(LayoutIds.directions_map_maneuver_header_row, container, false);
	
			contentWrapper = (RelativeLayout) rowView.findViewById(ViewIds.relativeContentWrapper);
			directionIcon = (ImageView) rowView.findViewById(ViewIds.imageViewDirectionIcon);
			directionText = (TextView) rowView.findViewById(ViewIds.textViewManeuverDirection);
			timeText = (TextView) rowView.findViewById(ViewIds.textViewManeuverTime);
			distanceText = (TextView) rowView.findViewById(ViewIds.textViewManeuverDistance);
			iconText1 = (TextView) rowView.findViewById(ViewIds.textViewManeuverIconText1);
			iconText2 = (TextView) rowView.findViewById(ViewIds.textViewManeuverIconText2);
	
			double distance = routeManeuver.getDistance();
			String distanceText1 = RouteUtils.formatDistance(getActivity(), distance, getString(AppResourceIds.miles), getString(AppResourceIds.unit_meters), getString(AppResourceIds.km));
			// An empty formatted distance hides the distance view instead of leaving it blank.
			if (distanceText1.isEmpty()) {
				this.distanceText.setVisibility(View.GONE);
			} else {
				this.distanceText.setText(distanceText1);
			}
	
			int minutes = GeoUtils.millisToMinutes(routeManeuver.getCurrentTravelTime());
			// Travel time is shown in parentheses only when it comes to at least one minute; zero
			// hides the view.
			if (minutes > 0) {
				this.timeText.setText("(" + RouteUtils.formatDuration(minutes, getString(AppResourceIds.unit_min), getString(AppResourceIds.unit_h)) + ")");
			} else {
				this.timeText.setVisibility(View.GONE);
			}
	
			int drawableId = RouteUtils.getManeuverIcon(routeManeuver.getIconType());
			
			String line1 = "";
			String line2 = "";
			boolean isExit = false;
			boolean isShield = false;
			boolean isRamp = false;
			
			if(!routeManeuver.getShieldType().isEmpty()){
				isShield = true;
				line2 = routeManeuver.getShieldText();
				drawableId = RouteUtils.getShieldIcon(routeManeuver.getShieldType(), line2);
			}
			
			if(routeManeuver.getIconType() == IconType.Exit){
				drawableId = RouteUtils.getManeuverIcon(routeManeuver.getIconType());
				line1 = getString(AppResourceIds.maneuver_exit);
				line2 = "";
				if(!routeManeuver.getExitNum().isEmpty()){
					line2 = routeManeuver.getExitNum();
				}
				isExit = true;
				isShield = false;
			}
			
			if(routeManeuver.getIconType() == IconType.Ramp){
				line1 = getString(AppResourceIds.maneuver_ramp);
				line2 = "";
				drawableId = RouteUtils.getManeuverIcon(routeManeuver.getIconType());
				isShield = false;
				isExit = false;
				isRamp = true;
			}
			
			if(routeManeuver.getIconType() == IconType.End){
				line1 = "";
				line2 = "";
				isShield = false;
				isRamp = false;
				isExit = false;
			}
			
			if(routeManeuver.getIconType() == IconType.Start){
				line1 = "";
				line2 = "";
				isShield = false;
				isRamp = false;
				isExit = false;
			}
			
			directionIcon.setImageResource(drawableId);
			
			if(!line1.isEmpty()){
				iconText1.setText(line1);
				iconText1.setVisibility(View.VISIBLE);
				if(isExit || isRamp){
					iconText1.setGravity(Gravity.LEFT | Gravity.TOP);
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) iconText1.getLayoutParams();
					params.topMargin = getResources().getDimensionPixelSize(DimenIds.maneuver_exit_line1_margin_top);
					params.leftMargin = getResources().getDimensionPixelSize(DimenIds.maneuver_exit_line1_margin_left);
					iconText1.setLayoutParams(params);
				}
			}else{
				iconText1.setVisibility(View.GONE);
			}
			
			if(!line2.isEmpty()){
				iconText2.setText(line2);
				iconText2.setVisibility(View.VISIBLE);
				if(isExit){
					iconText2.setGravity(Gravity.LEFT | Gravity.TOP);
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) iconText2.getLayoutParams();
					params.leftMargin = getResources().getDimensionPixelSize(DimenIds.maneuver_exit_line2_margin_left);
					params.addRule(RelativeLayout.BELOW, ViewIds.textViewManeuverIconText1);
					iconText2.setLayoutParams(params);
				}
			}else{
				iconText2.setVisibility(View.GONE);
			}
			
			// Shield text gets a top margin that RouteUtils chooses from the shield type and the
			// text itself.
			if(isShield){
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) iconText2.getLayoutParams();
				params.topMargin = getResources().getDimensionPixelSize(RouteUtils.getShieldMarginTop(routeManeuver.getShieldType(), line2));
				iconText2.setLayoutParams(params);
			}
			
			// These two shield drawables take the dark text style for both lines.
			if(drawableId == DrawableResources.shield_2 || drawableId == DrawableResources.shield_4){
				iconText1.setTextAppearance(getActivity(), StyleIds.tripReportManeuverIconTextDark);
				iconText2.setTextAppearance(getActivity(), StyleIds.tripReportManeuverIconTextDark);
			}
			
			directionText.setTypeface(regularFont);
			directionText.setText(routeManeuver.getText(), BufferType.SPANNABLE);
			// The text was set as SPANNABLE so spans can be added to it afterwards, before
			// highlightManeuverText is given the bold font.
			RouteUtils.highlightManeuverText(directionText, boldFont, routeManeuver);
			
			directionIcon.setOnClickListener(this);
			contentWrapper.setOnClickListener(this);
			
			this.timeText.setTypeface(regularFont);
			this.distanceText.setTypeface(regularFont);
			iconText2.setTypeface(boldFont);
			iconText1.setTypeface(boldFont);
			return rowView;
		}
		return null;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// If the views were never built, for example when no maneuver was found or the hint
			// arrives before onCreateView, directionText is null and the resulting exception is
			// only logged.
			try {
				if (listener != null) {
					// Base row height, grown by one text line for each direction line beyond two
					int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
					// Example: with a density and scaled density of 2.0, the base is 160 pixels,
					// and four direction lines give 160 + 2 × 40 = 240 pixels.
					if (directionText.getLineCount() > 2) {
						height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
						height += (directionText.getLineCount() - 2) * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
					}
					TravelersLog.info("Changing Height::" + height);
					// The computed height is reported through onManeuverDeselected.
					listener.onManeuverDeselected(height);
				}
			} catch (Exception e) {
				TravelersLog.info("Unable to request height change::" + e.getMessage());
			}
		}
	}

	/**
	 * Must be set before the row is shown or tapped; while it is null, height reports and taps are
	 * dropped.
	 */
	public final void setListener(PageListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Reports the position from the arguments, not a view index.
			listener.onManeuverSelected(position);
		}
	}
}
