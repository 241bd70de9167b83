package billing;

// Stand-in for the app-store billing service behind MainActivity.getBillingHelper(): no purchase
// can be made here, so it answers unpaid (ads shown).
public final class BillingHelper {
	/** Has the user paid to remove ads. */
	public boolean isAdFree() {
		return false;
	}
}
