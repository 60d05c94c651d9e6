/*
 * Exercises s3eAudioNative's sound and music slots against ShadowMediaPlayer. Each player opened
 * on the test sound is given a one-second clip, and every created player is collected so that
 * lastPlayer inspects the newest one. Sound slots take 128 entries and music slots 16, handed out
 * in order from 0, with -1 once full. Volumes are clamped to 0–255 and set on the player. Plain
 * music loops, while plain sounds play once and end by themselves.
 */
package com.telnevia.edk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.quaratra.cursedwords.EngineTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class s3eAudioNativeTest extends EngineTest
{
    /**
     * Filled by the create listener, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private s3eAudioNative audio;

    @Before
    public void giveTheHostTheTestSound()
    {
        // The host plays the raw test sound for one second, wherever its descriptor points.
        DataSource.setFileDescriptorTransform((fd, offset) -> "sound at " + offset);
        // 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("sound at " + activity.fileGetAssetOffset("sound.wav")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        audio = new s3eAudioNative();
    }

    /** The player last created, once the main looper has run its prepared callback. */
    private MediaPlayer lastPlayer()
    {
        // Running the looper lets the prepared callback start playback before the player is
        // examined.
        shadowOf(Looper.getMainLooper()).idle();
        return players.get(players.size() - 1);
    }

    @Test
    public void soundsPlayLoopStopAndTakeTheirVolume()
    {
        // Slot ids run from 0 to 127 in order; the 129th add returns -1.
        for (int i = 0; i < 128; i++)
        {
            assertEquals(i, audio.s3eAudioNative_addSoundFile("Sound", ".wav"));
        }
        assertEquals(-1, audio.s3eAudioNative_addSoundFile("Sound", ".wav"));
        // With every slot taken, URL and data adds return -1 as well.
        assertEquals(-1, audio.s3eAudioNative_addSoundURL("http://127.0.0.1/sound.wav"));
        assertEquals(-1, audio.s3eAudioNative_addSoundData(0, 10));

        // 300 is clamped to 255, and -20 later to 0, which gives the player a left volume of 0f.
        audio.s3eAudioNative_setSoundVolume(3, 300);
        assertEquals(255, audio.s3eAudioNative_getSoundVolume(3));
        audio.s3eAudioNative_playSound(3);
        assertTrue(audio.s3eAudioNative_isSoundPlaying(3));
        assertTrue(lastPlayer().isPlaying());
        assertFalse(lastPlayer().isLooping());
        audio.s3eAudioNative_setSoundVolume(3, -20);
        assertEquals(0, audio.s3eAudioNative_getSoundVolume(3));
        assertEquals(0f, shadowOf(lastPlayer()).getLeftVolume(), 0f);

        // Played once, the sound ends by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(audio.s3eAudioNative_isSoundPlaying(3));

        // A count of -1 sets the player looping.
        audio.s3eAudioNative_playSoundLooped(3, -1);
        assertTrue(lastPlayer().isLooping());
        audio.s3eAudioNative_stopSound(3);
        assertFalse(audio.s3eAudioNative_isSoundPlaying(3));
        // Stopping releases the player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());

        audio.s3eAudioNative_setSoundVolumeAll(255);
        audio.s3eAudioNative_playSound(0);
        audio.s3eAudioNative_playSound(1);
        // A volume of 255 set for all sounds reaches new players as 1f.
        assertEquals(1f, shadowOf(lastPlayer()).getLeftVolume(), 0f);
        audio.s3eAudioNative_stopSoundAll();
        assertFalse(audio.s3eAudioNative_isSoundPlaying(0) || audio.s3eAudioNative_isSoundPlaying(1));
        // Id 128 lies past the last slot and reports not playing.
        assertFalse(audio.s3eAudioNative_isSoundPlaying(128));
    }

    @Test
    public void musicLoopsPausesAndResumesWithItsLooping()
    {
        for (int i = 0; i < 16; i++)
        {
            // Music slots run from 0 to 15; the 17th add returns -1.
            assertEquals(i, audio.s3eAudioNative_addMusicFile("Sound", ".wav"));
        }
        assertEquals(-1, audio.s3eAudioNative_addMusicFile("Sound", ".wav"));
        assertEquals(-1, audio.s3eAudioNative_addMusicURL("http://127.0.0.1/music.wav"));
        // The id of a failed add resumes nothing.
        audio.s3eAudioNative_resumeMusic(-1);

        audio.s3eAudioNative_playMusic(2);
        assertTrue(audio.s3eAudioNative_isMusicPlaying(2));
        // Plain playMusic loops, and resume keeps that looping.
        assertTrue(lastPlayer().isLooping());
        audio.s3eAudioNative_pauseMusic(2);
        assertFalse(audio.s3eAudioNative_isMusicPlaying(2));
        audio.s3eAudioNative_resumeMusic(2);
        assertTrue(audio.s3eAudioNative_isMusicPlaying(2));
        assertTrue(lastPlayer().isLooping());

        // A count of 0 plays once, and the player stays non-looping after pause and resume.
        audio.s3eAudioNative_playMusicLooped(5, 0);
        audio.s3eAudioNative_pauseMusic(5);
        audio.s3eAudioNative_resumeMusic(5);
        assertFalse(lastPlayer().isLooping());

        audio.s3eAudioNative_setMusicVolume(5, 999);
        assertEquals(255, audio.s3eAudioNative_getMusicVolume(5));
        // Setting the volume for all music changes the playing player and the stored volume of
        // every slot, slot 2 included.
        audio.s3eAudioNative_setMusicVolumeAll(0);
        assertEquals(0f, shadowOf(lastPlayer()).getLeftVolume(), 0f);
        assertEquals(0, audio.s3eAudioNative_getMusicVolume(2));

        audio.s3eAudioNative_stopMusic(5);
        assertFalse(audio.s3eAudioNative_isMusicPlaying(5));
        audio.s3eAudioNative_stopMusicAll();
        assertFalse(audio.s3eAudioNative_isMusicPlaying(2));
    }
}
