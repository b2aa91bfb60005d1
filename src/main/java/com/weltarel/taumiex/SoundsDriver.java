/*
 * Plays looping background music through two MediaPlayer instances and short effects through the
 * inner Sounds wrapper, which caches SoundPool samples by raw resource id. The integer constants
 * are message codes that TaumiActivity's handler maps to these methods. The music mute flag blocks
 * starting either track, while effect muting lives in Sounds.
 */
package com.weltarel.taumiex;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Hashtable;

public class SoundsDriver {
	
	public final static int
	   PLAY_MUSIC_INTRO =1,
	   PLAY_MUSIC_GAME = 2,
	   STOP_MUSIC_INTRO = 3,
	   STOP_MUSIC_GAME = 4,
	   VOLUME_MUSIC_INTRO=5,
	   PAUSE_MUSIC_GAME=6,
	   PLAY_SOUND=7,
	   PLAY_CLICK=8,
	   LOAD_SOUND=9,
	   MUTE_ON=10,
	   MUTE_OFF=11,
	   MUTE_MUSIC=12,
	   MUTE_SOUND=13,
	   SAVE_MUTE_STATE=14;
	
	private boolean muteMusic = false;
	private MediaPlayer musicIntro = null;
	private MediaPlayer musicGame = null;
	
	private Context context;
	private Sounds sounds;
	private int soundClickId;
	
	
	
	public SoundsDriver(Context ctx)
	{
		context = ctx;
		sounds = new Sounds(context);
		// Kept so that Sounds.release can spare the click when it unloads the per-game effects.
		soundClickId=sounds.load(R.raw.s_click);
	}
	
	public void release()
	{
		stopMusicIntro();
		stopMusicGame();
		
		if(sounds!=null)
		{
			sounds.release();
			sounds.sounds.release();
		}
	}
	
	
	//-->Play music
	public void playMusicIntro()
	{
		if(!muteMusic)
		{
			// An existing player is already looping, so repeat calls do not restart it.
			// MediaPlayer.create may return null, and then nothing plays.
			if(musicIntro==null)
			{
				musicIntro = MediaPlayer.create(context, R.raw.m_intro);
				if(musicIntro!=null)
				{
					musicIntro.setLooping(true);
					musicIntro.start();
				}
			}
		}
	}
	
	public void stopMusicIntro()
	{
		if(musicIntro!=null)
		{
			musicIntro.release();
			musicIntro = null;
		}
	}
	
	public void volumeMusicIntro(float v)
	{
		if(musicIntro!=null)
			musicIntro.setVolume(v, v);
			
	}
	
	public void playMusicGame()
	{
		if(!muteMusic)
		{
			// A player left by pauseMusicGame resumes where it stopped, while a new one loops at
			// 0.3 volume.
			if(musicGame!=null)
			{
				musicGame.start();
			}else{
				musicGame = MediaPlayer.create(context, R.raw.m_tekno);
				musicGame.setLooping(true);
				musicGame.setVolume(0.3f, 0.3f);
				musicGame.start();
			}
		}
	}
	
	public void stopMusicGame()
	{
		if(musicGame!=null)
		{
			musicGame.release();
			musicGame = null;
		}
	}
	
	public void pauseMusicGame()
	{
		if(musicGame!=null && musicGame.isPlaying())
		{
			musicGame.pause();
		}
	}
	
	//Sounds
	
	public void playSound(int id)
	{
		if(sounds!=null)
			sounds.play(id);
	}
	
	public void playClick()
	{
		if(sounds!=null)
			sounds.play(R.raw.s_click);
	}
	
	
	public int loadSound(int id)
	{
		return sounds!=null?sounds.load(id):-1;
	}

	public void releaseSounds()
	{
		if(sounds!=null)
			sounds.release();
	}
	
	public void setMuteMusic(boolean state)
	{
		muteMusic = state;
		if(muteMusic)
		{
			stopMusicGame();
			stopMusicIntro();
		}else{
			// Unmuting restarts only the intro, and only when game music is not audible.
			if(musicGame==null || !musicGame.isPlaying())
				playMusicIntro();
		}
			
	}
	
	public void setMuteMusicVal(boolean state)
	{
		muteMusic = state;
	}
	
	
	public void setMuteSounds(boolean state) {
		sounds.setMute(state);
	}
	
	public boolean isMuteMusic()
	{
		return muteMusic;
	}
	
	public boolean isMuteSound()
	{
		return sounds.isMute();
	}
	
	public boolean isPlayMusicMenu()
	{
		return musicIntro!=null && musicIntro.isPlaying();
	}
	
	
	/**** Class to drive SoundPool ******/
	
	public class Sounds
	{
		private SoundPool sounds = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		/**
		 * Maps a raw resource id to a SoundPool sample id. The pool above mixes at most 20 streams
		 * at once.
		 */
		private Hashtable<Integer, Integer> soundsId = new Hashtable<Integer, Integer>();
		private Context contex;
		private boolean mute;
		
		
		public Sounds(Context c)
		{
			contex = c;
			mute = false;
		}
		
		
		
		public void release()
		{
			// Unloads every cached sample except the click, then re-adds the click mapping so that
			// playClick still finds it. An empty map is left untouched.
			if(!soundsId.isEmpty())
			{
				for(int i:soundsId.values())
				{
					if(i != soundClickId )
						sounds.unload(i);
				}
				soundsId.clear();
				soundsId.put(R.raw.s_click, soundClickId);
			}
		}
		
		
		public void play(int res)
		{
			if(sounds!=null && !mute)
			{
				if(soundsId.containsKey(res)){
					int id = soundsId.get(res);
					// Plays at full volume on both channels, with priority 0, no loop and normal
					// rate. A resource that was never loaded is skipped silently.
					sounds.play(id, 1f, 1f, 0, 0, 1f);
				}
			}
		}
		
	
		
		public int load(int res)
		{
			int id;
			// A cached resource returns its sample id without being loaded twice. Only
			// non-negative ids are cached.
			if(!soundsId.containsKey(res))
			{
				id = sounds.load(contex, res, 1);
				if(id>-1)
					soundsId.put(res,id);
			}else{
				id=soundsId.get(res);
			}
			
			return id;
		}
		
		
		public void setMute(boolean v)
		{
			mute = v;
		}
		
		public boolean isMute()
		{
			return mute;
		}
		
		
		
	}
	
	

}
