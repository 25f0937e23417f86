package com.elvidex.songbook.custom_classes;

import android.os.Handler;

import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.services.PlayMusicService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

/**
 * Picks a song index that was not played since the last reset and posts it to the service's
 * handler when run.
 */
public class ShuffleSongPicker implements Runnable{
  private Handler handler;
  private ArrayList<SongDM> songs = new ArrayList<>();
  private ArrayList<Integer> playedIndexes = new ArrayList<>();
  private Random random = new Random();

  public ShuffleSongPicker(PlayMusicService musicService) {
    if (musicService != null) {
      handler = musicService.getHandler();
    }
  }
  // picks a random index among the songs not played yet, -1 when there are no songs
  private int pickRandomIndex(){
    int randomIndex = 0;
    if (random != null && this.songs != null && this.songs.size() > 0) {
      // Number of songs still unplayed. With 5 songs and 2 played, the draw is 0 to 2.
      int length = this.songs.size() - ((this.playedIndexes == null) ? 0 : this.playedIndexes.size());
      if (length > 0) {
        // Example with 5 songs and played [1, 3]: a draw of 2 becomes 3 after passing 1, then 4
        // after passing 3.
        randomIndex = random.nextInt(length);
        // shift the index past every played index it reaches (the list is kept sorted)
        if (this.playedIndexes != null)
          for (Iterator<Integer> iterator = this.playedIndexes.iterator(); iterator.hasNext(); ) {
            if (randomIndex >= iterator.next())
              randomIndex++;
          }
      } else {
        // every song was played, start over
        clearPlayed();
      }
    } else {
      randomIndex = -1;
    }
    // Right after the reset this returns 0, not -1.
    return randomIndex;
  }
  public void clearPlayed() {
    if (this.playedIndexes != null && this.playedIndexes.size() > 0)
      this.playedIndexes.clear();
  }

  public void markPlayed(int index) {
    // Duplicates are rejected so each played index shifts the pick only once.
    if (this.playedIndexes == null || this.playedIndexes.contains(index))
      return;
    this.playedIndexes.add(index);
    // The shift loop in pickRandomIndex only works if this list is in ascending order.
    Collections.sort(this.playedIndexes);

  }

  @Override
  public void run() {
    int randomIndex = pickRandomIndex();
    // message 6 hands the picked index to the service
    if(handler != null){
      handler.sendMessage(handler.obtainMessage(6,randomIndex));
    }
  }

  public void setSongs(PlayMusicService musicService) {
    if (musicService != null)
      this.songs = musicService.getQueue();
  }
}
