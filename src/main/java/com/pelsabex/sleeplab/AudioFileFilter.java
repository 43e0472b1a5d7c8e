/*
 * Decides which entries a file browser lists. Visible directories are accepted so the user can
 * open them. Files are accepted when their lower-cased name ends with one of the extensions from
 * the audioextensions string array.
 */
package com.pelsabex.sleeplab;

import android.content.res.Resources;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class AudioFileFilter implements FileFilter {
    final SDCardExplorer explorer;
    private final String[] extensions;

    public AudioFileFilter(SDCardExplorer explorer) {

        this.explorer = explorer;
        Resources res = explorer.getResources();
        extensions = res.getStringArray(R.array.audioextensions);
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() && !file.isHidden()) {
            return true;
        }

        for (String value : extensions) {
            // The name is lower-cased with the default locale, so a name like SONG.MP3 matches
            // only a suffix stored in lower case.
            if (file.getName().toLowerCase(Locale.getDefault()).endsWith(value)) {
                return true;
            }
        }
        return false;
    }
}
