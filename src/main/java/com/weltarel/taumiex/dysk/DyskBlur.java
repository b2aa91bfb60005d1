/*
 * Draws a see-through copy of the disc that trails it by a fixed number of frames. Each update
 * records where the disc is now in a queue. Once more than delay positions are queued, the blur
 * jumps to the oldest one. The shared disc animation reports each frame through animEventNextCage,
 * and paint draws that frame with the alpha set in the constructor. reset empties the queue so
 * that a new trail does not replay the old path.
 */
package com.weltarel.taumiex.dysk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.weltarel.taumiex.anim.AnimEvent;
import com.weltarel.taumiex.anim.Animate;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Point;

import java.util.LinkedList;

/**
 * Fading copy of the disc that follows it some frames behind (roll throw trail).
 */
public class DyskBlur extends Boot implements AnimEvent {

  private Animate anims;
  private Bitmap image;
  private Cage cage;
  private Paint paint;
  private int delay;
  private Boot dysk;
  /**
   * Disc positions, oldest first: update adds one per frame and takes one off whenever the size
   * passes delay, so a full queue holds delay positions.
   */
  private LinkedList<Point> trail;

  public DyskBlur(Context context, Resources res, int delay, short id, int alpha) {
    super(new Box(-100, -100, 27, 23), id);

    anims = new Animate(context, res, "dysk_anims.txt", this);
    anims.changeAnims("dysk");
    paint = new Paint();
    paint.setAlpha(alpha);
    this.delay = delay;
    trail = new LinkedList<Point>();

    init();
  }

  public void reset(float x, float y){
    trail.clear();
    getShape().setPosition(x, y);
  }

  public void show(){
    setActive(true);
  }

  public void hide(){
    setActive(false);
  }

  @Override
  public void init(){
    setActive(false);
    resetState();
  }

  @Override
  public void release(){
  }

  @Override
  public void update(){
    // The disc is looked up only on the first update after resetState and kept; until the pool
    // holds one, no positions are recorded.
    if( initState() ) dysk = getBootPool().getBoot(Boots.disk);

    if( dysk != null ){
      trail.add( new Point(dysk.getShape()) );
      // With delay 3, the fourth update makes the size 4, removes the first position and moves
      // there, which is three positions behind the newest one.
      if( trail.size() > delay ) getShape().setPosition( trail.removeFirst() );
    }
    anims.update();
  }

  @Override
  public void paint(Canvas cv){
    if( image != null ){
      Point v = getShape();
      // The same -2, -4 offset as DyskFake places the sprite over the shape's box.
      Graphics.drawBitmap( cv, image, v.getX()-2, v.getY()-4, cage, paint );
    }
  }

  @Override
  public void animEventNextCage(String animName, Cage cage, int indexAnims){
    image = anims.getImage(cage);
    this.cage = cage;
  }

  @Override
  public void animEventEndAnims(String animName){
  }
}
