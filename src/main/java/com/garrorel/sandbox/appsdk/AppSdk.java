/*
 * Abstract facade for reading and writing sandboxed streams by id; getInstance creates one
 * SandboxFileSdk on its first call and returns that same object afterwards.
 */
package com.garrorel.sandbox.appsdk;

import android.content.Context;

import com.garrorel.sandboxImpl.stream.SandboxFileSdk;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AppSdk {
	
	/**
	 * Declared with the concrete type, so SandboxFileSdk must extend AppSdk for getInstance to
	 * return it.
	 */
	private static SandboxFileSdk mInstance = null;
	public static AppSdk getInstance(){		
		 if(mInstance == null){
			 mInstance =  new SandboxFileSdk();
		 }
		return mInstance;
	}
	
	public abstract int init(Context context,String init,String path);
	public abstract  InputStream getInputStream(String streamId) throws FileNotFoundException, IllegalAccessException;
	public abstract  OutputStream getOutputStream(String streamId,boolean add) throws FileNotFoundException, IllegalAccessException;

}
