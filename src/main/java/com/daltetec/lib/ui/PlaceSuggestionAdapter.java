/*
 * Shows place suggestions as two-line rows: the text before the first comma in bold on top, and
 * the remaining comma-separated parts below in a smaller regular face. Text sizes, colors and
 * typefaces come from HomeFragment's resources and fields.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;

import java.util.List;

final class PlaceSuggestionAdapter<T> extends ArrayAdapter<T> {
		final HomeFragment owner;

		/**
		 * @see android.widget.ArrayAdapter#ArrayAdapter(android.content.Context, int, int, java.util.List)
		 */
		public PlaceSuggestionAdapter(HomeFragment instance, Context context, List<T> objects) {
			// ArrayAdapter fills text1 with each item's toString(); getView then overwrites both
			// lines.
			super(context, LayoutIds.simple_list_item2, android.R.id.text1, objects);
			owner = instance;
		}

		/**
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			
			TextView tv1 = (TextView) view.findViewById(android.R.id.text1);
			TextView tv2 = (TextView) view.findViewById(android.R.id.text2);
			String address = getItem(position).toString();
			// For an empty string, text1 keeps what ArrayAdapter set and text2 is not touched.
			if (!TextUtils.isEmpty(address)) {
				// For example, "1 Main St, Springfield, IL" puts "1 Main St" on the first line.
				// The rest of the parts (ArrayUtils.remove drops the first) are joined with ", " for the
				// second line.
				String[] parts =  TextUtils.split(address, ",");
				switch (parts.length) {
				// With no parts, the whole address goes on the first line.
				case 0: {
					tv1.setText(address);
					tv2.setText("");
					break;
				}
				// A single part, such as "Springfield", goes on the first line trimmed, with a
				// blank second line.
				case 1: {
					tv1.setText(parts[0].trim());
					tv2.setText("");
					break;
				}
				default: {
					tv1.setText(parts[0].trim());
					String[] sub = (String[]) org.apache.commons.lang3.ArrayUtils.remove(parts, 0);
					tv2.setText(TextUtils.join(", ", sub).trim());
				}
				}
			}
			
			// getDimension already returns pixels, so the sizes are applied with COMPLEX_UNIT_PX
			// to avoid scaling them twice. Size, color, typeface and background are reapplied on
			// every call, so recycled rows passed in as convertView end up styled the same way.
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(DimenIds.text_size_14sp));
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.getResources().getDimension(DimenIds.text_size_12sp));
					
			tv1.setTextColor(owner.getResources().getColor(ColorIds.C141414));
			tv2.setTextColor(owner.getResources().getColor(ColorIds.C666666));
			tv2.setTypeface(owner.regularTypeface);
			tv1.setTypeface(owner.boldTypeface);
			
			view.setBackgroundResource(DrawableResources.search_list_selector);
			return view;
		}
	}
