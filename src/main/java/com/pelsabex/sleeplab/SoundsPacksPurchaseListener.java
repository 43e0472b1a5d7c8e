/*
 * Receives the outcome of a purchase started by SoundsPacksPurchaseConfirmListener and unlocks the
 * matching pack. After logging the raw result, it drops the callback if the billing helper is
 * null, shows an alert with the error on failure, and otherwise checks the product id and that the
 * developer payload equals the label still held in serenePackName. A match sets that pack's owned
 * flag, which the child-click listener reads, and shows a thank-you message.
 */
package com.pelsabex.sleeplab;

import unnamed.DebugLog;
import unnamed.IabResult;
import unnamed.OnPurchaseListener;
import unnamed.Purchase;

class SoundsPacksPurchaseListener implements OnPurchaseListener {

	final SoundsPacks packs;
	
	SoundsPacksPurchaseListener(SoundsPacks packs) {
		this.packs = packs;
	}
	
	// Called when a purchase is complete
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		
		DebugLog.log(3, "SoundsPacks", "Purchase finished: " + result + ", purchase: "
				+ purchase);

		// if we were disposed of in the meantime, quit.
		if (packs.iabHelper == null){
			DebugLog.log(3, "SoundsPacks", "IAB Setup unsuccessful. IAB is NULL");
		}
		else {
			// On failure the shown text is the localized prefix with the result appended, and no
			// owned flag changes.
			if (result.isFailure()) {
				packs.dialogIconType = "alert";
				DebugLog.log(3, "SoundsPacks", result.getMessage());
				packs.showIabMessage(packs.getString(R.string.iab_error_purchasing) + result);
				return;
			}
			else {

				DebugLog.log(3, "SoundsPacks", "Purchase successful.");

				// Example: buying the serene pack returns sku serene_pack with payload "Serene
				// Pack"; the flag is set only while serenePackName still holds that same label. A
				// successful result whose sku or payload matches no branch changes nothing and
				// shows no message.
				if (purchase.getSku().equals("alarm_pack") && purchase.getDeveloperPayload().equals(packs.serenePackName)) {

					// Give user the alarm pack
					DebugLog.log(3, "SoundsPacks", "Successfully purchased alarm pack.");
					packs.dialogIconType = "info";
					// The message is shown before the flag is set, so the flag is not yet true
					// while the message call runs.
					packs.showIabMessage("Thank you for purchasing the alarm pack!");
					packs.alarmPackOwned = true;
				} else if (purchase.getSku().equals("serene_pack") && purchase.getDeveloperPayload().equals(packs.serenePackName)) {

					// Give user the serene pack
					DebugLog.log(3, "SoundsPacks", "Successfully purchased serene pack.");
					packs.dialogIconType = "info";
					packs.showIabMessage("Thank you for purchasing the serene pack!");
					packs.serenePackOwned = true;
				} else if (purchase.getSku().equals("annoyance_pack") && purchase.getDeveloperPayload().equals(packs.serenePackName)) {

					// Give user the annoyance pack
					DebugLog.log(3, "SoundsPacks", "Successfully purchased annoyance pack.");
					packs.dialogIconType = "info";
					packs.showIabMessage("Thank you for purchasing the annoyance pack!");
					packs.annoyancePackOwned = true;
				}

			}

		}
	}
}
