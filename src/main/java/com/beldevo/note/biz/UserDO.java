/*
 * Holds a user's account, nickname, password, signature and avatar address. Only account and nick
 * have getters, and UserDOHolder saves and restores only those two fields.
 */
package com.beldevo.note.biz;

/**
 * 用户
 */
public class UserDO {

	/** 账号 */
	private String account;

	/** 昵称 */
	private String nick;

	/** 密码 */
	private String password;

	/** 签名 */
	private String sign;

	/** 头像地址 */
	private String imgurl;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
