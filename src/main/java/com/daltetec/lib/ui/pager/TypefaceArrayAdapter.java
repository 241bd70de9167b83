/*
 * String array adapter that applies one typeface to every row and dropdown row after the base
 * adapter has built or reused it.
 */
package com.daltetec.lib.ui.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class TypefaceArrayAdapter extends ArrayAdapter<String> {
	private Typeface typeface;

	public TypefaceArrayAdapter(Context context, int resource, String[] items, Typeface tf) {
		super(context, resource, items);
		this.typeface = tf;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the row view to be a TextView; a reused row simply gets the typeface set
		// again.
		View view = super.getView(position, convertView, parent);
		((TextView) view).setTypeface(typeface);
		return view;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		((TextView) view).setTypeface(typeface);
		return view;
	}
}
