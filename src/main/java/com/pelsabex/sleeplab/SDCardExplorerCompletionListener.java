/*
 * Frees the explorer's preview player once playback ends. The field is then set to null, so later
 * code finds null rather than a released player.
 */
package com.pelsabex.sleeplab;

import android.media.MediaPlayer;

class SDCardExplorerCompletionListener implements MediaPlayer.OnCompletionListener {
    final SDCardExplorer explorer;

    SDCardExplorerCompletionListener(SDCardExplorer explorer) {

        this.explorer = explorer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        explorer.mediaPlayer.release();
        explorer.mediaPlayer = null;
    }
}
