package com.daltetec.lib.services;

import com.e.a.a.d.a.e;
import com.e.a.a.f.a.c_2;
import com.daltetec.lib.util.TravelersLog;

final class BreadCrumbResponseHandler implements c_2 {
	
	final BreadCrumbService breadCrumbService;
	
	BreadCrumbResponseHandler(final BreadCrumbService breadCrumbService){
		this.breadCrumbService = breadCrumbService;
	}
	
	@Override
	public final void a(Object result) {
		// Assumes the result is a String; any other type throws a ClassCastException.
		TravelersLog.info("BreadCrumb Result:" + (String) result);				
	}
	
	
	@Override
	public final void a(e spiceException) {
		// getCause() may be null; in that case the exception's own message is logged instead.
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
