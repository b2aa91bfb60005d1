/*
 * Drives the game disc as a state machine: update() dispatches on the current STATE_* value each
 * tick, and paint() draws the current animation frame only in the flying states. The cycle is init
 * to PUT_CENTER, then throwDysk to TELEPORT; the "discjump" animation end moves it to
 * START_TO_FIGHT, where it flies at a chosen player. A player collision moves it to STOP, the
 * move* calls launch one of the moving states, and inGoal sends it through IN_GOAL back to
 * PUT_CENTER. Other boots (players, blur copies, fake discs, gongs, tilts, the starter) are looked
 * up through getBootPool() and driven from here. The inner GoustLine draws a coloured trail during
 * zig and wirl moves.
 */
package com.weltarel.taumiex.dysk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.FloatMath;

import com.weltarel.taumiex.anim.AnimEvent;
import com.weltarel.taumiex.anim.Animate;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.gongs.GongStarter;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Collisions;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;
import com.weltarel.taumiex.tilts.Tilt;

import java.util.LinkedList;

public class Dysk extends Boot implements AnimEvent{
  public final static int TILT_LEFT_RIGHT_EMPTY = 0;
  public final static int TILT_LEFT_RIGHT_LEFT  = 1;
  public final static int TILT_LEFT_RIGHT_RIGHT = 2;
  /**
   * The state codes are compared by value in update(), paint() and the is* predicates, so adding a
   * state means handling it in each of those switches.
   */
  public final static int STATE_START_TO_FIGHT = 0;
  public final static int STATE_MOVE           = 1;
  public final static int STATE_STOP           = 2;
  public final static int STATE_ROLL_MOVE      = 3;
  public final static int STATE_PUT_CENTER     = 4;
  public final static int STATE_TELEPORT       = 5;
  public final static int STATE_IN_GOAL        = 6;
  public final static int STATE_MOVE_ZIG       = 7;
  public final static int STATE_MOVE_WIRL      = 8;
  public final static int STATE_MOVE_FAKE      = 9;
  public final static int STATE_HIDE           = 10;
  /**
   * 0.8; updateStartToFight multiplies it by 6, so the disc closes on its target by 4.8 units per
   * update.
   */
  public final static float NORMAL_SPEED = 8 * 0.1f;

  /**
   * speedVal maps 0 to MIN_SPEED and 1 to MAX_SPEED, and larger inputs go past MAX_SPEED.
   */
  public final static float MIN_SPEED = 6;
  public final static float MAX_SPEED = 8;


  private Animate anims;
  private Bitmap image;
  private Cage cage;
  private Bitmap buffImage;
  private Cage buffCage;
  /**
   * Filled lazily from the pool ids dysk_blurA, dysk_blurA+1 and dysk_blurA+2; a slot stays null
   * while the pool returns null and is retried on the next show or hide.
   */
  private Boot[] dyskBlur = new Boot[3];
  /**
   * Player the disc flies toward in START_TO_FIGHT. init() does not clear it, so a target picked
   * in IN_GOAL carries over to the next throw.
   */
  protected Boot idToFight = null;
  private boolean shadowShow;
  private Bitmap shadowImg;
  /**
   * Roll move uses it as a per-update turn of ±1 degree; zig and wirl use it as a phase angle in
   * degrees.
   */
  private float dAlfa;
  /**
   * Phase step added to dAlfa each update in zig and wirl moves.
   */
  private float ddAlfa;
  /**
   * Last player the disc hit; showTilts and hideTilts measure from it.
   */
  private Boot colliBoot;
  private PlayerCpu cpu;
  private PlayerUser taumi;
  private PlayerUser taumiNext;
  private GoustLine gLine;
  /**
   * Countdown of updates spent in IN_GOAL before the disc is reset.
   */
  private int time;

  public Dysk(CoreGames gm, Resources res, float sw, float sh) {
    super(new Box(-100, -100, 27, 23), Boots.disk);

    // Passes this as the listener, so frame changes and animation ends come back through
    // animEventNextCage and animEventEndAnims.
    anims = new Animate(gm.getContext(), res, "dysk_anims.txt", this);
    shadowImg = Graphics.getImageFromResource(res, "disc_shadow");
    
    gLine = new GoustLine();
    
    // anims must already exist here, since init() switches it to "dysk".
    init();
  }
  
  /**
   * Places each blur copy at the disc's current position before showing it, so the copies start
   * from where the roll begins.
   */
  public void showBlur(){
    for( int i = 0; i < dyskBlur.length;++i )
    if( dyskBlur[i] != null ){
      ((DyskBlur)dyskBlur[i]).reset(getShape().getX(),getShape().getY());
      ((DyskBlur)dyskBlur[i]).show();
    } else {
      dyskBlur[i] = getBootPool().getBoot((short)(i + Boots.dysk_blurA));
      if( dyskBlur[i] != null ){
        ((DyskBlur)dyskBlur[i]).reset(getShape().getX(),getShape().getY());
        ((DyskBlur)dyskBlur[i]).show();
      }
    }
  }
  
  public void hideBlur(){
    for( int i = 0; i < dyskBlur.length;++i )
    if( dyskBlur[i] != null ){
      ((DyskBlur)dyskBlur[i]).hide();
    } else {
      dyskBlur[i] = getBootPool().getBoot((short)(i + Boots.dysk_blurA));
      if( dyskBlur[i] != null ){
        ((DyskBlur)dyskBlur[i]).hide();
      }
    }
  }
  
  public void gamesWin(){
    setState(STATE_HIDE);
  }
  
  // Maps a 0..n power value onto the disc speed, starting at MIN_SPEED
  public static float speedVal(float value){
    // Negative power clamps to 0, so the result never falls below MIN_SPEED; e.g. 1.2 gives 6 + 2
    // * 1.2 = 8.4.
    if( value < 0 ) value = 0;
    return MIN_SPEED + (MAX_SPEED-MIN_SPEED)*value;
  }
  
  
  /**
   * Unlike the other move calls, this one works from any state except MOVE itself.
   */
  public void moveNormal(){
    if( state != STATE_MOVE ){
      setState( STATE_MOVE );
      // Brings back the frame saved by saveImage at the last collision, so the disc is drawn at
      // once instead of waiting for the next animation frame.
      restoreImage();
    }
  }
  
  /**
   * Only a stopped disc can start this move; any other state ignores the call.
   */
  public void moveZig(){
    switch( state ){
    case STATE_STOP:
      setState( STATE_MOVE_ZIG );
      restoreImage();
      break;
    default:
      break;    
    }
  }
  
  public void moveWir(){
    switch( state ){
    case STATE_STOP:
      setState( STATE_MOVE_WIRL );
      restoreImage();
      break;
    default:
      break;    
    }
  }
  
  public void moveFake(){
    switch( state ){
    case STATE_STOP:
      setState( STATE_MOVE_FAKE );
      restoreImage();
      break;
    default:
      break;    
    }
  }

  public void moveRoll(){
    switch( state ){
    case STATE_STOP:
      setState( STATE_ROLL_MOVE );
      restoreImage();
      break;
    default:
      break;    
    }
  }

  /**
   * Clearing image keeps paint() from drawing a stale frame until the "discjump" animation
   * delivers its first frame.
   */
  public void throwDysk(){
    switch( state ){
    case STATE_PUT_CENTER:
      setState( STATE_TELEPORT );
      image = null;
      break;
    default:
      break;
    }
  }

  /**
   * Moves to STOP only from START_TO_FIGHT; in the moving states collisions are handled by
   * isColliToTaumi.
   */
  public void colliPlayer(){
    switch( state ){
    case STATE_START_TO_FIGHT:
      setState( STATE_STOP );
      break;
    default:
      break;
    }
  }
  
  public boolean isPowerMove(){
    boolean result;
    switch( state ){
    case STATE_MOVE_ZIG:
    case STATE_MOVE_WIRL:
      result = true;
      break;
    default:
      result = false;
      break;
    }
    return result;
  }
  
  public boolean isStartToFight(){
    boolean result;
    switch( state ){
    case STATE_START_TO_FIGHT:
    case STATE_STOP:
    case STATE_PUT_CENTER:
    case STATE_TELEPORT:
    case STATE_IN_GOAL:
    case STATE_HIDE:
      result = true;
      break;
    default:
      result = false;
      break;
    }
    return result;
  }

  public boolean isHidden(){
    boolean result;
    switch( state ){
    case STATE_STOP:
    case STATE_IN_GOAL:
    case STATE_HIDE:
      result = true;
      break;
    default:
      result = false;
      break;
    }
    return result;
  }

  /**
   * The shadow is also hidden after a player catches the disc, by hide() and by init(), so this is
   * true in those cases too.
   */
  public boolean isGoal(){
    return state == STATE_IN_GOAL || !shadowShow;
  }

  public boolean isMove(){
    boolean result;
    switch( state ){
    case STATE_MOVE:
    case STATE_MOVE_ZIG:
    case STATE_MOVE_WIRL:
    case STATE_MOVE_FAKE:
    case STATE_ROLL_MOVE:
      result = true;
      break;
    default:
      result = false;
      break;
    }
    return result;
  }

  public boolean isMoveNormal(){
    return state == STATE_MOVE || state == STATE_MOVE_FAKE 
        || state == STATE_ROLL_MOVE;
  }
  public boolean isMoveRoll(){
    return state == STATE_ROLL_MOVE;
  }
  public boolean isMoveWirl(){
    return state == STATE_MOVE_WIRL;
  }
  public boolean isMoveZig(){
    return state == STATE_MOVE_ZIG;
  }
  
  public void inGoal(){
    setState( STATE_IN_GOAL );
    // Turning the shadow off makes isGoal true even after the state moves on from IN_GOAL.
    shadowShow = false;
  }
  
  public void hideFakeDysk(){
    Boot b = getBootPool().getBoot(Boots.dysk_fakeA);
    if( b != null )((DyskFake)b).hide(); 
    b = getBootPool().getBoot(Boots.dysk_fakeB);
    if( b != null )((DyskFake)b).hide(); 
  }

  /**
   * Hides both gongs only when at least one of them is of the normal type; otherwise the gongs are
   * left as they are.
   */
  public void hideGongs(){
    Boot bA = getBootPool().getBoot(Boots.gong_starterA);
    Boot bB = getBootPool().getBoot(Boots.gong_starterB);
    if( bA != null || bB != null ){
      if( ((GongStarter)bA).isTypeNormal() || 
          ((GongStarter)bB).isTypeNormal() ){
        ((GongStarter)bA).hide();
        ((GongStarter)bB).hide();
      }
    }
  }
  
  public void hide(){
    setState(  STATE_HIDE);
    shadowShow = false;
  }
  
  @Override
  public void init(){
    taumi       = null;
    cpu         = null;
    taumiNext   = null;
    shadowShow  = false;
    image       = null;
    anims.changeAnims("dysk");

    setState( STATE_PUT_CENTER );
  }

  @Override
  public void release(){
  }
  
  @Override
  public void paint(Canvas cv){
    // Nothing is drawn while the disc rests, waits at the centre or is hidden; every other state
    // draws the frame, the shadow and the trail.
    switch( state ){
    case STATE_IN_GOAL:
    case STATE_PUT_CENTER:
    case STATE_STOP:
    case STATE_HIDE:
      break;
    default:
      if( image != null ){
        Point v    = getShape();
        float x   = v.getX()-2;
        float y   = v.getY()-4;
        // Half the frame width is used for both axes, so the trail point lands at the frame centre
        // only for a square frame.
        float rad = image.getWidth()/2.0f;
        Graphics.drawBitmap( cv, image, x, y, cage );
        if( shadowShow && shadowImg != null ){
          Graphics.drawBitmap( cv, shadowImg
            , v.getX()-4, v.getY()+25 );
        }

        // The trail is drawn before the new point is added, so the point for this frame first
        // appears on the next paint.
        gLine.draw( cv );
        gLine.add( v.getX()+rad, v.getY()+rad
            , getSpeed().getAlfa() );
      }
      break;
    }
  }

  @Override
  public void update(){
    switch( state ){
    case STATE_START_TO_FIGHT:
      updateStartToFight();
      break;
    case STATE_MOVE:
      updateMove();
      break;
    case STATE_STOP:
      // The initState() branch holds the STOP entry setup: tilts nearer the holder close, and
      // then, with a one in three chance ((int)(random*3) is 2 for one of 0, 1, 2), the farther
      // pair opens.
      if( initState() ) {
        hideBlur();      
        gLine.hide();
        hideTilts();
        if((int)(Math.random()*3.0) == 2) showTilts();
      }
      break;
    case STATE_ROLL_MOVE:
      updateRollMove();
      break;
    case STATE_PUT_CENTER:
      if( initState() ) {
        hideBlur();
        hideFakeDysk();
        hideGongs();
        // Places the disc at the starter boot's position shifted by (+8, -16); without a starter
        // it keeps its old position.
        Boot b = getBootPool().getBoot(Boots.dysk_starter);
        if( b != null ) getShape().setPosition( 
          b.getShape().getX()+8, b.getShape().getY()-16 );
        gLine.hide();
      }
      break;
    case STATE_TELEPORT:
      if( initState() ){
        anims.changeAnims("discjump");
      }
      break;
    case STATE_IN_GOAL:
      updateInGoal();
      break;
    case STATE_MOVE_ZIG:
      updateZigMove();
      break;
    case STATE_MOVE_WIRL:
      updateWirlMove();
      break;
    case STATE_MOVE_FAKE:
      updateFakeMove();
      break;
    case STATE_HIDE:
      if( initState() ){
        hideBlur();
        hideGongs();
      }
      break;
    default:
      break;
    }
    // Runs in every state, so animation frames and end events keep coming even while the disc is
    // hidden.
    anims.update();
  }

  @Override
  public void animEventNextCage( String animName, Cage cage, int indexAnims ){
    // Caches the current frame; paint() and saveImage read image and cage from here.
    image = anims.getImage(cage);
    this.cage = cage;
  }

  @Override
  public void animEventEndAnims( String animName ){
    switch( state ){
    case STATE_TELEPORT:
      // Only the end of "discjump" in TELEPORT starts the flight, from the fixed position (384,
      // 201) with the normal "dysk" animation.
      if( animName.equals("discjump") ){
        setState( STATE_START_TO_FIGHT );
        anims.changeAnims("dysk");
        getShape().setPosition( 384, 201 );
      }
      break;
    case STATE_HIDE:
      // In HIDE any animation end returns the disc to the centre.
      setState( STATE_PUT_CENTER );
      break;
    default:
      break;
    }
  }
  
  protected void updateStartToFight(){
    if( initState() ) {
      shadowShow = true;
      if( idToFight == null ) {
        // Half the time the user is the target; otherwise the CPU, falling back to the next user
        // when there is no CPU.
        if( Math.random()*2 > 1 ) {
          idToFight = getUser();
        } else {
          idToFight = getCpu();
          if( idToFight == null ) idToFight = getUserNext();
        }
      }
      showGongs();
    }
    
    // fly toward the player chosen to receive the disc
    if( idToFight != null ){
      Point p = getShape();
      Point shape = idToFight.getShape();
      Vector v = new Vector( 
          shape.getX() - p.getX()
        , shape.getY() - p.getY());
      // The step always has length 4.8, whatever the distance to the target.
      v.setR( NORMAL_SPEED*6 );
      p.move(v);
      if( isColliToTaumi() ) {
        // On a hit the last step becomes the disc speed, so a later move launched from STOP starts
        // along the approach direction.
        getSpeed().setScal( v.getX(), v.getY() );
      }
    }
  }
  
  protected void updateMove(){
    if( initState() ) {
      shadowShow = true;
    }

    getShape().move(getSpeed());
    isColliToTaumi();
  }
  
  private void updateRollMove(){
    float rValue = 1.5f;
    if( initState() ) {
      float a = getSpeed().getAlfa();
      float r = getSpeed().getR()*rValue;
      getSpeed().setVec( a, r );
      shadowShow = true;
      
      // Picks the turn sign from the quadrant of the speed: (-x, -y) and (+x, +y) turn by +1, the
      // other two by -1, so the disc curves the same way relative to its heading.
      if( getSpeed().getX() < 0 ) {
        dAlfa = getSpeed().getY() < 0 ? 1 : -1;
      } else {
        dAlfa = getSpeed().getY() < 0 ? -1 : 1;
      }
        
      showBlur();
    }
    
    // update move
    Vector v = getSpeed();
    float a = v.getAlfa();
    float r = v.getR();
    
    a += dAlfa;
    // Only values past 360 or below 0 wrap; 360 itself is kept, which is the same heading.
    if( a > 360 ){
      a -= 360;
    } else if( a < 0 ){
      a += 360;
    }
   
    v.setVec( a, r );
    getShape().move(v);
    isColliToTaumi();
  }
  
  private void updateZigMove(){
    if( initState() ) {
      shadowShow = true;
      // Moving left starts at phase 270 stepping -10, moving right at 90 stepping +10, so the
      // first sideways step is sin(90)*20 = 20 for a right throw.
      if( getSpeed().getX() < 0 ) {
        dAlfa = 270; ddAlfa = -10;
      } else {
        dAlfa = 90; ddAlfa = 10;
      }
      gLine.show( Color.rgb(255, 209, 8) );
    }
    
    // Horizontal speed is kept while the vertical offset swings as sin(phase)*20; e.g. phases 90,
    // 100 … 180 give 20, 19.7 … 0, and the next 18 steps swing it back the other way.
    Vector v = new Vector(
        getSpeed().getX()
      , FloatMath.sin( (float)Math.toRadians(dAlfa) )*20 );
    getShape().move( v );
    if( isColliToTaumi() ) {
      getSpeed().setScal( v.getX(), v.getY() );
    }
    // The phase grows without a bound, which sin absorbs since it repeats every 360 degrees.
    dAlfa += ddAlfa;
  }
  
  private void updateWirlMove(){
    if( initState() ) {
      shadowShow = true;
      if( getSpeed().getX() < 0 ) { 
        dAlfa = 270; ddAlfa = -8; 
      } else {
        dAlfa = 270; ddAlfa = 8;
      }
      gLine.show( Color.rgb(4, 196, 241) );
    }
    
    // Adds a radius-10 circle offset to the base speed; phase 270 gives (0, -10), and at ±8
    // degrees per update one loop takes 45 updates.
    float rad = (float)Math.toRadians(dAlfa);
    float dx = FloatMath.cos( rad )*10;
    float dy = FloatMath.sin( rad )*10;
    Vector v = new Vector(
        getSpeed().getX() + dx
      , getSpeed().getY() + dy );
    getShape().move( v );
    if( isColliToTaumi() ) {
      getSpeed().setScal( v.getX(), v.getY() );
    }
    dAlfa += ddAlfa;
  }

  // the real disc takes one of three directions, the two fakes take the others
  private void updateFakeMove(){
    if( initState() ){
      // Chooses 0, 1 or 2 with equal odds; the three headings alfa-45, alfa and alfa+45 are always
      // shared one to the real disc and one to each fake.
      int r = (int)(Math.random()*3);
      // All three discs travel at speedVal(1.2) = 8.4.
      float speed = speedVal(1.2f);
      float alfa = getSpeed().getAlfa();
      Boot b; 
      switch( r ){
      case 0:
        getSpeed().setVec( alfa, speed );
        b = getBootPool().getBoot(Boots.dysk_fakeA);
        if( b!=null ) ((DyskFake)b).show( alfa-45, speed );
        b = getBootPool().getBoot(Boots.dysk_fakeB);
        if( b!=null ) ((DyskFake)b).show( alfa+45, speed );
        break;
      case 1:
        getSpeed().setVec( alfa-45, speed );
        b = getBootPool().getBoot(Boots.dysk_fakeA);
        if( b!=null ) ((DyskFake)b).show( alfa, speed );
        b = getBootPool().getBoot(Boots.dysk_fakeB);
        if( b!=null ) ((DyskFake)b).show( alfa+45, speed );
        break;
      case 2:
        getSpeed().setVec( alfa+45, speed );
        b = getBootPool().getBoot(Boots.dysk_fakeA);
        if( b!=null ) ((DyskFake)b).show( alfa, speed );
        b = getBootPool().getBoot(Boots.dysk_fakeB);
        if( b!=null ) ((DyskFake)b).show( alfa-45, speed );
        break;
      }
      shadowShow = true;
    }
    getShape().move(getSpeed());
    isColliToTaumi();
  }

  private void updateInGoal(){
    if( initState() ) {
      // The disc waits 10 updates in the goal before it is reset.
      time = 10;
      hideGongs();
      hideBlur();
      gLine.hide();
      // the player nearer to the goal gets the next disc
      float rTaumi = 10000;
      // 10000 stands in for a missing player, so an absent user or opponent loses the comparison.
      float rCpu   = 10000;
      if( getUser() != null ){
        rTaumi = (new Vector( 
          getShape().getX() - getUser().getShape().getX()
        , getShape().getY() - getUser().getShape().getY())).getR();
      }
      if( getCpu() != null ){
        rCpu = (new Vector( 
          getShape().getX() - getCpu().getShape().getX()
        , getShape().getY() - getCpu().getShape().getY())).getR();
      } else if( getUserNext() != null ){
        rCpu = (new Vector( 
          getShape().getX() - getUserNext().getShape().getX()
        , getShape().getY() - getUserNext().getShape().getY())).getR();
      }
      // Ties go to the CPU side; with no CPU the next user is chosen, and that is null when the
      // next user is also missing.
      if( rTaumi < rCpu ){
        idToFight = getUser();
      } else {
        idToFight = getCpu();
        if( idToFight == null ) idToFight = getUserNext();
      }    
    }
    
    --time;
    if( time <= 0 ){
      // Sets PUT_CENTER first, then asks the starter to throw; the starter's throwDysk presumably
      // calls back into this disc.
      setState( STATE_PUT_CENTER );
      Boot b = getBootPool().getBoot(Boots.dysk_starter);
      if( b != null ) ((DyskStarter)b).throwDysk();
    }
  }
    
  protected boolean isColliToTaumi(){
    boolean result = false;

    // Players are checked in the fixed order user, CPU, next user, and only the first one hit
    // counts in a given update.
    if( getUser() != null 
      && Collisions.isCollision( getShape(), getUser().getShape() ) ){
      setState( STATE_STOP );
      getUser().colliDysk();
      shadowShow = false;
      colliBoot = getUser(); 
      // Keeps the frame in use at the catch so restoreImage can show it when the next move starts.
      saveImage();
      result = true;
    } else if( getCpu() != null 
        &&  Collisions.isCollision( getShape(), getCpu().getShape() ) ) {
        setState( STATE_STOP );
      getCpu().colliDysk();
      shadowShow = false;
      colliBoot = getCpu();
      saveImage();
      result = true;
    } else if( getUserNext() != null 
        &&  Collisions.isCollision( getShape(), getUserNext().getShape() ) ) {
        setState( STATE_STOP );
      getUserNext().colliDysk();
      shadowShow = false;
      colliBoot = getUserNext();
      saveImage();
      result = true;
    }
    
    return result;
  }
  
  // opens the tilt pair farther from the player holding the disc
  private void showTilts(){
    Boot b;
    Vector vL = null;
    Vector vR = null;
    Tilt taR = null, taL = null;
    b = getBootPool().getBoot(Boots.tilt_up_right);
    if( b != null ){
      taR = (Tilt)b;
      if( taR != null ){
        vR = new Vector( 
          colliBoot.getShape().getX() - taR.getShape().getX()
         ,colliBoot.getShape().getY() - taR.getShape().getY() );
      }
    }
      
    b = getBootPool().getBoot(Boots.tilt_up_left);
    if( b != null ){
      taL = (Tilt)b;
      if( taL != null ){
        vL = new Vector( 
          colliBoot.getShape().getX() - taL.getShape().getX()
         ,colliBoot.getShape().getY() - taL.getShape().getY() );
      }
    }

    if( vL!=null && vR!=null 
      ){
      
      // The farther tilt pair opens: the left pair when the holder is farther from the left tilt
      // than from the right one, else the right pair.
      if( vL.getR() > vR.getR() ){
        taL.open();
        b = getBootPool().getBoot(Boots.tilt_down_left);
        if( b != null ) ((Tilt)b).open();
      } else {
        taR.open();
        b = getBootPool().getBoot(Boots.tilt_down_right);
        if( b != null ) ((Tilt)b).open();
      } 
    }
  }

  // closes the tilt pair nearer to the player holding the disc
  private void hideTilts(){
    Boot b;
    Vector vL = null;
    Vector vR = null;
    Tilt taR = null, taL = null;
    b = getBootPool().getBoot(Boots.tilt_up_right);
    if( b != null ){
      taR = (Tilt)b;
      if( taR != null ){
        vR = new Vector( 
          colliBoot.getShape().getX() - taR.getShape().getX()
         ,colliBoot.getShape().getY() - taR.getShape().getY() );
      }
    }
    
    b = getBootPool().getBoot(Boots.tilt_up_left);
    if( b != null ){
      taL = (Tilt)b;
      if( taL != null ){
        vL = new Vector( 
          colliBoot.getShape().getX() - taL.getShape().getX()
         ,colliBoot.getShape().getY() - taL.getShape().getY() );
      }
    }

    if( vL!=null && vR!=null ){
      // The mirror of showTilts: the nearer pair closes, and on equal distances the right pair
      // closes.
      if( vL.getR() < vR.getR() ){
        taL.close();
        b = getBootPool().getBoot(Boots.tilt_down_left);
        if( b != null ) ((Tilt)b).close();
      } else {
        taR.close();
        b = getBootPool().getBoot(Boots.tilt_down_right);
        if( b != null ) ((Tilt)b).close();
      } 
    }
  }
  
  protected PlayerCpu getCpu(){
    // Looks the player up lazily and caches it; a null result is retried on the next call.
    if( cpu == null ) cpu = (PlayerCpu)getBootPool().getBoot(Boots.taumi_cpu);
    return cpu;
  }

  protected PlayerUser getUser(){
    if( taumi == null ) taumi = (PlayerUser)getBootPool().getBoot(Boots.taumi);
    return taumi;
  }

  protected PlayerUser getUserNext(){
    if( taumiNext == null ) taumiNext = (PlayerUser)getBootPool().getBoot(Boots.taumi_player_next);
    return taumiNext;
  }

  private void showGongs(){
    Boot b;
    b = getBootPool().getBoot(Boots.gong_starterA);
    Boot b2 = getBootPool().getBoot(Boots.gong_starterB);
    if( b != null || b2 != null ){
      GongStarter gA = (GongStarter)b;
      GongStarter gB = (GongStarter)b2;
      // When neither gong is the normal type both are shown, skipping any already shown.
      if( !gA.isTypeNormal() && !gB.isTypeNormal() ){
        if( !gA.isShow() ){
          gA.show();
        }
        if( !gB.isShow() ){
          gB.show();
        }
      } else if( (int)(Math.random()*3.0) == 2 ){
        if( (int)(Math.random()*3.0) == 0 ){
          gA.show();
        } else {
          gB.show();
        }
      } else {
        gA.show();
        gB.show();
      }
    }
  }
  
  private void saveImage(){
    // Pairs with restoreImage: the saved frame and cage are restored together so the cage matches
    // the bitmap.
    buffImage = image;
    buffCage  = cage;
  }

  private void restoreImage(){
    image = buffImage;
    cage  = buffCage;
  }
  
  /**
   * A trail point in screen-scaled coordinates with the disc heading in degrees at that moment.
   */
  class Pt{
    public float x,y,angle;
    public Pt(float x, float y, float angle){
      this.x = x;
      this.y = y;
      this.angle = angle;
    }
   }
  
  // trail drawn behind the disc during power moves
  class GoustLine{
    public  LinkedList<Pt> points;
    public  Paint p;
    public  boolean show;
    public  Path path;

    public GoustLine(){
      p = new Paint();
      p.setAntiAlias(true);
      points = new LinkedList<Pt>();
      path = new Path();
      show = false;
    }
  
    public void add( float x, float y, float angle ){
      if( show ){
        x *= Graphics.screen_scale;
        y *= Graphics.screen_scale;
  
        points.add( new Pt(x, y, angle) );

        // Holds the newest 30 points; the oldest is dropped from the front, so the list runs
        // oldest to newest.
        if( points.size() > 30 ){
          points.removeFirst();
        }
      }
    }

    public void show( int color ){
      show = true;
      p.setColor( color );
      // Alpha 80 out of 255 draws the trail semi-transparent over any colour passed in.
      p.setAlpha( 80 );
    }

    public void hide(){
      show = false;
      points.clear();
    }
    
    // builds a widening band: one side along the points, the other side back
    public void draw( Canvas cv ){ 
      if( show ){
      
        path.reset();
        // Half-width starts at 0 and grows by 0.5 per point, so with 30 points the oldest point
        // gets 0 and the newest 14.5.
        float size   = 0;
        float dSize  = 0.5f;
        float dAngle = 90;
        for( Pt pt : points ){
          // Each edge point is pushed sideways, perpendicular to the heading stored with that
          // point: +90 degrees on the way out, -90 on the way back.
          float rad = (float)Math.toRadians( pt.angle + dAngle );
          float x   = FloatMath.cos(rad)*size;
          float y   = FloatMath.sin(rad)*size;
          x += pt.x;
          y += pt.y;
          size += dSize;
          
          if( path.isEmpty() ) path.moveTo( x, y );
          path.lineTo( x, y );
        } 
        
        // size ends the first loop one step past the last point, so decrementing first makes each
        // point's return width match its outgoing width.
        for( int i = points.size()-1; i >= 0; --i ){
          Pt pt          = points.get(i);
          size -= dSize;
          float rad     = (float)Math.toRadians( pt.angle - dAngle );
          float x      = FloatMath.cos(rad)*size;
          float y      = FloatMath.sin(rad)*size;
          x += pt.x;
          y += pt.y;
        
          if( path.isEmpty() ) path.moveTo( x, y );
          path.lineTo( x, y );
        }
        
        path.close();
  
        cv.drawPath( path, p ); 
      }
    }
  }
}
