/*
 * Static drawing helpers shared by the animation code. setScale reads the display once, picks
 * screen_scale and creates the imgs cache; it must run before anything touches imgs. The loaders
 * choose an asset folder from screen_scale and decode PNGs without density scaling. The drawBitmap
 * overloads multiply every coordinate by screen_scale, so callers work in one fixed coordinate
 * space.
 */
package com.weltarel.taumiex.anim;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.weltarel.taumiex.shape.Vector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class Graphics {
	// skale
	public static float screen_scale = 1f;
	// stosunek szerokosci ekranu do 800 px
	public static float dpi = 1f;
	// szerokosc ekranu
	public static int sc_width = 800;
	// wysokosc ekranu
	public static int sc_height = 480;
	// Nazwa pakietu aplikacji
	public static String package_name = null;
	/**
	 * Cache of decoded and cut bitmaps, keyed by asset name or by a cage's bitmapId; null until
	 * setScale runs.
	 */
	public static Hashtable<String, Bitmap> imgs;
	
	public static void setScale(Activity act){
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay()
		.getMetrics(dm);
		// A 1280-pixel-wide screen gives 1.6 here, a 480-pixel one 0.6.
		dpi = dm.widthPixels / 800f;
		sc_width = dm.widthPixels;
		sc_height = dm.heightPixels;
				
		// High and unrecognised densities use 1, medium 0.6 and low 0.4; these are the three
		// values the folder lookups below test for.
		switch(dm.densityDpi){
			case DisplayMetrics.DENSITY_HIGH:
				screen_scale = 1f;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				screen_scale = 0.6f;
				break;
			case DisplayMetrics.DENSITY_LOW:
				 screen_scale = 0.4f;
				 break;
			default:
				screen_scale = 1f;
				break;
		}
		
		// Screens wider than 800 pixels get full-size assets whatever their density.
		if(dpi > 1f)
			screen_scale = 1f;
			
		package_name = act.getPackageName();
		
		// A new table replaces any earlier one without recycling its bitmaps.
		imgs = new Hashtable<String, Bitmap>();
		
	}
	
	//---------------------------------------------
	public static void cleanImg(){ 
		if(imgs.isEmpty())
			return;
		
		Enumeration<Bitmap> enu = imgs.elements();
		// The first element is taken before the loop, and each one is recycled just before the
		// next is fetched. The last is therefore recycled after the loop, and with a single entry
		// the loop never runs.
		Bitmap tempBitmap = enu.nextElement();
		
		while(enu.hasMoreElements()){
			if(tempBitmap != null)
				tempBitmap.recycle();
			
			tempBitmap = enu.nextElement();
		}
		
		if(tempBitmap != null)
			tempBitmap.recycle();
		
		imgs.clear();
	}
	//-----------------------------------------------------
	public static Bitmap getImageFromResource(Resources res, String name){
		Bitmap img = null;
		
		// On a miss, the image is loaded and cached under the name; a null result is not cached,
		// so a failing name is retried on every call.
		if(imgs.containsKey(name)){
			img = imgs.get(name);
		}
		else{
			img = loadImage(res, name);
			if(img != null){
				img.prepareToDraw();
				imgs.put(name, img);
			}
		}
					
		return img;
	}
	//---------------------------------------------
	public static Bitmap loadImage(Resources res, String name) throws OutOfMemoryError{
		Bitmap img = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false stops BitmapFactory from resizing by density, since the folder chosen by
		// getGraphicsStream already matches screen_scale.
		options.inScaled = false;
		
		InputStream stream = null;
		BufferedInputStream bfstream = null;

		// A missing asset or lack of memory yields null here instead of an exception.
		try {			
			stream = getGraphicsStream(res, name);
			
			bfstream = new BufferedInputStream(stream);
			img = BitmapFactory.decodeStream(bfstream, null, options);
		} catch (OutOfMemoryError e1) {
		} catch (IOException e) {
		}finally{
			try {
				if(bfstream != null)
					bfstream.close();
				
				// Czyszczenie pamieci
				Runtime.getRuntime().gc();
			} catch (IOException e) {
			}
		}
		
		return img;
	}
	
	public static Drawable loadDrawableFromGraphics(Resources res, String name){
		Drawable draw = null;
		InputStream stream = null;
		BufferedInputStream bfstream = null;
				
		try {			
			// Reads from graphics/ directly with no density subfolder, unlike loadDrawable.
			stream = res.getAssets().open("graphics/" + name + ".png");
			bfstream = new BufferedInputStream(stream);
			draw = Drawable.createFromStream(bfstream, name);
		} catch (IOException e) {
			draw = null;
		}finally{
			try {
				if(bfstream != null)
					bfstream.close();
			} catch (IOException e) {
			}
		}
		
		return draw;
	}
	
	public static Drawable loadDrawable(Resources res, String name){
		Drawable draw = null;
		InputStream stream = null;
		BufferedInputStream bfstream = null;
				
		try {			
			stream = getGraphicsStream(res, name);
			bfstream = new BufferedInputStream(stream);
			draw = Drawable.createFromStream(bfstream, name);
			
			draw.setFilterBitmap(false);
			draw.setDither(true);
			
		} catch (IOException e) {

		}finally{
			try {
				if(bfstream != null)
					bfstream.close();
			} catch (IOException e) {
			}
		}
		
		return draw;
	}
	//---------------------------------------------
	public static Vector getBitmapBounds(Resources res, String name){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		// Only the image header is decoded, so outWidth and outHeight are filled without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		InputStream stream = null;
		BufferedInputStream bfstream = null;
		
		Vector size;
		
		try {			
			stream = getGraphicsStream(res, name);
			bfstream = new BufferedInputStream(stream);
			
			BitmapFactory.decodeStream(bfstream, null, options);
	
			size = new Vector(options.outWidth, options.outHeight);
		} catch (IOException e) {
			size = null;
		}finally{
			try {
				if(bfstream != null)
					bfstream.close();
			} catch (IOException e) {
			}
		}
		
		return size;
	}
	
	public static Vector getBitmapBoundsFromGraphics(Resources res, String name){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inJustDecodeBounds = true;
		InputStream stream = null;
		BufferedInputStream bfstream = null;
		
		Vector size = null;
		
		try {			
			// Unlike getBitmapBounds, this looks in graphics/ directly, with no density subfolder.
			stream = res.getAssets().open("graphics/" + name + ".png");
			bfstream = new BufferedInputStream(stream);
			
			BitmapFactory.decodeStream(bfstream, null, options);
	
			size = new Vector(options.outWidth, options.outHeight);
		} catch (IOException e) {
			size = null;
		}finally{
			try {
				if(bfstream != null)
					bfstream.close();
			} catch (IOException e) {
			}
		}
		
		return size;
	}

	public static Bitmap getBitmapFromGraphics(Resources res, String name){
		Bitmap tempBitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		
		InputStream stream = null;
		BufferedInputStream bfstream = null;
				
		try {			
			// Opens graphics/name.png without a density subfolder and decodes it at full size.
			stream = res.getAssets().open("graphics/" + name + ".png");
			bfstream = new BufferedInputStream(stream);
			tempBitmap = BitmapFactory.decodeStream(bfstream, null, options);
		} catch (IOException e) {
			tempBitmap = null;
		}finally{
			try {
				if(bfstream != null)
					bfstream.close();
			} catch (IOException e) {
			}
		}
		
		return tempBitmap;
	}
	
	public static Bitmap getBitmapFromGraphics2(Resources res, String name){
		Bitmap tempBitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		
		InputStream stream = null;
		BufferedInputStream bfstream = null;
		
		// Same folder choice as getGraphicsStream, giving graphics/low/, graphics/medium/ or
		// graphics/high/; the path is logged before decoding.
		int temp = (int)(screen_scale * 10);
		String add = "";
		switch(temp){
		case 4:
			add += "low" + "/";
			break;
		case 6:
			add += "medium" + "/";
			break;
		case 10:
			add += "high" + "/";
			break;
		}
				
		try {			
			stream = res.getAssets().open("graphics/" + add + name + ".png");
			Log.d("Do seby", "graphics/" + add + name + ".png");
			bfstream = new BufferedInputStream(stream);
			tempBitmap = BitmapFactory.decodeStream(bfstream, null, options);
		} catch (IOException e) {
			Log.d("Do seby", e.getMessage());
			tempBitmap = null;
		}finally{
			try {
				if(bfstream != null)
					bfstream.close();
			} catch (IOException e) {
			}
		}
		
		return tempBitmap;
	}
	
	private static InputStream getGraphicsStream(Resources res, String name) throws IOException{
		String add = "graphics";
		// Multiplying by 10 and truncating turns the float scale into a switchable int: 0.4f, 0.6f
		// and 1f become 4, 6 and 10.
		int temp = (int)(screen_scale * 10);
		switch(temp){
		case 4:
			add += "/low/";
			break;
		case 6:
			add += "/medium/";
			break;
		case 10:
			add += "/high/";
			break;
		}

		// For screen_scale 0.6 and name 'hero' this opens graphics/medium/hero.png.
		return res.getAssets().open(add + name + ".png");
		
	}
	//---------------------------------------------
	public static void drawBitmap(Canvas graphics, Bitmap b, float x, float y, Cage cage){
		drawBitmap(graphics, b, x, y, cage, null);
	}
	//---------------------------------------------
	public static void drawBitmap(Canvas graphics, Bitmap b, float x, float y, Cage cage, Paint paint){
		// Only the position is scaled; the bitmap is drawn at its own pixel size, so it should
		// come from the matching density folder.
		float x_scale = x * screen_scale;
		float y_scale = y * screen_scale;

		
		switch(cage.cageFlip){
		case Cage.FLIP_HORIZONTAL:{
				// save and restore keep the flip from affecting later draws on this canvas.
				graphics.save();
			    
			    // Mirroring about the bitmap's centre at its drawn position keeps it in place: a
			    // 40-pixel-wide bitmap at x 100 pivots at 120, mapping 100..140 back onto
			    // 140..100.
			    graphics.scale(-1f, 1f, ((b.getWidth()/2f) + x_scale), ((b.getHeight()/2f) + y_scale));
			    
			    graphics.drawBitmap(b, x_scale, y_scale, paint);
			    
			    graphics.restore();
			    
			}
			break;
		case Cage.FLIP_VERTICAL:{
			graphics.save();
		    
		    graphics.scale(1f, -1f, ((b.getWidth()/2f) + x_scale), ((b.getHeight()/2f) + y_scale));
		    
		    graphics.drawBitmap(b, x_scale, y_scale, paint);
		    
		    graphics.restore();
		    
		}
		break;
		case  Cage.FLIP_HOR_VERT:{
			graphics.save();
		    
		    graphics.scale(-1f, -1f, ((b.getWidth()/2f) + x_scale), ((b.getHeight()/2f) + y_scale));
		    
		    graphics.drawBitmap(b, x_scale, y_scale, paint);
		    
		    graphics.restore();
		    
		}
		break;
		default:
			graphics.drawBitmap(b, x_scale, y_scale, paint);
			break;
		}
	}
	//---------------------------------------------
	public static void drawBitmap(Canvas graphics, Bitmap b, float x, float y){
		graphics.drawBitmap(b, x * screen_scale, y * screen_scale, null);
	}
	//---------------------------------------------
	public static void drawBitmap(Canvas graphics, Bitmap b, float x, float y, Paint p){
		graphics.drawBitmap(b, x * screen_scale, y * screen_scale, p);
	}
	//---------------------------------------------
	public static void drawBitmap(Canvas graphics, Bitmap b, float x, float y, float width, float height){
		// The whole bitmap is stretched into the scaled rectangle; width and height are in the
		// same unscaled units as x and y.
		float x_scale = x * screen_scale;
		float y_scale = y * screen_scale;
		float width_scale = width * screen_scale;
		float height_scale = height * screen_scale;

		graphics.drawBitmap(
				b, 
				null,
				new Rect((int)x_scale,
						(int)y_scale, 
						(int)(width_scale + x_scale),
						(int)(height_scale + y_scale)),
				null);
	}
	//---------------------------------------------
	public static void drawBitmap(Canvas graphics, Bitmap b, float x, float y, float sx1, float sy1, float sx2, float sy2){
		// Source corners are scaled too, and the destination is the same size as the source: at
		// scale 0.6, source x 0..100 becomes 0..60 and lands at x_scale..x_scale+60.
		float x_scale = x * screen_scale;
		float y_scale = y * screen_scale;
		float sx1_scale = sx1 * screen_scale;
		float sy1_scale = sy1 * screen_scale;
		float sx2_scale = sx2 * screen_scale;
		float sy2_scale = sy2 * screen_scale;
		
		graphics.drawBitmap(
				b,
				new Rect(
						(int)sx1_scale,
						(int)sy1_scale,
						(int)sx2_scale,
						(int)sy2_scale),
				new Rect(
						(int)x_scale,
						(int)y_scale,
						(int)(x_scale + sx2_scale - sx1_scale),
						(int)(y_scale + sy2_scale - sy1_scale)),
						null);
	}
	//---------------------------------------------
	public static void drawBitmap(Canvas graphics, Bitmap b, float x1, float y1, float x2, float y2, float sx1, float sy1, float sx2, float sy2){
		drawBitmap(graphics, b, x1, y1, x2, y2, sx1, sy1, sx2, sy2, null);
	}
	//---------------------------------------------
	public static void drawBitmap(Canvas graphics, Bitmap b, float x1, float y1, float x2, float y2, float sx1, float sy1, float sx2, float sy2, Paint p){
		float x1_scale = x1 * screen_scale;
		float y1_scale = y1 * screen_scale;
		float x2_scale = x2 * screen_scale;
		float y2_scale = y2 * screen_scale;
		
		// Destination corners are only reordered so the rectangle is never inverted; swapping them
		// does not mirror the image.
		if(x1_scale > x2_scale){
			float temp = x2_scale;
			x2_scale = x1_scale;
			x1_scale = temp;
		}
		if(y1_scale > y2_scale){
			float temp = y2_scale;
			y2_scale = y1_scale;
			y1_scale = temp;
		}

		float sx1_scale = sx1 * screen_scale;
		float sy1_scale = sy1 * screen_scale;
		float sx2_scale = sx2 * screen_scale;
		float sy2_scale = sy2 * screen_scale;

		// Reversed source corners request a mirror. They are sorted into a valid source rect, and
		// the canvas is scaled by -1 on that axis around the destination centre. With sx1 64 and
		// sx2 0, the 0..64 strip is drawn flipped left to right.
		if(sx1_scale > sx2_scale || sy1_scale > sy2_scale ){
		
			boolean flipX = (sx1_scale > sx2_scale);
			boolean flipY = (sy1_scale > sy2_scale);
			
			if(sx1_scale > sx2_scale){
				float temp = sx2_scale;
				sx2_scale = sx1_scale;
				sx1_scale = temp;
			}
			if(sy1_scale > sy2_scale){
				float temp = sy2_scale;
				sy2_scale = sy1_scale;
				sy1_scale = temp;
			}
			
			Rect dest = new Rect(
					(int)x1_scale,
					(int)y1_scale,
					(int)x2_scale,
					(int)y2_scale);
			
			Rect src = new Rect(
					(int)sx1_scale,
					(int)sy1_scale,
					(int)sx2_scale,
					(int)sy2_scale);
			
			graphics.save();
			
			graphics.scale(
					(flipX) ? -1f:1f, 
					(flipY) ? -1f:1f, 
					dest.exactCenterX(),
					dest.exactCenterY());
			
			graphics.drawBitmap(b, src, dest, p);
			
			graphics.restore();

		}else{
			graphics.drawBitmap(b,
				new Rect(
						(int)sx1_scale,
						(int)sy1_scale,
						(int)sx2_scale,
						(int)sy2_scale),
				new Rect(
						(int)x1_scale,
						(int)y1_scale,
						(int)x2_scale,
						(int)y2_scale),
						p);
		}
	}
}
