/*
 * Computer player that also draws a ball image centered on itself and, before the normal PlayerCpu
 * update, bounces the dysk away from that ball's circle.
 */
package com.weltarel.taumiex.players;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Vector;

public class PlayerCpuBuble extends PlayerCpu {
	private Bitmap image;

	public PlayerCpuBuble(CoreGames gm, String animTxt, Resources res,
			float x, float y) {
		super(gm, animTxt, res, x, y);
		image = Graphics.getImageFromResource(res, "plazmo_ball");
	}

	@Override
	public void paint(Canvas cv) {
		super.paint(cv);
		if (image != null) {
			Box b = (Box) this.getShape();
			// Game coordinates are scaled to the screen; the ball is centered 10 units above the
			// box center.
			cv.drawBitmap(image, (b.getX() + b.getWidth() * .5f)
					* Graphics.screen_scale - image.getWidth() * .5f,
					(b.getY() + b.getHeight() * .5f - 10f)
							* Graphics.screen_scale - image.getHeight()
							* .5f, null);
		}
	}
	
	@Override
	
	public void update() {
		// The inherited dysk field is set here from getDysk() on any update where it is null or
		// inactive.
		if(dysk!=null && dysk.isActive()){
			Box me = (Box)this.getShape();
			Box b = (Box)this.dysk.getShape();
			// The hit circle's radius is 40% of the image width in game units. The collision test
			// compares it plus the dysk's half-width with the distance between the two centers.
			float mR = image.getWidth()/Graphics.screen_scale*0.4f;
			float mx = me.getX()+me.getWidth()*0.5f;
			float my = me.getY()+me.getHeight()*0.5f;
			float sr = b.getWidth()*0.5f;
			float sx = b.getX()+sr;
			float sy = b.getY()+sr;
			Vector v = new Vector(sx-mx, sy-my);
			float r = v.getR();
			if(r<sr+mR){
				Message msg;
				msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
						R.raw.s_gong_bounce, 0);
				hand.sendMessage(msg);
				
				
				//fix dysk speed alfa
				Vector newSpeed = new Vector(v);
				newSpeed.add(this.dysk.getSpeed());
				Vector oldSpeed = new Vector(this.getSpeed());
				oldSpeed.mult(0.15f);
				
				this.dysk.getSpeed().setAlfa(newSpeed.getAlfa());
				// While walking or sliding, 15% of the player's velocity is added to the dysk, and
				// the dysk is then moved one step.
				if(this.state==PlayerCpu.STATE_SLIDE || this.state==PlayerCpu.STATE_WALK)
					this.dysk.getSpeed().add(oldSpeed);
				b.move(this.dysk.getSpeed());
			}
		}
		else
			dysk = this.getDysk();
		super.update();
	}
	
	
}
