/*
 * Supplies the rows of the turn-by-turn list from the shared trip state, taking the alternate
 * route's maneuvers when the owning fragment's route type is SmartRoute and the main route's when
 * it is BasicRoute. getCount and getManeuver make the same checks, so a cleared trip state, a
 * missing route or a missing maneuver list gives zero rows and null items. getView builds each row
 * from a fresh inflated layout, choosing an icon and up to two icon text lines, then setting
 * direction text, time and distance with the fonts the fragment loads in onCreate. The fragment's
 * route type and fonts must therefore be set before the list asks for views.
 */
package com.daltetec.lib.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.daltetec.lib.util.GeoUtils;
import com.daltetec.lib.util.RouteUtils;

/**
 * The Class DirectionsAdapter. Used by DirectionsListFragment to display directions
 */
final class DirectionsAdapter extends BaseAdapter {

	/** The fragment. */
	final DirectionsListFragment fragment;

	/**
	 * Instantiates a new directions adapter.
	 * 
	 * @param f
	 *            the fragment
	 */
	DirectionsAdapter(DirectionsListFragment f) {
		this.fragment = f;
	}

	@Override
	public final int getCount() {
		// Each route type has its own guard; any other route type, or a failed guard, falls
		// through to a count of 0.
		if (this.fragment.routeType == RouteType.SmartRoute) {
			if (!TripState.isInstanceCleared() && TripState.getInstance().getAltRoute() != null && TripState.getInstance().getAltRoute().getManeuvers() != null) {
				return TripState.getInstance().getAltRoute().getManeuvers().size();
			}
		}
		if (this.fragment.routeType == RouteType.BasicRoute) {
			if (!TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null && TripState.getInstance().getRoute().getManeuvers() != null) {
				return TripState.getInstance().getRoute().getManeuvers().size();
			}
		}
		return 0;
	}

	/**
	 * Return a maneuver at position.
	 * 
	 * @param position
	 *            the position
	 * @return the maneuver
	 */
	private RouteManeuver getManeuver(final int position) {
		RouteManeuver result = null;
		// result stays null when the guard for the fragment's route type fails, and getView then
		// hands back convertView unchanged.
		if (this.fragment.routeType == RouteType.SmartRoute) {
			if (!TripState.isInstanceCleared() && TripState.getInstance().getAltRoute() != null && TripState.getInstance().getAltRoute().getManeuvers() != null) {
				result = TripState.getInstance().getAltRoute().getManeuvers().get(position);
			}
		}
		if (this.fragment.routeType == RouteType.BasicRoute) {
			if (!TripState.isInstanceCleared() && TripState.getInstance().getRoute() != null && TripState.getInstance().getRoute().getManeuvers() != null) {
				result = TripState.getInstance().getRoute().getManeuvers().get(position);
			}
		}
		return result;
	}

	@Override
	public final Object getItem(final int position) {
		return this.getManeuver(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are just positions, so they change if the maneuver list changes.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View v = convertView;
		final RouteManeuver maneuver = getManeuver(position);
		// A row is rebuilt when there is no recycled view or the recycled view's tag, set to its
		// position at the end of the build, names another position; a recycled row already built
		// for this position is returned as it is.
		if ((maneuver != null) && ((v == null) || (position != (Integer) v.getTag()))) {
			final LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
			v = inflater.inflate(LayoutIds.directions_list_maneuver_row, null);
			ImageView imageviewIcon = (ImageView) v.findViewById(ViewIds.imageViewDirectionIcon);
			TextView textViewTitle = (TextView) v.findViewById(ViewIds.textViewManeuverDirection);
			TextView textViewTime = (TextView) v.findViewById(ViewIds.textViewManeuverTime);
			TextView textViewDistance = (TextView) v.findViewById(ViewIds.textViewManeuverDistance);
			TextView textViewIconText1 = (TextView) v.findViewById(ViewIds.textViewManeuverIconText1);
			TextView textViewIconText2 = (TextView) v.findViewById(ViewIds.textViewManeuverIconText2);
			double d = maneuver.getDistance();
			String sd = RouteUtils.formatDistance(this.fragment.getActivity(), d, this.fragment.getString(AppResourceIds.miles),this.fragment.getString(AppResourceIds.unit_meters),this.fragment.getString(AppResourceIds.km));
			// An empty formatted distance hides the distance view instead of showing blank text.
			if (sd.isEmpty()) {
				textViewDistance.setVisibility(View.GONE);
			} else {
				textViewDistance.setText(sd);
			}
			// Travel time is turned into whole minutes; only a positive count is shown, wrapped in
			// parentheses, and 0 or less hides the time view.
			int t = GeoUtils.millisToMinutes(maneuver.getCurrentTravelTime());
			if (t > 0) {
				textViewTime.setText("(" + RouteUtils.formatDuration(t, this.fragment.getString(AppResourceIds.unit_min), this.fragment.getString(AppResourceIds.unit_h)) + ")");
			} else {
				textViewTime.setVisibility(View.GONE);
			}
			
			// init defaults
            int iconResourceId = 0;
            String iconText1 = "";
            String iconText2 = "";
            boolean shield = false;
            boolean exit = false;
            boolean ramp = false; 
            
            // The icon is chosen in steps that later steps override: first the icon for the
            // maneuver's icon type, then a shield icon with shield text when the shield type is
            // non-empty, then Exit or Ramp, which restore the type icon and replace the texts. For
            // example an Exit maneuver with a shield type and exit number 12 first gets the shield
            // icon and text, then the exit icon, the exit label on line one, 12 on line two, and
            // shield false.
            iconResourceId = RouteUtils.getManeuverIcon(maneuver.getIconType());
			// shield
			if (!maneuver.getShieldType().isEmpty()) {
				 iconText2 = maneuver.getShieldText();
				 iconResourceId =  RouteUtils.getShieldIcon(maneuver.getShieldType(),iconText2);
				 shield = true;
			}
			// exit
			if (maneuver.getIconType() == IconType.Exit) {
				exit = true;
				shield = false;
				
				iconResourceId = RouteUtils.getManeuverIcon(maneuver.getIconType());
				
				iconText1 = "";
				iconText2 = "";
				
				// The exit label always fills line one; line two gets the exit number only when it
				// is non-empty, otherwise it stays empty and is hidden below.
				iconText1  = fragment.getString(AppResourceIds.maneuver_exit);
			
				if (!maneuver.getExitNum().isEmpty()) {
					iconText2 = maneuver.getExitNum();
				}
			}
			// Ramp
			if (maneuver.getIconType() == IconType.Ramp) {
				
				iconResourceId = RouteUtils.getManeuverIcon(maneuver.getIconType());
				
				iconText1 = "";
				iconText2 = "";
				
				ramp = true;
				iconText1 = fragment.getString(AppResourceIds.maneuver_ramp);
				
				exit = false;
				shield = false;
				
			}
			// End
			if (maneuver.getIconType() == IconType.End) {
                // End and Start clear both texts and all flags but keep iconResourceId, so a
                // maneuver of these types with a non-empty shield type still shows the shield
                // icon, without text.
                iconText1 = "";
                iconText2 = "";
                ramp = false; 
                exit = false;
				shield = false;
            }
			// Start
			if (maneuver.getIconType() == IconType.Start) {
                iconText1 = "";
                iconText2 = "";
                ramp = false; 
                exit = false;
				shield = false;
            }
			//set the main icon
			imageviewIcon.setImageResource(iconResourceId);
            
            //set texts
            if (!iconText1.isEmpty()) {
            	// Exit and ramp rows move line one to the top left and give it margins from the
            	// exit dimension resources.
            	textViewIconText1.setText(iconText1);
            	textViewIconText1.setVisibility(View.VISIBLE);
            	if (exit || ramp) {
            		textViewIconText1.setGravity(Gravity.TOP | Gravity.LEFT);
            		RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) textViewIconText1.getLayoutParams();
            		layoutParams.topMargin = fragment.getResources().getDimensionPixelSize(DimenIds.maneuver_exit_line1_margin_top);
            		layoutParams.leftMargin = fragment.getResources().getDimensionPixelSize(DimenIds.maneuver_exit_line1_margin_left); 
            		textViewIconText1.setLayoutParams(layoutParams);
            	}
            	
            } else {
            	textViewIconText1.setVisibility(View.GONE);
            }
            if (!iconText2.isEmpty()) {
            	textViewIconText2.setText(iconText2);
            	textViewIconText2.setVisibility(View.VISIBLE);
            	if (exit) {
            		// For exits, line two (the exit number) gets its own left margin and is placed
            		// below line one.
            		textViewIconText2.setGravity(Gravity.TOP | Gravity.LEFT);
            		RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) textViewIconText2.getLayoutParams();
            		layoutParams.leftMargin = fragment.getResources().getDimensionPixelSize(DimenIds.maneuver_exit_line2_margin_left); 
            		layoutParams.addRule(RelativeLayout.BELOW, ViewIds.textViewManeuverIconText1);
            		textViewIconText2.setLayoutParams(layoutParams);
            		
            	}
            } else {
            	textViewIconText2.setVisibility(View.GONE);
            }
            if (shield) {
            	// For shields, line two's top margin depends on the shield type and its text
            	// through RouteUtils.
            	RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) textViewIconText2.getLayoutParams();
            	layoutParams.topMargin = fragment.getResources().getDimensionPixelSize(RouteUtils.getShieldMarginTop(maneuver.getShieldType(),iconText2));
            	textViewIconText2.setLayoutParams(layoutParams);
            }
            // dark icon text for these shields
        	if (iconResourceId == DrawableResources.shield_2 || iconResourceId == DrawableResources.shield_4) {
        		// Compared against the final icon, so the dark text style applies only when the
        		// shield icon survived the exit and ramp steps.
        		textViewIconText1.setTextAppearance(fragment.getActivity(), StyleIds.tripReportManeuverIconTextDark);
        		textViewIconText2.setTextAppearance(fragment.getActivity(), StyleIds.tripReportManeuverIconTextDark);
        	}
            // adjust fonts
			textViewTitle.setTypeface(fragment.regularFont);
		
			maneuver.setText(maneuver.getText());
			// The text is set as spannable so the highlight call after it can style parts of it
			// with the bold font.
			textViewTitle.setText(maneuver.getText(),TextView.BufferType.SPANNABLE);
			RouteUtils.highlightManeuverText(textViewTitle, fragment.boldFont,maneuver);
			
			textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
			textViewTitle.setSingleLine(false);
			textViewTime.setTypeface(fragment.mediumFont);
			textViewDistance.setTypeface(fragment.boldFont);
			textViewIconText2.setTypeface(fragment.boldFont);
			textViewIconText1.setTypeface(fragment.boldFont);
			// This tag is what the reuse check at the top of getView compares against.
			v.setTag(position);
		}
		return v;
	}
}
