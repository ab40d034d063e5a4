/*
 * Wraps a possibly null bitmap list; size, isEmpty and get treat a null list as empty.
 */
package com.draviria.tracker.bean;

import android.graphics.Bitmap;

import java.util.List;

public class BitmapSet {
	private List<Bitmap> bitmaps;


	public BitmapSet(List<Bitmap> bitmaps){
		this.bitmaps = bitmaps;
	}
	/**
	 * Returns null instead of throwing when the list is null or position is at or past its end.
	 */
	public Bitmap get(int position){
		if(bitmaps==null || position>=bitmaps.size()){
			return null;
		}
		return bitmaps.get(position);
	}
	
	public List<Bitmap> getBitmaps() {
		return bitmaps;
	}

	public boolean isEmpty(){
		return size()==0;
	}
	public void setBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}
	public int size(){
		return bitmaps!=null?bitmaps.size():0;
	}
	
}
