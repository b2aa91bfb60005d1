package com.weltarel.taumiex.dysk;

import android.content.res.Resources;

import com.weltarel.taumiex.levels.CoreGames;

/**
 * The disc of Plazmo B: nobody catches it, the players' balls bounce it
 * until it reaches a goal.
 */
public class DyskBuble extends Dysk {

  public DyskBuble(CoreGames gm, Resources res, float sw, float sh) {
    super(gm, res, sw, sh);
  }

  // nobody catches it: sent toward the player chosen to receive it, the disc flies on
  @Override
  protected boolean isColliToTaumi(){
    if( state != STATE_START_TO_FIGHT ) return false;
    moveNormal();
    return true;
  }
}
