package com.galnovex.uap.um.service;

public class UMServiceException extends com.galnovex.uap.emm.http.UMServiceException {

	private static final long serialVersionUID = 1L;

	public UMServiceException(String msg) {
		super(msg);
	}
}
