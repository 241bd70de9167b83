/*
 * Binds the sliding menu's RouteStop items, owned by SlidingMenuFragment, to list rows. Each item
 * caches its own ViewHolderWithBadge, so a row view stays tied to one item and the fragment can
 * later restyle it through that holder. The row's background, subtitle visibility and spinner
 * badge are rebuilt from the item's state on every getView call.
 */
package com.daltetec.lib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.holders.RouteStop;
import com.daltetec.lib.ui.holders.ViewHolderWithBadge;
import com.daltetec.lib.util.DrawableUtils;

final class SlidingMenuAdapter extends BaseAdapter {
	/**
	 * Supplies the item list, typeface and spinner animation; the adapter reads them live, so any
	 * change to owner.menuItems shows on the next refresh.
	 */
	final SlidingMenuFragment owner;

	SlidingMenuAdapter(SlidingMenuFragment fragment) {
		super();
		owner = fragment;
	} 
	
	
	@Override
	public final int getCount() {
		return owner.menuItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.menuItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row index doubles as id; rows have no separate key.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderWithBadge viewHolder;
		// A new row is built when the list has no view to recycle or the item has no holder yet;
		// otherwise the item's own cached holder is reused and convertView is ignored, which keeps
		// every item bound to its own view.
		if (convertView == null || owner.menuItems.get(position).viewHolder == null) {
			viewHolder = new ViewHolderWithBadge();
			convertView = LayoutInflater.from(owner.getActivity()).inflate(LayoutIds.slidingmenu_row, null);
			viewHolder.icon = (ImageView) convertView.findViewById(ViewIds.imageViewIcon);
			viewHolder.title =  (TextView) convertView.findViewById(ViewIds.textViewTitle);
			viewHolder.badge = (ImageView) convertView.findViewById(ViewIds.imageViewLoadingSpinner);
			viewHolder.subtitle =  (TextView) convertView.findViewById(ViewIds.textViewInfo);
			viewHolder.container = convertView;
			//set font.
			viewHolder.title.setTypeface(owner.menuTypeface);
			viewHolder.subtitle.setTypeface(owner.menuTypeface);
			// Caching the holder on the item is what lets SlidingMenuFragment.switchFragment and
			// b() reach this row's container and title later.
			owner.menuItems.get(position).viewHolder = viewHolder;
		} else {
			viewHolder = owner.menuItems.get(position).viewHolder;
		}
		viewHolder.icon.setImageResource(owner.menuItems.get(position).left);
		viewHolder.title.setText(owner.menuItems.get(position).id);
		// An empty or null subtitle hides the subtitle view instead of leaving a blank line.
		if(owner.menuItems.get(position).title == null || owner.menuItems.get(position).title.isEmpty()){
			viewHolder.subtitle.setVisibility(View.GONE);
		}else{
			viewHolder.subtitle.setText(owner.menuItems.get(position).title);
			viewHolder.subtitle.setVisibility(View.VISIBLE);
		}
		// The selected item's height value is used as its background resource and an unselected
		// item's width value; switchFragment flips the same pair when the selection moves.
		if(owner.menuItems.get(position).selected){
			viewHolder.container.setBackgroundResource(owner.menuItems.get(position).height);
		}else{
			viewHolder.container.setBackgroundResource(owner.menuItems.get(position).width);
		}
		
		// While hasIcon is set, the shared infinitely repeating spinner runs on the badge and the
		// title takes the loading colour; otherwise the animation is cleared and the badge is
		// removed from layout.
		if(owner.menuItems.get(position).hasIcon) {
			viewHolder.badge.startAnimation(owner.spinnerAnimation);
			viewHolder.badge.setVisibility(View.VISIBLE);
			viewHolder.title.setTextColor(owner.getResources()
					.getColor(ColorIds.sliding_menu_loading));
		} else {
			viewHolder.badge.clearAnimation();
			viewHolder.badge.setVisibility(View.GONE);
		}	
		
		// Re-run after the background resource changes, as the fragment also does after each of
		// its own background swaps.
		DrawableUtils.setTiledBackground(viewHolder.container);
		
		return viewHolder.container;
	}



}
