package com.pelsabex.sleeplab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Hosts the three-tab pager and reopens it on the tab last saved under "startingtab".
 */
public class SleepPager extends ActionBarActivity implements
	android.support.v7.app.d {
	
	private static int startingTab = 0;
	
	private ViewPager viewPager;
	private SleepPagerAdapter pagerAdapter;
	ActionBar actionBar;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleeplab_viewpager);
		// Set up the action bar for tabs
		actionBar = f();
		actionBar.b(2);
		actionBar.a(false);
		pagerAdapter = new SleepPagerAdapter(this, e());
		viewPager = (ViewPager) findViewById(R.id.sleeplab_viewpager);
		viewPager.setAdapter(pagerAdapter);
		
		// Listener for paging through fragments
		viewPager.setOnPageChangeListener(new SleepPagerPageListener(this));

		
		//Listener for selecting tabs
		actionBar.a(actionBar.c().a(R.string.sleepnow).a(this));
		actionBar.a(actionBar.c().a(R.string.waketime).a(this));
		actionBar.a(actionBar.c().a(R.string.bedtime).a(this));
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Prefs and editor are created here so each resume reads the latest stored tab. onPause
		// uses this editor, and the activity lifecycle always runs onResume before onPause.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		startingTab = prefs.getInt("startingtab", 0);
		actionBar.a(startingTab);
		
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		// Saved with commit, so the value is written before the activity can be stopped. The next
		// onResume reads it back.
		prefsEditor.putInt("startingtab", actionBar.a());
		prefsEditor.commit();
		
	}
	
	// Tab callbacks: only a selected tab moves the pager
	@Override
	public void c(android.support.v7.app.c tab, android.support.v4.app.aa transaction) {
		
	}
	@Override
	public void a(android.support.v7.app.c tab, android.support.v4.app.aa transaction) {

		viewPager.setCurrentItem(tab.a());
		
	}
	@Override
	public void b(android.support.v7.app.c tab, android.support.v4.app.aa transaction) {
		
	}
	
	/* Inflates action bar menu */
	   @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.menu.actionbar_menu, menu);
	      return super.onCreateOptionsMenu(menu);
	   }

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
				switch (item.getItemId()) {
				
					case R.id.actionbar_settings:
						startActivity(new Intent(this, SleepLabPreferences.class));
						break;
							
				
					case R.id.actionbar_contactus:
						startActivity(new Intent(this, ContactUs.class));
						break;
						
					case R.id.actionbar_tutorial:
						startActivity(new Intent(this, Tutorial.class));
						break;
					
					default:
						return super.onOptionsItemSelected(item);
						
				}
				// Returning true marks the three known items as handled. Any other id goes to the
				// superclass.
				return true;
		}
		
}
