/*
 * Holds the screen width and height in pixels, filled from display metrics by
 * NoteApplication.getMobileUserInfo.
 */
package com.beldevo.note.common;

/**
 * 手机屏幕信息
 */
public class MobileUserInfo {

	/** 屏幕宽 */
	private int width;

	/** 屏幕高 */
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
