/*
 * Tracks which pack is picked in the purchase dialog's radio group by copying the checked button's
 * label into SoundsPacks.serenePackName, whichever pack it is. SoundsPacksPurchaseConfirmListener
 * later matches that label against "Alarm Pack", "Serene Pack" and "Annoyance Pack" and the
 * purchase listener compares it with the returned developer payload, so the labels must read
 * exactly those strings.
 */
package com.pelsabex.sleeplab;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class SoundsPacksPackSelectionListener implements RadioGroup.OnCheckedChangeListener {

	final SoundsPacks packs;

	//Radio buttons
	private final RadioButton alarmRadio;
	private final RadioButton sereneRadio;
	private final RadioButton annoyanceRadio;
	
	SoundsPacksPackSelectionListener(SoundsPacks packs, RadioButton alarmRadio, RadioButton sereneRadio, RadioButton annoyanceRadio) {
		this.packs = packs;
		this.alarmRadio = alarmRadio;
		this.sereneRadio = sereneRadio;
		this.annoyanceRadio = annoyanceRadio;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id other than the three pack radio ids leaves serenePackName unchanged.
			switch(checkedId) {

				case R.id.radio_alarmpack:

					packs.serenePackName = (String) alarmRadio.getText();
					break;

				case R.id.radio_serenepack:

					packs.serenePackName = (String) sereneRadio.getText();
					break;

				case R.id.radio_annoyancepack:

					packs.serenePackName = (String) annoyanceRadio.getText();
					break;

			}
		}

}
