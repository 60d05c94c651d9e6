/*
 * Plays sounds and music tracks from the app's raw resources through fixed slot tables: 128 for
 * sounds and 16 for music. Each slot holds a resolved file name, a media player and a volume. An
 * add call registers a name and returns the next slot id. A play call looks the name up as a raw
 * resource, replaces the slot's player, prepares it, and lets the prepared callback start it.
 * Stop, natural completion and failure clear the slot's two flags, which the is-playing queries
 * read. Music slots also keep their loop count so that resume can replay them.
 */
package com.telnevia.edk;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.telnevia.LoaderActivity;
import com.quaratra.cursedwords.MainActivity;

import java.io.IOException;

public class s3eAudioNative {
private static final boolean gIsDebug = false;
private static String TAG = "s3eAudioNative";

/**
 * Methods that index these arrays by id first reject ids outside 0 to SOUND_MAX-1 (or MUSIC_MAX-1)
 * and return early.
 */
private static final int SOUND_MAX = 128;
private String[] gSoundFileName = new String[SOUND_MAX];
private s3eELMediaPlayer[] gSoundPlayer = new s3eELMediaPlayer[SOUND_MAX];
private float[] gSoundVolume = new float[SOUND_MAX];
/**
 * The last id handed out. It starts at -1 so the first addSoundFile returns 0, and ids are never
 * handed out twice.
 */
private	int	gSoundPlayerKey = -1;

private static final int MUSIC_MAX = 16;
private String[] gMusicFileName = new String[MUSIC_MAX];
private s3eELMediaPlayer[] gMusicPlayer = new s3eELMediaPlayer[MUSIC_MAX];
private int[] gMusicLoop = new int[MUSIC_MAX];
private float[] gMusicVolume = new float[MUSIC_MAX];
private	int	gMusicPlayerKey = -1;

/**
 * Every slot gets a player up front, so stop and play can call its methods without null checks.
 * Names start null, which makes play return early until the slot is registered. Volumes start at
 * full.
 */
public s3eAudioNative() {
	for (int i = 0; i < SOUND_MAX; i++) {

		gSoundFileName[i] = null;

		gSoundPlayer[i] = new s3eELMediaPlayer();

		gSoundVolume[i] = 1.0f;

	}
	for (int i = 0; i < MUSIC_MAX; i++) {

		gMusicFileName[i] = null;

		gMusicPlayer[i] = new s3eELMediaPlayer();

		gMusicLoop[i] = 0;

		gMusicVolume[i] = 1.0f;

	}
}

public void s3eAudioNative_checkAudioSession() {

}

public boolean s3eAudioNative_isAudioSession() {
        return false;
}

public void s3eAudioNative_setSoundVolume(int aSoundId, int aVolume) {
	if (aSoundId < 0 || aSoundId >= SOUND_MAX) {
		return;
	}
	// Volume is on a 0 to 255 scale, clamped, then stored as a fraction: 300 becomes 255 and is
	// stored as 1.0f, and -5 becomes 0. The new volume reaches the player now only while the slot
	// is flagged playing; otherwise the next play applies it.
	if (aVolume < 0) {
		aVolume = 0;
	} else if (aVolume > 255) {
		aVolume = 255;
	}
	gSoundVolume[aSoundId] = aVolume / 255.0f;
	try {
		if (gSoundPlayer[aSoundId].isPlaying) {
    			gSoundPlayer[aSoundId].setVolume(aVolume / 255.0f, aVolume / 255.0f);
    		}
	} catch(Throwable t) {
	}
}

public void s3eAudioNative_setSoundVolumeAll(int aVolume) {
	for (int i = 0; i < SOUND_MAX; i++) {
    		s3eAudioNative_setSoundVolume(i, aVolume);
	}
}

public int s3eAudioNative_getSoundVolume(int aSoundId) {
	if (aSoundId < 0 || aSoundId >= SOUND_MAX) {
		return (-1);
	}
	// Converts back to the 0 to 255 scale by truncation, so 1.0f gives 255. A return of -1 marks
	// an invalid id.
	return ((int)(gSoundVolume[aSoundId]*255.0f));
}

public int s3eAudioNative_addSoundFile(String aFileName, String aFileExtension) {
	int soundID = -1;
    String file = MainActivity.fileGetFixedName(aFileName + aFileExtension);
	try {
		// The key is incremented before the range check, so it keeps growing once the table is
		// full. The 129th call sees 128 and returns -1, as do all later calls.
		gSoundPlayerKey++;

		StringBuilder fileName = new StringBuilder();
		if (file != null) {
			fileName.append(file);
		}

		if (gSoundPlayerKey >= 0 && gSoundPlayerKey < SOUND_MAX) {
			gSoundFileName[gSoundPlayerKey] = fileName.toString();
			soundID = gSoundPlayerKey;
    	}
	} catch (Throwable t) {

	}
	return (soundID);
}

public int s3eAudioNative_addSoundURL(String aURL) {
	return (-1);
}

public int s3eAudioNative_addSoundData(int aData, int aLength) {
	return (-1);
}

public void s3eAudioNative_removeSound(int aSoundId) {

}

public void s3eAudioNative_removeSoundAll() {
	for (int i = 0; i < SOUND_MAX; i++) {
		s3eAudioNative_removeSound(i);
	}
}

public void s3eAudioNative_playSound(int aSoundId) {
	s3eAudioNative_playSoundLooped(aSoundId, 0);
}

/**
 * Adds two flags to the platform player. isPlaying is set when play is requested and cleared on
 * stop, completion or failure. isStarted is set only after start() has run, and it decides whether
 * stop calls stop() and release().
 */
public class s3eELMediaPlayer extends MediaPlayer {
	public boolean isPlaying;
	public boolean isStarted;
	public s3eELMediaPlayer() {
		isPlaying = false;
		isStarted = false;
	}
}

public void s3eAudioNative_playSoundLooped(int aSoundId, int aNumberOfLoops) {
	s3eAudioNative_stopSound(aSoundId);
	AssetFileDescriptor afd = null;
	if (aSoundId < 0 || aSoundId >= SOUND_MAX) {
		return;
	}
	try {
		if (gSoundFileName[aSoundId] == null) {
			return;
		}
		Resources resources = LoaderActivity.m_Activity.getResources();
        // The stored name is resolved as a raw resource in the app's package. An unknown name
        // makes openRawResourceFd throw, and the catch below then marks the slot as not playing.
        int res = resources.getIdentifier(gSoundFileName[aSoundId], "raw", LoaderActivity.m_Activity.getPackageName());
		afd = resources.openRawResourceFd(res);

        // A fresh player per play; the previous one is released first, as it may never have started.
        gSoundPlayer[aSoundId].release();
        gSoundPlayer[aSoundId] = new s3eELMediaPlayer();

		// At its natural end the player releases itself and clears its flags. A looping player
		// never reaches this callback.
		gSoundPlayer[aSoundId].setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer aMp) {
				try {
					aMp.release();
				} catch (Throwable t) {

				}
					if (aMp instanceof s3eELMediaPlayer) {
						((s3eELMediaPlayer)aMp).isPlaying = false;
						((s3eELMediaPlayer)aMp).isStarted = false;
					}
			}
		});

		gSoundPlayer[aSoundId].setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer aMp) {
				try {
					// If start() throws here, both flags are cleared so the slot reads as idle.
					aMp.start();
					if (aMp instanceof s3eELMediaPlayer) {
						((s3eELMediaPlayer)aMp).isStarted = true;
					}
				} catch (Throwable t) {
					if (aMp instanceof s3eELMediaPlayer) {
						((s3eELMediaPlayer)aMp).isPlaying = false;
						((s3eELMediaPlayer)aMp).isStarted = false;
					}
				}
			}
		});

		// neviem ci AudioManager.STREAM_MUSIC, aleebo STREAM_RING
		gSoundPlayer[aSoundId].setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The player reads the resource's byte range through this descriptor. The descriptor may
		// be closed once setDataSource returns, which the final block does on every path.
		gSoundPlayer[aSoundId].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

		gSoundPlayer[aSoundId].setVolume(gSoundVolume[aSoundId], gSoundVolume[aSoundId]);

		// Only -1 loops forever; any other count, positive or not, plays once. playSound passes 0.
		if (aNumberOfLoops == -1) {
			gSoundPlayer[aSoundId].setLooping(true);
		} else {
			gSoundPlayer[aSoundId].setLooping(false);
		}

		gSoundPlayer[aSoundId].isPlaying = true;
		gSoundPlayer[aSoundId].isStarted = false;
		// isPlaying is raised before prepare(), so the slot reads as playing while it prepares. If
		// prepare() or any earlier step throws, the catch clears it.
		gSoundPlayer[aSoundId].prepare();

	} catch (Throwable t) {
		gSoundPlayer[aSoundId].isPlaying = false;
	}
	try {
		if (afd != null) {
			afd.close();
		}
	} catch (IOException e) {

	}
}

public void s3eAudioNative_stopSound(int aSoundId) {
	if (aSoundId < 0 || aSoundId >= SOUND_MAX) {
		return;
	}
	try {
		// Only a player that has started is stopped and released. A slot that is still preparing
		// or was never played just has its flags cleared.
		if (gSoundPlayer[aSoundId].isStarted) {
			gSoundPlayer[aSoundId].stop();
			gSoundPlayer[aSoundId].release();
		}
	} catch (Throwable t) {

	}
	gSoundPlayer[aSoundId].isPlaying = false;
	gSoundPlayer[aSoundId].isStarted = false;
}

public void s3eAudioNative_stopSoundAll() {
	for (int i = 0; i < SOUND_MAX; i++) {
		s3eAudioNative_stopSound(i);
	}
}

public boolean s3eAudioNative_isSoundPlaying(int aSoundId) {
	if (aSoundId < 0 || aSoundId >= SOUND_MAX) {
		return (false);
	}
	// True from the play request until stop, completion or failure, so a sound that is still
	// preparing counts as playing.
	return (gSoundPlayer[aSoundId].isPlaying);
}

public void s3eAudioNative_setMusicVolume(int aMusicId, int aVolume) {
	if (aMusicId < 0 || aMusicId >= MUSIC_MAX) {
		return;
	}
	if (aVolume < 0) {
		aVolume = 0;
	} else if (aVolume > 255) {
		aVolume = 255;
	}
	gMusicVolume[aMusicId] = aVolume / 255.0f;
	try {
		if (gMusicPlayer[aMusicId].isPlaying) {
    			gMusicPlayer[aMusicId].setVolume(aVolume / 255.0f, aVolume / 255.0f);
    		}
	} catch(Throwable t) {
	}
}

public void s3eAudioNative_setMusicVolumeAll(int aVolume) {
	for (int i = 0; i < MUSIC_MAX; i++) {
    		s3eAudioNative_setMusicVolume(i, aVolume);
	}
}

public int s3eAudioNative_getMusicVolume(int aMusicId) {
	if (aMusicId < 0 || aMusicId >= MUSIC_MAX) {
		return (-1);
	}
	return ((int)(gMusicVolume[aMusicId]*255.0f));
}

/**
 * Uses the same id scheme as addSoundFile with a limit of 16, so the 17th call returns -1.
 */
public int s3eAudioNative_addMusicFile(String aFileName, String aFileExtension) {
	int musicID = -1;
    String file = MainActivity.fileGetFixedName(aFileName + aFileExtension);
	try {
		gMusicPlayerKey++;

		StringBuilder fileName = new StringBuilder();
		if (file != null) {
			fileName.append(file);
		}

		if (gMusicPlayerKey >= 0 && gMusicPlayerKey < MUSIC_MAX) {
			gMusicFileName[gMusicPlayerKey] = fileName.toString();
			musicID = gMusicPlayerKey;
    	}
	} catch (Throwable t) {

	}
	return (musicID);
}

public int s3eAudioNative_addMusicURL(String aURL) {
	return (-1);
}

public int s3eAudioNative_addMusicData(int aData, int aLength) {
	return (-1);
}

public void s3eAudioNative_removeMusic(int aMusicId) {

}

public void s3eAudioNative_removeMusicAll() {
	for (int i = 0; i < MUSIC_MAX; i++) {
		s3eAudioNative_removeMusic(i);
	}
}

public void s3eAudioNative_playMusic(int aMusicId) {
	// Music defaults to -1, which loops endlessly; playSound defaults to a single play.
	s3eAudioNative_playMusicLooped(aMusicId, -1);
}

public void s3eAudioNative_playMusicLooped(int aMusicId, int aNumberOfLoops) {
	s3eAudioNative_stopMusic(aMusicId);
	AssetFileDescriptor afd = null;
	if (aMusicId < 0 || aMusicId >= MUSIC_MAX) {
		return;
	}
	try {
		if (gMusicFileName[aMusicId] == null) {
			return;
		}
		Resources resources = LoaderActivity.m_Activity.getResources();
        int res = resources.getIdentifier(gMusicFileName[aMusicId], "raw", LoaderActivity.m_Activity.getPackageName());
		afd = resources.openRawResourceFd(res);

		// The loop count is saved only after the name check passes, so resumeMusic reuses the last
		// count that reached player setup.
		gMusicLoop[aMusicId] = aNumberOfLoops;

        gMusicPlayer[aMusicId].release();
        gMusicPlayer[aMusicId] = new s3eELMediaPlayer();

		gMusicPlayer[aMusicId].setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer aMp) {
				try {
					aMp.release();
				} catch (Throwable t) {

				}
					if (aMp instanceof s3eELMediaPlayer) {
						((s3eELMediaPlayer)aMp).isPlaying = false;
						((s3eELMediaPlayer)aMp).isStarted = false;
					}
			}
		});

		gMusicPlayer[aMusicId].setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer aMp) {
				try {
					aMp.start();
					if (aMp instanceof s3eELMediaPlayer) {
						((s3eELMediaPlayer)aMp).isStarted = true;
					}
				} catch (Throwable t) {
					if (aMp instanceof s3eELMediaPlayer) {
						((s3eELMediaPlayer)aMp).isPlaying = false;
						((s3eELMediaPlayer)aMp).isStarted = false;
					}
				}
			}
		});

		// neviem ci AudioManager.STREAM_MUSIC, aleebo STREAM_RING
		gMusicPlayer[aMusicId].setAudioStreamType(AudioManager.STREAM_MUSIC);
		gMusicPlayer[aMusicId].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

		gMusicPlayer[aMusicId].setVolume(gMusicVolume[aMusicId], gMusicVolume[aMusicId]);

		if (aNumberOfLoops == -1) {
			gMusicPlayer[aMusicId].setLooping(true);
		} else {
			gMusicPlayer[aMusicId].setLooping(false);
		}

		gMusicPlayer[aMusicId].isPlaying = true;
		gMusicPlayer[aMusicId].isStarted = false;
		gMusicPlayer[aMusicId].prepare();

	} catch (Throwable t) {
		gMusicPlayer[aMusicId].isPlaying = false;
	}
	try {
		if (afd != null) {
			afd.close();
		}
	} catch (IOException e) {

	}
}

/**
 * No playback position is kept, so resume restarts the track from the beginning with the stored
 * count. That count is 0, meaning one play, if the slot was never played.
 */
public void s3eAudioNative_resumeMusic(int aMusicId) {
	if (aMusicId < 0 || aMusicId >= MUSIC_MAX) {
		return;
	}
	s3eAudioNative_playMusicLooped(aMusicId, gMusicLoop[aMusicId]);
}

public void s3eAudioNative_pauseMusic(int aMusicId) {
	// Pausing is a full stop: the player is released and its position is lost.
	s3eAudioNative_stopMusic(aMusicId);
}

public void s3eAudioNative_stopMusic(int aMusicId) {
	if (aMusicId < 0 || aMusicId >= MUSIC_MAX) {
		return;
	}
	try {
		if (gMusicPlayer[aMusicId].isStarted) {
			gMusicPlayer[aMusicId].stop();
			gMusicPlayer[aMusicId].release();
		}
	} catch (Throwable t) {

	}
	gMusicPlayer[aMusicId].isPlaying = false;
	gMusicPlayer[aMusicId].isStarted = false;
}

public void s3eAudioNative_stopMusicAll() {
	for (int i = 0; i < MUSIC_MAX; i++) {
		s3eAudioNative_stopMusic(i);
	}
}

public boolean s3eAudioNative_isMusicPlaying(int aMusicId) {
	if (aMusicId < 0 || aMusicId >= MUSIC_MAX) {
		return (false);
	}
	return (gMusicPlayer[aMusicId].isPlaying);
}

}
