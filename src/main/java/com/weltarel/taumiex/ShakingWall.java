/*
 * Acts as a horizontal wall strip that keeps players and disks out vertically and shakes after
 * each disk hit. On its first update it looks up the players, the three disks, the hit effect and,
 * for wall_up and wall_down only, the two tilts. Every update then pushes players out, bounces
 * active disks and advances the shake. A bounce restarts a damped sine offset that wallMove
 * applies to the image and the tilts, shows a directional hit effect, and posts a play-sound
 * message to the activity's handler.
 */
package com.weltarel.taumiex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Vector;
import com.weltarel.taumiex.tilts.Tilt;

public class ShakingWall extends Boot {

	// gracze
	private Box player;
	private Box playerNext;
	private Box cpu;
	// dyski
	private Boot[] dysk;
	
	private	WallHit wallHit;
	
	// stykowka
	private Tilt tLeft;
	private Tilt tRight;
		
	// obrazek
	private Bitmap image;
	
	/**
	 * imgX and imgY are the unscaled draw position; posY keeps the resting y that the shake
	 * offsets.
	 */
	private float imgX;
	private float imgY;
	private float posY;
	
	// drganie sciany
	private float posAlfa;
	/**
	 * posDy is the shake amplitude and posAlfa its phase in degrees; both start at 0, so the wall
	 * stays still until a disk hits it.
	 */
	private float posDy;

	// handler
	private Handler hand;

	public ShakingWall( Context c, Resources res, String imgPrefix, float x, float y, float width, float height, int offX, int offY, short bootId ) {

		super( new Box( x, y, width, height ), bootId );
		
		player = null;
		playerNext = null;
		cpu = null;
		
		dysk = new Boot[3];
		
		wallHit = null;
		
		
		
		this.imgX = offX;
		this.imgY = offY;
		
		posY = offY;
		
		if( imgPrefix != null ) {
			// gora
			if( ( getId() == Boots.wall_up ) || ( getId() == Boots.wall_up_stop ) )
				image = Graphics.getImageFromResource( res, imgPrefix+"wall_up" );
			// dol
			else if( ( getId() == Boots.wall_down ) || ( getId() == Boots.wall_down_stop ) )
				image = Graphics.getImageFromResource( res, imgPrefix+"wall_down" );			
		}

		// handler
		hand = ( (TaumiActivity)c ).getHandler();
		
		// Loads the hit sound through the activity's handler, ahead of the PLAY_SOUND messages
		// posted on each disk bounce.
		Message msg = hand.obtainMessage( SoundsDriver.LOAD_SOUND, R.raw.s_hit, 0 );
		hand.sendMessage( msg );
		
		init();
	}

	
	public void init() {		
		resetState();
	}

	
	public void release() {
	}
	

	public void update() {
		
		if( initState() ) {
			
			// dyski
			dysk[0] = getBootPool().getBoot( Boots.disk );
			dysk[1] = getBootPool().getBoot( Boots.dysk_fakeA );
			dysk[2] = getBootPool().getBoot( Boots.dysk_fakeB );

			// player
			Boot boot = getBootPool().getBoot( Boots.taumi );
			if( boot != null )
				player = (Box)boot.getShape();
			
			boot = getBootPool().getBoot( Boots.taumi_cpu );
			if( boot != null )
				cpu = (Box)boot.getShape();
			
			boot = getBootPool().getBoot( Boots.taumi_player_next );			
			if( boot != null )
				playerNext = (Box)boot.getShape();			
			
			boot = getBootPool().getBoot( Boots.wall_hit );
			if( boot != null )
				wallHit = (WallHit)boot;				

			
			// stykowka
			if( getId() == Boots.wall_up ) {
				// Tilts are looked up only for wall_up and wall_down, so the stop walls never
				// shake a tilt.
				boot = getBootPool().getBoot( Boots.tilt_up_left );
				
				if( boot != null )
					tLeft = (Tilt)boot;
				
				boot = getBootPool().getBoot( Boots.tilt_up_right );
				
				if( boot != null )
					tRight = (Tilt)boot;
			}
			else if( getId() == Boots.wall_down ) {
				boot = getBootPool().getBoot( Boots.tilt_down_left );

				if( boot != null )
					tLeft = (Tilt)boot;

				boot = getBootPool().getBoot( Boots.tilt_down_right );

				if( boot != null )
					tRight = (Tilt)boot;
			}
		}
		
		makeColliWithTaumi( player );
		makeColliWithTaumi( playerNext );
		makeColliWithTaumi( cpu );
		
		makeColliWithDysk();
		
		wallMove();
	}
	

	public void paint( Canvas cv ) {
		
		if( image != null ) {
			// The position is scaled to the screen, while w and h are the bitmap's own size.
			float x = imgX*Graphics.screen_scale;
			float y = imgY*Graphics.screen_scale;
			float w = image.getWidth();
			float h = image.getHeight();
			
			cv.drawBitmap( image, x, y, null );
			
			// A second copy at x 400 is flipped horizontally about its own centre, mirroring the
			// wall image.
			x = 400*Graphics.screen_scale;
			
			cv.save();
			cv.scale( -1, 1, x+w/2, y+h/2 );
			cv.drawBitmap( image, x, y, null );
			cv.restore();
		}
	}
	
	
	private void makeColliWithTaumi( Box taumi ) {
		
		// wypycham gracza ze sciany w pionie
		Box me = (Box)getShape();

		float y1 = me.getY();
		float y2 = me.getY()+me.getHeight();

		if( taumi != null ) {
			// Only vertical overlap is tested; x is never compared, so any player whose y range
			// meets the strip is pushed.
			if( ( taumi.getY() < y2 )&&( ( taumi.getY()+taumi.getHeight() ) > y1 ) ) {

				float dy1 = taumi.getY() - y2;
				float dy2 = y1 - ( taumi.getY()+taumi.getHeight() );

				// The player leaves through the nearer edge: a wall at y 0..20 and a player at y
				// 15..45 give dy1 -5 and dy2 -45, so the player moves down 5 to y 20.
				if( Math.abs( dy1 ) < Math.abs( dy2 ) )
					taumi.move( 0, -dy1 );
				else
					taumi.move( 0, dy2 );
			}
		}
	}
	

	private void makeColliWithDysk() {
		
		// odbijam dyski od sciany w pionie
		Box me = (Box)getShape();

		float y1 = me.getY();
		float y2 = me.getY()+me.getHeight();

		for( int i=0; i<dysk.length; i++ ) {

			if( dysk[i] != null ) {
				Box b = (Box)dysk[i].getShape();
				Vector v = dysk[i].getSpeed();

				// Disks that are not active pass through untouched.
				if( b != null && dysk[i].isActive() ) {
					if( ( b.getY() < y2 )&&( ( b.getY()+b.getHeight() ) > y1 ) ) {

						float dy1 = b.getY() - y2;
						float dy2 = y1 - ( b.getY()+b.getHeight() );						
						
						float dy = v.getY();
						
						if( Math.abs( dy1 ) < Math.abs( dy2 ) )
							b.move( 0, -dy1 );
						else
							b.move( 0, dy2 );
						
						// odwracam dysk
						v.setScal( v.getX(), -dy );

						// Restarts the shake at full amplitude with phase 90, where the sine
						// offset is largest.
						posDy = 3.5f;
						posAlfa = 90;
						
						// The effect corner follows the velocity after the reversal: positive x
						// and y give UP_LEFT, positive x with non-positive y gives DOWN_LEFT, and
						// so on.
						if( v.getX() > 0) {
							if( v.getY() > 0 ) {
								if( wallHit != null )
									wallHit.setActive( b.getX(), b.getY(), WallHit.UP_LEFT );
							}
							else if( wallHit != null )
								wallHit.setActive( b.getX(), b.getY(), WallHit.DOWN_LEFT );
						}
						else {
							if( v.getY() > 0 ) {
								if( wallHit != null )
									wallHit.setActive( b.getX(), b.getY(), WallHit.UP_RIGHT );
							}
							else if( wallHit != null )
								wallHit.setActive( b.getX(), b.getY(), WallHit.DOWN_RIGHT );
						}
						
						Message msg = hand.obtainMessage( SoundsDriver.PLAY_SOUND, R.raw.s_hit, 0 );
						hand.sendMessage( msg );				
					}
				}
			}
		}
	}


	private void wallMove() {
		
		// Damped sine: right after a hit, alfa 90 and posDy 3.5 give -3.5, which rounds to -3. The
		// phase advances 30 degrees per update, a 12-update cycle, while the amplitude shrinks by
		// 0.5% each update.
		float off = -FloatMath.sin( (float)Math.toRadians( posAlfa ) )*posDy;
		
		// Stop walls keep their image at posY.
		imgY = posY + ( ( ( getId() == Boots.wall_down_stop ) || ( getId() == Boots.wall_up_stop ) ) ? 0 : Math.round( off ) );
		
		// ruch stykowki
		if( tLeft != null )
			tLeft.shaking( Math.round( off ) );
		if( tRight != null )
			tRight.shaking( Math.round( off ) );
		
		posAlfa += 30;
		posAlfa %= 360;
		
		posDy *= 0.995f;
		
		// Tiny amplitudes snap to zero so the shake fully ends.
		if( posDy < 0.001f )
			posDy = 0;
	}
}
