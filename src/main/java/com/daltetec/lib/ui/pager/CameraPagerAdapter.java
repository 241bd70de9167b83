/*
 * Feeds a ViewPager one CameraFragment per camera in the given list, building each page only when
 * the pager asks for it. As a FragmentStatePagerAdapter it destroys pages that scroll away and
 * saves their state. Its page-change callbacks are empty.
 */
package com.daltetec.lib.ui.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.ui.fragments.CameraFragment;

import java.util.List;

public final class CameraPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private Context context;
	private List<Camera> cameras;

	public CameraPagerAdapter(Context context, FragmentManager fm, List<Camera> cameras) {
		super(fm);
		this.context = context;
		// The list is kept by reference, so any change to it must be followed by
		// notifyDataSetChanged before the pager sees the new count.
		this.cameras = cameras;
	}

	// Creates the page fragment for the camera at the given position
	@Override
	public final Fragment getItem(int position) {
		return CameraFragment.newInstance(context, cameras.get(position));
	}

	// Number of pages, one per camera
	@Override
	public final int getCount() {
		return cameras.size();
	}

	@Override
	public final void onPageSelected(int position) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
