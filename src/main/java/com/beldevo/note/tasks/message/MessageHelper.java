/*
 * A flag shared by threads: synchronized set() marks it and returns the previous state, so if it
 * starts false only the first caller sees false.
 */
package com.beldevo.note.tasks.message;

/**
 * 几个线程共用的标记：只有第一个调用set()的线程得到false，由它去做后面的事
 */
public class MessageHelper {

	private boolean marked;

	public MessageHelper(boolean marked) {
		this.marked = marked;
	}

	/**
	 * 做上标记，返回之前是否已经标记过
	 */
	public synchronized boolean set() {
		boolean old = marked;
		marked = true;
		return old;
	}
}
