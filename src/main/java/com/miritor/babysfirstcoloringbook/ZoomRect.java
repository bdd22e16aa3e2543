/*
 * Tracks the visible part of an image at a given zoom. setImage records the bitmap size and resets
 * to the whole image; setCenterAndScale recomputes an imageWidth/scale by imageHeight/scale
 * rectangle around the center, then shifts it to stay inside the image. getRect returns a copy, so
 * callers cannot change the stored rectangle.
 */
package com.miritor.babysfirstcoloringbook;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ZoomRect {
	
	private Rect rect;
	
	private double scale;
	
	private double imageWidth;
	private double imageHeight;
	
	private double centerX;
	private double centerY;
	
	public ZoomRect() {
		
		scale  = 1;
		rect = new Rect();
	}
	
   private void computeRect(){
		
		// For example, an 800x600 image at center (400,300) and scale 2 gives left 201, right 600,
		// top 151 and bottom 450.
		rect.left   = (int) (centerX + 1 - ((imageWidth )/2) / scale); 
		rect.right  = (int) (centerX     + ((imageWidth )/2) / scale);
		rect.top    = (int) (centerY + 1 - ((imageHeight)/2) / scale);
		rect.bottom = (int) (centerY     + ((imageHeight)/2) / scale);
	}
	
	private void clampRect(){
		
		// Slides the rect so its bottom is imageHeight-1, keeping its height; for example, bottom
		// 610 on a 600-tall image moves by -11.
		if (rect.bottom >= imageHeight ){//clamp
			double delta = imageHeight - rect.bottom - 1;
			rect.bottom = (int) (rect.bottom + delta);
			rect.top    = (int) (rect.top + delta);
		}
		// This runs after the bottom clamp, so a rect taller than the image ends up pinned to the
		// top.
		if(rect.top < 0){//clamp
			rect.bottom = rect.bottom - rect.top;
			rect.top = 0;
		}

		if (rect.right >= imageWidth ){//clamp
			double delta = imageWidth - rect.right - 1;
			rect.right = (int) (rect.right + delta);
			rect.left  = (int) (rect.left + delta);
		}
		if(rect.left < 0){//clamp
			rect.right  = rect.right - rect.left;
			rect.left   = 0;
		}
	}
	
	public Rect getRect(){
		
		Rect rect2 = new Rect();
		
		rect2.left = getLeft();
		rect2.right = getRight();
		rect2.top = getTop();
		rect2.bottom = getBottom();
		
		return rect2;
	}
	
	public void setImageHeight(double h) {
		
		imageHeight = h;
	}
	
	public void setCenterAndScale(double cx, double cy, double s) {
		
		this.centerX = cx;
		this.centerY = cy;
		this.scale   = s;
		
		computeRect();
		clampRect();
	
	}
	
	public void setImage(Bitmap bitmap) {
		
		imageWidth  = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		
		setCenterAndScale(imageWidth/2D, imageHeight/2D, 1);
	}
	
	public double getImageHeight(){
		
		return imageHeight;
	}
	public double getScale(){
		
		return scale;
	}
	
	public int getLeft(){
		
		return rect.left;
	}

	public int getRight(){
		
		return rect.right;
	}
	
	public int getTop(){
		
		return rect.top;
	}
	
	public int getBottom(){
		
		return rect.bottom;
	}
}
