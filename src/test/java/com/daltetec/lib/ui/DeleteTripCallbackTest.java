package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.support.v4.app.FragmentActivity;

import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.loaders.MyTripsLoader;
import com.daltetec.lib.loaders.MyTripsRequest;
import com.daltetec.lib.loaders.MyTripsRequest2;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.services.TNSpiceService;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Future;

/**
 * The trips list through the app's spice service: My Trips' cached request is answered from the
 * cache, and a finished trip delete (DeleteTripCallback) drops both cached trip lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteTripCallbackTest {

	@Test
	public void deletedTripDropsTheCachedTripLists() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppStartupHelper.initDefaults(app);
		// The host's part: Robolectric creates no bound service, so the app's service is set up here.
		TNSpiceService service = Robolectric.setupService(TNSpiceService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TNSpiceService.class), service.onBind(null));
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		MyTripsFragment fragment = new MyTripsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		RouteReport trip = new RouteReport();
		trip.setId(7);
		await(fragment.spiceManager.putDataInCache(MyTripsRequest.cacheKey(), new RouteReports(Collections.singletonList(trip))));
		await(fragment.spiceManager.putDataInCache(MyTripsRequest2.getCacheKey(), new UserWithDevice()));

		final RouteReports[] loaded = new RouteReports[1];
		fragment.spiceManager.execute(new MyTripsLoader(new MyTripsRequest()), new RequestListener<RouteReports>() {
			@Override
			public void onRequestSuccess(RouteReports result) {
				loaded[0] = result;
			}

			@Override
			public void onRequestFailure(SpiceException e) {
			}
		});
		for (int i = 0; i < 500 && loaded[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(Integer.valueOf(7), loaded[0].getReports().get(0).getId());
		assertTrue(await(fragment.spiceManager.isDataInCache(UserWithDevice.class, MyTripsRequest2.getCacheKey(), DurationInMillis.ALWAYS_RETURNED)));

		new DeleteTripCallback(fragment).onRequestSuccess(null);

		assertFalse(await(fragment.spiceManager.isDataInCache(RouteReports.class, MyTripsRequest.cacheKey(), DurationInMillis.ALWAYS_RETURNED)));
		assertFalse(await(fragment.spiceManager.isDataInCache(UserWithDevice.class, MyTripsRequest2.getCacheKey(), DurationInMillis.ALWAYS_RETURNED)));
	}

	/** The manager binds through the main looper, so it keeps running while a command waits. */
	private static <T> T await(Future<T> future) throws Exception {
		for (int i = 0; i < 500 && !future.isDone(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return future.get();
	}
}
