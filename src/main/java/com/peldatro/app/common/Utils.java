/*
 * Holds shared int constants for car switching, date-range types and instruction and result types,
 * plus one static SoundPool that plays the alarm sound. initSoundPool must run before playSounds,
 * because playing looks up the sample id stored under key 1 in spMap.
 */
package com.peldatro.app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.peldatro.app.R;

import java.util.HashMap;

public class Utils {
	 public static  final int CHANGECAR =0; //车辆切换
	 /**
	  * Date-range codes run from 0 to 3: day, week, month and custom.
	  */
	 public final static int DATETYPEDAY=0;
	 public final static int DATETYPEWEEK=1;
	 public final static int DATETYPEMONTH=2;
	 public final static int DATETYPECUSTOM=3;
	/*
	 * 常量设置
	 * */
	 public static final int INSTRUCTNOBD=0; //NOBD指令
	 public static final int RESULTINSTRUCTOILCUT=1;
	 public static final int RESULTINSTRUCTOILCONN=2;
	 public static final int RESULTINSTRUCTAG=3;//安防
     public static final int RESULTINSTRUCTDISARM=4;//解防
     
     //播放铃声
     private static SoundPool soundPool;
 	/**
 	 * Maps the fixed key 1 to the sample id returned by SoundPool.load; no other key is used.
 	 */
 	private static HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();
    /**
 	 * 初始化音乐
 	 */
 	@SuppressLint("NewApi")
 	public static SoundPool initSoundPool(Context mContext) {
 		// The pool is created once and plays at most one stream. Every call unloads the previous
 		// sample, reloads it and overwrites key 1.
 		if (soundPool == null)
 			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
 		if (spMap.containsKey(1))
 			soundPool.unload(spMap.get(1));
 		// SoundPool.load works asynchronously, so a play that follows at once may be silent until
 		// loading finishes.
 		spMap.put(1, soundPool.load(mContext, R.raw.alart, 1));
 		return soundPool;
 	}

 	/**
 	 * 播放
 	 * 
 	 * @param soundPool
 	 */
 	public static void playSounds(Context mContext, SoundPool soundPool, int sound, int number) {
 		float audioMaxVolumn, volumnCurrent, volumnRatio;
 		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
         audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
         volumnRatio = volumnCurrent / audioMaxVolumn;     
         // Plays the key-1 sample at full left and right volume, priority 0, loop 1 (one repeat,
         // so it is heard twice) and rate 1; without a prior initSoundPool, get returns null and
         // unboxing it throws a NullPointerException.
         soundPool.play(spMap.get(1), 1, 1, 0,1,1);
 	}
 	
	
}
