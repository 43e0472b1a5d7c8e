/*
 * Hosts three pages in a ViewPager under matching action bar tabs and opens the settings, contact
 * and tutorial screens from the action bar menu. It also restores, from the default shared
 * preferences, the tab that was selected at the last pause. Selecting a tab moves the pager to the
 * same position, while page changes go to a SleepPagerPageListener given this activity.
 */
package com.pelsabex.sleeplab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class SleepPager extends ActionBarActivity implements
	ActionBar.TabListener {
	
	/**
	 * Tab index read from the "startingtab" preference in onResume; it is 0, the first tab, when
	 * nothing is stored.
	 */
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
		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		pagerAdapter = new SleepPagerAdapter(this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.sleeplab_viewpager);
		viewPager.setAdapter(pagerAdapter);
		
		// Listener for paging through fragments
		viewPager.setOnPageChangeListener(new SleepPagerPageListener(this));

		
		//Listener for selecting tabs
		actionBar.addTab(actionBar.newTab().setText(R.string.sleepnow).setTabListener(this));
		// Tabs are added in order, so their positions 0, 1 and 2 line up with the pager pages that
		// onTabSelected moves to.
		actionBar.addTab(actionBar.newTab().setText(R.string.waketime).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.bedtime).setTabListener(this));
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// Selecting the stored tab fires onTabSelected, which in turn moves the pager to that
		// page.
		startingTab = prefs.getInt("startingtab", 0);
		actionBar.setSelectedNavigationItem(startingTab);
		
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		// Saved under the same key that onResume reads; prefsEditor exists because onResume runs
		// before onPause, and commit writes synchronously.
		prefsEditor.putInt("startingtab", actionBar.getSelectedNavigationIndex());
		prefsEditor.commit();
		
	}
	
	// Tab callbacks: only a selected tab moves the pager
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		
	}
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {

		viewPager.setCurrentItem(tab.getPosition());
		
	}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		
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
				// Handled items start their screen and return true; any other item falls through
				// to the superclass.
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
				return true;
		}
		
}
