/*
 * Plays short effects through a SoundPool and a looping theme through MusicPlay, with separate
 * mute flags for each. A sound is loaded the first time it is requested; the load listener marks
 * it ready, and ToLoad counts sounds still pending, which the renderer polls before it advances
 * the game.
 */
package com.altavel.planecrash;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

public class MusicContainer {
	ArrayList<SoundPoolItem> items;
	SoundPool soundpool;
	private Context context;
	
	MusicContainer(Context _context)
	{
		context=_context;
		
		items=new ArrayList<MusicContainer.SoundPoolItem>();
		// Up to 3 effect streams play at once on the music stream.
		soundpool=new SoundPool(3,AudioManager.STREAM_MUSIC, 0);
		soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
	        @Override
	        public void onLoadComplete(SoundPool sp, int soundId, int status) {
	        	// Matches the finished load to its item by the id that SoundPool returned.
	        	for(SoundPoolItem it:items)
	        	{
	        		if(it.soundId==soundId)
	        		{
	        			it.Loaded=true;
	        		}
	        	}
	        }
	        });
	}
	
	public void Load(int res)
	{
		SoundPoolItem so=new SoundPoolItem();
		so.resId=res;
		items.add(so);
		so.soundId=soundpool.load(context,so.resId, 1); 
	}

	public void AddSound(int res,boolean repeat)
	{
		if(repeat)
		{
			// The theme id is recorded each time, but a new player starts only when none exists.
			// It begins at volume 0 if the theme is muted, else 50.
			bgsoundid=res;
			if(bgsound==null){
				bgsound=new MusicPlay(context,res,repeat);
				bgsound.execute();
				if(muteTheme)bgsound.SetVolume(0);
				else bgsound.SetVolume(50);
			}
		}else{
			// While effects are muted, nothing plays and no new sound is loaded.
			if(!muteAll){
			SoundPoolItem so=null;
			for(SoundPoolItem item:items)
			{
				if(item.resId==res)
				{
					// A sound that is known but still loading is skipped silently.
					if(item.Loaded)
						soundpool.play(item.soundId, 1, 1, 1, 0, 1);
					so=item;
					break;
				}
			}
			// A sound requested for the first time is only loaded, so it plays from the next
			// request after loading completes.
			if(so==null)
			{
				SoundPoolItem so1 = new SoundPoolItem();
				so1.resId=res;
				items.add(so1);
				so1.soundId=soundpool.load(context,so1.resId, 1); 
				
			}
			}
		}
	}
	
	public void Pause()
	{
		if(bgsound!=null)
			bgsound.Relese();
		// Dropping the player lets the next looping AddSound create a fresh one.
		bgsound=null;
	}
	
	public void ClearSFX()
	{
	}
	
	MusicPlay bgsound=null;
	int bgsoundid=0;
	
	public void SetVolumeToTheme(int volume)
	{
		// Ignored while the theme is muted or none is playing.
		if((!muteTheme)&&(bgsound!=null))
			bgsound.SetVolume(volume);
	}
	
	public void Check()
	{
	}
	
	class SoundPoolItem{
		public boolean Loaded=false;
		public int resId;
		public int soundId;
	}

	public void setSound(boolean sfxOnOf) {
		muteAll=!sfxOnOf;
	}

	private boolean muteAll=false;
	private boolean muteTheme=false;
	/**
	 * Also sets the current theme to volume 50 or 0 right away.
	 */
	public void setMusic(boolean musicOnOf) {
		muteTheme=!musicOnOf;
		if(bgsound!=null)
			if(musicOnOf)
				bgsound.SetVolume(50);
			else
				bgsound.SetVolume(0);
	}
	
	public boolean Loaded(){
		// True when every item is loaded, including when there are none.
		for(SoundPoolItem it:items)
		{
			if(!it.Loaded)
			return false;
		}
		return true;
	}
	
	public int ToLoad(){
		int rez=0;
		for(SoundPoolItem it:items)
		{
			if(!it.Loaded)
				rez++;
		}
		return rez;
	}
}
