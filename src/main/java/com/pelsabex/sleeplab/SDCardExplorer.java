package com.pelsabex.sleeplab;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DebugLog;

/**
 * An activity to allow the user to select a song from the phones SD card.
 */
public class SDCardExplorer extends ListActivity implements OnClickListener {
    /**
     * Read once per instance. listDirectory compares against it by string equality to decide
     * whether to add the Home and Up rows.
     */
    private final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Button setToneButton;
    String[] displayNames;
    /**
     * displayList and pathList are parallel. Row i shows displayList[i] and opens pathList[i].
     */
    private List displayList = null;
    List pathList = null;
    private Uri ringtoneUri;
    private String selectedUri;
    private TextView pathView;
    MediaPlayer mediaPlayer = null;

    /**
     * Called initially when the activity is started.
     * The SD card explorer layout is selected, the root directory list is set,
     * and the set tone and cancel buttons are set to an on-click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.init(this);

        setContentView(R.layout.sdcardsounds);
        pathView = (TextView)findViewById(R.id.mypath);
        setToneButton = (Button)findViewById(R.id.listsettone);
        setToneButton.setOnClickListener(this);
        // Stays disabled until a file row is picked, so ringtoneUri and selectedUri are set before
        // the button can be pressed.
        setToneButton.setEnabled(false);
        Button listCancelButton = (Button)findViewById(R.id.listcancel);
        listCancelButton.setOnClickListener(this);
        // Listing starts at the root, so the first screen has no Home or Up rows.
        listDirectory(rootPath);
    }

    /**
     * Occurs when the activity is resumed, after onCreate or onPause.
     * The main preferences are set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume, which always precedes any button click.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
    }

    /**
     * Occurs when the activity is paused, such as when the user switches to another app.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview when the activity leaves the foreground.
        stopPlayback();
    }

    /**
     * Occurs when the set tone or cancel button is selected.
     * The preferences are saved with the selected URI or
     * the activity is finished.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {  
        case R.id.listsettone:
            stopPlayback();
            // Sets the system default alarm sound and also stores the file URI. AlarmReceiver
            // reads the stored value under "ringtonechooser".
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, ringtoneUri);
            prefsEditor.putString("ringtonechooser", selectedUri);
            prefsEditor.commit();
            finish();
            break;             
        case R.id.listcancel:
            stopPlayback();
            finish();
            break;
        }
    }

    /**
     * Stops playback if the mediaplayer is not null.
     * Releases mediaplayer resources.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates an array of folder and file names of the current directory path.
     */
    private void listDirectory(String directoryPath) {
        pathView.setText("Location: " + directoryPath);    
        displayList = new ArrayList();
        pathList = new ArrayList();
        File directory = new File(directoryPath);
        File[] files = directory.listFiles(new AudioFileFilter(this));
        // Away from the root, rows 0 and 1 are Home and Up. File rows start at index 2.
        if (!directoryPath.equals(rootPath)) {
            displayList.add("Home"); // label to go to home/root directory
            pathList.add(rootPath); // retain path
            displayList.add("Up"); // label to go up one directory
            pathList.add(directory.getParent()); // retain parent path
        }
        // listFiles returns null when the directory cannot be read
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // One entry is added to each list per file, which keeps both lists the same
                // length.
                pathList.add(file.getPath());
                if (file.isDirectory())
                    displayList.add(file.getName() + "/"); // identify folders
                else
                    displayList.add(file.getName());
            }
        }

        // displayNames keeps pathList's order, so a clicked position maps straight to a path.
        displayNames = new String[displayList.size()];
        displayList.toArray(displayNames);

        setListAdapter(new SDCardRowAdapter(this));
    }

    /**
     * Occurs when a row of the list is selected, will play a preview of
     * the song on the row. If a folder is selected, it will list the contents
     * of the new path.
     */
    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        File file = new File((String)pathList.get(position));
        if (file.isDirectory()) {
            // Unreadable folders show an error dialog instead of being listed.
            if (file.canRead())
                listDirectory((String)pathList.get(position));
            else {
                AlertDialog.Builder dialogError = new AlertDialog.Builder(this);        
                dialogError.setCancelable(false);
                dialogError.setTitle(getString(R.string.alertpreferences));
                dialogError.setMessage("[" + file.getName() + "]" + getString(R.string.foldererror));
                dialogError.setNeutralButton("Ok", new SDCardExplorerCancelListener(this));
                dialogError.show();
            }
        }
        else {
            playPreview((String)pathList.get(position));
            // Saved as a file URI string, which AlarmReceiver later parses with Uri.parse.
            selectedUri = Uri.fromFile(file).toString();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, selectedUri);
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Any existing MediaStore row for this path is deleted first, so picking the same file
            // again does not add a duplicate row.
            getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
            // The new content URI is what setActualDefaultRingtoneUri receives when the tone is
            // set.
            ringtoneUri = getContentResolver().insert(contentUri, values);
            setToneButton.setEnabled(true);
        }
    }

    /**
     * Plays a preview of the selected sound.
     */
    private void playPreview(String path) {
        try {
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();
            else
                mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(path);
            }
            catch (IllegalStateException e) {
                // Resets once and retries when the player was in the wrong state. A second failure
                // propagates.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                DebugLog.log(Log.ERROR, "SDCardExplorer", "Unable to set data source of sound to play");
            }
            // Previews play on the alarm stream, so they follow the alarm volume the real alarm
            // uses.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new SDCardExplorerCompletionListener(this));
        }
        catch (IOException ex) {
            DebugLog.log(Log.ERROR, "SDCardExplorer", "Unable to play sound");
        }
    }
}
