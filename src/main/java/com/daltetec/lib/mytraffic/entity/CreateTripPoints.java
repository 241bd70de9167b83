package com.daltetec.lib.mytraffic.entity;

/**
 * One end of a trip being created. It holds a position, or a place reference and an address to
 * find the position from; doForwardGeo asks for the position to be refined from the address.
 */
public class CreateTripPoints {

	private String address;
	/**
	 * LatLng is this package's own class, not the Maps one.
	 */
	private LatLng position;
	private String reference;
	private boolean doForwardGeo;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isDoForwardGeo() {
		return doForwardGeo;
	}

	public void setDoForwardGeo(boolean doForwardGeo) {
		this.doForwardGeo = doForwardGeo;
	}

	@Override
	public String toString() {
		// For logs only. Missing parts print as "null".
		return address + " [" + position + ", ref=" + reference + "]";
	}
}
