/*
 * First step of the billing chain on the SoundsPacks screen: when the billing helper finishes
 * setup, it records in iabAvailable whether billing works and, on success, starts an asynchronous
 * owned-items query for the three pack ids. The query result is delivered to whatever listener
 * packs.iabSetupListener holds.
 */
package com.pelsabex.sleeplab;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import unnamed.DebugLog;
import unnamed.IabResult;
import unnamed.OnIabSetupFinishedListener;

class SoundsPacksSetupListener implements OnIabSetupFinishedListener {

	final SoundsPacks packs;
	
	SoundsPacksSetupListener(SoundsPacks packs) {
		this.packs = packs;
	}
	
	@Override
	public void onIabSetupFinished(IabResult result) {
		DebugLog.log(3, "SoundsPacks", "IAB Setup finished.");
		// On failure iabAvailable is false and the buy button is made visible; no query is made,
		// so the owned flags keep their initial values.
		if (!result.isSuccess()) {
			// Oh noes, unable to set up the IAB helper! Just disable the in app billing
			packs.dialogIconType = "alert";
			DebugLog.log(3, "SoundsPacks", result.toString());
			packs.iabAvailable = false;
			packs.findViewById(R.id.buypackbutton).setVisibility(View.VISIBLE);
		}
		else {
			// Safeguard in case someone manages to call back into this activity after
			// it has been disposed of
			if (packs.iabHelper == null){
				DebugLog.log(3, "SoundsPacks","IAB Setup unsuccessful. IAB is NULL");
			}
			else {
				DebugLog.log(3, "SoundsPacks", "IAB Setup successful. Checking inventory.");
				// iabAvailable is set to true only when setup succeeded and the helper is still
				// present.
				packs.iabAvailable = true;
				//Create a list object for the owned items query.
				List<String> queryList = new ArrayList<String>();
				// These product ids must match the ones the inventory and purchase listeners look
				// up and the confirm listener sends.
				queryList.add("alarm_pack");
				queryList.add("serene_pack");
				queryList.add("annoyance_pack");
				packs.iabHelper.queryInventoryAsync(true, queryList, packs.iabSetupListener);

			}
		}
	}

}
