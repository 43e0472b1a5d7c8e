/*
 * Exercises the SD-card explorer on the emulated external storage root: files are created under
 * it, the explorer lists folders and audio files, tapping folders navigates, tapping a file
 * previews it and inserts it into MediaStore, and the set button stores it as the alarm sound.
 * Rows are read through the list adapter and tapped by label, using the explorer's displayNames to
 * find their positions. IabHelper keeps purchases in static state, so they are cleared after each
 * test.
 */
package com.pelsabex.sleeplab;

import static com.pelsabex.sleeplab.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import org.robolectric.shadows.util.DataSource;

import unnamed.IabHelper;

/** The SD-card explorer browses folders and audio files and sets a file as the alarm sound. */
@RunWith(RobolectricTestRunner.class)
public class SDCardExplorerTest {

	private File root;

	@Before
	public void storage() {
		// Every data source gets a 1-second media entry, so any created file can be prepared and
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		// Mounted storage lets the explorer open at the storage root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
	}

	@After
	public void clearPurchases() {
		IabHelper.clearPurchases();
	}

	private File make(String path) throws Exception {
		File file = new File(root, path);
		// A trailing "/" makes a folder, any other path an empty file; parent folders are created
		// first either way.
		file.getParentFile().mkdirs();
		if (path.endsWith("/")) {
			file.mkdirs();
		} else {
			file.createNewFile();
		}
		return file;
	}

	private static List<String> rows(SDCardExplorer explorer) {
		ListView list = explorer.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label)).getText().toString());
		}
		// Sorting starts after "Up" so listing order does not matter while Home and Up stay first;
		// at the root there is no Up, indexOf gives -1, so first is 0 and the whole list is
		// sorted.
		int first = rows.indexOf("Up") + 1;
		Collections.sort(rows.subList(first, rows.size()));
		return rows;
	}

	private static int icon(SDCardExplorer explorer, String label) {
		ListView list = explorer.getListView();
		// Relies on displayNames being in the same order as the adapter's rows.
		int row = Arrays.asList(explorer.displayNames).indexOf(label);
		ImageView icon = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static void tap(SDCardExplorer explorer, String label) {
		ListView list = explorer.getListView();
		int row = Arrays.asList(explorer.displayNames).indexOf(label);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	private static String location(SDCardExplorer explorer) {
		return text(explorer, R.id.mypath);
	}

	@Test
	public void settingsOpensExplorerThatSetsChosenFileAsAlarmSound() throws Exception {
		File song = make("Music/song.mp3");
		make("alarm.wav");
		make("notes.txt");
		IabHelper.addPurchase("sd_card_sounds", "device");
		SleepLabPreferences settings = Robolectric.buildActivity(SleepLabPreferences.class).setup().get();
		settings.showRingtoneDialog();
		shadowOf(dialog()).clickOnItem(2);
		SDCardExplorer explorer = next(settings, SDCardExplorer.class);

		assertEquals("Location: " + root.getAbsolutePath(), location(explorer));
		// At the root only the folder, shown with a trailing slash, and the audio file appear;
		// notes.txt is left out, and the set button stays disabled until a file is picked.
		assertEquals(Arrays.asList("Music/", "alarm.wav"), rows(explorer));
		assertFalse(explorer.findViewById(R.id.listsettone).isEnabled());

		tap(explorer, "Music/");
		assertEquals(Arrays.asList("Home", "Up", "song.mp3"), rows(explorer));
		// Tapping a file starts a preview player on its path and inserts a MediaStore row whose
		// DATA column is the file's absolute path.
		tap(explorer, "song.mp3");
		assertTrue(explorer.mediaPlayer.isPlaying());
		assertTrue(explorer.findViewById(R.id.listsettone).isEnabled());
		assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(explorer.mediaPlayer).getDataSource());
		ShadowContentResolver resolver = shadowOf(explorer.getContentResolver());
		ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
		assertEquals(song.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));

		click(explorer, R.id.listsettone);
		assertEquals(Uri.fromFile(song).toString(), stored("ringtonechooser"));
		// Setting stores the file URI in "ringtonechooser" and makes the inserted row, id 1 under
		// the insert URI, the default alarm sound, then finishes.
		assertEquals(insert.getUri() + "/1", RingtoneManager.getActualDefaultRingtoneUri(explorer, RingtoneManager.TYPE_ALARM).toString());
		assertTrue(explorer.isFinishing());
	}

	@Test
	public void homeAndUpRowsNavigateFoldersAndCancelCloses() throws Exception {
		make("Music/Rock/live.ogg");
		make("Music/song.mp3");
		SDCardExplorer explorer = Robolectric.buildActivity(SDCardExplorer.class).setup().get();
		assertEquals(Arrays.asList("Music/"), rows(explorer));

		tap(explorer, "Music/");
		assertEquals(Arrays.asList("Home", "Up", "Rock/", "song.mp3"), rows(explorer));
		assertEquals(R.drawable.ic_sdrooticon, icon(explorer, "Home"));
		assertEquals(R.drawable.ic_upicon, icon(explorer, "Up"));
		assertEquals(R.drawable.ic_foldericon, icon(explorer, "Rock/"));
		assertEquals(R.drawable.ic_audioicon, icon(explorer, "song.mp3"));
		tap(explorer, "Rock/");
		assertEquals("Location: " + new File(root, "Music/Rock").getPath(), location(explorer));
		assertEquals(Arrays.asList("Home", "Up", "live.ogg"), rows(explorer));
		tap(explorer, "Up");
		assertEquals("Location: " + new File(root, "Music").getPath(), location(explorer));
		tap(explorer, "Rock/");
		tap(explorer, "Home");
		assertEquals("Location: " + root.getAbsolutePath(), location(explorer));
		assertEquals(Arrays.asList("Music/"), rows(explorer));

		tap(explorer, "Music/");
		tap(explorer, "song.mp3");
		// Cancel releases the preview player and finishes without storing a sound.
		click(explorer, R.id.listcancel);
		assertNull(explorer.mediaPlayer);
		assertNull(stored("ringtonechooser"));
		assertTrue(explorer.isFinishing());
	}

	@Test
	public void onlyFoldersAndAudioFilesAreListed() throws Exception {
		for (String name : new String[] {"Mixed/a.MP3", "Mixed/b.flac", "Mixed/c.3gp", "Mixed/d.txt", "Mixed/e.mp3.bak",
				"Mixed/noext", "Mixed/.hidden/", "Mixed/Sub/"}) {
			make(name);
		}
		SDCardExplorer explorer = Robolectric.buildActivity(SDCardExplorer.class).setup().get();
		tap(explorer, "Mixed/");
		// Extensions match case-insensitively (a.MP3); flac and 3gp count as audio, while txt, a
		// trailing .bak, no extension and the hidden folder are left out.
		assertEquals(Arrays.asList("Home", "Up", "Sub/", "a.MP3", "b.flac", "c.3gp"), rows(explorer));
	}
}
