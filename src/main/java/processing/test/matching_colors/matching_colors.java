/*
 * A memory card game drawn with Processing on Android: a square board of face-down cards, where
 * pairs share a picture, and the player flips two at a time until every pair is found. draw() runs
 * each frame as a state machine keyed on game_mode, and uses the shared counter dim, which grows
 * or shrinks by step() per frame, to fade popups and shrink buttons. on_Tap() moves game_mode
 * between the start, rules, play and score screens, and forwards board taps to each Rectangle.
 * Rectangle.clicked() sets a card's display state, and drawRectangle() then animates flips,
 * removals and the start countdown. Best scores and the music volume are stored as integers in
 * default shared preferences.
 */
package processing.test.matching_colors;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import ketai.ui.KetaiGesture;

import processing.core.PApplet;
import processing.core.PImage;

public class matching_colors extends PApplet {

/**
 * i is a field rather than a local because on_Tap loops with it and Rectangle.clicked reads it to
 * learn which card index was tapped.
 */
int dim_t, hiscore, time, i, final_time, pairs, scor, saved_volume;
int table_size, number_selected, first_selected, second_selected, gr_img0, gr_img1, gr_img2;
/**
 * game_mode codes as used here: 999 start screen, 0 start button shrinking, 9120 rules fading in,
 * 912 rules shown, 9123 size chosen, 10 board popping in, 1 playing, 3 restart shrinking, -18 last
 * pair vanishing, -19 game over, 19 score fading in, 2 score shown, 29 leaving the score screen.
 */
int dim, score_mode, ad_count, game_mode, clicks, counting, frame_Init, frame_Pair;
/**
 * ms_init and ms_end time the start button's shrink, and the result sets ms_corr.
 */
long ms_init, ms_end, ms_game_init, ms_graph_init;
/**
 * Multiplier for step(), measured once in draw so that a slower shrink gives bigger animation
 * steps. For example, a 464 ms shrink gives 464 / 232 = 2.
 */
float ms_corr;
PImage img_restart, img_q, img_start, img_4, img_6, bunny, son, soff;
PImage[] img_cards = new PImage[18];
float mousxX, mousyY, xPos, yPos, new_x, new_y, new_w, new_h;

/**
 * Card ids in board order; id / 2 is the picture index, so ids 2k and 2k+1 form a pair.
 */
ArrayList < Integer > table = new ArrayList < Integer > ();

/**
 * Sized for the largest board, 6x6; a 4x4 game uses only the first 16 slots.
 */
Rectangle[] rectangles = new Rectangle[36];
String tap_log = "", lg;
boolean new_hi, muted;
Flower[] flowers = new Flower[4];

Context context;
boolean test_mode;

AudioManager audioManager;
int maxVolume;
MediaPlayer sound_y, sound_n, sound_fash_lung, sound_on, sound_scurt, sound_fire;

KetaiGesture gesture;

public matching_colors() {
}

/**
 * Creates the audio manager and sound players that the rest of the class uses; setup and draw rely
 * on these fields.
 */
public matching_colors(Context ctx) {
  context = ctx;
  test_mode = false;
  audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
  // Read later by on_Tap to restore half volume when sound is switched on at zero volume.
  maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  sound_y = MediaPlayer.create(ctx, R.raw.y);
  sound_n = MediaPlayer.create(ctx, R.raw.n);
  sound_n.setVolume(0.1f, 0.1f);
  sound_fash_lung = MediaPlayer.create(ctx, R.raw.mv);
  sound_on = MediaPlayer.create(ctx, R.raw.ssh);
  sound_on.setVolume(0.2f, 0.2f);
  sound_scurt = MediaPlayer.create(ctx, R.raw.fasscurt);
  sound_fire = MediaPlayer.create(ctx, R.raw.fire);
}

//####################################################################


@Override
public void setup() {
  tap_log = "0";
  lg = Locale.getDefault().getLanguage();

  // Faces 0..17 cover the 18 pairs of a 6x6 board; 4x4 picks 8 of them.
  for (int i = 0; i < 18; i++) {img_cards[i] = loadImage( i + ".png");} 
  img_restart = loadImage("new_game_image.png");
  img_start = loadImage("start.png");
  img_q = loadImage("q.png");

  img_4 = loadImage("4x.png");
  img_6 = loadImage("6x.png");
  bunny = loadImage("bunny.png");
  son = loadImage("son.png");
  soff = loadImage("soff.png");
  // Set before new_reset because margin() and the button size depend on table_size.
  table_size = 6;
  new_reset();
  dim = 0;

  score_mode = 1;
  ad_count = 0;
  gesture = new KetaiGesture(this);
  game_mode = 999;
  muted = true;
  ms_corr = 1;

  // loadInt gives 0 for a missing key, so a first run starts muted, as does a saved volume of 0.
  saved_volume = loadInt("vol");
  if (saved_volume == 0) {
    muted = true;
  } else {
    muted = false;
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saved_volume, AudioManager.FLAG_PLAY_SOUND);
  }
}

//####################################################################


public int step () {
  // Example: on a 6x6 board with ms_corr 1 this is 12 pixels per frame; on 4x4 it is 8. The cast
  // truncates.
  return (int)(table_size * 2 * ms_corr);
}

/**
 * Places the wide button just below the square board, which starts at (height - width) / 2.
 * Example with width 720 on 6x6: margin 10, width 700, height 720*5/36 = 100, which is one card.
 */
public void new_reset() {
  new_x = margin () ;
  new_y = width + (height - width) / 2 ;
  new_w = width - margin () * 2  ;
  new_h = width * (table_size - 1) / (table_size * table_size) ;
}

//####################################################################

public void update_hi_score() {
  // Mode 0 uses click-count keys and mode 1 uses time keys; a size other than 4 or 6 leaves
  // hiscore unchanged.
  if (score_mode == 0) {
    if (table_size == 4)
      hiscore = loadInt("score4");
    else if (table_size == 6)
      hiscore = loadInt("score6");
  } else { // ((score_mode == 1))
    if (table_size == 4)
      hiscore = loadInt("score4t");
    else if (table_size == 6)
      hiscore = loadInt("score6t");
  }
}
//####################################################################


public void init_game() {
  // Half a card width, so the cards start at zero size and grow as mode 10 lowers dim. With width
  // 720 on 6x6 this is 50, and at 12 per step it reaches zero or below after 5 frames.
  dim = width * (table_size - 1) / (table_size * table_size) / 2;
  dim_t = 0;
  new_reset() ;
  game_mode = 10;
  counting = -1;
  colorMode(RGB, 256);
  clicks = 0;
  pairs = 0;
  number_selected = 0;
  update_hi_score() ;

  table.clear();
  int i;
  // 6x6 uses all 36 ids, so each of the 18 pictures appears twice.
  if (table_size == 6) {
    for (i = 0; i < 36; i++) { 
      table.add(i);
    }
  } else {//table_size==4
    for (i = 0; i < 18; i++) { 
      table.add(i);
    }
    // Shuffling the picture numbers chooses which 8 pictures a 4x4 board uses.
    Collections.shuffle(table);
    // Removes from the end down to index 8, so earlier indices do not shift while removing and the
    // first 8 numbers remain.
    for (i = 17; i > 7; i--) {
      table.remove(i);
    } //remove 10 cards
    // Each pass turns the front picture number n into ids 2n and 2n+1 at the back, then drops n.
    // For example, 5 becomes 10 and 11, and after 8 passes 16 ids remain.
    for (i = 0; i < 8; i++) {
      table.add(table.get(0) * 2);
      table.add(table.get(0) * 2 + 1);
      table.remove(0);
    }
  }

  // This second shuffle sets where the cards lie on the board.
  Collections.shuffle(table);

  xPos = margin();
  yPos = (height - width) / 2 ;
  // Row-major layout with a pitch of width / table_size. Cards are narrower than the pitch, and
  // the margin is half the gap. Example with width 720 on 6x6: pitch 120, card 100, first x 10.
  for (i = 0; i < table_size * table_size; i++) {
    rectangles[i] = new Rectangle(xPos, yPos, table.get(i) / 2);
    xPos += (width / table_size);
    if (i % table_size == table_size - 1) {
      yPos += (width / table_size); 
      xPos = margin() ;
    }
  }
}

//##################&TXT####################################

public void triple_txt(String txt, float tx, float ty) {
  // Draws the text at three one-pixel horizontal offsets to thicken the glyphs; double_txt uses
  // two.
  text(txt, tx, ty);
  text(txt, tx - 1, ty);
  text(txt, tx + 1, ty);
}

public void double_txt(String txt, float tx, float ty) {
  text(txt, tx, ty);
  text(txt, tx - 1, ty);
}
//####################################################################
//#########################  DRAW  ##################################
//####################################################################

@Override
public void draw() { 
  // Repainting the whole screen each frame erases the previous frame's animation.
  fill(220, 255, 255);
  rect(0, 0, width, height);
  //audio
  if (muted) {
    // This icon box matches the hit area tested in clicked_sound().
    image(soff, width - margin6() * 2 - width / 8, (height - width) / 2 - width * 3 / 16, width / 8, width / 8);
  } else {   
    image(son, width - margin6() * 2 - width / 8, (height - width) / 2 - width * 3 / 16, width / 8, width / 8);
  }
  stroke(204, 102, 0);

  // gameover() switches to mode 19, so it runs for a single frame.
  if (game_mode == -19) {
    gameover();
  } else {
    if (game_mode == 1 || game_mode == 10 || game_mode == 3 || game_mode == -18 ) { //============================GAME MODE
      //clear pair
      if (game_mode == 1 && number_selected == 2 && frameCount - frame_Pair > 17 ) {
        number_selected -= 2;
        // Compares picture indices, not ids, so the two cards of a pair match.
        if (rectangles[first_selected].order == rectangles[second_selected].order) {
          if (!muted) {
            sound_y.seekTo(0);
            sound_y.start();
          }
          rectangles[first_selected].display = -1;
          rectangles[second_selected].display = -1;
          pairs ++;
        }
        else { //incorrect
          if (!muted) {
            sound_n.seekTo(0);
            sound_n.start();
          }
          rectangles[first_selected].display = -100;
          rectangles[second_selected].display = -100;
        }
      }//if clear pair...

      //make table
      for (int i = 0; i < table_size * table_size; i++) {
        rectangles[i].drawRectangle(i);
      }
      textAlign(0);
    } 
    else {
      if (game_mode == 2 || game_mode == 19 || game_mode == 29) {
        //=================================================================SCORE TABLE
        noStroke();
        colorMode(RGB, 256);
        fill(0, 76, 153); //'#004c99'
        strokeWeight(1);
        // Alpha fades with dim. dim*2 of 0 is opaque and dim*2 equal to wd() is transparent; for
        // example, with wd 100 and dim 25 the alpha is 127.
        stroke(150, 180, 180, (wd() - dim * 2) * 255 / wd());
        fill(179, 215, 255, (wd() - dim * 2) * 255 / wd());//'#B3D7FF'
        strokeWeight(3);
        rect(width / 72, (height - width) / 2, width - width * 2 / 72, width - width * 2 / 72);
        strokeWeight(5);
        if (game_mode == 2) {
          // Flowers and dots store HSB hues, so the colour mode switches before drawing them and
          // back after.
          colorMode(HSB, 360, 100, 100);
          for (int i = 0; i < flowers.length; i++) {
            flowers[i].display();
          }
        }
        colorMode(RGB, 256);
        fill(0, 120, 0);// green dark
        textAlign(CENTER, CENTER);
        fill(0, 120, 0, (wd() - dim * 2) * 255 / wd()); // matrix green
        String rec = "";
        if (new_hi) {
          if (lg.equals("ro"))
            rec = "\n N O U    R E C O R D !"; // new record
          else
            rec = "\n N E W    B E S T !";
        }

        if (lg.equals("ro")) triple_txt ("S c o r   F i n a l : " + scor + "\n\ud83d\udc4d  \ud83d\udc4d  \ud83d\udc4d  \n" + rec, margin() + (width - margin() * 2) / 2, (height - width) / 2  + (width - margin() * 2) / 2);
        else              triple_txt ("F i n a l   S c o r e : " + scor + "\n\ud83d\udc4d  \ud83d\udc4d  \ud83d\udc4d  \n" + rec, margin() + (width - margin() * 2) / 2, (height - width) / 2  + (width - margin() * 2) / 2);

        strokeWeight(1);
        // Mode 19 fades the score in by lowering dim, then settles on mode 2.
        if (game_mode == 19) {
          dim -= step();
          if (dim * 2 <= 0)
            game_mode = 2;
        }
      }
    }// if then else  if (game_mode == 1 || game_mode == 10)
  } //if  gameover


  // Advances the popup animations, which change dim by step() each frame.
  if (game_mode == 10) { //====================================================POPUP
    dim -= step();
    if (dim * 2 <= 0) {
      game_mode = 1;
      // Play timing starts here; frame_Init also drives the card countdown.
      ms_game_init = Calendar.getInstance().getTimeInMillis();
      frame_Init = frameCount;
      dim = 0;
    }
  } else if ((game_mode == 9120)) {//9120
    dim -= step();
    if (dim * 2 <= 0) {
      game_mode = 912;
      gr_img0 = 0;
      gr_img1 = 1;
      gr_img2 = 2;
      ms_graph_init = Calendar.getInstance().getTimeInMillis();
    }
  } else if ((game_mode == 3) || (game_mode == 0) || (game_mode == 9123) || (game_mode == 29)) {
    // Closing transitions grow dim until dim*2 passes wd(), then clamp it.
    dim += step();
    if (dim * 2 > wd()) {
      dim = (int)wd() / 2;
      if (game_mode == 0) {
        ms_end = Calendar.getInstance().getTimeInMillis();
        ms_corr = (ms_end - ms_init) / 232.0f;
      }

      //init_game here, otherwise show the rules screen
      if (game_mode == 9123) init_game();
      else {
        strokeWeight(1);
        game_mode = 9120;
        table_size = 6;
        // Half a 6x6 card width equals half of wd() when table_size is 6, so the rules popup
        // starts fully transparent.
        dim = width * 5 / 36 / 2;
        new_reset();
      }
    }

  }

  fill(0, 120, 0);// green dark
  textSize(width / 16);

  String hscore;

  // A stored best of 0 means no record, so a placeholder symbol is shown instead.
  if (hiscore > 0) {
    hscore = ("" + hiscore);
  } else {
    hscore = "\u221e";
  }    

  if ((game_mode == 3) || (game_mode == 10)) {
    fill(0, 120, 0, (wd() - dim * 2) * 255 / wd()); // matrix green
  }



  // The time and best line shows only during play, the board popup, restart and the end of a game.
  if (game_mode != 999 && game_mode != 0 && (game_mode != 2) && (game_mode != 9120)
    && (game_mode != 9123)  && (game_mode != 912)  && (game_mode != 19)  && (game_mode != 29)) {
    // counting 0 runs the clock, -1 shows 0 before the countdown ends, and 1 keeps the last value
    // once the final pair is picked.
    if (counting == 0 ) {
      time = (int) (Calendar.getInstance().getTimeInMillis() - ms_game_init) / 1000  ;
    } else if (counting == -1 ) {
      time = 0;
    }
    if (lg.equals("ro"))triple_txt ("Timp: " + time + "\nRecord: " + hscore, margin(), (height - width) / 2  - width * 2 / 16);
    else      triple_txt ("Time: " + time + "\nBest: " + hscore, margin(), (height - width) / 2  - width * 2 / 16);
  }


  if (test_mode) {
    fill(0);
    text(tap_log, width / 4, (height - width) / 2  - width * 2 / 16);
  }
  fill(255);
  stroke(150, 180, 180);


  // The start button shrinks vertically as dim grows during mode 0.
  if (game_mode == 0 || game_mode == 999) {
    tint(255, (wd() - dim * 2) * 255 / wd()); // matrix green
    image(img_start, new_x, new_y + dim, new_w, new_h - dim * 2) ;
    image(bunny, width / 72, (height - width) / 2, width - width * 2 / 72, width - width * 2 / 72) ;
    noTint(); // bunny
  } else if (game_mode == 912 || game_mode == 9120 || game_mode == 9123) {
    //popup & txt   - STANDARD SCREEN
    tint(255, (wd() - dim * 2) * 255 / wd()); // matrix green
    textAlign(CENTER, CENTER);
    stroke(150, 180, 180, (wd() - dim * 2) * 255 / wd());
    fill(179, 215, 255, (wd() - dim * 2) * 255 / wd());//'#B3D7FF'
    strokeWeight(3);
    rect(width / 72, (height - width) / 2, width - width * 2 / 72, width - width * 2 / 72);

    strokeWeight(1);
    fill(0, 120, 0, (wd() - dim * 2) * 255 / wd());// green dark
    textSize(width / 10);
    // graphic_rules() draws with the fill and text size set just above.
    graphic_rules();

    textSize(width / 30);


    if (lg.equals("ro")) double_txt ("R E G U L A M E N T\n\nPiesele sunt plasate la intamplare. Pe spatele pieselor\n sunt imagini cu fluturi. Întoarce pe spate două piese\n atingându-le pe rând\n\n\n\n \n\n\n \n    \n\n\n\n\nJocul se termină \t\ncând toate perechile de imagini identice sunt găsite\n\n ↓↓↓ ALEGE DIMENSIUNEA TABLEI  ↓↓↓"
      , width / 32 + (width - width * 2 / 32) / 2, (height - width) / 2  + (width - width * 2 / 32) / 2);
    else double_txt ("G A M E   R U L ES\n\nThe pieces have butterflies on the back side.\n Turn over any two pieces by touching them.\nThe try is successful if the two images are a matching pair:\n\n\n \n\n\n \n\n    \n\n\n\n\nThe game ends when \nall the pairs of identical images are found.\n\n ↓↓↓ CHOOSE BOARD SIZE  ↓↓↓"
      , width / 32 + (width - width * 2 / 32) / 2, (height - width) / 2  + (width - width * 2 / 32) / 2);


    noTint();
    // The left half is the 4x4 choice and the right half the 6x6 choice; on_Tap splits taps at
    // new_w / 2.
    image(img_4, new_x, new_y + dim, new_w / 2 - width / 72, new_h - dim * 2) ;
    image(img_6, width / 2 + width / 72, new_y + dim, new_w / 2 - width / 72, new_h - dim * 2) ;
  } else {
    // Every other state shows the restart image in the same box.
    image(img_restart, new_x, new_y + dim, new_w, new_h - dim * 2) ;
  }
  textAlign(0);
} // DRAW   THE END



// example cards shown on the rules screen
public void graphic_rules() {

  // Every 2.5 s on the rules screen, new examples are picked. random(0,17) cast to int gives
  // 0..16, and 17 - gr_img1 is then 1..17 and never equal to gr_img1, so the bottom row always
  // shows a mismatch.
  if (game_mode == 912) {
    if ( (Calendar.getInstance().getTimeInMillis() - ms_graph_init) > 2500) {
      ms_graph_init = Calendar.getInstance().getTimeInMillis();
      gr_img0 = (int)random(0, 17);// the card is compared with itself - you see it
      gr_img1 = (int)random(0, 17);
      gr_img2 = 17 - gr_img1;
    }
  }

  // The top row shows one face twice to show a match; the bottom row shows two different faces.
  float x0 = margin4() + width / 16, x1, x2, x3;
  float y0 = (height - width) / 2 + width / 4 + width / 8 - width / 12, y1, y2, y3;
  image(img_cards[gr_img0], x0, y0, width * 3 / 16, width * 3 / 16);
  text("+" , x0 + width * 3 / 16 + width * 3 / 16 / 2, y0 + width * 3 / 16 / 2);

  x1 = x0 + width * 3 / 8;
  y1 = y0;
  image(img_cards[gr_img0], x1, y1, width * 3 / 16, width * 3 / 16);
  text("= ✔" , x1 + width * 3 / 16 + width * 3 / 16 / 2 + width / 16, y1 + width * 3 / 16 / 2);

  x2 = x0;
  y2 = y0 + width / 4;
  image(img_cards[gr_img1], x2, y2, width * 3 / 16, width * 3 / 16);
  text("+" , x2 + width * 3 / 16 + width * 3 / 16 / 2, y2 + width * 3 / 16 / 2);

  x3 = x1;
  y3 = y2;
  image(img_cards[gr_img2], x3, y3, width * 3 / 16, width * 3 / 16);
  text("= ❌" , x3 + width * 3 / 16 + width * 3 / 16 / 2 + width / 16, y3 + width * 3 / 16 / 2);
}

//=================================================================== MISC

public void setGradient(int x, int y, float w, float h, int c1, int c2, int axis ) {
  // Draws one-pixel lines whose colour interpolates from c1 to c2, across rows for axis 1 or
  // columns for axis 2; any other axis draws nothing.
  noFill();
  if (axis == 1) {  // Top to bottom gradient
    for (int pos = y; pos <= y+h; pos++) {
      float inter = map(pos, y, y+h, 0, 1);
      int c = lerpColor(c1, c2, inter);
      stroke(c);
      line(x, pos, x+w, pos);
    }
  } else if (axis == 2) {  // Left to right gradient
    for (int pos = x; pos <= x+w; pos++) {
      float inter = map(pos, x, x+w, 0, 1);
      int c = lerpColor(c1, c2, inter);
      stroke(c);
      line(pos, y, pos, y+h);
    }
  }
}

/**
 * commit() writes synchronously before returning.
 */
void saveInt(int value, String name) {
  Activity act = getActivity();
  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act.getApplicationContext());
  SharedPreferences.Editor editor = sharedPreferences.edit();
  editor.putInt(name, value);
  editor.commit();
}

/**
 * Returns 0 for a key never saved, which callers treat as no score or as muted.
 */
int loadInt(String name) {
  Activity act = getActivity();
  return PreferenceManager.getDefaultSharedPreferences(act.getApplicationContext()).getInt(name, 0);
}


public void gameover() {
  //save the current volume
  saveInt(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), "vol");
  new_hi = false;
  textSize(width / 8);
  if (score_mode == 0) {
    scor = clicks;
    // A lower count is better, and a stored 0 means no record yet, so any first result is saved.
    if (clicks < hiscore || hiscore == 0) {
      new_hi = true;
      if (table_size == 4) saveInt(clicks, "score4");
      else if (table_size == 6) saveInt(clicks, "score6");
    }
  } else  { //score_mode == 1
    scor = final_time;
    // In time mode the stored value is final_time, the time frozen when the last pair was picked.
    if (time < hiscore || hiscore == 0) {
      new_hi = true;
      if (table_size == 4) saveInt(final_time, "score4t");
      else if (table_size == 6) saveInt(final_time, "score6t");
    }
  }

  // New flowers are created for each score screen, at random positions and hues.
  for (int i = 0; i < flowers.length; i++) {
    flowers[i] = new Flower();
  }

  strokeWeight(5);

  // Resets to 6 and sets dim to half a card width, so mode 19 fades the score popup in from
  // transparent.
  table_size = 6;
  new_reset();
  game_mode = 19;
  dim = width * (table_size - 1) / (table_size * table_size) / 2;
}


//margin of new_game, restart button,  - relative to width
public float margin () { 
  // Half the gap between cards. Example: width 720 gives 10 on 6x6 and 22 on 4x4, due to integer
  // division.
  return width / (table_size * table_size * 2);
}

public float margin6 () { 
  return width / 72;
}
public float margin4 () {
  return width / 32;
}

/**
 * This is the full span that dim*2 runs over: a 6x6 card width during the start and size-choice
 * transitions, otherwise the card width of the current board.
 */
public float wd () {
  return game_mode == 0 || game_mode == 9123 ? width * 5 / 36 : width * (table_size - 1) / (table_size * table_size) ;
}

public boolean clicked_new() {
  boolean hit = false;
  // Tests the wide button box and plays a short sound on a hit when sound is on.
  if ( mousxX > new_x && mousxX < new_x + new_w && mousyY > new_y && mousyY < new_y + new_h) {
    if (!muted) {
      sound_scurt.seekTo(0);
      sound_scurt.start();
    }
    hit = true;
  }
  return hit;
}

public boolean clicked_sound() {
  float s_x = width - margin6() * 2 - width / 8;
  float s_y = (height - width) / 2 - width * 3 / 16;
  float s_w = width / 8;

  // Square hit test on the same box where draw places the sound icon.
  if ( mousxX > s_x && mousxX < s_x  + s_w && mousyY > s_y && mousyY < s_y  + s_w) {
    return true;
  } else {
    return false;
  }
}






//####################################################################
//#####################  ON CLICK   ##################################
//####################################################################

public void onTap(float x, float y) {
  // tap_log is only displayed in test_mode.
  tap_log += "kx "+ (int)x + "ky "+(int)y;
}

public void on_Tap(float tapX, float tapY) { 
  // The tap is copied into mousxX and mousyY because clicked_new() and clicked_sound() read those
  // fields.
  tap_log += "ax "+ (int)tapX + "ay "+(int)tapY;
  mousxX = tapX;
  mousyY = tapY ;

  if (clicked_sound()) {
    muted = muted ? false : true;

    if (!muted) { 
      int current_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//get current sound level
      // If unmuting finds the music stream at 0, it is set to half of maxVolume so the game can be
      // heard.
      if ( current_volume == 0) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_PLAY_SOUND);//if mute set on max/2
      }
      sound_on.seekTo(0);
      sound_on.start();
    }
  } 
  else if (game_mode == 1) {
    // Loops with the field i so each card's clicked() can record its own index.
    for (i=0; i<(table_size * table_size); i++) {
      rectangles[i].clicked(tapX, tapY);
    }

    if (clicked_new()) {
      //ad
      ad_count ++;

      // Every fourth restart during play calls the activity's InterstitialAd_main, and the counter
      // drops back by 4.
      if (ad_count == 4) {
        ((MainActivity)getActivity()).InterstitialAd_main();
        ad_count = ad_count - 4;
      }
      game_mode = 3;
      dim = 0;
    }
  } 
  else if (clicked_new() && game_mode == 912 && mousxX < new_w / 2 - margin()) {
    game_mode = 9123;
    table_size = 4;
    update_hi_score();
  } 
  else if (clicked_new() && game_mode == 912 && mousxX > new_w / 2 + margin()) {
    game_mode = 9123;
    table_size = 6;
    update_hi_score();
  } else if (clicked_new() && game_mode == 999) {
    game_mode = 0;
    // The start time is recorded so that the end of the shrink can compute ms_corr.
    ms_init = Calendar.getInstance().getTimeInMillis();
  }  else if (clicked_new() && game_mode == 2) {
    ((MainActivity)getActivity()).InterstitialAd_main();
    game_mode = 29;
  }
}//mouse Press....

@Override
public void settings() {
}

// FLOWERS on the score screen

class Flower {
  
  /**
   * Each flower has 100 to 199 dots.
   */
  int dot_val = (int)random(100, 200);
  Dot[] dots;
  float x, y, alp, alp_spd, hue;

Flower () {
  dots = new Dot[dot_val];
  // Keeps the flower centre at least 10 margins inside the board square.
  x = margin() * 10 + random(width - margin() * 20);
  y = (height - width) / 2 + margin() * 10 + random(width - margin() * 20);
  hue = random(360);
  alp = random(10, 255);
  alp_spd = random(3, 6);

  for (int i = 0; i < dots.length; i++) {
    dots[i] = new Dot(hue);
  }
}

public void display() {
  pushMatrix();
  translate(x,y);
  for (int i = 0; i < dots.length; i++) {
    dots[i].move();
    dots[i].display(alp);
  }
  // Fades each frame. Below zero, the flower moves, takes a new hue, pulls its dots back to the
  // centre to burst again and plays a sound.
  alp -= alp_spd;
  if(alp < 0) {
    x = margin() * 11 + random(width - margin() * 22);
    y = (height - width) / 2 + margin() * 11 + random(width - margin() * 22);
    hue = random(360);
    if (!muted) {
    sound_fire.seekTo(0);
    sound_fire.start();}
    for (int i = 0; i < dots.length; i++) {
      dots[i].x = 0;
      dots[i].y = 0;
    }
    alp = 255;
  }
  popMatrix();
}

}

class Dot {
  float R, theta, goal_x, goal_y, easing_x, easing_y, hue, sat, brt, x, y;
/**
 * Each dot aims at a random point on a circle of radius 10..100 around the flower centre.
 */
Dot (float tmpHue) {
  R = random(10, 100);
  theta = random(TWO_PI);
  goal_x = R * cos(theta);
  goal_y = R * sin(theta);
  easing_x = random(0.03f, 0.07f);
  easing_y = random(0.03f, 0.07f);
  hue = tmpHue;
  sat  = random(30, 100);
  brt = random(30, 100);
  x = 0;
  y = 0;
}

public void move(){
  // Eases toward the goal by a fraction each frame. Example: x 0, goal 50 and easing 0.05 give
  // 2.5, then 4.875.
  x += (goal_x - x) * easing_x;
  y += (goal_y - y) * easing_y;
}

public void display(float alp) {
  // alp comes from the owning flower, so all its dots fade together.
  stroke(hue, sat, brt, alp);
  point(x, y);
}
}





/**
 * display codes: 1000 preview, 1001 turning face down, 1 idle, 100/101 turning face up, -100/-101
 * turning back after a miss, -1 shrinking away, 0 removed (nothing drawn).
 */
class Rectangle { 
  float x, y, w, h;
  int order, display, dimm;
  boolean selected ;

  Rectangle(float xPos, float yPos, int o) {
    order = o; 
    x = xPos ;
    y = yPos ;
    // Uses the same card width as init_game's layout, so the cards fill each cell minus the gap.
    w = width * (table_size - 1) / (table_size * table_size);
    h = w;
    selected = false;
    display = 1000;
    dimm = 0;
  }

public void drawRectangle(int index) { 
    stroke(204, 102, 0);

if (display == 1) { // wait for TAP
if (selected) { 
// Idle cards still use the shared dim, so the board scales with the popup.
image(img_cards[order], x+dim, y +dim , w-dim*2, h- dim*2) ; 
} else { 
image( img_q, x + dim, y + dim, w - dim * 2, h - dim * 2) ;
}


} else if (display == -1) { // correct
  image(img_cards[order], x + dimm, y +dimm, w -dimm*2, h- dimm*2);
  // The final pair never increments pairs, because clicked() goes straight to mode -18, so the end
  // test expects half the cards minus one.
  dimm  += step();
  if (dimm * 2 > w) {
  display = 0;
  if ((pairs == table_size * table_size / 2 - 1)&&(game_mode== -18)) {
    game_mode = -19;}
  }
} else if (display == 1000) { // just created
  // During mode 10 the face preview scales with dim; afterward it shrinks horizontally on its own
  // dimm.
  if (game_mode == 10) {
  image(img_cards[order], x + dim, y +dim, w-dim*2, h-dim*2);//no animation
  }
  else {
    image(img_cards[order], x + dimm, y, w-dimm*2, h);
    // Only the last card draws the countdown, so it is drawn once per frame.
    if ( index == table_size*table_size - 1){
    textAlign(CENTER, CENTER);
    textSize(width / 4);
    fill(0, 120, 0);// green dark
    // Shows 3, 2, 1 and START for about 10 frames each since frame_Init; frames 10, 20 and 30
    // exactly show nothing.
    if ((frameCount - frame_Init) < 10 ) { 
      triple_txt("3", width / 32 + (width - width * 2 / 32) / 2, (height - width) / 2  + (width - width * 2 / 32) / 2);
    }
    if ((frameCount - frame_Init) > 10 && (frameCount - frame_Init) < 20  ) { 
      triple_txt("2", width / 32 + (width - width * 2 / 32) / 2, (height - width) / 2  + (width - width * 2 / 32) / 2);
    }
    if ((frameCount - frame_Init) > 20 && (frameCount - frame_Init) < 30  ) { 
      triple_txt("1", width / 32 + (width - width * 2 / 32) / 2, (height - width) / 2  + (width - width * 2 / 32) / 2);
    }
    if ((frameCount - frame_Init) > 30 && (frameCount - frame_Init) < 40  ) { 
      triple_txt("START", width / 32 + (width - width * 2 / 32) / 2, (height - width) / 2  + (width - width * 2 / 32) / 2);
    }
    }
    if ((frameCount - frame_Init) > 40) {
    // The preview shrink uses table_size*2 without ms_corr, so it ignores device speed.
    dimm  += table_size * 2;//animation start
    }
    if (dimm * 2 > w) {
    display = 1001;
    if (!muted) {
    sound_fash_lung.seekTo(0);
    sound_fash_lung.start();
    }
    }
  }
} else if (display == 1001) { // turning back to the hidden side after the preview
  image( img_q, x + dimm, y, w - dimm * 2, h);
  dimm  -= step();
if (dimm <= 0) {
display = 1 ;
image(img_q, x , y , w , h );
// When the last card finishes turning face down, the clock starts and counting switches to
// running.
if (index == table_size*table_size -1) {
  counting = 0;
  frame_Init = frameCount;
  ms_game_init = Calendar.getInstance().getTimeInMillis();
  }
  }

} else if (display == 100) { // card picked
  // A picked card first narrows its back to nothing, then grows its face in state 101.
  image( img_q, x + dimm, y, w - dimm * 2, h);
dimm  += step();
if (dimm * 2 > w) {
display = 101;
}
} else if (display == 101) {
image(img_cards[order], x + dimm, y, w - dimm * 2, h);
dimm  -= step();
  if (dimm <= 0) {
    display = 1 ;
    image(img_cards[order], x, y, w, h);
  }


} else if (display == -100) { // incorrect pair, turning back
  // A missed card narrows its face, then grows its back in state -101, and becomes selectable
  // again.
  image(img_cards[order], x + dimm, y, w - dimm * 2, h);
  dimm  += step();
  if (dimm * 2 > w) {
    display = -101;
  }
} else if (display == -101) {
  image( img_q, x + dimm, y, w - dimm * 2, h);
  dimm  -= step();
  if (dimm <= 0) {
    display = 1 ;
    selected = false;
    image( img_q, x + dimm, y, w - dimm * 2, h);
  }
}
//show the state in test mode
if (test_mode) {
fill(0);
textAlign(CENTER, CENTER);
text("" + display, x + w / 2, y + h / 2);
}
}

public void clicked(float mousxX, float mousyY) { 
// Runs once per card for each tap, so clicks grows by the number of cards on every tap.
clicks ++;
// Only idle, unselected cards under the tap react.
if ( mousxX > x && mousxX < x + w && mousyY > y && mousyY < y + h && !selected && display == 1) { 

if (!muted) {
sound_fash_lung.seekTo(0);
sound_fash_lung.start();
}
number_selected ++;
selected = true;
display = 100;
dimm = 0;
if (number_selected == 1) { 

// i is the on_Tap loop index, so it identifies this card.
first_selected = i ;
} else if (number_selected == 2) {
frame_Pair = frameCount;
second_selected = i ;
// A matching final pair freezes the time, stops the clock and enters mode -18; draw's delayed pair
// check only runs in mode 1, so this pair is resolved here.
if ((pairs == table_size * table_size / 2 - 1 )&&(rectangles[first_selected].order == rectangles[second_selected].order) ) {
final_time = time;
counting = 1;
rectangles[first_selected].display = -1;
rectangles[second_selected].display = -1;
dimm = 0;
game_mode = -18;
}
} else { 
//more than 2 selected 
number_selected -= 2 ;
if (rectangles[first_selected].order == rectangles[second_selected].order) { 
//more than 2 selected SUCCESSful
rectangles[first_selected].display = -1;
rectangles[second_selected].display = -1;
pairs ++;
dimm = 0;
} else { 
//more than 2 selected INcorrect
dimm = 0;
rectangles[first_selected].display = -100 ;
rectangles[second_selected].display = -100 ;
}
first_selected = i ;
}

}
}
}//rectangle class

}
