/*
 * RoboSpice listener for breadcrumb upload requests. Both outcomes are only logged.
 */
package com.daltetec.lib.services;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.util.TravelersLog;

final class BreadCrumbResponseHandler implements RequestListener {
	
	final BreadCrumbService breadCrumbService;
	
	BreadCrumbResponseHandler(final BreadCrumbService breadCrumbService){
		this.breadCrumbService = breadCrumbService;
	}
	
	@Override
	public final void onRequestSuccess(Object result) {
		// Expects the request result to be a String; the cast throws for any other type.
		TravelersLog.info("BreadCrumb Result:" + (String) result);				
	}
	
	
	@Override
	public final void onRequestFailure(SpiceException spiceException) {
		// The exception's cause may be null, which makes getCause().getMessage() throw; the catch
		// then logs the SpiceException's own message instead.
		try {
			TravelersLog
			.info("Issue with breadCrumb Request::"
					+ spiceException
							.getCause().getMessage());
		}
		catch(Exception ex){
			TravelersLog
			.info("Issue with breadCrumb Request::"
					+ spiceException
							.getMessage());
		}
	}
	
}
