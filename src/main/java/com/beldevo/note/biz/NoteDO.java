/*
 * Carries one item for the note screens: a NoteInDB plus photo and audio address strings, stored
 * and returned as given, with no parsing of the comma-separated detail form. The NoteInDB it holds
 * is Serializable too, so a whole item can be serialized.
 */
package com.beldevo.note.biz;

import com.beldevo.note.db.entity.NoteInDB;

import java.io.Serializable;

/**
 * 笔记列表和详情用的笔记对象：笔记、图片、录音；只有tag时是月份分隔行
 */
public class NoteDO implements Serializable {

	/** 笔记 */
	private NoteInDB noteInDB;

	/** 图片地址（详情中为 地址&附件ID, 逗号分隔） */
	private String photo;

	/** 录音地址（同上） */
	private String audio;

	/** 月份分隔行的文字 */
	private String tag;

	public NoteInDB getNoteInDB() {
		return noteInDB;
	}

	public void setNoteInDB(NoteInDB noteInDB) {
		this.noteInDB = noteInDB;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
