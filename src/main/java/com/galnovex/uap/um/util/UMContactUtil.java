/*
 * Copies an employee into the Android contacts provider. One raw contact is inserted first, and
 * its id ties each later Data row to it, with one row for each non-null field: name, organization,
 * email, phones and address. On success, the method named by the callback argument runs on the
 * activity from args and a toast confirms the save. On any exception, the method named by the
 * error argument runs instead, after a permission toast for SecurityException or a printed stack
 * trace otherwise. formatPhoneNumber stands apart and hyphenates a number by fixed digit groups.
 */
package com.galnovex.uap.um.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.galnovex.uap.um.base.UMEventArgs;

public class UMContactUtil {
	
	public static void saveContactInfo( Context context,UMEmployee employee,UMEventArgs args){
		try{
		
		// STARRED 0 makes a non-starred raw contact; the same ContentValues is cleared and reused
		// for every row after it.
		ContentValues values = new ContentValues();  
		values.put(ContactsContract.RawContacts.STARRED, 0);  

		Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);  
		long rawContactId = ContentUris.parseId(rawContactUri);  
		// An id of 0 is treated as a refused write and turned into SecurityException, so the catch
		// shows the permission message.
		if (rawContactId == 0) throw new SecurityException(); 
		
		if(employee.getEmployeeName()!=null){
			values.clear();  
			values.put(  
			    ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);  
			values.put(  
			    ContactsContract.Contacts.Data.MIMETYPE,  
			    "vnd.android.cursor.item/name");  
			// For the name MIME type, data2 is the given-name column, so the whole name goes
			// there.
			values.put(  
			    "data2",  
			    employee.getEmployeeName());  
			context.getContentResolver().insert(  
			    ContactsContract.Data.CONTENT_URI, values); 
		}
		
		// One organization row holds all three fields: data1 is the company, data4 the title,
		// data3 the label column, and data2 type 1 means work; any of them that is null is stored
		// as null.
		if(employee.getJobName()!=null||employee.getOrgName()!=null||employee.getUserName()!=null){
			values.clear();  
			  
			values.put(  
			    ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);  
			values.put(  
			    ContactsContract.Contacts.Data.MIMETYPE,  
			    "vnd.android.cursor.item/organization");  
			values.put(  
			    "data3",  
			    employee.getUserName());  
			values.put(  
				"data4",  
			    employee.getJobName());  
			values.put(  
					"data1",  
			    employee.getOrgName());
			values.put(  
					"data2",  
			    1);
		
			context.getContentResolver().insert(  
			    ContactsContract.Data.CONTENT_URI, values); 
		}
		
		if(employee.getOfficeEmail()!=null){
			values.clear(); 
			values.put(  
					ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);  
			values.put(  
		    ContactsContract.Contacts.Data.MIMETYPE,  
		    "vnd.android.cursor.item/email_v2");  
			values.put(  
		    "data1",  
		    employee.getOfficeEmail());  
			// Email type 2 is work.
			values.put(  
		    "data2",  
		    2);  
			context.getContentResolver().insert(  
		    ContactsContract.Data.CONTENT_URI, values); 
		}
		
		if(employee.getMobile()!=null){
			// A slash-separated value yields one phone row per part, each typed 17 (work mobile),
			// so a/b gives two rows; a single number is typed 2 (mobile).
			if(employee.getMobile().contains("/")){
				String Num=employee.getMobile();
				String[] tNumbers=Num.split("/");
				for (String tNum : tNumbers) {
					values.clear(); 
					  
					  values.put(  
					    ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);  
					  values.put(  
					    ContactsContract.Contacts.Data.MIMETYPE,  
					    "vnd.android.cursor.item/phone_v2");  
					  values.put(  
					    "data1",  
					   tNum);  
					  values.put(  
					    "data2",  
					   17);  
					  context.getContentResolver().insert(  
					    ContactsContract.Data.CONTENT_URI, values); 		
				}
			}else{
				values.clear(); 
				values.put(  
					ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);  
				values.put(  
				ContactsContract.Contacts.Data.MIMETYPE,  
				"vnd.android.cursor.item/phone_v2");  
				values.put(  
				"data1",  employee.getMobile());
				values.put(  
				"data2",2);  
				context.getContentResolver().insert(  
				ContactsContract.Data.CONTENT_URI, values); 
			}
		}
		
		if(employee.getOfficeTel()!=null){
			values.clear(); 
			values.put(  
			    ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);  
			  values.put(  
			    ContactsContract.Contacts.Data.MIMETYPE,  
			    "vnd.android.cursor.item/phone_v2");  
			  values.put(  
			    "data1",  
			    employee.getOfficeTel());  
			  
			 // Phone type 3 is work.
			 values.put(  
			    "data2",  
			    3);  
			  
			context.getContentResolver().insert(  
			    ContactsContract.Data.CONTENT_URI, values); 
		}
		
		if(employee.getFax()!=null){
			values.clear(); 
			values.put(  
			    ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);  
			  values.put(  
			    ContactsContract.Contacts.Data.MIMETYPE,  
			    "vnd.android.cursor.item/phone_v2");  
			  values.put(  
			    "data1",  
			    employee.getFax());  
			  
			 // Phone type 4 is work fax.
			 values.put(  
			    "data2",  
			    4);  
			  
			context.getContentResolver().insert(  
			    ContactsContract.Data.CONTENT_URI, values); 
		}
		if(employee.getAddress()!=null){
			values.clear(); 
			values.put(  
			    ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);  
			  values.put(  
			    ContactsContract.Contacts.Data.MIMETYPE,  
			    "vnd.android.cursor.item/postal-address_v2");  
			  values.put(  
			    "data1",  
			    employee.getAddress());  
			 
			    // data9 is the postcode and data1 the formatted address; type 2 marks it as a work
			    // address.
			    values.put(  
			    "data9", employee.getPostCode()); 
			  values.put(  
			    "data2",  
			    2); 
			context.getContentResolver().insert(  
			    ContactsContract.Data.CONTENT_URI, values);
		}
			
			// Runs only after every insert has succeeded; an exception in any insert skips it and
			// leaves the rows already inserted in place.
			String succMth = args.getString("callback");
			if (succMth != null)
				args.getUMActivity().run(succMth);
			Toast.makeText(context, "已保存联系人", Toast.LENGTH_SHORT).show();
		}catch (Exception e) {
			if(e instanceof SecurityException){
				 Toast.makeText(context, "没有写联系人的权限，请先配置相应权限", Toast.LENGTH_SHORT).show();
			}else{
				e.printStackTrace();
				try {
					// Caught at once by the inner block, so control always goes on to the error
					// callback.
					throw(e);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			String errorMth = args.getString("error");
			if (errorMth != null)
				args.getUMActivity().run(errorMth);
		}
	}

	/**
	 * Hyphenates by length. For a number starting with 1, one digit is returned unchanged, 2 to 4
	 * digits become 1-234, 5 to 7 become 1-234-5, and 8 or more become e.g. 13812345678 to
	 * 1-381-234-5678. For other numbers, up to 3 characters are returned unchanged (an empty
	 * string comes back as is), 4 to 6 become 021-12, and 7 or more become e.g. 02112345678 to
	 * 021-123-45678. Null input throws.
	 */
	public static String formatPhoneNumber(String phoneNumber) {//格式化电话号码
		if(phoneNumber.startsWith("1")){	
			if (phoneNumber.length() == 1) {
				return phoneNumber;
			}else if (phoneNumber.length() > 1 && phoneNumber.length() < 5) {
				phoneNumber =phoneNumber.substring(0, 1) + "-" + phoneNumber.substring(1, phoneNumber.length());
				return phoneNumber;
			} else if (phoneNumber.length() >= 5 && phoneNumber.length() < 8) {
				phoneNumber = phoneNumber.substring(0, 1) + "-" + phoneNumber.substring(1, 4) + "-" + phoneNumber.substring(4, phoneNumber.length());
				return phoneNumber;
			} else if (phoneNumber.length() >= 8) {
				phoneNumber = phoneNumber.substring(0, 1) + "-" + phoneNumber.substring(1, 4) + "-" + phoneNumber.substring(4, 7) + "-" + phoneNumber.substring(7, phoneNumber.length());

				return phoneNumber;
			} else {
				phoneNumber = "";
				return phoneNumber;
			}
		}else {
			if (phoneNumber.length() <= 3) {
				return phoneNumber;
			} else if (phoneNumber.length() > 3 && phoneNumber.length() < 7) {
				phoneNumber = phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, phoneNumber.length());
				return phoneNumber;
			} else if (phoneNumber.length() >= 7) {
				phoneNumber = phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6, phoneNumber.length());

				return phoneNumber;
			} else {
				phoneNumber = "";
				return phoneNumber;
			}
		}
	}
}
