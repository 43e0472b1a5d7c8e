/*
 * Releases the sound pack preview player when its playback completes. It then nulls the field so
 * the released player is not used again.
 */
package com.pelsabex.sleeplab;

import android.media.MediaPlayer;

class SoundsPacksCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundsPacks packs;

    SoundsPacksCompletionListener(SoundsPacks packs) {

        this.packs = packs;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        packs.player.release();
        packs.player = null;
    }
}
