/*
 * A pooled explosion effect: kabum activates it at a point and launches 30 particles outward, and
 * the arc type also draws an expanding, fading white ring. update advances only active particles,
 * and each one fades, shrinks and deactivates on its own timer. paint draws the ring, then the
 * active particles. The explosion itself is switched off through hide or pointsActiv.
 */
package com.weltarel.taumiex;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

public class Explo extends Boot {

	private Pt[] points;
	private int pActiv;
	private int time;
	private int type;
	
	
	public Explo(Resources res, float x, float y, int type, short id) {
		super(new Point(x, y), id);
		
		init();
		
		this.type = type;
		
		points = new Pt[30];
		for(int i=0; i<points.length; ++i){
			points[i] = new Pt(type);
		}
	}

	public Explo(Resources res, float x, float y, short id) {
		super(new Point(x, y), id);
		
		init();
		
		type = Pt.TYPE_ARC;
		
		points = new Pt[30];
		for(int i=0; i<points.length; ++i){
			points[i] = new Pt(Pt.TYPE_ARC);
		}
	}
	
	public void kabum(float x, float y){
		setActive(true);
		getShape().setPosition(x, y);
		for(int i=0; i<points.length; ++i){
			// Angles i*12 run from 0 to 348 in steps of 12, each jittered by up to 3 either way,
			// and speeds fall between 2 and 4. The position must be set first because Pt.start
			// copies it.
			points[i].start(i*12 + (6*(float)Math.random()-3f), 2 + 2*(float)Math.random());
		}
		time = 83;
	}

	public void pointsActiv(){
		--pActiv;
		if (pActiv <= 0){
			setActive(false);
		}
	}
	
	public void hide(){
		pActiv = 0;
		setActive(false);
	}
	
	@Override
	public void init() {
		setActive(false);
		pActiv = 0;
	}

	@Override
	public void release() {
	}

	@Override
	public void update() {
		for(int i=0; i<points.length; ++i){
			if (points[i].isActive()){
				points[i].update();
			}
		}
	}

	@Override
	public void paint(Canvas cv) {
		
		if (time>0 && type == Pt.TYPE_ARC){
			Point s = getShape();
			Paint p = new Paint();
			// The ring timer counts down by 2 per paint, not per update, so from 83 it lasts 42
			// paints. At 83, t = 0.83 gives a radius of 80*0.17 = 13.6 scaled units and an alpha
			// of 83; the ring grows as it fades.
			float t = time/100f;
			float r = 80*Graphics.screen_scale*(1-t);
			int a = (int)(100*t);
			p.setColor(Color.WHITE);
			p.setAlpha(a);
			
			cv.drawCircle(s.getX()*Graphics.screen_scale, s.getY()*Graphics.screen_scale, (int)r, p);
			time -= 2;
		}
		
		for(int i=0; i<points.length; ++i){
			if (points[i].isActive()){
				points[i].draw(cv);
			}
		}
	}
	
	public class Pt {
		
		public static final int TYPE_RECT = 1;
		public static final int TYPE_ARC = 2;
		
		private Vector v;
		private Point p;
		private boolean active;
		private Paint paint;
		private int time;
		private int type;
		
		public static final int R = 10;
		
		public static final int TIME_ACTIV = 100;

		public Pt (int tid){
			this.v = new Vector();
			this.p = new Point(0.0f, 0.0f);
			this.active = false;
			this.paint = new Paint();
			
			type = tid;
			
			if (tid == TYPE_RECT){
				paint.setColor(Color.rgb(100, 217, 131));
			} else {
				paint.setColor(Color.rgb(04, 119, 194));
			}
			
		}

		public void start(float alfa, float speed){
			v.setVec(alfa, speed);
			int t = 50;
			// Lifetime is 50 to 99 updates, below TIME_ACTIV of 100, so t = time/100 stays under
			// 1.
			time = (int)(Math.random()*t) + t;
			active = true;
			p.setPosition(getShape().getX(), getShape().getY());
		}

		public boolean isActive(){
			return active;
		}

		public void update(){
			--time;
			if (time <= 0){
				active = false;
			} else {
				float t = (float)time/TIME_ACTIV;
				// Alpha falls from at most 178 toward 0 as time runs out, and draw shrinks the
				// size by the same factor t.
				int a = (int)(178f*t);
				paint.setAlpha(a);
				p.move(v);
			}
		}

		public void draw(Canvas cv){
			float t = (float)time/TIME_ACTIV;
			float r = R*Graphics.screen_scale*t;
			if (type == TYPE_ARC){
				cv.drawCircle(p.getX()*Graphics.screen_scale, p.getY()*Graphics.screen_scale, (int)r, paint);
			} else {
				float x = p.getX()*Graphics.screen_scale;
				float y = p.getY()*Graphics.screen_scale;
				cv.drawRect(x-r, y-r, x+r, y+r, paint);
			}
		}
	}
}
