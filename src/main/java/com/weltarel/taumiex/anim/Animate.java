/*
 * Plays frame animations described by a text asset. loadAnims parses the file into a Package of
 * Anim objects; the constructor starts on the first one and cuts every cage bitmap. Each update()
 * call counts down the current cage's time and then steps to the next cage. changeAnims switches
 * animations by name, and an optional AnimEvent listener hears each cage change and each wrap.
 */
package com.weltarel.taumiex.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Animate {
	//-----------------------------------------------------	
	//	Column indices of a cage line
	//-----------------------------------------------------
	public static final int ANIM_PATH = 0;
	public static final int TIME = 1;
	public static final int POS_X = 2;
	public static final int POS_Y = 3;
	public static final int SIZE_WIDTH = 4;
	public static final int SIZE_HEIGHT = 5;
	public static final int CAGE_FLIP = 6;
	
	private Package packages;
	private Anim anim;
	private int animIndex;
	private Cage cage;
	/**
	 * Remaining ticks of the current cage; update() subtracts 2 per call.
	 */
	private int cageTime;
	private AnimEvent eventsListener;
	
	//-----------------------------------------------------
	public Animate(Context context, Resources res, String animFile, AnimEvent eventsListener){
		try {
			loadAnims(res, animFile);
		} catch (IOException e) {
		}
		
		this.eventsListener = eventsListener;

		anim = packages.getFirst();

		animIndex = 0;
		
		// With cageTime at 0, the first update() call advances at once and reports the new cage.
		cage = null;
		cageTime = 0;
		
		packages.loadAllBitmaps(context, res);
	}
	//-----------------------------------------------------
	public int getCageIndex(){
		return animIndex;
	}
	
	public String getAnimsName(){
		return anim.getName();
	}
	//-----------------------------------------------------
	public Bitmap getImage(Cage cage){
		return Graphics.imgs.get(cage.bitmapId);
	}
	//-----------------------------------------------------
	public void restart(){
		animIndex = 0;
	}
	
	//-----------------------------------------------------
	public boolean changeAnims(String anim){
		// Returns false without changes when the name equals the current one. Otherwise animIndex
		// is reset to 0 even if nothing matches; on a match the first cage and its time are
		// loaded, the listener is told, and true is returned.
		boolean result = false;
		
		if(!anim.equals(this.anim.getName())){
			Anim changeTo = packages.findAnim(anim);
			
			animIndex = 0;

			if(changeTo != null){
				this.anim = changeTo;

				Cage tempCage = this.anim.getCage(animIndex);
				if(tempCage != null){
					cage = tempCage;
					cageTime = cage.time;
					
					if(eventsListener != null)
						eventsListener.animEventNextCage(this.anim.getName(), cage, animIndex);
				}
			}
			
			if(changeTo != null)
				result = true;
		}
		
		return result;
	}

	//-----------------------------------------------------
	public boolean changeAnimsNoReset(String anim){
		// Only the index survives the switch; cage, cageTime and the event still come from the new
		// animation's first cage.
		int tempIndex = animIndex;
		
		boolean result = changeAnims(anim);
		
		animIndex = tempIndex;
		
		return result;
	}
	
	
	//-----------------------------------------------------
	public void clean(){
	}
	//-----------------------------------------------------
	public void update(){

		// With time 6 the counter goes 6, 4, 2, 0 and the fourth call advances; an odd 5 goes 5,
		// 3, 1, -1 and also advances on the fourth call.
		if(cageTime > 0)
			cageTime -= 2;
		else{
			animIndex++;
			
			// Wrapping resets to 0 and fires animEventEndAnims before the animEventNextCage for
			// cage 0.
			if(animIndex >= anim.getSize()){
				animIndex = 0;

				if(eventsListener != null)
					eventsListener.animEventEndAnims(anim.getName());
			}
			
			Cage tempCage = anim.getCage(animIndex);
			if(tempCage != null)
				cage = tempCage;

			
			
			cageTime = cage.time;
			
			if(eventsListener != null)
				eventsListener.animEventNextCage(anim.getName(), cage, animIndex);	
		}
	}
	//-----------------------------------------------------
	private void loadAnims(Resources res, String animFile) throws IOException{
		InputStream stream = res.getAssets().open(animFile);
		BufferedInputStream buff = new BufferedInputStream(stream);
	
		Anim tempAnim = null;
		Cage tempCage = null;
		String line = null;
		String[] temp = null;
		String tempFilePath = null;

		packages = new Package();
		
		while((line = readLine(buff)) != null){
			// Skips lines of 0 or 1 characters and comment lines. 'ANIM-NAME,walk' stores the
			// previous animation and opens a new one; 'walk.png,10,0,0,32,48,h' becomes a 10-tick
			// cage at (0,0), 32x48, flipped horizontally, with bitmapId 'walk.png-0-0'. Other
			// field counts are ignored.
			if(line.length() > 1 && line.charAt(0) != '#'){
				temp = line.split(",");
				
				switch(temp.length){
				case 2:
					if(temp[0].equals("ANIM-NAME")){
						if(tempAnim != null)
							packages.add(tempAnim.getName(), tempAnim);
						
						tempAnim = new Anim(temp[1]);
					}
					break;
				case 6:
				case 7:
					tempCage = new Cage();
					
					tempCage.filePath = temp[ANIM_PATH];
					// A path of 3 characters or fewer reuses the previous cage's path, so later
					// lines can leave that field short.
					if(tempCage.filePath == null || tempCage.filePath.length() <= 3)
						tempCage.filePath = tempFilePath;
					
					tempFilePath = tempCage.filePath;
					
					tempCage.time = Integer.parseInt(temp[TIME]);
					tempCage.posX = Integer.parseInt(temp[POS_X]);
					tempCage.posY = Integer.parseInt(temp[POS_Y]);
					tempCage.sizeWidth = Integer.parseInt(temp[SIZE_WIDTH]);
					tempCage.sizeHeight = Integer.parseInt(temp[SIZE_HEIGHT]);
					
					tempCage.cageFlip = Cage.NO_FLIP;
					if(temp.length > 6){
						if(temp[CAGE_FLIP].equals("h"))
							tempCage.cageFlip = Cage.FLIP_HORIZONTAL;
						else if(temp[CAGE_FLIP].equals("v"))
							tempCage.cageFlip = Cage.FLIP_VERTICAL;
						else if(temp[CAGE_FLIP].equals("hv"))
							tempCage.cageFlip = Cage.FLIP_HOR_VERT;
					}

					
					// The id joins only path and position, so cages sharing both share one cut
					// bitmap whatever their size.
					tempCage.bitmapId = tempCage.filePath + "-" + tempCage.posX + "-" + tempCage.posY;
					
					// Cages that come before any ANIM-NAME line are dropped.
					if(tempAnim != null)
						tempAnim.add(tempCage);
					break;
				}
			}
		}
		
		if(tempAnim != null)
			packages.add(tempAnim.getName(), tempAnim);
		
		stream.close();
		
	}

	//-----------------------------------------------------
	private String readLine(BufferedInputStream buff) throws IOException{
		// Reads single bytes, each cast to char, until '\n', '\r' or end of stream. A CRLF pair
		// yields an empty line, which loadAnims skips; null comes only at end of stream with
		// nothing read.
		StringBuffer buffString = new StringBuffer();
		int curr = buff.read();
		
		while(curr != -1 && curr != '\n' && curr != '\r'){
			buffString.append((char)curr);
			
			curr = buff.read();
		}
		
		if(curr != -1)
			return buffString.toString();
		
		if(buffString.length() > 0)
			return buffString.toString();
		
		return null;
	}
    
}
