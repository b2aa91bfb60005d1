/*
 * A goal zone, shaped as a Box, that blocks players and detects the disk. On its first update it
 * looks up the player, next-player, CPU, disk and two fake disks in the boot pool. Every update it
 * then pushes any player box out horizontally and tests the disk. A scoring disk triggers the
 * point table, closes that side's tilts, fires the explosion and plays the goal sound, which the
 * constructor already asks the activity's handler to load. The right goal's image is drawn
 * mirrored.
 */
package com.weltarel.taumiex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.dysk.DyskFake;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.tilts.Tilt;

public class Goal extends Boot {
	
	private Box cpu, player, playerNext;
	private DyskFake dyskFakeA, dyskFakeB;
	private Dysk dysk;
	private Bitmap img;
	private int imgOffx;
	private Handler hand;

	public Goal(Context c, Resources res, String name, float x, float y, float w, float h, int imgOffx, short id) {
		super(new Box(x, y, w, h), id);
		if (name != null) {
			this.img = Graphics.getImageFromResource(res, name);
			this.imgOffx = imgOffx;
		}
		
		// The Context must be a TaumiActivity, or this cast fails.
		hand = ((TaumiActivity) c).getHandler();
		Message msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_goal, 0);
		hand.sendMessage(msg);
		
		init();
	}

	@Override
	public void init() {
		cpu = null;
		player = null;
		resetState();
	}

	@Override
	public void release() {
		
	}

	@Override
	public void update() {
		
		if (initState()){
			Boot p = getBootPool().getBoot(Boots.taumi);
			if (p != null){
				player = ((Box)p.getShape());
			}
			
			p = getBootPool().getBoot(Boots.taumi_cpu);
			if (p != null){
				cpu = ((Box)p.getShape());
			}
			
			p = getBootPool().getBoot(Boots.taumi_player_next);
			if (p != null){
				playerNext = ((Box)p.getShape());
			}
			
			p = getBootPool().getBoot(Boots.disk);
			if (p != null){
				dysk = (Dysk)p;
			}
			
			p = getBootPool().getBoot(Boots.dysk_fakeA);
			if (p != null){
				dyskFakeA = (DyskFake)p;
			}
			
			p = getBootPool().getBoot(Boots.dysk_fakeB);
			if (p != null){
				dyskFakeB = (DyskFake)p;
			}
		}
		
		makeCollWithTaumi(player);
		makeCollWithTaumi(playerNext);
		makeCollWithTaumi(cpu);
		
		checkCollWithDysk();
	}

	@Override
	public void paint(Canvas cv) {
		if (img != null) {
			Box p = (Box) getShape();
			if (getId() == Boots.goal_left) {
				Graphics.drawBitmap(cv, img, p.getX() + imgOffx, p.getY());
			} else {
				cv.save();
				
				float x = (p.getX() + imgOffx)*Graphics.screen_scale;
				float y = p.getY()*Graphics.screen_scale;
				// The pivot is the image center in screen pixels, so the flip mirrors the image in
				// place.
				cv.scale(-1, 1, x+img.getWidth()/2f, y+img.getHeight()/2f);
				Graphics.drawBitmap(cv, img, p.getX() + imgOffx, p.getY());
				cv.restore();
			}
		}
	}
	
	private void makeCollWithTaumi(Box taumi){
		Box me = (Box)getShape();
		// The blocking span is the goal widened by 20 on each side; only x is tested, so vertical
		// position never matters.
		float x1 = me.getX() - 20;
		float x2 = me.getX() + me.getWidth() + 20;
		
		if (taumi == null) return;
		
		if (taumi.getX() < x2 && taumi.getX() + taumi.getWidth() > x1){
			float dx1 = taumi.getX() - x2;
			float dx2 = x1 - (taumi.getX() + taumi.getWidth());
			// Pushes the player out through the nearer edge. A goal at x=0, w=40 gives a span of
			// -20..60; a player at x=50, w=30 has dx1=-10 and dx2=-100, so it moves +10 to x=60.
			if (Math.abs(dx1) < Math.abs(dx2)){
				taumi.move(-dx1, 0);
			} else {
				taumi.move(dx2, 0);
			}
		}
	}
	
	private void checkCollWithDysk(){
		// A null disk makes checkColl false, so isGoal is never called on null; the isGoal check
		// skips a disk already reported as in a goal.
		if (checkColl(dysk) && !dysk.isGoal()){
			dysk.inGoal();
			
			Boot b = getBootPool().getBoot(Boots.point_table);
			if (getId() == Boots.goal_left) {
				if (b != null){
					PointTable p = (PointTable) b;
					p.goalLeft();
				}
				b = getBootPool().getBoot(Boots.tilt_up_left);
				if (b != null){
					Tilt t2 = (Tilt) b;
					t2.close();
				}
				b = getBootPool().getBoot(Boots.tilt_down_left);
				if (b!= null) {
					Tilt t4 = (Tilt) b;
					t4.close();
				}
			} else {
				if (b != null){
					PointTable p = (PointTable) b;
					p.goalRight();
				}
				b = getBootPool().getBoot(Boots.tilt_up_right);
				if (b!= null) {
					Tilt t2 = (Tilt) b;
					t2.close();
				}
				b = getBootPool().getBoot(Boots.tilt_down_right);
				if (b!= null) {
					Tilt t4 = (Tilt) b;
					t4.close();
				}
			}
			
			b = getBootPool().getBoot(Boots.explo_a);
			// Half the disk width offsets both axes to aim the explosion at the disk's center.
			float r = ((Box)dysk.getShape()).getWidth()/2;
			
			if (b != null) {
				Explo e = (Explo) b;
				e.kabum(dysk.getShape().getX() + r, dysk.getShape().getY() + r);
			}			
			
			Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_goal, 0);
			hand.sendMessage(msg);
			
		}
		
		if (checkColl(dyskFakeA)){
			dyskFakeA.hide();
		}

		if (checkColl(dyskFakeB)){
			dyskFakeB.hide();
		}
	}
	
	/**
	 * Overlap is tested on x only and with no margin, unlike the player push-out.
	 */
	private boolean checkColl(Boot b){
		if (b == null || !b.isActive()) return false;
		
		Box me = (Box)getShape();
		float x1 = me.getX();
		float x2 = me.getX() + me.getWidth();
		
		Box fake = (Box)b.getShape();
		if (fake.getX() < x2 && fake.getX() + fake.getWidth() > x1){
			return true;
		}
		
		return false;
	}

}
