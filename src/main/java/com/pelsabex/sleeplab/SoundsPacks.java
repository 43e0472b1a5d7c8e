/*
 * Lets the user browse three sound packs in an expandable list, preview their tones, buy packs
 * through in-app billing and install a saved tone as the default alarm sound. onCreate starts
 * billing setup, builds the group and child lists from string arrays, and hands them to the list
 * adapter; child clicks go to a separate listener. Previews go through playSound, which keeps at
 * most one MediaPlayer in player. saveRingtone copies a raw resource to external storage,
 * registers it in MediaStore and leaves its URI in ringtoneUri. The Set Tone button installs that
 * URI and writes ringtoneValue through the editor that onResume creates, so it relies on onResume
 * having run.
 */
package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.DebugLog;
import unnamed.IabHelper;
import unnamed.OnPurchaseListener;
import unnamed.OnSetupFinishedListener;

public class SoundsPacks extends FragmentActivity implements View.OnClickListener{

    /*
     * Various UI elements
     */
    Button soundSetToneButton;
    Button cancelButton;
    Typeface typeface;
    
    /*
     * Ringtone Vars
     */
    MediaPlayer player = null;
	/**
	 * MediaStore row URI from the last successful saveRingtone. It is null until then, and the Set
	 * Tone button installs whatever it holds.
	 */
	private Uri ringtoneUri;
	Uri sourceUri;
	/**
	 * Written under the "ringtonechooser" preference key when the Set Tone button is pressed.
	 */
	String ringtoneValue;

	/*
	 * Preference vars
	 */
	private SharedPreferences prefs;
	/**
	 * Recreated in every onResume, so button clicks, which only arrive after onResume, always find
	 * it set.
	 */
	private SharedPreferences.Editor prefsEditor;
	
	/*
	 * InApp purchasing vars
	 */
	IabHelper iabHelper;
	/**
	 * Group titles in list order, filled by loadPackGroups: index 0 alarm pack, 1 serene pack, 2
	 * annoyance pack.
	 */
	private ArrayList groupNames; 
	/**
	 * One list per group. Each child in it is itself a one-element list holding a single tone
	 * name.
	 */
	ArrayList childItems;
	
	/**
	 * The ownership flags default to false. onResume hides the buy button only when all three are
	 * true, and showPackChooser disables the radio button of each owned pack.
	 */
	boolean serenePackOwned;
	boolean alarmPackOwned;
	boolean annoyancePackOwned;
	/**
	 * While false, the buy button shows the unavailable message instead of the pack chooser.
	 */
	boolean iabAvailable;
	
	String serenePackName;
	String alarmPackName;
	/**
	 * Selects the icon in showIabMessage. "alert" and "info" each add an icon, and any other value
	 * shows the dialog without one.
	 */
	String dialogIconType;

	/**
	 * Built once per activity instance, with this activity passed in so the listener can act on
	 * it.
	 */
	final OnSetupFinishedListener iabSetupListener = new SoundsPacksInventoryListener(this);
	
	final OnPurchaseListener iabPurchaseListener = new SoundsPacksPurchaseListener(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);

		DebugLog.init(this);
		setContentView(R.layout.soundpacks_main);

		// Set up InApp Billing
		initIab();

		/*
		 * Get the device dimensions
		 */
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are in physical pixels, which is why the indicator offsets below are converted
        // from dp.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int screenWidth = metrics.widthPixels;
        
        /*
         * Sound Pack list expandable list view
         */
        ExpandableListView soundPackListView = (ExpandableListView) findViewById(R.id.soundpacklist);
        soundPackListView.setGroupIndicator(getResources().getDrawable(R.drawable.list_groupselector));
        
        // Set up position of the list group indicator to be on the right edge, not the left
        soundPackListView.setIndicatorBounds(screenWidth-dpToPx(70), screenWidth-dpToPx(30));
        
        /*
         * Buy pack button
         */
        Button buyButton = (Button) findViewById(R.id.buypackbutton);
		buyButton.setOnClickListener(this);
		
		/*
		 *  Set Tone button
		 */
        soundSetToneButton = (Button) findViewById(R.id.soundsettone);
        soundSetToneButton.setOnClickListener(this);
        // Set Tone and Cancel both start disabled and stay that way until something enables them.
        soundSetToneButton.setEnabled(false);
        
		/*
		 *  Cancel button
		 */
        cancelButton = (Button) findViewById(R.id.soundcancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setEnabled(false);
        
		// Must come before the adapter is built, because it creates the two lists the adapter
		// receives.
		loadPackGroups();
        
        SoundsPacksExpandableAdapter packListAdapter = new SoundsPacksExpandableAdapter(this, this, groupNames, childItems);
        soundPackListView.setAdapter(packListAdapter);
        soundPackListView.setOnChildClickListener(new SoundsPacksChildClickListener(this));
        
	}

	@Override
	protected void onResume() {
	    
	    super.onResume();
	    
	    // Load SharedPreferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
        
	    // Hide the buy button once all packs are owned
	    if (alarmPackOwned == true && serenePackOwned == true && annoyancePackOwned == true) {
	        findViewById(R.id.buypackbutton).setVisibility(View.GONE);
	    } else {
	        findViewById(R.id.buypackbutton).setVisibility(View.VISIBLE);
	    }
	}
	
	@Override
	protected void onPause() {
	    
	    super.onPause();
	    // Stops and frees any preview so no sample keeps playing in the background.
	    releasePlayer();
	}
	
	@Override
	protected void onDestroy() {
	    
	    super.onDestroy();
        DebugLog.log(Log.DEBUG, "SoundsPacks", "IAB helper: Destroyed.");
        if (iabHelper != null) {
             // The field is nulled after disposal, so onActivityResult then takes its null branch
             // instead of using a disposed helper.
             iabHelper.dispose();
             iabHelper = null;
        }
	}
	
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        
	        /*
	         * Buy Pack Button
	         */
	        case R.id.buypackbutton:
	        	// Billing availability is checked before the network, so a missing billing service
	        	// shows its own message even when the device is offline.
	        	if (iabAvailable == false) {
	        		showIabMessage(getString(R.string.iab_unavailable));
	        		break;
	        	}
	        	if (NetworkUtils.isNetworkAvailable(this) == false) {
	        		showNoNetworkDialog();
	        		DebugLog.log(Log.DEBUG, "SoundsPacks", "No Network Connection");
	        		break;
	        	} 
	        	showPackChooser();
	            break;
	            
	        /*
	         * Set Ringtone Button
	         */
	        case R.id.soundsettone:
	            
	            releasePlayer();
	            // The preview is released first, then the saved tone's MediaStore URI becomes the
	            // system default alarm sound.
	            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, ringtoneUri);
	            
	            // Write out the ringtone to SharedPreferences
				prefsEditor.putString("ringtonechooser", ringtoneValue);
				// commit writes synchronously, so the value is stored before finish() closes the
				// screen.
				prefsEditor.commit();

	            finish();
	            break;
	            
	        /*
	         * Cancel/Stop Button
	         */
	        case R.id.soundcancel:
	            
	            releasePlayer();
	            // Only Cancel is disabled here; the Set Tone button keeps its current state.
	            cancelButton.setEnabled(false);
	            break;
	    }
    }
    
    /*
     * Initialize the InApp purchase helper class
     */
    private void initIab() {
	    String base64EncodedPublicKey = new StringBuilder()
	    		.append("YOUR_BASE64_ENCODED_PUBLIC_KEY")
	    		.toString();

	    // Create InApp Billing helper
		DebugLog.log(Log.DEBUG, "SoundsPacks", "Creating IAB helper");
	    // The helper has to exist before startSetup; the setup outcome goes to
	    // SoundsPacksSetupListener.
	    iabHelper = new IabHelper(this, base64EncodedPublicKey);
	    
		// Disable debug logging
	    iabHelper.enableDebugLogging(false);
	    
	    DebugLog.log(Log.DEBUG, "SoundsPacks", "Starting IAB setup");
	    iabHelper.startSetup(new SoundsPacksSetupListener(this));
    }
    
    /*
     * Show the pack selection dialog
     */
    private void showPackChooser() {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	
		View layout = LayoutInflater.from(this).inflate(R.layout.radiogroup_inappsounds, null, false);
		RadioGroup packRadioGroup = (RadioGroup) layout.findViewById(R.id.soundpackgroup);
		RadioButton radioAlarmPack = (RadioButton) layout.findViewById(R.id.radio_alarmpack);
		RadioButton radioSerenePack = (RadioButton) layout.findViewById(R.id.radio_serenepack);
		RadioButton radioAnnoyancePack = (RadioButton) layout.findViewById(R.id.radio_annoyancepack);
				
		// Owned packs stay visible but cannot be selected, so checkout can only target packs not
		// yet bought.
		if(alarmPackOwned == true) {
			radioAlarmPack.setEnabled(false);
		}
		
		if(serenePackOwned == true) {
			radioSerenePack.setEnabled(false);
		}
		
		if(annoyancePackOwned == true) {
			radioAnnoyancePack.setEnabled(false);
		}
		
		packRadioGroup.setOnCheckedChangeListener(new SoundsPacksPackSelectionListener(this, radioAlarmPack, radioSerenePack, radioAnnoyancePack));
		dialogBuilder.setView(layout);
        // Not cancelable, so the dialog closes only through Checkout or Cancel, each with its own
        // listener.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getString(R.string.choosepackmsg));
        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_audioicon));
        // The confirm listener gets the same three radio buttons so it can read which pack is
        // checked.
        dialogBuilder.setPositiveButton("Checkout", new SoundsPacksPurchaseConfirmListener(this, radioAlarmPack, radioSerenePack, radioAnnoyancePack));
        dialogBuilder.setNegativeButton("Cancel", new SoundsPacksPromptCancelListener(this));
        dialogBuilder.show();
    }
    
    /*
     *  Show simple messages according to IAB results
     */
    void showIabMessage(String message) {
    	DebugLog.log(Log.DEBUG, "SoundsPacks", "IAB: " + message);
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.app_name));
        // dialogIconType is read with equals, so it must be non-null whenever a message is shown.
        if (dialogIconType.equals("alert")) {
	        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_alerticon));
        } else if (dialogIconType.equals("info")) {
	        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_infoicon));
        }
        dialogBuilder.setMessage(message);
        // A null listener means OK simply closes the dialog.
        dialogBuilder.setNeutralButton("OK", null);
        dialogBuilder.create().show();
    }
    
    /*
     * Check for results of InApp Billing calls
     * Fall back to super class if result wasn't handled already
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	DebugLog.log(Log.DEBUG, "SoundsPacks", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    	
    	// Make sure InApp Billing has been setup
    	if (iabHelper == null) {
    		// When billing was never set up or has been disposed, the result is only logged and
    		// never reaches the superclass.
    		DebugLog.log(Log.DEBUG, "SoundsPacks", "IAB Setup unsuccessful. IAB is NULL");
    	}
    	
    	else if(!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
    		// Only results the helper reports as unhandled go on to the normal Activity handling.
    		super.onActivityResult(requestCode, resultCode, data);
    	} else {
    		DebugLog.log(Log.DEBUG, "SoundsPacks", "onActivityResult handled by IABUtil.");
    	}
    }
    
    /*
     * Play sound samples
     */
    void playSound(int sound) {
        
        // The previous player is freed before a new one is made, so two samples never play at
        // once.
        if (player != null) {
            player.release();
        }
        // sound is a raw resource id, created and prepared in one call.
        player = MediaPlayer.create(this, sound);
        player.setVolume(1,1);
        player.start();
        
        // The listener is attached after start; a sample too short to finish before this line
        // would not trigger it.
        player.setOnCompletionListener(new SoundsPacksCompletionListener(this));
    }
    
    /*
     * Save ringtone resource to sdcard and add it to the media store
     */
    boolean saveRingtone(int ringtoneNameId) {
    	// Stays false on every early return. Only the path that reaches the MediaStore insert
    	// returns true.
    	boolean status = false;
    	
        // Read the ringtone resource into a byte array
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sleeplab/ringtone/";
    	String ringtoneName = this.getResources().getResourceEntryName(ringtoneNameId);
    	// For a raw resource whose entry name is "chime", the file becomes <external
    	// storage>/sleeplab/ringtone/chime.ogg.
    	String fileName = ringtoneName + ".ogg";
    	byte[] bytes;
    	
    	try{
    		/*
    		 * Write resource to byte array
    		 */
			InputStream is = this.getResources().openRawResource(ringtoneNameId);
			// The whole resource is read with one read call into a buffer sized by available().
			bytes = new byte[is.available()];
			is.read(bytes);
			is.close();
    	} catch (IOException e) {
            // Logs error message to LogCat
            DebugLog.log(Log.ERROR, "SoundsPacks", "Inputstream error");
            return status;
    	}

		/*
		 *  Check that folders exists and create them if not
		 */
		if (!(new File(path).exists())) {
			(new File(path)).mkdirs();
		}
	        
    	FileOutputStream os = null;
    	try{
			/*
			 * Write byte array to sdcard
			 */
	     	os = new FileOutputStream(path + fileName, false);
			os.write(bytes);
			os.flush();
			os.close();
    	} catch (FileNotFoundException e) {
            DebugLog.log(Log.ERROR, "SoundsPacks", "Folder cannot be written to");
            return status;
    	} catch (IOException e) {
            DebugLog.log(Log.ERROR, "SoundsPacks", "Folder cannot be written to");
            // The stream opened, so it is closed before returning
            try { os.close(); } catch (IOException closeError) { }
            return status;
    	}
			
		/*
		 * Scan system to make sure file is shown (included) in system
		 */
     	Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + fileName));
     	// Asks the media scanner to index the new file.
     	sendBroadcast(scanIntent);
		
		File sdcard = new File(path, fileName);

		/*
		 *  add the ringtone file to the media directory and get URI of new ringtone
		 */
		ContentValues mediaContentValues = new ContentValues();
		mediaContentValues.put(MediaStore.MediaColumns.DATA, sdcard.getAbsolutePath());
		mediaContentValues.put(MediaStore.MediaColumns.TITLE, fileName);
		// SIZE is taken from the file just written, so it matches the bytes actually on storage.
		mediaContentValues.put(MediaStore.MediaColumns.SIZE, sdcard.length());
		
     	mediaContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		// All three flags are false, so the row is not marked as a ringtone, notification or alarm
		// sound in MediaStore.
		mediaContentValues.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
		mediaContentValues.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
		mediaContentValues.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdcard.getAbsolutePath());
        // Any earlier row for the same path is deleted first, so saving a tone again leaves one
        // row, not duplicates.
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + sdcard.getAbsolutePath() + "\"", null);
		// insert returns the URI of the new row, which the Set Tone button later installs.
		ringtoneUri = getContentResolver().insert(uri, mediaContentValues);
    	
		status = true;
    	return status;
    }
    
    /*
     * Release the MediaPlayer
     */
    private void releasePlayer() {
        
        // Safe to call repeatedly; after the first call player is null and nothing happens.
        if(player != null) {
	        player.release();
	        player = null;
        }
    }
    
    /*
     * Load Group items into arraylist
     */
    private void loadPackGroups() {
        String[] soundPackGroups;
        String[] alarmTones;
        String[] tunedTones;
        String[] clipTones;
        
    	// Both lists are replaced, not appended to, so calling this again rebuilds them from
    	// scratch.
    	groupNames = new ArrayList();
    	childItems = new ArrayList();
    	
        soundPackGroups = getResources().getStringArray(R.array.soundpackgroups);
	    alarmTones = getResources().getStringArray(R.array.alarmpack);
        tunedTones = getResources().getStringArray(R.array.serenepack);
	    clipTones = getResources().getStringArray(R.array.annoyancepack);

		// soundpackgroups must have at least three entries, because indexes 0, 1 and 2 are read
		// without a length check.
		groupNames.add(soundPackGroups[0]);
		childItems.add(new ArrayList());
        // If alarmpack has 4 names, childItems.get(0) ends up with 4 lists, each holding one name
        // in the same order.
        for(int i = 0; i < alarmTones.length; i++){  
        	((ArrayList)childItems.get(0)).add(new ArrayList());
			((ArrayList)((ArrayList) childItems.get(0)).get(i)).add(alarmTones[i]);			
		}
		
		groupNames.add(soundPackGroups[1]);
		childItems.add(new ArrayList());
		for(int i = 0; i < tunedTones.length; i++){  
			((ArrayList)childItems.get(1)).add(new ArrayList());
			((ArrayList)((ArrayList) childItems.get(1)).get(i)).add(tunedTones[i]);
		}
		
		groupNames.add(soundPackGroups[2]);
		childItems.add(new ArrayList());
		for(int i = 0; i < clipTones.length; i++){  
			((ArrayList)childItems.get(2)).add(new ArrayList());
			((ArrayList)((ArrayList) childItems.get(2)).get(i)).add(clipTones[i]);
		}	  
    }
		
	/*
	 * Helper function to convert dp values to pixel (px) values for the device screen
	 */
	private int dpToPx(float dp) {
	    final float scale = getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 1.5 gives
	    // 45.5, which truncates to 45.
	    return (int) (dp * scale + 0.5f);
	}
    
	static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts; a read-only, removed or unmounted card returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
                return true;
        }
        return false;
	}
    
	/*
     * Dialogs
     */
    final void showChooseRadioDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the Ok button's listener is the only way out.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getString(R.string.chooseradiotitle));
        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_alerticon));
        dialogBuilder.setMessage(getString(R.string.chooseradiomsg));
        
        dialogBuilder.setNeutralButton("Ok", new SoundsPacksCancelListener(this));
        dialogBuilder.show();
    }
	
	private void showNoNetworkDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable; closing is left to the Ok button's listener.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getString(R.string.nonetworktitle));
        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_alerticon));
        dialogBuilder.setMessage(getString(R.string.nonetworkmsg));
        
        dialogBuilder.setNeutralButton("Ok", new SoundsPacksDialogCancelListener(this));
        dialogBuilder.show();
	}
	
	final void showSdCardErrorDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable; closing is left to the Ok button's listener.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getString(R.string.sdcardtitle));
        dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_alerticon));
        dialogBuilder.setMessage(getString(R.string.sdcarderror));

        dialogBuilder.setNeutralButton("Ok", new SoundsPacksAlertCancelListener(this));
        dialogBuilder.show();
	}
	
}
