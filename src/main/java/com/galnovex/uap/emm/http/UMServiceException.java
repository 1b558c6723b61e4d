/*
 * Checked exception for service failures, carrying either a message or a wrapped cause.
 */
package com.galnovex.uap.emm.http;

public class UMServiceException extends Exception {

	private static final long serialVersionUID = 4649106701894306907L;

	public UMServiceException(Exception ex){
		super(ex);
	}
	
	public UMServiceException(String msg){
		super(msg);
	}
}
