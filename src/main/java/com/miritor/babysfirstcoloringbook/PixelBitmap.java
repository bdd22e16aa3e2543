/*
 * Copies a Bitmap's pixels once into an int array so colors can be read by coordinate without
 * calling back into the Bitmap.
 */
package com.miritor.babysfirstcoloringbook;

import android.graphics.Bitmap;
import android.util.Log;

public class PixelBitmap
	{
	private static final String TAG = PixelBitmap.class.getSimpleName();
    private int[] pixels;
    private int width,height;


public PixelBitmap(Bitmap bitmap){
    try{
        	this.width       = bitmap.getWidth();
        	this.height = bitmap.getHeight();
        	pixels =new int[width * height];
        	bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        
    }		
    catch(OutOfMemoryError e)
    {
    	// On an out-of-memory error the shared fill-in-progress flag is cleared and pixels stays
    	// null.
    	FloodFiller.fillInProgress=false;
    	Log.d(TAG, "Exception In DrawableBitmapContainer() OutOfMemoryError : " + e.getMessage());
    }
    catch(Exception e)
    {
    	e.printStackTrace();
    }
	
}
	
	
    public int getPixel(int x,int y){
        	// Pixels are row-major: with width 100, point (3, 2) reads index 203; x must stay
        	// below width or the read lands in the next row.
        	int index =y*width +x;
        	return pixels[index];
    }
    
    public void recycle(){
        pixels = null;
        System.gc();
    }


	public int[] getPixels() 
	{
		return pixels;
	}


	public int getWidth() {
		return width;
	}


	public int getHeight() {
		return height;
	}
}
