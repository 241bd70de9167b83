/*
 * Shows a sponsor splash for sponsor_display_time seconds and then finishes itself. In partner
 * mode it may move the powered-by block above the image, then shows the partner image from the
 * cache or starts SponsorSplashBitmapTask. Outside partner mode both images are hidden. The timer
 * is posted on resume and cancelled on stop, so leaving and coming back restarts the full wait.
 */
package com.daltetec.lib.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.ui.activity.BaseActivity;
import com.daltetec.lib.util.BitmapLoader;
import com.daltetec.lib.util.TravelersLog;

public class SponsorSplashActivity extends BaseActivity {




    Bitmap sponsorBitmap = null;

    private ImageView partnerImageView = null;
    private ImageView poweredByView = null;
    private FrameLayout poweredByWrapper = null;
    private Handler handler = new Handler();

    private Runnable dismissRunnable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        TravelersLog.info("Sponsor::SponsorScreenActivity.onCreate" );
        setContentView(LayoutIds.sponsor_splash);

        partnerImageView = (ImageView) findViewById(ViewIds.imageViewPartnerSplash);
        poweredByView = (ImageView) findViewById(ViewIds.imageViewPoweredBy);
        poweredByWrapper = (FrameLayout) findViewById(ViewIds.frameLayoutPoweredByWrapper);


        if (AppConfig2.getInstance().getPartner()) {

            // With powered_by_bottom false, the image is pinned to the bottom and the wrapper to
            // the top, directly above it; passing 0 clears the conflicting old rules.
            if(!AppConfig.getInstance().getBoolean("powered_by_bottom")) {
                // show powered by image on top
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) partnerImageView.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                partnerImageView.setLayoutParams(rlp);

                rlp = (RelativeLayout.LayoutParams) poweredByWrapper.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlp.addRule(RelativeLayout.BELOW, 0);
                rlp.addRule(RelativeLayout.ABOVE, partnerImageView.getId());
                poweredByWrapper.setLayoutParams(rlp);
            }


            boolean cached = BitmapLoader.isCached(this);
            TravelersLog.info("SPLASH IMAGE IS CACHED: " + cached);
            // If the image is not cached, the download task starts and onCreate continues without
            // waiting.
            if (!cached) {
                new SponsorSplashBitmapTask(this).execute();
            } else {
                displayPartnerImage(true);
            }

        } else {
            poweredByView.setVisibility(View.GONE);
            partnerImageView.setVisibility(View.GONE);
        }




    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted at most once per start; for example, a sponsor_display_time of 3 gives a 3000 ms
        // delay before finish.
        if (dismissRunnable == null) {

            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };

            handler.postDelayed(dismissRunnable, AppConfig.getInstance().getInteger("sponsor_display_time") * 1000);


        }
    }

    @Override
    protected void onStop() {

        // cancel the pending dismiss
        handler.removeCallbacks(dismissRunnable);
        // Cleared so the next onResume posts a fresh full-length timer.
        dismissRunnable = null;

        super.onStop();

    }

    /**
     * Shows sponsorBitmap as already held, without reading the cache.
     */
    final void onSponsorBitmapLoaded() {
        displayPartnerImage(false);
    }

    /**
     * With cached true, the bitmap is decoded from the cache first; a failure is only logged, and
     * a null bitmap leaves the view unchanged.
     */
    final void displayPartnerImage(boolean cached) {

        if(cached) {
            try {
                sponsorBitmap = BitmapLoader.loadBitmap(this);
            } catch (Exception e) {
                TravelersLog.info("displayPartnerImage::Exception");
                e.printStackTrace();
            }
        }


        if (sponsorBitmap != null) {

            int h = this.sponsorBitmap.getHeight();
            int w = this.sponsorBitmap.getWidth();

            Bitmap scaledB = Bitmap.createScaledBitmap(this.sponsorBitmap, w, h, true);

            this.partnerImageView.setImageBitmap(scaledB);


        }
    }

}
