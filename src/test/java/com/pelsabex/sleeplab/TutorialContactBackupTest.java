/*
 * Covers three unrelated screens and services. The tutorial pager must show four text pages, with
 * its circle indicator passing page changes on to a listener. The contact screen must fill in the
 * app version and turn clicks into view or chooser intents, using app URIs when the apps are
 * installed. The backup agent must write the default preferences file as one entity, through a
 * shadow of the file backup helper that copies each existing file's bytes into the backup output.
 */
package com.pelsabex.sleeplab;

import static com.pelsabex.sleeplab.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupDataOutput;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.BackupDataEntity;

import com.viewpagerindicator.CirclePageIndicator;

/** The tutorial pager, the contact screen's links and feedback, the preferences backup agent. */
@RunWith(RobolectricTestRunner.class)
public class TutorialContactBackupTest {

	/**
	 * Opens a fresh pager, clicks the menu item and returns the screen it started, built as the
	 * given type.
	 */
	private static <T extends Activity> T fromMenu(int item, Class<T> type) {
		SleepPager pager = Robolectric.buildActivity(SleepPager.class).setup().get();
		shadowOf(pager).clickMenuItem(item);
		return next(pager, type);
	}

	/**
	 * Clicks the view and returns the intent it started, consuming it so the next check sees only
	 * its own click.
	 */
	private static Intent clicked(Activity activity, int id) {
		click(activity, id);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertView(Activity activity, int id, int link) {
		Intent intent = clicked(activity, id);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(link), intent.getDataString());
	}

	/**
	 * The visible page is the laid-out child whose left edge equals the pager's scroll offset.
	 * Returns null if no child matches.
	 */
	private static String shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
				return ((TextView) page).getText().toString();
			}
		}
		return null;
	}

	/**
	 * Registers one PackageInfo per name with the given version, so the contact screen finds those
	 * packages installed.
	 */
	private static void install(String versionName, String... names) {
		for (String name : names) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.versionName = versionName;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	@Test
	public void tutorialPagesThroughFourPagesWithIndicatorFollowing() {
		Tutorial tutorial = fromMenu(R.id.actionbar_tutorial, Tutorial.class);
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorialviewpager);
		CirclePageIndicator circles = (CirclePageIndicator) tutorial.findViewById(R.id.tutorialcircles);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// The indicator fills the current circle white and draws the other circles black.
		assertEquals(tutorial.getResources().getColor(R.color.white), circles.getFillColor());
		assertEquals(tutorial.getResources().getColor(R.color.black), circles.getPageColor());
		final List<Integer> selected = new ArrayList<>();
		// The listener is set on the indicator, so recorded positions show that it forwards the
		// pager's selections. Page 0 is already current, so only 1, 2 and 3 are recorded.
		circles.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		int[] pages = {R.string.tutorial1, R.string.tutorial2, R.string.tutorial3, R.string.tutorial4};
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page, false);
			idle();
			assertEquals(tutorial.getString(pages[page]), shown(pager));
		}
		assertEquals(List.of(1, 2, 3), selected);
	}

	@Test
	public void contactUsShowsVersionOpensWebLinksAndSendsFeedback() {
		ContactUs contact = fromMenu(R.id.actionbar_contactus, ContactUs.class);
		// With no package info installed, the version text ends in "1.0".
		assertEquals(contact.getString(R.string.appversion) + "1.0", text(contact, R.id.appversion));
		assertView(contact, R.id.websiteimage, R.string.companylink);
		assertView(contact, R.id.facebookimage, R.string.facebooklink);
		assertView(contact, R.id.twitterimage, R.string.twitterlink);
		assertView(contact, R.id.googleimage, R.string.googlelink);
		assertView(contact, R.id.faqs, R.string.forumlink);

		// Feedback wraps a SEND intent, carrying the address, subject and body, in a chooser
		// titled feedbacksendtitle.
		Intent chooser = clicked(contact, R.id.feedback);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(contact.getString(R.string.feedbacksendtitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {contact.getString(R.string.feedbackemail)},
				email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(contact.getString(R.string.feedbacksubject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(contact.getString(R.string.feedbackmsg), email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void contactUsOpensInstalledAppsAndReplacesShortVersion() {
		// With this package at version "1", the shown version becomes "x.0". With Facebook,
		// Twitter and Google+ installed, their buttons use the app URIs, and Google targets
		// UrlGatewayActivity with a customAppUri extra.
		install("1", "com.pelsabex.sleeplab");
		install("1.0", "com.facebook.katana", "com.twitter.android", "com.google.android.apps.plus");
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		assertEquals(contact.getString(R.string.appversion) + "x.0", text(contact, R.id.appversion));
		assertView(contact, R.id.facebookimage, R.string.facebookuri);
		assertView(contact, R.id.twitterimage, R.string.twitteruri);
		Intent google = clicked(contact, R.id.googleimage);
		assertEquals(Intent.ACTION_VIEW, google.getAction());
		assertEquals("com.google.android.apps.plus.phone.UrlGatewayActivity", google.getComponent().getClassName());
		assertEquals(contact.getString(R.string.googleuri), google.getStringExtra("customAppUri"));
	}

	/**
	 * Replaces FileBackupHelperBase.performBackup_checked. For each file that exists, it writes
	 * one entity keyed by the keys entry at the same index, with all of the file's bytes. Missing
	 * files are skipped, and files and keys are read by one index, so they must have the same
	 * length.
	 */
	@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
	public static class ShadowFileBackupHelperBase {
		@Implementation
		protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
				ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
			for (int i = 0; i < files.length; i++) {
				File file = new File(files[i]);
				if (file.exists()) {
					byte[] bytes = Files.readAllBytes(file.toPath());
					data.writeEntityHeader(keys[i], bytes.length);
					data.writeEntityData(bytes, bytes.length);
				}
			}
		}
	}

	@Test
	@Config(shadows = ShadowFileBackupHelperBase.class)
	public void backupAgentBacksUpDefaultPreferences() throws IOException {
		// The manifest must name SleepLabBackup as the backup agent.
		assertEquals(SleepLabBackup.class.getName(),
				RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName);
		// The stored sleepcycle value must appear in the one entity written, whose key joins
		// sleeplabprefs with the default preferences file name.
		put("sleepcycle", "75");
		SleepLabBackup agent = Robolectric.buildBackupAgent(SleepLabBackup.class).create().get();
		File state = new File(agent.getCacheDir(), "state");
		BackupDataOutput out = BackupDataOutputFactory.newInstance();
		agent.onBackup(null, out, ParcelFileDescriptor.open(state,
				ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE));
		List<BackupDataEntity> entities = shadowOf(out).getEntities();
		assertEquals(1, entities.size());
		assertEquals("sleeplabprefs:" + agent.getPackageName() + "_preferences", entities.get(0).key());
		assertTrue(new String(entities.get(0).data()).contains("\"sleepcycle\">75<"));
	}
}
