/*
 * Confirm-button handler for the pack purchase dialog. It reads the three radio buttons to check
 * that some pack is chosen, then maps the label held in serenePackName to a product id and asks
 * the billing helper to start the purchase, passing the label as developer payload so
 * SoundsPacksPurchaseListener can match it when the purchase returns.
 */
package com.pelsabex.sleeplab;

import android.content.DialogInterface;
import android.widget.RadioButton;

class SoundsPacksPurchaseConfirmListener implements DialogInterface.OnClickListener {

	final SoundsPacks packs;

	//Radio buttons
	private final RadioButton alarmRadio;
	private final RadioButton sereneRadio;
	private final RadioButton annoyanceRadio;

	SoundsPacksPurchaseConfirmListener(SoundsPacks packs, RadioButton alarmRadio, RadioButton sereneRadio, RadioButton annoyanceRadio) {
		this.packs = packs;
		this.alarmRadio = alarmRadio;
		this.sereneRadio = sereneRadio;
		this.annoyanceRadio = annoyanceRadio;
	}

	//Starts the purchase flow for the selected pack, or asks to choose one if none is selected.
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// True only when none of the three buttons is checked; the user is then asked to choose
		// instead of a purchase starting.
		if(!(alarmRadio.isChecked() || sereneRadio.isChecked()) && !(annoyanceRadio.isChecked())) {
			packs.showChooseRadioDialog();
		} else {

			// Exact, case-sensitive match on the label, which must be non-null since equals is
			// called on it; a label matching none of the three starts no purchase and shows
			// nothing. The same fixed value 1012 is passed in all three calls.
			if (packs.serenePackName.equals("Alarm Pack")) {
				packs.iabHelper.launchPurchaseFlow(packs,
						"alarm_pack",
						1012,
						packs.iabPurchaseListener,
						packs.serenePackName);
			} else if (packs.serenePackName.equals("Serene Pack")) {
				packs.iabHelper.launchPurchaseFlow(packs,
						"serene_pack",
						1012,
						packs.iabPurchaseListener,
						packs.serenePackName);
			} else if (packs.serenePackName.equals("Annoyance Pack")) {
				packs.iabHelper.launchPurchaseFlow(packs,
						"annoyance_pack",
						1012,
						packs.iabPurchaseListener,
						packs.serenePackName);
			}
		}
	}

}
