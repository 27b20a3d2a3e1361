/*
 * Plays a click from a SoundPool with a single stream. getInstance returns null until init runs,
 * and playClick stays silent until setup(true) is called.
 */
package co.uk.zenmevio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sounds {
	private static Sounds instance;
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private int buttonClick;	
	private boolean soundsEnabled;
	
	public Sounds(Context ctx) {
		buttonClick = soundPool.load(ctx, R.raw.button, 1);
	}
	
	public static Sounds init(Context ctx) {
		instance = new Sounds(ctx);
		
		return instance;
	}
	
	public void setup(boolean soundsEnabled) {
		this.soundsEnabled = soundsEnabled;
	}
	
	public static Sounds getInstance() {
		return instance;
	}
	
	public void playClick() {
		if (soundsEnabled) {
			// Full volume on both channels, no loop, normal rate.
			soundPool.play(buttonClick, 1, 1, 1, 0, 1);
		}
	}
}
