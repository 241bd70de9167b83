package billing;

// Stand-in for the app-store billing service behind MainActivity.getBillingHelper(): no purchase
// can be made here, so it answers unpaid (ads shown). Only a test's own call sets it otherwise.
public final class BillingHelper {
	private static boolean adFree = false;

	/** Has the user paid to remove ads. */
	public boolean isAdFree() {
		return adFree;
	}

	/** For tests only. */
	public static void setAdFree(boolean paid) {
		adFree = paid;
	}
}
