/*
 * Describes one downloadable sticker entry by name, folder, thumbnail, source type and downloaded
 * flag; NO_STICKER is a shared placeholder with empty strings and source type "0".
 */
package com.draviria.tracker.bean.conf;

public class StickerConfig {
	public static final StickerConfig NO_STICKER = new StickerConfig("","","","0");
	String name;
	String dir;
	String thumb;
	boolean downloaded;
	String sourceType;
	
	public StickerConfig() {
		
	}
	public StickerConfig(String name, String dir, String thumb,String sourceType) {
		this.name = name;
		this.dir = dir;
		this.thumb = thumb;
		this.sourceType = sourceType;
	}
	/**
	 * Matches on name alone; returns false when the argument or either name is null.
	 */
	public boolean equals(StickerConfig sticker){
		return sticker!=null && sticker.getName()!=null 
				&& name!=null && name.equals(sticker.getName());
	}
	public String getDir() {
		return dir;
	}

	/**
	 * Appends dir plus ".zip" to server with no separator added, e.g. server "S/" and dir "cat"
	 * give "S/cat.zip".
	 */
	public String getDownloadUrl(String server) {
		String filename = getDir() + ".zip";
		return server + filename;
	}
	
	
	public String getName() {
		return name;
	}
	public String getSourceType() {
		return sourceType;
	}
	
	public String getThumb() {
		return thumb;
	}
	
	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	/**
	 * Copies all five fields from the given entry; a null argument throws NullPointerException.
	 */
	public void update(StickerConfig sticker){
		this.name = sticker.getName();
		this.dir = sticker.getDir();
		this.thumb = sticker.getThumb();
		this.downloaded = sticker.isDownloaded();
		this.sourceType = sticker.getSourceType();
	}
}
