/*
 * Plays one sound resource on the AsyncTask background thread. doInBackground creates a
 * MediaPlayer, sets looping and volume, starts it, then clears the lock flag. The flag starts
 * true, so each accessor spins until that setup is done, takes the flag with compareAndSet, uses
 * the player and clears the flag again. Looping sounds play at half volume, and one-shot sounds
 * record their duration so toDump can tell when playback has run past the end.
 */
package com.altavel.planecrash;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class MusicPlay extends AsyncTask<Void, Void, Void> {
	volatile MediaPlayer player;
	Context context;
	private int zvuk;
	private float volume = 1;
	/**
	 * Stays -1 for looping sounds, so toDump never reports them as finished.
	 */
	private int duration = -1;	
	/**
	 * Starts true so no accessor can run before doInBackground finishes; afterwards it works as a
	 * spin lock between the caller's thread and the player.
	 */
	final AtomicBoolean lock = new AtomicBoolean(true);
	private boolean repeat;

	
	public MusicPlay(Context _context, int _zvuk, boolean _repeat) {
		context = _context;
		zvuk = _zvuk;
		repeat = _repeat;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		player = MediaPlayer.create(context, zvuk);
		if (repeat) {
			volume = 0.5f;
		}
		else {
			duration = player.getDuration();
		}
		player.setLooping(repeat);
		player.setVolume(volume, volume);
		player.start();
		// Clearing the flag here is what lets the waiting accessors proceed.
		lock.set(false);
		return null;
	}

	/**
	 * Uses player directly without waiting on the lock, so it must only be called after
	 * doInBackground has created the player.
	 */
	public void Relese() {
		player.stop();
		player.release();
	}
	
	public void SoundOff() {
		while (player == null || !lock.compareAndSet(false, true)) {
		}
		player.setVolume(0, 0);
		lock.set(false);
	}
	
	public void SoundOn() {
		while (player == null || !lock.compareAndSet(false, true)) {
		}
		// Restarts the sound from the beginning by pausing, rewinding and starting again.
		player.pause();
		player.seekTo(0);
		player.start();
		lock.set(false);
	}
	
	public boolean toDump() {
		while (player == null || !lock.compareAndSet(false, true)) {
		}
		boolean rez = false;
		// With a duration of 1200 ms and a position of 1250 ms this gives true.
		if (duration > 0 && duration < player.getCurrentPosition()) {
			rez = true;
		}
		lock.set(false);
		return rez;
	}
	
	public int GetSound() {
		while (!lock.compareAndSet(false, true)) {
		}
		int rez = zvuk;
		lock.set(false);
		return rez;
	}
	
	public void SetVolume(int _volume) {
		while (player == null || !lock.compareAndSet(false, true)) {
		}
		// Maps 0–100 to MediaPlayer's 0.0–1.0 gain, so 50 becomes 0.5f.
		volume = _volume / 100.0f;
		player.setVolume(volume, volume);
		lock.set(false);
	}

	public boolean getRepeat() {
		while (!lock.compareAndSet(false, true)) {
		}
		boolean repeat = this.repeat;
		lock.set(false);
		return repeat;
	}
}
