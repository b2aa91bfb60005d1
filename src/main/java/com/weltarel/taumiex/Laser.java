/*
 * Draws a vertical ray whose frame gets brighter as a player comes closer, and pushes that player
 * sideways away from it. On the first update it looks up three player boots. After that, each
 * update tests them in a fixed order through rayZone, which sets the frame index that paint uses
 * and moves only the first player found inside the zone.
 */
package com.weltarel.taumiex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

public class Laser extends Boot {
	
	/**
	 * Half-width of the zone around the ray, in shape x units. A player this far or farther is not
	 * pushed.
	 */
	private static final float RAY_ZONE = 35.0f;
	
	private Bitmap[] img = new Bitmap[7];
	
	private int rayPow;
	
	private Boot taumi;
	private Boot taumiNext;
	private Boot cpu;
	
	public Laser( Resources res, float x, float y, short id ) {
		super( new Point( x, y ), id );
		
		for( int i = 0; i < img.length; i++ )
			img[i] = Graphics.getImageFromResource( res, "xray_yellow0"+(i+1) );
		
		init();
	}
	
	public void init() {		
		rayPow = 0;
		
		taumi = null;
		taumiNext = null;
		cpu = null;
		
		resetState();
	}
	
	public void release() {
	}
	
	public void update() {
		
		if( initState() ) {
			taumi = getBootPool().getBoot( Boots.taumi );
			taumiNext = getBootPool().getBoot( Boots.taumi_player_next  );
			cpu = getBootPool().getBoot( Boots.taumi_cpu  );
		}
		
		if( rayZone( taumi ) )
			return;
		
		if( rayZone( taumiNext ) )
			return;
		
		if( rayZone( cpu ) )
			return;
	}
	
	public void paint( Canvas cv ) {
		
		if( img[rayPow] != null ) {
			Point p = getShape();
			Graphics.drawBitmap(cv, img[rayPow], p.getX(), p.getY(), 11, 375);
		}
	}
	
	private boolean rayZone( Boot boot ) {
		
		if( boot != null ) {
			Point p = boot.getShape();
			Vector v = boot.getSpeed();
			
			// srodek Taumiego
			float tx = p.getX()+((Box)p).getWidth()/2;
			// The ray centre is the shape x plus 5.5, which is half the 11 passed to drawBitmap in
			// paint.
			float mx = getShape().getX()+5.5f;
			float r = Math.abs( mx-tx );
			
			if( r < RAY_ZONE ) {
				
				float pow = (r/RAY_ZONE);
				// pow runs from 0 at the ray to just under 1 at the zone edge, so 17 minus
				// round(17*pow) gives 3 at r=28 (pow 0.8) and 17 at r=0, which is clamped to the
				// last of the seven frames.
				rayPow = 17-Math.round( (img.length+10.0f)*pow );
				
				if( rayPow >= img.length )
					rayPow = img.length-1;
				else if( rayPow < 0 )
					rayPow = 0;
				
				// The push points away from the ray and is stronger near it: at r=17.5 with speed
				// under 5 the player moves 0.5*1.2*5=3 units.
				r = ((mx-tx)/r)*(pow-1);
				r = r*1.2f;				
				r *= (Math.abs( v.getX() ) > 5) ? Math.abs( v.getX() ):5;
				p.move(r,0);
				return true;
			}
			else
				rayPow = 0;
		}
		
		return false;
	}	
}
