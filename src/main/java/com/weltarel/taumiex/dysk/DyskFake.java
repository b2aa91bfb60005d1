/*
 * A decoy disc that flies in a straight line from where the real disc is. show places it at the
 * disc, sets its speed from an angle and magnitude, and activates it. After that, each update only
 * moves it by that vector and advances the shared disc animation, whose frame callback stores the
 * bitmap that paint draws.
 */
package com.weltarel.taumiex.dysk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltarel.taumiex.anim.AnimEvent;
import com.weltarel.taumiex.anim.Animate;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Point;

/**
 * Fake disc of the fake power throw: flies as the disc does, nobody catches it.
 */
public class DyskFake extends Boot implements AnimEvent {

  private Animate anims;
  private Bitmap image;
  private Cage cage;

  public DyskFake(Context context, Resources res, short id) {
    // Placed at -100, -100 until show puts it at the disc.
    super(new Box(-100, -100, 27, 23), id);

    anims = new Animate(context, res, "dysk_anims.txt", this);
    anims.changeAnims("dysk");

    init();
  }

  public void show(float alfa, float speed){
    Boot dysk = getBootPool().getBoot(Boots.disk);
    // With no disc in the pool the fake keeps its last position.
    if( dysk != null ) getShape().setPosition( dysk.getShape() );
    getSpeed().setVec( alfa, speed );
    setActive(true);
  }

  public void hide(){
    setActive(false);
  }

  @Override
  public void init(){
    setActive(false);
  }

  @Override
  public void release(){
  }

  @Override
  public void update(){
    // The position changes only by the fixed speed: nothing here bounces it or stops it, so it
    // flies until hide is called.
    getShape().move( getSpeed() );
    anims.update();
  }

  @Override
  public void paint(Canvas cv){
    if( image != null ){
      Point v = getShape();
      Graphics.drawBitmap( cv, image, v.getX()-2, v.getY()-4, cage );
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
