package com.galnovex.uap.um.device;

import android.graphics.Bitmap;

/**
 * 联系人：姓名、号码、头像
 */
public class PhoneContact {
	private String name;
	private String number;
	private Bitmap photo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
}
