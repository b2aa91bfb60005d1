/*
 * A static wall that pushes overlapping boxes out sideways on each update. On initialisation it
 * looks up the player, next-player and CPU boxes and three disk boots in the boot pool. Each
 * update then separates every box it found along x. When built with actionDysk, it also bounces
 * active disks by reversing their horizontal speed and posts a hit sound. Sounds go through the
 * activity's handler, so the context must be a TaumiActivity.
 */
package com.weltarel.taumiex;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Vector;

public class VerticalWall extends Boot{

	private Box player = null;
	private Box playerNext = null;
	private Box cpu = null;
	private Boot[] dysk = new Boot[3];
	private boolean actionDysk;
	private Handler hand;
	
	public VerticalWall(Context c, float x, float y, float width, float height, short id) 
	{
		this(c, x, y, width, height, id, false);
		
	}
	
	public VerticalWall(Context c, float x, float y, float width, float height, short id, boolean actionDysk) 
	{
		super(new Box(x, y, width, height), id);	
		this.actionDysk = actionDysk;
		hand = ((TaumiActivity)c).getHandler();
		// Asks the activity to preload the hit sample so that the first bounce can play it.
		Message msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_hit,0);
		hand.sendMessage(msg);
		init();
	}

	@Override
	public void init() {
		resetState();
	}

	@Override
	public void release() {
		
	}
	
	@Override
	public void update() {	
		// Pool lookups are cached in the fields. A boot missing from the pool leaves its field
		// null, and that box is then skipped.
		if(initState())
		{
			dysk[0] = getBootPool().getBoot(Boots.disk);
			dysk[1] = getBootPool().getBoot(Boots.dysk_fakeA);
			dysk[2] = getBootPool().getBoot(Boots.dysk_fakeB);
			
			Boot p;
		    p = getBootPool().getBoot(Boots.taumi);
			if(p!=null)
				player=(Box)p.getShape();
			p = getBootPool().getBoot(Boots.taumi_cpu);
			if(p!=null)
				cpu=(Box)p.getShape();
			p = getBootPool().getBoot(Boots.taumi_player_next);
			if(p!=null)
				playerNext=(Box)p.getShape();
		}
		
		makeColliWithTaumi(player);
		makeColliWithTaumi(playerNext);
		makeColliWithTaumi(cpu);
		
		
		if(actionDysk)
		{
			Box me = (Box)getShape();
			float x1 = me.getX();
			float x2 = me.getX()+me.getWidth();
			float y1 = me.getY();
			float y2 = y1 + me.getHeight();
			Box b;
			Vector v;
			float bY1,bY2;
			for(int i =0;i<dysk.length;i++){
				if(dysk[i]!=null)
				{
		           b = (Box)dysk[i].getShape();
		           v = dysk[i].getSpeed();
		          
		           bY1 = b.getY();
			       bY2 =  bY1 + b.getHeight();
		         
			       // A disk counts only when its top or bottom edge lies strictly inside the
			       // wall's vertical span.
			       if( b!=null && dysk[i].isActive() && ((bY1 > y1 && bY1 < y2)
						|| (bY2 > y1 && bY2 < y2)) )
		           {
						if(b.getX()<x2 && b.getX()+b.getWidth()>x1)
						{
							float dx1 = b.getX() - x2;
							float dx2 = x1-(b.getX()+b.getWidth());
							float dx = v.getX();
							
							if(Math.abs(dx1)<Math.abs(dx2))
								b.move(-dx1, 0);
							else
								b.move(dx2,0);
							
							// Reverses the disk's horizontal speed after the push-out and keeps
							// its vertical speed.
							v.setScal(-dx, v.getY());	
							Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_hit,0);
							hand.sendMessage(msg);
						}
		           }
				}
			}
		}
	}

	@Override
	public void paint(Canvas cv) {
		
	}
	
	private void makeColliWithTaumi(Box taumi)
	{
		if(taumi!=null)
		{
			Box me = (Box)getShape();
			float x1 = me.getX();
			float x2 = x1 + me.getWidth();
			float y1 = me.getY();
			float y2 = y1 + me.getHeight();
			
			float tY1 = taumi.getY();
			float tY2 =  tY1 + taumi.getHeight();
			
			if( (tY1 > y1 && tY1 < y2)  || (tY2 > y1 && tY2 < y2))
			{
				if(taumi.getX()<x2 && taumi.getX()+taumi.getWidth()>x1)
				{
					// dx1 and dx2 are the overlaps measured from each side, and the one with the
					// smaller magnitude wins. Example: a wall from x 100 to 120 and a box from 115
					// to 135 give dx1 = -5 and dx2 = -35, so the box moves +5 and ends flush at
					// 120 on the wall's right.
					float dx1 = taumi.getX() - x2;
					float dx2 = x1-(taumi.getX()+taumi.getWidth());
					
					if(Math.abs(dx1)<Math.abs(dx2))
						taumi.move(-dx1, 0);
					else
						taumi.move(dx2,0);
				}
			}
		}
	}

}
