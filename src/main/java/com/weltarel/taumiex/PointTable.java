/*
 * Keeps the match score and the countdown clock, draws both from digit-strip fonts, and decides
 * the winner. goalLeft and goalRight add a point and set its zoom. checkPointResult then ends the
 * match when a side reaches maxPoints, or on the next goal after a tied timeout. While in
 * STATE_ON, update counts frames into seconds; when time runs out, checkTimeResult either declares
 * a winner or starts deciding-goal mode and tells the game driver. leftWin and rightWin notify the
 * disk, the disk starter and the game driver, then give win and loss to the two players according
 * to which side each stands on.
 */
package com.weltarel.taumiex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.dysk.DyskStarter;
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.shape.Point;

import java.util.Timer;

public class PointTable extends Boot {
	/**
	 * Extra size added to each side of a score glyph when its zoom is 1; it shrinks as the zoom
	 * decays.
	 */
	public static final float OFFSET = 10;

	public static final int STATE_OFF		= 0;
	public static final int STATE_ON		= 1;

	/**
	 * Number of updates per clock tick, also used as seconds per minute in the display.
	 */
	public static final int ONE_SEC = 60;

	// font
	private Bitmap imgPoints;
	private Bitmap imgTime;

	private Bitmap img;

	/**
	 * Remaining seconds, restored from backupTime by init; secs is a separately counted pair of
	 * seconds digits, and countOneSec counts updates down to the next tick.
	 */
	private int time;
	private int backupTime;
	private int secs;
	private int countOneSec;
	
	
	// wynik
	private int leftPoints;
	private int rightPoints;
	private float leftPZoom;
	private float rightPZoom;

	private int maxPoints;
	
	/**
	 * Set when a timeout ends in a tie; after that, any goal decides the match through
	 * checkTimeResult.
	 */
	private boolean fightOne;	

	// timer do zapchajdziury
	private Timer bannerTimer;

	public PointTable( Context cnt, Resources res, String imgName, float x, float y, int time, int maxPoints, short bootId ) {

		super( new Point( x, y ), bootId );

		this.backupTime = time;

		// punkty do wygrania
		this.maxPoints = maxPoints;


		imgPoints = Graphics.getImageFromResource( res, "font_points" );
		imgTime = Graphics.getImageFromResource( res, "font_time" );

		// jesli mamy cos do wyswietlenia
		img = ( imgName != null && imgName.length() > 0 ) ?
			Graphics.getImageFromResource( res,	imgName ) : null;

		init();
	}


	/**
	 * punkt dla prawej
	 */
	public void goalLeft() {
		// A goal on the left side scores for the right player; setting zoom to 1 makes the digit
		// pop, and update then decays it.
		rightPoints++;
		rightPZoom = 1;

		checkPointResult();
	}


	/**
	 * punkt dla lewej
	 */
	public void goalRight() {
		leftPoints++;
		leftPZoom = 1;

		checkPointResult();
	}


	/**
	 * Restores only the clock; scores, zooms and the deciding-goal flag are cleared on the first
	 * STATE_ON update through initState.
	 */
	public void init() {
		time = backupTime;

		bannerTimer = null;

		setState( STATE_ON );
	}

	
	public void release() {
	}

	
	public void update() {

		switch( getState() ) {

		case STATE_ON:

			if( initState() ) {
				secs = 0;

				leftPoints = 0;
				rightPoints = 0;

				leftPZoom = 0;
				rightPZoom = 0;

				fightOne = false;

				// Starting at zero makes the very first update tick at once.
				countOneSec = 0;
			}

			countOneSec--;

			if( countOneSec <= 0 ) {
				countOneSec = ONE_SEC;

				secs--;
				// secs wraps to 59, or to time when less than a minute remains. With time 120, the
				// first tick gives secs 59 and time 119, shown as 1:59; 59 ticks later, secs 0 and
				// time 60 show 1:00.
				if( secs < 0 )
					secs = ( ( time >= ONE_SEC ) ? ONE_SEC-1 : time );

				// koniec czasu
				if( time == 0 ) {
					// The tick that finds time already at 0 stops the clock; the board stops
					// updating but still takes goals.
					checkTimeResult();
					setState( STATE_OFF );
				}
				else
					time--;
			}

			// The goal zoom shrinks by 10% per update, so it falls to about half in seven updates.
			leftPZoom *= 0.9f;
			rightPZoom *= 0.9f;
			
			break;

		}
	}

	public void paint( Canvas cv ) {
		
		Point p = getShape();		

		// obrazek				
		if( img != null )
			Graphics.drawBitmap( cv, img, p.getX(), p.getY() );


		float x;

		// punkty
		if( imgPoints != null ) {

			// lewa
			x = leftPoints*38;
			// The source x selects glyph number leftPoints from a strip of 38x42 cells; the
			// destination cell at +5,+5 grows by OFFSET*zoom on every side.
			Graphics.drawBitmap( cv, imgPoints,
					p.getX()+5-OFFSET*leftPZoom, p.getY()+5-OFFSET*leftPZoom, p.getX()+38+5+OFFSET*leftPZoom, p.getY()+42+5+OFFSET*leftPZoom,
					x, 0, 38+x, 42 );

			// prawa
			x = rightPoints*38;
			Graphics.drawBitmap( cv, imgPoints,
					p.getX()+165-OFFSET*rightPZoom, p.getY()+5-OFFSET*rightPZoom, p.getX()+38+165+OFFSET*rightPZoom, p.getY()+42+5+OFFSET*rightPZoom,
					x, 0, 38+x, 42 );
		}

		// czas
		if( imgTime != null ) {

			// Minutes come from time, but the two seconds digits come from secs, split into tens
			// and units.
			int min = time/ONE_SEC;
			int secL = secs/10;
			int secP = secs-secL*10;

			// minuty
			x = min*25;
			Graphics.drawBitmap( cv, imgTime,
					p.getX()+65-2, p.getY()+20, p.getX()+65-2+25, p.getY()+20+27,
					x, 0, 25+x, 27 );

			// sekundy
			x = secL*25;
			Graphics.drawBitmap( cv, imgTime,
					p.getX()+97-2, p.getY()+20, p.getX()+97-2+25, p.getY()+20+27,
					x, 0, 25+x, 27 );

			x = secP*25;
			Graphics.drawBitmap( cv, imgTime,
					p.getX()+122-2, p.getY()+20, p.getX()+122-2+25, p.getY()+20+27,
					x, 0, 25+x, 27 );


			// linia rozdzielajaca
			x = 10*25;
			// Cell 10 of the time strip holds the separator, drawn 9 units wide between the
			// minutes and the seconds.
			Graphics.drawBitmap( cv, imgTime,
					p.getX()+90-2, p.getY()+20, p.getX()+90-2+9, p.getY()+20+27,
					x, 0, 9+x, 27 );
		}
	}


	public Timer getBannerTimer() {
		return bannerTimer;
	}


	private void checkPointResult() {
		// Reaching maxPoints wins outright, and the left side is checked first.
		if( leftPoints == maxPoints )
			leftWin();
		else if( rightPoints == maxPoints )
			rightWin();
		else if( fightOne )
			checkTimeResult();
	}


	private void checkTimeResult() {
		if( leftPoints < rightPoints )
			rightWin();
		else if( leftPoints > rightPoints )
			leftWin();
		else if( leftPoints == rightPoints ) {
			// A tie starts deciding-goal mode and hands the timeout to the game driver; the match
			// goes on.
			fightOne = true;

			Boot driver = getBootPool().getBoot( Boots.game_starter );

			if( driver != null )
				( (GameDriver)driver ).timeOut();
		}
	}


	private void leftWin() {
		// dysk
		Boot dysk = getBootPool().getBoot( Boots.disk );
		if( dysk != null )
			( (Dysk)dysk ).gamesWin();
		
		// starter
		Boot starter = getBootPool().getBoot( Boots.dysk_starter );
		if( starter != null )
			( (DyskStarter)starter ).gameWin();
		
		// game driver
		Boot driver = getBootPool().getBoot( Boots.game_starter );
		if( driver != null )
			( (GameDriver)driver ).winLeft( time <= 0 );
		
		// statystyki
		Boot taumi = getBootPool().getBoot( Boots.taumi );
		// statystyki przeciwnika
		Boot nextPlayer = getBootPool().getBoot( Boots.taumi_cpu );
		// The computer opponent is preferred; the second human player is used only when there is
		// no computer boot.
		if( nextPlayer == null )
			nextPlayer = getBootPool().getBoot( Boots.taumi_player_next );
		
		if( ( taumi != null ) && ( nextPlayer != null ) ) {
			Point pTaumi = taumi.getShape();
			// The left winner is whichever player has the smaller shape x. Both players are told
			// their result, with taumi cast to PlayerUser and the opponent cast to its own player
			// type.
			Point pNext = nextPlayer.getShape();		
			
			// srodek taumiego
			if( pTaumi.getX() < pNext.getX() ) {
				( (PlayerUser)taumi ).youWin();
				
				// jesli przeciwnik jest komputerem
				if( ( nextPlayer instanceof PlayerCpu ) )
					( (PlayerCpu)nextPlayer ).youLose();
				else
					( (PlayerUser)nextPlayer ).youLose();
			}
			else {
				( (PlayerUser)taumi ).youLose();
				
				// jesli przeciwnik jest komputerem
				if( nextPlayer instanceof PlayerCpu )
					( (PlayerCpu)nextPlayer ).youWin();
				else
					( (PlayerUser)nextPlayer ).youWin();
			}
		}
	}


	private void rightWin() {
		// dysk
		Boot dysk = getBootPool().getBoot( Boots.disk );
		if( dysk != null )
			( (Dysk)dysk ).gamesWin();
		
		// starter
		Boot starter = getBootPool().getBoot( Boots.dysk_starter );
		if( starter != null )
			( (DyskStarter)starter ).gameWin();
		
		// game driver
		Boot driver = getBootPool().getBoot( Boots.game_starter );
		if( driver != null )
			( (GameDriver)driver ).winRight( time <= 0 );
		
		// statystyki
		Boot taumi = getBootPool().getBoot( Boots.taumi );
		// statystyki przeciwnika
		Boot nextPlayer = getBootPool().getBoot( Boots.taumi_cpu );
		if( nextPlayer == null )
			nextPlayer = getBootPool().getBoot( Boots.taumi_player_next );
		
		if( ( taumi != null ) && ( nextPlayer != null ) ) {
			Point pTaumi = taumi.getShape();
			// Same as leftWin, except that here the player with the greater x wins.
			Point pNext = nextPlayer.getShape();		
			
			// srodek taumiego
			if( pTaumi.getX() > pNext.getX() ) {
				( (PlayerUser)taumi ).youWin();
				
				// jesli przeciwnik jest komputerem
				if( ( nextPlayer instanceof PlayerCpu ) )
					( (PlayerCpu)nextPlayer ).youLose();
				else
					( (PlayerUser)nextPlayer ).youLose();
			}
			else {
				( (PlayerUser)taumi ).youLose();
				
				// jesli przeciwnik jest komputerem
				if( nextPlayer instanceof PlayerCpu )
					( (PlayerCpu)nextPlayer ).youWin();
				else
					( (PlayerUser)nextPlayer ).youWin();
			}
		}
	}
}
