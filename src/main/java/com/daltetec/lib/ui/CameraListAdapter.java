/*
 * Supplies the camera list rows from the fragment's shared cameras list, so the count, item and
 * row lookups all read that one list and must agree with it. getView reuses a recycled row only
 * while its tag still names the same camera and its load time is recent. Otherwise it inflates a
 * fresh row, sets the title and typeface, and passes the preview link with a new ImageLoadListener
 * to the image view. It then stamps a new tag on the row.
 */
package com.daltetec.lib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.mytraffic.entity.MyCamera;

import java.util.Date;

final class CameraListAdapter extends BaseAdapter {

    /**
     * Owner of the cameras list, typeface and activity that every adapter call reads.
     */
    final MyCamerasFragment fragment;

    CameraListAdapter(MyCamerasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        // The fragment attaches this adapter only once cameras is non-null and non-empty, so this
        // read has a list to size.
        return fragment.cameras.size();
    }

    @Override
    public final Object getItem(int position) {
        return fragment.cameras.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are positions, so an id shifts when an earlier camera is removed from the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // One timestamp per call serves both the age test and the new tag.
        long currentTime = new Date().getTime();
        // rows are tagged "<cameraId>-<loadTime>" and rebuilt when the camera changes or the image is older than 3 minutes
        if (convertView == null
                || ((convertView.getTag() != null && Integer.parseInt(convertView
                .getTag().toString().split("-")[0]) != fragment.cameras
                .get(position)
                .getId().intValue()))
                || ((convertView.getTag() != null && (currentTime - Long
                .parseLong(convertView.getTag().toString().split("-")[1])) > 180000L))) {

            // A non-null tag here means a recycled row failed the id or age test. For example, tag
            // "42-1000000" read at time 1190000 is 190000 ms old, which is over 180000, so the row
            // is rebuilt. A recycled row with no tag skips both tests and is returned unchanged.
            if (convertView != null && convertView.getTag() != null) {
                TravelersLog.info("IF CACHE :: "
                        + (currentTime - Long.parseLong(convertView.getTag()
                        .toString().split("-")[1])) + ">180000");
                TravelersLog.info("IF ID ::"
                        + Integer.parseInt(convertView.getTag().toString()
                        .split("-")[0])
                        + "!="
                        + fragment.cameras
                        .get(position).getId().intValue());
                TravelersLog.info("Reloading Row For Camera ID::"
                        + fragment.cameras.get(
                        position).getId());
            } else {
                TravelersLog.info("loading Row For Camera ID::"
                        + fragment.cameras.get(
                        position).getId());
            }
            // The row is inflated with no parent, so no parent layout params are applied to its
            // root.
            convertView = LayoutInflater
                    .from(fragment.getActivity()).inflate(
                            LayoutIds.mycameras_row, null);

            TextView cameraTitle = (TextView) convertView
                    .findViewById(ViewIds.textViewCameraTitle);
            cameraTitle.setTypeface(fragment.regularTypeface);
            cameraTitle.setText(fragment.cameras.get(position).getName());
            SmartImageView cameraImage = (SmartImageView) convertView
                    .findViewById(ViewIds.imageViewCamera);
            cameraImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Any exception thrown here is only logged, and the row still gets its title and tag
            // and is returned.
            try {
                cameraImage.a(fragment.cameras.get(position)
                        .getPreviewlink(), new ImageLoadListener(this));

            } catch (Exception e) {
                TravelersLog.info("Unable to download camera image");
            }

            // The tag is written only after the row is filled. It pairs the camera id with this
            // call's time so the next reuse can check both.
            convertView.setTag(fragment.cameras.get(position).getId() + "-"
                    + currentTime);
        }

        return convertView;
    }
}
