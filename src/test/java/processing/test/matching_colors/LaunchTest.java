/*
 * Checks start-up and sound through Host, reading the sketch's fields and the music stream volume
 * from the AudioManager. A first launch sits on the start screen (game_mode 999), muted, with all
 * six MediaPlayers created, and a stored "vol" unmutes it and sets the stream. The icon at
 * SOUND_X, SOUND_Y toggles mute, and a "ro" device gets the Romanian rules and labels. A single
 * tap must reach both on_Tap and onTap.
 */
package processing.test.matching_colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launch, the sound icon, the language and the Ketai tap. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  /**
   * Screen position of the sound icon, in pixels.
   */
  static final float SOUND_X = 292, SOUND_Y = 35;

  private final Context context = RuntimeEnvironment.getApplication();
  private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

  @Test
  public void launchShowsTheStartScreenMutedUnlessAVolumeIsStored() throws InterruptedException {
    MainActivity activity = Host.launch();
    matching_colors sketch = activity.sketch;
    assertEquals(999, sketch.game_mode);
    assertTrue(sketch.muted);
    // The sounds are created even while the sketch is muted.
    for (MediaPlayer sound : new MediaPlayer[] {sketch.sound_y, sketch.sound_n, sketch.sound_fash_lung,
        sketch.sound_on, sketch.sound_scurt, sketch.sound_fire}) {
      assertNotNull(sound);
    }

    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("vol", 5).commit();
    // The stream is set to 9 first, so reading 5 after the second launch shows that the launch
    // applied the stored volume.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
    activity = Host.launch();
    assertFalse(activity.sketch.muted);
    assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void soundIconMutesAndUnmutes() throws InterruptedException {
    MainActivity activity = Host.launch();
    // From a volume of 0, unmuting raises the stream to half its maximum and plays sound_on.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    Host.tap(activity, SOUND_X, SOUND_Y);
    assertFalse(activity.sketch.muted);
    assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    assertTrue(activity.sketch.sound_on.isPlaying());

    Host.tap(activity, SOUND_X, SOUND_Y);
    assertTrue(activity.sketch.muted);
    // Unmuting at a volume above 0 keeps that volume.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    Host.tap(activity, SOUND_X, SOUND_Y);
    assertFalse(activity.sketch.muted);
    assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  @Config(qualifiers = "ro")
  public void romanianDeviceGetsRomanianTexts() throws InterruptedException {
    MainActivity activity = Host.launch();
    Host.tap(activity, GameTest.START_X, GameTest.BUTTONS_Y);
    String said = Host.until(activity, () -> activity.sketch.game_mode == 912);
    // One more frame, since until() may end on the frame that changed the mode.
    said += Host.frames(activity, 1, 16);
    assertTrue(said, said.contains("R E G U L A M E N T"));
    Host.tap(activity, GameTest.FOUR_X, GameTest.BUTTONS_Y);
    said = Host.until(activity, () -> activity.sketch.game_mode == 1);
    assertTrue(said, said.contains("Timp: 0\nRecord: \u221e"));
  }

  @Test
  public void ketaiTapReachesOnTap() throws InterruptedException {
    MainActivity activity = Host.launch();
    Host.tap(activity, 100, 200);
    // One tap reaches on_Tap from MainActivity and onTap through the gesture detector; the log
    // holds both, each with x 100 and y 200.
    assertEquals("0ax 100ay 200kx 100ky 200", activity.sketch.tap_log);
  }
}
