/*
 * A short hit effect that plays the wall_hit animation at a point and mirrors it into one of four
 * corner orientations. setActive(x, y, dir) positions and restarts it. Each animation frame event
 * swaps in that frame's bitmap, and the end event deactivates the boot, so one instance can be
 * reused for every hit.
 */
package com.weltarel.taumiex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltarel.taumiex.anim.AnimEvent;
import com.weltarel.taumiex.anim.Animate;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.shape.Point;

public class WallHit extends Boot implements AnimEvent{
	
	
	private Animate anims;
	private Bitmap image;
	private int dir;
    public static final int UP_LEFT = 1;
    public static final int UP_RIGHT = 2;
    public static final int DOWN_LEFT = 3;
    public static final int DOWN_RIGHT = 4;
	
	
	public WallHit(CoreGames gm, Resources res) {
		super(new Point(0,0),Boots.wall_hit);
		
	    anims = new Animate(gm.getContext(),res,
	    		       "wall_hit.txt",
	    		        this);
	    
	    init();
	}
	
	
	public void setActive(float x, float y, int dir)
	{
		this.dir = dir;
		getShape().setPosition(x, y);
		setActive(true);
		anims.restart();
	}
	
	@Override
	public void init()
	{
		dir = UP_LEFT;
		anims.changeAnims("wallhit");
		setActive(false);
	}
	
	@Override
	public void release()
	{

	}

	@Override
	public void update() {
		anims.update();
	}

	@Override
	public void paint(Canvas cv) {
		
		// image stays null until the first frame event, so nothing is drawn before the animation
		// starts.
		if(image!=null)
		{

			Point v = getShape();
			// Positions are held in game units and scaled to screen pixels here.
			float x = v.getX()*Graphics.screen_scale;
			float y = v.getY()*Graphics.screen_scale;

			if(dir==UP_LEFT)
				cv.drawBitmap(image, x, y, null);
		    else if(dir==UP_RIGHT)
		    {
		         cv.save();
		         // Mirroring about the bitmap's centre flips the image horizontally while keeping
		         // it on the same spot. DOWN_LEFT flips it vertically, and DOWN_RIGHT flips it
		         // both ways.
		         cv.scale(-1, 1, x+(image.getWidth()/2.0f), y+(image.getHeight()/2.0f) );
		         cv.drawBitmap(image, x, y, null);
				 cv.restore();
		    }else if(dir==DOWN_LEFT)
		    {
		    	 cv.save();
				 cv.scale(1, -1,  x+(image.getWidth()/2.0f) , y+(image.getHeight()/2.0f));
				 cv.drawBitmap(image, x, y, null);
				 cv.restore();
		    }else if(dir==DOWN_RIGHT)
		    {
		    	cv.save();
				cv.scale(-1,-1, x+(image.getWidth()/2.0f) , y+(image.getHeight()/2.0f) );
				cv.drawBitmap(image, x, y, null);
				cv.restore();
		    }
		}
		
	}
	
	@Override
	public void animEventNextCage(String nameAnims, Cage cage, int idCage) 
	{
		image = anims.getImage(cage);
	}

	@Override
	public void animEventEndAnims(String nameAnims) {
		setActive(false);
	}
	
	
	
	

}
