/*
 * Exercises the SoundsPacks screen: an expandable list of three tone packs, a media player that
 * previews the tapped tone, a set-tone button and a buy-pack flow. Ownership comes from purchases
 * registered through IabHelper.addPurchase. clearPurchases resets them after every test, so one
 * test's packs never carry into the next. tap() expands a group and clicks one child. The tests
 * then read the player, the button states, the stored settings and the content resolver's insert
 * log to see the outcome.
 */
package com.pelsabex.sleeplab;

import static com.pelsabex.sleeplab.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.IabHelper;
import unnamed.IabResult;

/** Sound packs list and preview tones, set an owned tone as the alarm sound, and buy packs. */
@RunWith(RobolectricTestRunner.class)
public class SoundsPacksTest {

	@Before
	public void mediaInfo() {
		// Every data source reports a 1000 ms duration with no preparation delay, so the shadow
		// players can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The MediaStore authority is registered with a null provider. The insert the screen makes
		// is later read back from the shadow resolver's insert statements.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}

	@After
	public void clearPurchases() {
		IabHelper.clearPurchases();
	}

	private static SoundsPacks open() {
		return Robolectric.buildActivity(SoundsPacks.class).setup().get();
	}

	/**
	 * Children appear in the flat list only under an expanded group. So the group is expanded
	 * first, and the packed child position is then turned into the flat index the click needs.
	 */
	private static void tap(SoundsPacks packs, int group, int child) {
		ExpandableListView list = (ExpandableListView) packs.findViewById(R.id.soundpacklist);
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, child);
		// Lets queued main-thread work finish before the caller checks the player or the buttons.
		idle();
	}

	private static boolean enabled(SoundsPacks packs, int id) {
		return packs.findViewById(id).isEnabled();
	}

	@Test
	public void soundChooserOpensPacksThatPreviewLockedTones() {
		SleepLabPreferences settings = Robolectric.buildActivity(SleepLabPreferences.class).setup().get();
		settings.showRingtoneDialog();
		// The ringtone dialog's second item (index 1) leads to SoundsPacks.
		shadowOf(dialog()).clickOnItem(1);
		SoundsPacks packs = next(settings, SoundsPacks.class);

		ExpandableListAdapter adapter = ((ExpandableListView) packs.findViewById(R.id.soundpacklist)).getExpandableListAdapter();
		int[] tones = {R.array.alarmpack, R.array.serenepack, R.array.annoyancepack};
		assertEquals(3, adapter.getGroupCount());
		for (int g = 0; g < 3; g++) {
			assertEquals(packs.getResources().getStringArray(R.array.soundpackgroups)[g], adapter.getGroup(g));
			String[] names = new String[adapter.getChildrenCount(g)];
			for (int c = 0; c < names.length; c++) {
				// Each child is a list whose first entry is the tone name, and each pack's names
				// must match its string array in order.
				names[c] = (String) ((List) adapter.getChild(g, c)).get(0);
			}
			assertArrayEquals(packs.getResources().getStringArray(tones[g]), names);
		}
		// With nothing bought, the buy button shows and set-tone stays disabled.
		assertEquals(View.VISIBLE, packs.findViewById(R.id.buypackbutton).getVisibility());
		assertFalse(enabled(packs, R.id.soundsettone));

		// A locked tone still previews. Tapping another tone ends the first player (END state) and
		// plays a new one, while set-tone stays disabled and cancel is enabled.
		tap(packs, 1, 3);
		assertTrue(packs.player.isPlaying());
		assertEquals(R.raw.nature_of_insects, shadowOf(packs.player).getSourceResId());
		MediaPlayer first = packs.player;
		tap(packs, 1, 2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(packs.player.isPlaying());
		assertFalse(enabled(packs, R.id.soundsettone));
		assertTrue(enabled(packs, R.id.soundcancel));
	}

	@Test
	public void ownedToneNeedsMountedStorageThenIsSavedAndSetAsAlarmSound() throws Exception {
		// Owning annoyance_pack unlocks group 2, whose child 3 is long_zap.
		IabHelper.addPurchase("annoyance_pack", "Annoyance Pack");
		SoundsPacks packs = open();
		File saved = new File(Environment.getExternalStorageDirectory(), "sleeplab/ringtone/long_zap.ogg");

		// With storage removed, the tap shows sdcarderror, writes no file and leaves set-tone
		// disabled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(packs, 2, 3);
		AlertDialog error = dialog();
		assertEquals(packs.getString(R.string.sdcarderror), message(error));
		press(error, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(saved.exists());
		assertFalse(enabled(packs, R.id.soundsettone));

		// With storage mounted, the tone plays and set-tone is enabled. Its raw bytes are copied
		// byte for byte to sleeplab/ringtone/long_zap.ogg, and the last MediaStore insert points
		// its DATA column at that file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(packs, 2, 3);
		assertEquals(R.raw.long_zap, shadowOf(packs.player).getSourceResId());
		assertTrue(enabled(packs, R.id.soundsettone));
		try (InputStream raw = packs.getResources().openRawResource(R.raw.long_zap)) {
			byte[] tone = raw.readAllBytes();
			assertTrue(tone.length > 0);
			assertArrayEquals(tone, Files.readAllBytes(saved.toPath()));
		}
		ShadowContentResolver resolver = shadowOf(packs.getContentResolver());
		ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
		assertEquals(saved.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));

		// Set tone stores the raw resource URI as ringtonechooser and makes row 1 under the
		// inserted URI the default alarm sound, then finishes.
		click(packs, R.id.soundsettone);
		assertEquals("android.resource://com.pelsabex.sleeplab/raw/long_zap", stored("ringtonechooser"));
		assertEquals(insert.getUri() + "/1", RingtoneManager.getActualDefaultRingtoneUri(packs, RingtoneManager.TYPE_ALARM).toString());
		assertTrue(packs.isFinishing());
	}

	@Test
	public void buyPackRefusedWithoutBillingOrNetwork() {
		SoundsPacks packs = open();
		// A setup result with code 3 leaves billing unusable, so buying shows iab_unavailable. A
		// second screen with no active network shows nonetworkmsg instead.
		new SoundsPacksSetupListener(packs).onIabSetupFinished(new IabResult(3, "Billing unavailable"));
		click(packs, R.id.buypackbutton);
		assertEquals(packs.getString(R.string.iab_unavailable), message(dialog()));

		SoundsPacks offline = open();
		shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(offline, R.id.buypackbutton);
		assertEquals(offline.getString(R.string.nonetworkmsg), message(dialog()));
	}

	@Test
	public void packChooserOffersUnownedPacksAndUnpaidPurchaseFails() {
		IabHelper.addPurchase("alarm_pack", "Alarm Pack");
		SoundsPacks packs = open();
		click(packs, R.id.buypackbutton);
		AlertDialog chooser = dialog();
		// Packs already owned are disabled in the chooser. Confirming with no choice shows
		// chooseradiomsg.
		assertFalse(chooser.findViewById(R.id.radio_alarmpack).isEnabled());
		assertTrue(chooser.findViewById(R.id.radio_serenepack).isEnabled());
		assertTrue(chooser.findViewById(R.id.radio_annoyancepack).isEnabled());
		press(chooser, DialogInterface.BUTTON_POSITIVE);
		assertEquals(packs.getString(R.string.chooseradiomsg), message(dialog()));

		click(packs, R.id.buypackbutton);
		chooser = dialog();
		// Buying serene_pack with no matching purchase fails with an iab_error_purchasing message
		// that names the sku, and serenePackOwned stays false.
		chooser.findViewById(R.id.radio_serenepack).performClick();
		press(chooser, DialogInterface.BUTTON_POSITIVE);
		String failure = message(dialog()).toString();
		assertTrue(failure, failure.startsWith(packs.getString(R.string.iab_error_purchasing)));
		assertTrue(failure, failure.contains("serene_pack"));
		assertFalse(packs.serenePackOwned);

		// Once all three packs are owned, a fresh screen hides the buy button entirely.
		IabHelper.addPurchase("serene_pack", "Serene Pack");
		IabHelper.addPurchase("annoyance_pack", "Annoyance Pack");
		assertEquals(View.GONE, open().findViewById(R.id.buypackbutton).getVisibility());
	}
}
