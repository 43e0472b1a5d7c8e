/*
 * Receives the result of the owned-items query that SoundsPacksSetupListener starts and records
 * which of the three sound packs the user owns in the SoundsPacks flags that the child-click
 * listener checks. A pack counts as owned whenever the inventory holds a purchase for its product
 * id. On a query failure the flags are left untouched and an alert message is shown instead. Once
 * the flags are set, the buy-pack button is hidden only if all three packs are owned.
 */
package com.pelsabex.sleeplab;

import android.view.View;

import unnamed.DebugLog;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.OnSetupFinishedListener;
import unnamed.Purchase;

class SoundsPacksInventoryListener implements OnSetupFinishedListener {
	
	final SoundsPacks packs;
	
	SoundsPacksInventoryListener(SoundsPacks packs) {
		this.packs = packs;
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

		// Have we been disposed of in the meantime? If so, quit.
		if (packs.iabHelper == null){
			// Only a log entry is written on this path; the owned flags and the buy button keep
			// their earlier state.
			DebugLog.log(3, "SoundsPacks","IAB Setup unsuccessful. IAB is NULL");
		}
		else {
			DebugLog.log(3, "SoundsPacks", "Query inventory finished.");

			//Check for errors
			if (result.isFailure()){
				// The icon type is set before showIabMessage is called, the same order every
				// failure path in the SoundsPacks listeners uses.
				packs.dialogIconType = "alert";
				DebugLog.log(3, "SoundsPacks", result.toString());
				// Returning here skips every flag update, so packs keep whatever ownership values
				// they already had.
				packs.showIabMessage(packs.getString(R.string.iab_owned_items_failure));
				return;
			}

			DebugLog.log(3, "SoundsPacks", "Query inventory was successful.");

			//Do we own the alarm pack
			Purchase alarmPackPurchase = inventory.getPurchase("alarm_pack");
			// A null purchase is read as not owned; example: an inventory holding only serene_pack
			// gives alarm false, serene true and annoyance false.
			packs.alarmPackOwned = alarmPackPurchase != null;
			DebugLog.log(3, "SoundsPacks", "Alarm Pack is "
					+ (packs.alarmPackOwned ? "UNLOCKED" : "LOCKED"));

			//Do we own the serene pack
			Purchase serenePackPurchase = inventory.getPurchase("serene_pack");
			packs.serenePackOwned = serenePackPurchase != null;
			DebugLog.log(3, "SoundsPacks", "Serene Pack is "
					+ (packs.serenePackOwned ? "UNLOCKED" : "LOCKED"));

			//Do we own the annoyance pack
			Purchase annoyancePackPurchase = inventory.getPurchase("annoyance_pack");
			packs.annoyancePackOwned = annoyancePackPurchase != null;
			DebugLog.log(3, "SoundsPacks", "Annoyance Pack is "
					+ (packs.annoyancePackOwned ? "UNLOCKED" : "LOCKED"));

			//Hide the purchase button if they've already purchased all the packs
			if(packs.alarmPackOwned == true && packs.serenePackOwned == true && packs.annoyancePackOwned == true) {
				// With that example two packs are missing, so the button stays visible; it is
				// hidden only when all three flags are true.
				packs.findViewById(R.id.buypackbutton).setVisibility(View.GONE);
			} else {
				packs.findViewById(R.id.buypackbutton).setVisibility(View.VISIBLE);
			}

			DebugLog.log(3, "SoundsPacks", "Finished querying inventory. Enabling main UI.");

		}
	}

}
