/* Part of the stand-in for the store's in-app billing service: the purchases a query reports. */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	/**
	 * Purchases only; the real one also keeps item details.
	 */
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void put(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	void clear() {
		purchases.clear();
	}
}
