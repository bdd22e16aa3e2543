/*
 * Click handler that plays the book's current sound through a shared AsyncPlayer on the music
 * audio stream.
 */
package com.miritor.babysfirstcoloringbook;

import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

class PlaySoundClickListener implements View.OnClickListener {

	final ColoringBook book;
	private final AsyncPlayer player;


	PlaySoundClickListener(final ColoringBook book, final AsyncPlayer player) {
		this.book = book;
		this.player = player;
	}

	public void onClick(final View v) {
		// A soundResId of -1 means no sound is set, so the click does nothing.
		if (book.soundResId != -1) {
	        // False means the sound plays once without looping.
	        player.play(v.getContext(), Uri.parse("android.resource://com.miritor.babysfirstcoloringbook/" + book.soundResId), false, AudioManager.STREAM_MUSIC);
		}
	}
}
