/* Part of the stand-in for the store's in-app billing service: one owned item. */
package unnamed;

public class Purchase {

	/**
	 * Only sku and payload; the real one holds more.
	 */
	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
