/*
 * Holds one named animation as an ordered list of cages and cuts each cage's region of its sprite
 * sheet into a separate bitmap in the shared Graphics.imgs table, keyed by the cage's bitmapId, so
 * cuts already made by any animation are reused.
 */
package com.weltarel.taumiex.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.LinkedList;

public class Anim {
	
	private String name;
	private LinkedList<Cage> cages;
	
	public Anim(String name){
		this.name = name;
		cages = new LinkedList<Cage>();
	}

	public void add(Cage cage){
		cages.add(cage);
	}
	
	public String getName(){
		return name;
	}
	
	public int getSize(){
		return cages.size();
	}
	
	public Cage getCage(int index){
		// Out-of-range indexes give null rather than an exception.
		if(index < 0 || index >= cages.size())
			return null;
		
		return cages.get(index);
	}
	
	public void takeAllBitmaps(Context context, Resources res){
		// Decodes a sheet only when the path differs from the previous cage's, then cuts each cage
		// from it. If a sheet is loaded and this cage's cut is already cached, the cage is skipped
		// and lastFile is cleared so the next cage checks again. An OutOfMemoryError leaves bitmap
		// null, which makes cutBitmap skip the cage.
		String lastFile = null;
		Bitmap bitmap = null;

		for(Cage cage : cages){
			if(lastFile == null || !lastFile.equals(cage.filePath)){
				lastFile = cage.filePath;
				
				try{
					if(bitmap == null || !Graphics.imgs.containsKey(cage.bitmapId)){
						if(bitmap != null)
							bitmap.recycle();

						bitmap = Graphics.loadImage(res, cage.filePath);
					}else{
						lastFile = null;
						continue;
					}
				}catch(OutOfMemoryError err){
					bitmap = null;
					Runtime.getRuntime().gc();
				}
			}

			cutBitmap(bitmap, cage);

		}
	}
	
	private void cutBitmap(Bitmap bitmap, Cage cage){
		if(Graphics.imgs.containsKey(cage.bitmapId) || bitmap == null || bitmap.isRecycled() )
			return;

		// Cage coordinates are scaled to the loaded sheet: at screen_scale 0.6 a cage at (100,50)
		// sized 32x48 copies source rect (60,30)-(79,58) into a 19x28 bitmap.
		float posX = Graphics.screen_scale * cage.posX;
		float posY = Graphics.screen_scale * cage.posY;
		float width = Graphics.screen_scale * cage.sizeWidth;
		float height = Graphics.screen_scale * cage.sizeHeight;
		
		int iWidth = (int)width;
		int iHeight = (int)height;

		// Sizes are clamped to at least 1 pixel because createBitmap rejects zero or negative
		// sizes.
		if(iWidth <= 0)
			iWidth = 1;
		if(iHeight <= 0)
			iHeight = 1;

		Bitmap newCutBitmap;
		try{
			newCutBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		}catch(OutOfMemoryError err){
			return;
		}
		
		if(newCutBitmap == null){
			return;
		}

		Canvas newCutBitmapCanvas = new Canvas(newCutBitmap);

		Rect newCutBitmapRectSrc = new Rect((int)posX, (int)posY, (int)(posX + width), (int)(posY + height));
		Rect newCutBitmapRectDst = new Rect(0, 0, (int)width, (int)height);
		
		newCutBitmapCanvas.drawBitmap(bitmap, newCutBitmapRectSrc, newCutBitmapRectDst, null);
		newCutBitmap.prepareToDraw();

		Graphics.imgs.put(cage.bitmapId, newCutBitmap);
	}
}
