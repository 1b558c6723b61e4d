/*
 * Wraps device features for a UMActivity: each instance method builds an Android Intent and starts
 * it from mContext, either plainly or through startActivityForResult with one of the request-code
 * constants, so the result returns to that activity. The two contact readers query a content
 * provider with the shared PHONE_CURSOR projection and fill the static phoneList, which each call
 * replaces with a new list. sendEmail is static and needs only a Context.
 */
package com.galnovex.uap.um.device;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.um.control.UMTwoDCodeActivity;
import com.galnovex.uap.um.core.UMActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 读取手机资源信息
 * 
 * 
 */
public class UMDeviceResource {

	public static final int NONE = 0;
	/**
	 * Request codes: PHOTOHRAPH is sent by getCameraForAction, PHOTOZOOM by getGallery and
	 * CAPTURE_TWO_DCODE by getTwoDCodeCapture, and each comes back with its result to mContext's
	 * onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果
	public static final int CAPTURE_TWO_DCODE = 32142;// 二维码扫描

	public ServiceProcess sp = null;
	private UMActivity mContext = null;
	private static String fileStr = null;
	private static File photoPath = null;
	/**
	 * Columns are read by index, so this order matters: 0 name, 1 number, 2 contact id, 3 photo
	 * id; getSIMContact reads only the first two.
	 */
	private static final String[] PHONE_CURSOR = { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID, Phone.PHOTO_ID };
	/**
	 * A fresh list is assigned at the start of each contact read, so a list returned by an earlier
	 * call is not cleared by a later one.
	 */
	private static ArrayList<PhoneContact> phoneList = null;

	public UMDeviceResource(UMActivity context) {
		mContext = context;
	}

	public static void sendEmail(Context context, String to, String title, String message, String[] blindto, String[] to2) {
		try {
			Intent intent = new Intent();
			if (!TextUtils.isEmpty(to)) {
				// SENDTO with a mailto URI limits the choice to mail apps and fills in the
				// address.
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:" + to));
				// The blindto array goes into EXTRA_EMAIL, the recipient-address extra.
				if (blindto != null && blindto.length > 0)
					intent.putExtra(Intent.EXTRA_EMAIL, blindto);
				// 抄送人
				if (to2 != null && to2.length > 0)
					intent.putExtra(Intent.EXTRA_CC, to2);
			} else {
				// Without an address a generic SEND is used, so the user picks the app and enters
				// the recipient.
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, "");
				intent.setType("plain/text");
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, message);
			// 发送电子邮件
			context.startActivity(intent);
		} catch (Exception e) {
			// Reached when startActivity finds no app to handle the intent; a large grey text view
			// is shown as a custom toast, and duration 1 equals Toast.LENGTH_LONG.
			Toast toast = new Toast(context);
			TextView textView = new TextView(context);
			textView.setTextSize(30);
			textView.setBackgroundColor(Color.GRAY);
			textView.setText("没有配置邮箱账号或不支持收发电子邮件，请确认后重试！");
			toast.setView(textView);
			toast.setDuration(1);
			toast.show();
		}
	}

	public static String twodcode = null;

	public void getTwoDCodeCapture() {
		try {
			Intent intent = new Intent(this.mContext, UMTwoDCodeActivity.class);
			mContext.startActivityForResult(intent, CAPTURE_TWO_DCODE);
		} catch (Exception e) {
			Toast.makeText(this.mContext, "该手机暂不支持二维码拍照……", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 对焦拍摄照片
	 */
	public void getCameraForStill() {
		Intent intent = new Intent();
		// Opens the camera in still mode without asking for a result, so no captured image comes
		// back here.
		intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
		mContext.startActivity(intent);
	}

	public void getCameraForAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full-size image to this file in the external
		// storage root; the name uses the calling thread's CPU time in milliseconds, for example
		// IMG_4821.jpg.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "IMG_" + SystemClock.currentThreadTimeMillis() + ".jpg")));
		mContext.startActivityForResult(intent, PHOTOHRAPH);
	}

	public void getTelephoneContent() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Contacts.People.CONTENT_URI);
		mContext.startActivity(intent);
	}

	public void openCallPhone(String number) {
		Intent intent = new Intent();
		// ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
		// permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + number));
		mContext.startActivity(intent);
	}

	public void sendSMS(String phoneNumber, String message) {
		// phoneNumber must be non-null.
		String phoneNumber2 = phoneNumber;
		if (phoneNumber.contains(",")) {
			// Commas become the semicolon separator for several recipients, for example "138,139"
			// becomes "138;139".
			phoneNumber2 = phoneNumber.replace(",", ";");
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("address", phoneNumber2);
		intent.putExtra("sms_body", message);
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);

	}

	public void sendCaixin(String number, String message, String cwurl) {
		// cwurl must be non-null; an empty string sends a text-only message.
		if (cwurl.equals("")) {
			Intent intent = new Intent("android.intent.action.VIEW");

			intent.setType("text/plain");
			intent.putExtra("address", number);
			intent.putExtra("sms_body", message);
			intent.setType("vnd.android-dir/mms-sms");
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = new File(cwurl);
			// If the path is missing or is a directory, nothing is started and the method returns
			// silently.
			if (file != null && file.exists() && file.isFile()) {
				intent.setType("image/*");
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra("address", number);
				intent.putExtra("sms_body", message);
				intent.setType("vnd.android-dir/mms-sms");
				mContext.startActivity(intent);
			}
		}
	}

	public void gotoMapView(String posx, String posy) {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		// The coordinates travel as string extras under the keys posx and posy.
		mBundle.putString("posx", posx);
		mBundle.putString("posy", posy);
		intent.putExtras(mBundle);
		mContext.startActivity(intent);
	}

	public void getGallery() {
		Intent inte = new Intent(Intent.ACTION_PICK, null);
		inte.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The picked image returns to mContext under PHOTOZOOM.
		mContext.startActivityForResult(inte, PHOTOZOOM);
	}

	/**
	 * 读取电话簿联系人
	 * 
	 */
	public ArrayList<PhoneContact> getPhoneContact() {
		// Each Phone row holds one number, so a contact with two numbers becomes two entries; rows
		// with an empty number are skipped, and a null cursor returns an empty list.
		phoneList = new ArrayList<PhoneContact>();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONE_CURSOR, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(1);
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				// 得到联系人名称
				String contactName = phoneCursor.getString(0);
				// 得到联系人ID
				Long contactid = phoneCursor.getLong(2);
				// 得到联系人的图片ID
				Long photoId = phoneCursor.getLong(3);
				// 得到联系人的头像
				Bitmap contactPhoto = null;
				// A positive photo id means the contact has a photo, which is fetched by contact
				// id through openContactPhotoInputStream; otherwise the system default app icon is
				// used.
				if (photoId > 0) {
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
				} else {
					contactPhoto = BitmapFactory.decodeResource(mContext.getResources(), android.R.drawable.sym_def_app_icon);
				}
				PhoneContact phoneBean = new PhoneContact();
				phoneBean.setPhoto(contactPhoto);
				phoneBean.setName(contactName);
				phoneBean.setNumber(phoneNumber);
				phoneList.add(phoneBean);
				Log.i(UMDeviceResource.class.getSimpleName(), "Device name--->" + phoneBean.getName());
				Log.i(UMDeviceResource.class.getSimpleName(), "Device phoneNumber--->" + phoneBean.getNumber());
				Log.i(UMDeviceResource.class.getSimpleName(), "Device photo--->" + phoneBean.getPhoto());
			}
			phoneCursor.close();
		}
		return phoneList;
	}

	/**
	 * 读取SIM卡联系人
	 * 
	 */
	public ArrayList<PhoneContact> getSIMContact() {
		phoneList = new ArrayList<PhoneContact>();
		ContentResolver resolver = mContext.getContentResolver();
		// SIM phonebook provider; its name and number columns are read through the Phone
		// projection, and no photo is set on these entries.
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONE_CURSOR, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(1);
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				String contactName = phoneCursor.getString(0);
				PhoneContact phoneBean = new PhoneContact();
				phoneBean.setName(contactName);
				phoneBean.setNumber(phoneNumber);
				phoneList.add(phoneBean);
				Log.i(UMDeviceResource.class.getSimpleName(), "SIM name--->" + phoneBean.getName());
				Log.i(UMDeviceResource.class.getSimpleName(), "SIM phoneNumber--->" + phoneBean.getNumber());
			}
			phoneCursor.close();
		}
		return phoneList;
	}
}
