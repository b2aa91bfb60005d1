/*
 * Runs a game screen as a SurfaceView. A pool of boots is updated and painted into a fixed-size
 * RGB_565 background bitmap, and a dedicated render thread copies that bitmap onto the surface
 * each frame, stretching it when Graphics.dpi exceeds 1, then draws the joysticks over it. The
 * thread is started from surfaceCreated and stopped and joined from surfaceDestroyed, so a view
 * has at most one running. Subclasses fill the pool and may set joy, joyNex, powActiv,
 * powActivNext and hand; touch handling and the render thread read each of these only when it is
 * non-null.
 */
package com.weltarel.taumiex.levels;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltarel.taumiex.PointTable;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.BootPool;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.menu.MenuGameHelp;
import com.weltarel.taumiex.players.IJoy;
import com.weltarel.taumiex.poows.NextPoowView;
import com.weltarel.taumiex.poows.PowerActivator;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CoreGames extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private MyThread myThread;
    private BootPool boots;
    private Bitmap bgBitmap;
    private Canvas bgCanvas;
    private TaumiActivity activity;
    /**
     * Static, so every game view shares the height of the last background bitmap created; it stays
     * 480 until createBgBitmap picks a smaller size.
     */
    public static float scHeight = 480;
    
    /**
     * Either may stay null; touch dispatch and painting skip a null control.
     */
    protected IJoy joy;
    protected IJoy joyNex;   
    protected Handler hand;
    protected PowerActivator powActiv;
	protected NextPoowView powActivNext;
	/**
	 * Read once at construction from the activity's private preferences, defaulting to the touch
	 * panel.
	 */
	private int selectedJoy;
  
    public CoreGames(Context con){   	
    	super(con);
    	activity = (TaumiActivity)con;
    	init(con);    	
    }
    
    private void init(Context con){
    	holder = getHolder();
        holder.addCallback(this); 
        boots = new BootPool(this);
        if(bgBitmap == null){
        	createBgBitmap();
        }
        this.checkController();
    }
      
    private void checkController(){
    	SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
    	this.selectedJoy =  pref.getInt(MenuGameHelp.SELECT_JOY, MenuGameHelp.SELECT_JOY_TOUCH_PANEL);    	
    }
    public int getSelectedJoy(){
    	return this.selectedJoy;
    }
    
    /**
     * Calling this while a thread already exists does nothing, so stopProcess must clear the field
     * before a new thread can start.
     */
    public void resumeProcess(){
        if(myThread == null){
        	myThread = new MyThread();	        		      
        	myThread.setPriority(Thread.MAX_PRIORITY); 
        	myThread.start();
        }            
    }
    
    /**
     * Blocks the caller until the render loop has finished, then drops the thread so resumeProcess
     * can start a fresh one.
     */
    public void stopProcess(){
        if(myThread != null){
        	myThread.requestExitAndWait();
        	myThread = null;
        }            
    }
    
    public void addBoot(Boot b){
    	boots.addBoot(b);
    }
    
    public BootPool getBoots(){
    	return this.boots;
    }

	public Bitmap getBgBitmap() {
		return bgBitmap;
	}
	
	/**
	 * Calls init on each boot already in the pool; the pool itself is not rebuilt.
	 */
	public void restartGame(){
		for(Boot b : boots.getBoots()){
			b.init();
		}
	}
	    
    /**
     * Ties rendering to the surface lifetime. Any exception thrown by setType is swallowed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	resumeProcess();   
        try{
        	holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        }catch(Exception ex){}        
        setFocusable(true);
    }
    
    public TaumiActivity getActivity(){
    	return this.activity;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,int w, int h) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopProcess();
    }
    
    /**
     * Default hooks that return false; onTouchEvent does not call them.
     */
    public boolean onActionDown(MotionEvent en){ return false; }
    
    public boolean onActionMove(MotionEvent en){ return false; }
    
    public boolean onActionUp(MotionEvent en){ return false; }
    
    /**
     * Does nothing when no render thread is running.
     */
    public void stopAdmobTime(){
    	if(myThread != null){
    		myThread.stopAdmobTime();
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
		// Masking strips the pointer index, so secondary fingers arrive as ACTION_POINTER_DOWN or
		// ACTION_POINTER_UP and share the primary-finger branches.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		
			case MotionEvent.ACTION_DOWN:			
			case MotionEvent.ACTION_POINTER_DOWN:
				if(joy != null)joy.onActionDown(event);	
				if(joyNex != null)joyNex.onActionDown(event);
				// Only presses reach the power activators; up and move events are not forwarded to
				// them.
				if(powActiv != null) powActiv.touch(event.getX(), event.getY());
				if(powActivNext != null)powActivNext.touch(event.getX(), event.getY());
			break;
			
			case MotionEvent.ACTION_UP:					
			case MotionEvent.ACTION_POINTER_UP:
				if(joy != null)joy.onActionUp(event);
				if(joyNex != null)joyNex.onActionUp(event);
				// On an up event the count still includes the finger being lifted, so this holds
				// only when the last finger leaves; any control still in action is then stopped.
				if(event.getPointerCount() <= 1 ){ 
					if(joy != null)if(joy.isAction())joy.stop(event);
					if(joyNex != null)if(joyNex.isAction())joyNex.stop(event);
				}					  
			break;
			
			case MotionEvent.ACTION_MOVE:
				if(joy != null)joy.onActionMove(event);
				if(joyNex != null)joyNex.onActionMove(event);
		    break;
		    
		    default: 
		    break;
		}  
    	// Consuming every event keeps the view receiving the rest of each gesture.
    	return true;        
    }
    
	class MyThread extends Thread {
        private boolean done;             
		private SurfaceHolder sHolder;  
		private long timePrevFrame;
		private long timeDelta;
		private Timer admobTimer = null;
		
		public MyThread(){
			super("Core game");
		    done = false;
		    timePrevFrame = 0;
		}
        
        public void run() {
           sHolder = holder;
           Runtime.getRuntime().gc();
           
           // If hand is still null when the thread starts, no timer is scheduled for this run;
           // otherwise BANNER_HIDE is sent once, 3000 ms later.
           if(hand != null){
        	  admobTimer = new Timer();
        	  admobTimer.schedule(new TimerTask() {   		        
			        @Override
			        public void run(){			        	 
			        	hand.sendEmptyMessage(TaumiActivity.BANNER_HIDE);
			        }        
			      }, 3000);
        	}
           
           while (!done) {  
        	   boots.update();       
        	   // Boots are drawn into the off-screen background before the surface is locked; when
        	   // no background canvas exists, this step is skipped.
        	   if(bgCanvas != null)boots.paint(bgCanvas);
        	   
               // lockCanvas can return null, and the frame is then skipped while the pacing below
               // still applies.
               Canvas cv = sHolder.lockCanvas();  
               try {
                  synchronized (sHolder) {
                     if (cv != null){
                    	 if(bgBitmap == null)createBgBitmap();                 	     
                    	 // When dpi is above 1, the bitmap is stretched to sc_width by sc_height;
                    	 // otherwise it is drawn unscaled at the origin.
                    	 if(Graphics.dpi > 1){
                         	cv.drawBitmap(bgBitmap, null, 
                         			new RectF(0,0,Graphics.sc_width, Graphics.sc_height)  , null);                 	
                         }else{                        	 
                        	 cv.drawBitmap(bgBitmap, 0, 0, null);
                         }
                         if(joy != null)joy.paint(cv);                    	 
                         if(joyNex != null)joyNex.paint(cv);                   
                        
                     }
                  }
               } finally {
                  // Posting inside finally releases the surface lock even if a paint call throws.
                  if (cv != null)sHolder.unlockCanvasAndPost(cv);
               }
               
               // timePrevFrame is stamped after the sleep, so timeDelta covers only this frame's
               // update and draw. For example, 12 ms of work leads to an 8 ms sleep, which caps
               // the loop near 50 frames per second. On the first frame timePrevFrame is 0, so no
               // sleep happens.
               timeDelta = System.currentTimeMillis() - timePrevFrame;
               if (timeDelta < 20) { 
            	  try { sleep(20 - timeDelta); } catch (Exception ex) {} 
               }
               timePrevFrame = System.currentTimeMillis();  
               
           }
           
           // Cancels the timers once the loop ends so that none fire after the thread exits.
           stopAdmobTime();
        }
        
        /**
         * Interruptions during join are swallowed and the join is retried, so this returns only
         * after run has finished.
         */
        public void requestExitAndWait() {
           done = true;
           boolean retry = true;
           while (retry) {
              try {
                 join();
                 retry = false;
              } catch (InterruptedException e) { }
           }
        }
        
        /**
         * Cancels this thread's timer and also the banner timer of the PointTable boot, when the
         * pool holds one under Boots.point_table.
         */
        public void stopAdmobTime(){
        	if(admobTimer != null)admobTimer.cancel();
			
			Boot b = boots.getBoot(Boots.point_table);
			if(b != null){
				PointTable p = (PointTable)b;
				if(p.getBannerTimer() != null){
					p.getBannerTimer().cancel();
				}
			}
        }
        
    } 
	
	/**
	 * The size comes from Graphics.screen_scale times ten, truncated. For example, a scale of 1.0
	 * gives 10 and an 800x480 bitmap. Values other than 4, 6 or 10 create no bitmap. scHeight
	 * follows the chosen height.
	 */
	public void createBgBitmap(){
		int sca = (int)(Graphics.screen_scale*10);
		switch(sca){		
			case 4: 
				bgBitmap = Bitmap.createBitmap(320, 190, Bitmap.Config.RGB_565);
				scHeight = 190;
				break;
			
			case 6: 
				bgBitmap = Bitmap.createBitmap(480,286, Bitmap.Config.RGB_565);
				scHeight = 286;
				break;
				
			case 10: 
				bgBitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565);
				scHeight = 480;
				break;
			default : 
		}
		
		if(bgBitmap != null)bgCanvas = new Canvas(bgBitmap);
	}
    
    /**
     * Clears the pool and the static images in Graphics; it does not stop the render thread.
     */
    public void release(){
    	boots.clean();
    	Graphics.cleanImg();    	
    }
    
}
