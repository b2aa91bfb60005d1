package com.weltarel.taumiex.dysk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Box;

/**
 * The disc's home at the centre: it throws the disc
 * into the game after the start banner and after each goal.
 */
public class DyskStarter extends Boot {

  // frames between the request and the throw: the disc first goes back to the centre
  public final static int TIME_TO_THROW = 20;

  private Bitmap image;
  private int timeToThrow;
  private boolean gameWin;

  /**
   * With showImage false, nothing is drawn but the starter still throws.
   */
  public DyskStarter(CoreGames gm, Resources res, float x, float y, float w, float h, boolean showImage) {
    super(new Box(x, y, w, h), Boots.dysk_starter);

    if( showImage ) image = Graphics.getImageFromResource(res, "tekno_a_starter");

    init();
  }

  public void throwDysk(){
    // After gameWin() every request is ignored until init(). A request during a countdown starts
    // it again at TIME_TO_THROW.
    if( !gameWin ) timeToThrow = TIME_TO_THROW;
  }

  public void gameWin(){
    gameWin = true;
    // Clearing the count cancels a throw already pending.
    timeToThrow = 0;
  }

  @Override
  public void init(){
    gameWin = false;
    timeToThrow = 0;
  }

  @Override
  public void release(){
  }

  @Override
  public void update(){
    // The throw fires on the update that brings the count to 0, TIME_TO_THROW updates after the
    // request. A count of 0 means idle.
    if( timeToThrow > 0 && --timeToThrow == 0 ){
      Boot b = getBootPool().getBoot(Boots.disk);
      // The disc boot must be a Dysk, or the cast fails.
      if( b != null ) ((Dysk)b).throwDysk();
    }
  }

  @Override
  public void paint(Canvas cv){
    if( image != null ){
      Point p = getShape();
      Graphics.drawBitmap( cv, image, p.getX(), p.getY() );
    }
  }
}
