/*
 * Plays whole games of the sketch through Host by tapping screen coordinates, running frames in
 * real time and reading the texts each frame drew. Each test launches a fresh activity, passes the
 * start fade into the rules screen (game_mode 912) and picks a board (game_mode 1). It then checks
 * the deal, the turns, the clock, the best scores kept in SharedPreferences and the interstitials.
 * Interstitials are counted as the log lines that InterstitialAd.show writes. Cards are found
 * through sketch.rectangles, so the tests work whatever the deal.
 */
package processing.test.matching_colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A game from the start button to the score screen. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
  // Robolectric's 320 x 470 screen: the start, new-game and score-screen buttons share a place.
  static final float START_X = 160, FOUR_X = 80, SIX_X = 240, BUTTONS_Y = 417;

  /**
   * Tests put "score4t", "score6t" or "vol" here before launch() so the sketch finds them when it
   * starts, and read them back after the score screen.
   */
  private final SharedPreferences preferences =
      PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  private MainActivity activity;
  private matching_colors sketch;

  private void launch() throws InterruptedException {
    activity = Host.launch();
    sketch = activity.sketch;
  }

  /** Taps start with a slow fade, about 232 ms, so that the animations run at ms_corr 1. */
  private String start() throws InterruptedException {
    Host.tap(activity, START_X, BUTTONS_Y);
    // Two 120 ms frames spread the fade over real time, which sets ms_corr; the frames after that
    // are the usual 16 ms.
    Host.frames(activity, 2, 120);
    // until() stops after the frame that changed the mode, and that frame may still have drawn the
    // old screen, so one more frame is run to capture the rules text.
    return Host.until(activity, () -> sketch.game_mode == 912) + Host.frames(activity, 1, 16);
  }

  /** Taps a board size button and waits until the preview is over and the clock runs. */
  private String board(float x) throws InterruptedException {
    Host.tap(activity, x, BUTTONS_Y);
    // counting reaches 0 once the 3, 2, 1, START preview is over; until then taps on cards are
    // ignored.
    return Host.until(activity, () -> sketch.game_mode == 1 && sketch.counting == 0);
  }

  private void tapCard(int index) {
    matching_colors.Rectangle card = sketch.rectangles[index];
    // Taps the centre of the card's rectangle, so the tap follows the card wherever the deal put
    // it.
    Host.tap(activity, card.x + card.w / 2, card.y + card.h / 2);
  }

  private int[] pairOf(int order) {
    int[] pair = new int[2];
    int found = 0;
    // Expects each order exactly twice: a third copy would throw ArrayIndexOutOfBoundsException,
    // and a missing copy leaves 0 in its slot.
    for (int i = 0; i < sketch.table_size * sketch.table_size; i++) {
      if (sketch.rectangles[i].order == order) pair[found++] = i;
    }
    return pair;
  }

  /** The first card whose picture is none of those cards' pictures. */
  private int firstCardNotOf(int... cards) {
    // Scans from card 0; if every card carried one of the given pictures, the index would run past
    // the board and throw.
    int i = 0;
    while (true) {
      boolean other = true;
      for (int card : cards) other &= sketch.rectangles[i].order != sketch.rectangles[card].order;
      if (other) return i;
      i++;
    }
  }

  /** The pictures on the board, each with how often it is dealt. */
  private Map<Integer, Integer> deal() {
    Map<Integer, Integer> count = new HashMap<>();
    for (int i = 0; i < sketch.table_size * sketch.table_size; i++) {
      // A 4 x 4 board, for example, gives 8 keys that each count 2.
      count.merge(sketch.rectangles[i].order, 1, Integer::sum);
    }
    return count;
  }

  /** Turns the board pair by pair, up to the last pair. */
  private void playAllPairs() throws InterruptedException {
    for (int order : deal().keySet()) {
      int[] pair = pairOf(order);
      tapCard(pair[0]);
      tapCard(pair[1]);
      // After the last pair the mode leaves 1 while number_selected may not return to 0, so either
      // condition ends the wait.
      Host.until(activity, () -> sketch.number_selected == 0 || sketch.game_mode != 1);
    }
  }

  /** Waits for the score screen; returns what the screen said until then. */
  private String scoreScreen() throws InterruptedException {
    return Host.until(activity, () -> sketch.game_mode == 2) + Host.frames(activity, 1, 16);
  }

  private int interstitials() {
    // Counts only the lines logged during the current test.
    return ShadowLog.getLogsForTag("InterstitialAd").size();
  }

  @Test
  public void startFadeTimesThePaceAndLeadsToTheRules() throws InterruptedException {
    launch();
    String said = start();
    assertTrue(said, said.contains("G A M E   R U L ES"));
    // The fade took two frames of about 120 ms: 232 ms make ms_corr 1.
    assertTrue("ms_corr " + sketch.ms_corr, sketch.ms_corr > 1 && sketch.ms_corr < 2);
    long shown = sketch.ms_graph_init;
    // After about 2.6 s of frames ms_graph_init has been reset, and the two picture indexes must
    // add up to 17.
    Host.frames(activity, 26, 100);
    assertNotEquals(shown, sketch.ms_graph_init);
    assertEquals(17 - sketch.gr_img1, sketch.gr_img2);
  }

  @Test
  public void boardSizesDealEachPictureTwiceAndPreviewThenHideIt() throws InterruptedException {
    // Only the 6 x 6 best is stored, so the 4 x 4 board shows Best: ∞ and the 6 x 6 board shows
    // Best: 42.
    preferences.edit().putInt("score6t", 42).commit();
    launch();
    start();
    Host.tap(activity, FOUR_X, BUTTONS_Y);
    Host.until(activity, () -> sketch.game_mode == 1);
    tapCard(0); // ignored during the preview
    String said = Host.until(activity, () -> sketch.counting == 0);
    assertEquals(0, sketch.number_selected);
    assertTrue(said, said.contains("3") && said.contains("2") && said.contains("1") && said.contains("START"));
    assertTrue(said, said.contains("Time: 0\nBest: \u221e"));
    // 16 cards make 8 pictures dealt twice each; the 6 x 6 board below makes 18.
    assertEquals(8, deal().size());
    assertTrue(deal().values().stream().allMatch(n -> n == 2));
    for (int i = 0; i < 16; i++) {
      assertEquals(1, sketch.rectangles[i].display);
      assertFalse(sketch.rectangles[i].selected);
    }

    // During play the new-game button sits where the start button was and leads back to the rules
    // (912).
    Host.tap(activity, START_X, BUTTONS_Y); // new game
    Host.until(activity, () -> sketch.game_mode == 912);
    said = board(SIX_X);
    assertEquals(18, deal().size());
    assertTrue(deal().values().stream().allMatch(n -> n == 2));
    assertTrue(said, said.contains("Best: 42"));
  }

  @Test
  public void turnsRemoveMatchesTurnBackMissesAndSettleOnATurnThird() throws InterruptedException {
    // A stored volume keeps the sketch unmuted, so the sound assertions can see the sounds
    // playing.
    preferences.edit().putInt("vol", 5).commit();
    launch();
    start();
    board(FOUR_X);
    // match is the pair holding card 0, next is a pair with another picture, and miss is a card
    // with a third picture, so the three turns never overlap.
    int[] match = pairOf(sketch.rectangles[0].order);
    int[] next = pairOf(sketch.rectangles[firstCardNotOf(match[0])].order);
    int miss = firstCardNotOf(match[0], next[0]);

    tapCard(match[0]);
    tapCard(match[1]);
    // A matched pair is removed after a delay; display 0 marks a removed card.
    Host.until(activity, () -> sketch.rectangles[match[1]].display == 0);
    assertEquals(0, sketch.rectangles[match[0]].display);
    assertEquals(1, sketch.pairs);
    assertTrue(sketch.sound_y.isPlaying());

    tapCard(next[0]);
    tapCard(next[0]); // already turned up: ignored
    tapCard(match[0]); // removed: ignored
    assertEquals(1, sketch.number_selected);
    // A miss turns both cards back after a delay: display returns to 1, neither card stays
    // selected, and pairs is unchanged.
    tapCard(miss);
    Host.until(activity, () -> sketch.number_selected == 0 && sketch.rectangles[miss].display == 1);
    assertFalse(sketch.rectangles[miss].selected);
    assertFalse(sketch.rectangles[next[0]].selected);
    assertTrue(sketch.sound_n.isPlaying());
    assertEquals(1, sketch.pairs);

    tapCard(next[0]);
    tapCard(next[1]);
    // The third tap settles the pending match at once (display -1) and starts a new turn with miss
    // as the only selected card.
    tapCard(miss); // a third card settles the waiting pair at once
    assertEquals(-1, sketch.rectangles[next[0]].display);
    assertEquals(2, sketch.pairs);
    assertEquals(1, sketch.number_selected);
  }

  @Test
  public void lastPairStopsTheClockAndTheScoreScreenShowsANewBest() throws InterruptedException {
    preferences.edit().putInt("vol", 5).commit();
    launch();
    // Set after launch: the score screen stores the current music volume under "vol", as the
    // assertion of 8 shows.
    sketch.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
    start();
    board(FOUR_X);
    // About 1.2 s pass before the pairs are played, so final_time is at least 1.
    Host.frames(activity, 20, 60);
    playAllPairs();
    int time = sketch.final_time;
    assertTrue(time >= 1);
    while (sketch.game_mode == -18) { // the stopped clock stays on screen while the last pair goes
      String said = Host.frames(activity, 1, 16);
      assertTrue(said, said.contains("Time: " + time + "\n"));
    }
    String said = scoreScreen();
    assertTrue(said, said.contains("F i n a l   S c o r e : " + time) && said.contains("N E W    B E S T !"));
    // The new best is kept under "score4t", the key for the 4 x 4 board.
    assertEquals(time, preferences.getInt("score4t", 0));
    assertEquals(8, preferences.getInt("vol", 0));
    Host.until(activity, () -> sketch.sound_fire.isPlaying());
  }

  @Test
  public void aSlowerGameKeepsTheStoredBest() throws InterruptedException {
    preferences.edit().putInt("score4t", 1).commit();
    launch();
    start();
    String said = board(FOUR_X);
    assertTrue(said, said.contains("Best: 1"));
    // About 2.2 s of frames make the time higher than the stored best of 1, so the stored best
    // stays.
    Host.frames(activity, 20, 110);
    playAllPairs();
    said = scoreScreen();
    assertFalse(said, said.contains("N E W"));
    assertEquals(1, preferences.getInt("score4t", 0));
  }

  @Test
  public void scoreScreenButtonShowsAnInterstitialThenTheRules() throws InterruptedException {
    launch();
    start();
    board(FOUR_X);
    playAllPairs();
    scoreScreen();
    Host.tap(activity, START_X, BUTTONS_Y);
    // The interstitial appears within the tap itself, before any frame runs; the rules screen
    // follows.
    assertEquals(1, interstitials());
    Host.until(activity, () -> sketch.game_mode == 912);
  }

  @Test
  public void everyFourthRestartShowsAnInterstitial() throws InterruptedException {
    launch();
    start();
    // Each round picks a board and restarts it at once; the first three restarts show no
    // interstitial, and the fourth shows one.
    for (int restart = 1; restart <= 4; restart++) {
      assertEquals(0, interstitials());
      Host.tap(activity, FOUR_X, BUTTONS_Y);
      Host.until(activity, () -> sketch.game_mode == 1);
      Host.tap(activity, START_X, BUTTONS_Y);
      Host.until(activity, () -> sketch.game_mode == 912);
    }
    assertEquals(1, interstitials());
  }
}
