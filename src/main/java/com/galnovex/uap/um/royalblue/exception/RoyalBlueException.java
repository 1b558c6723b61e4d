package com.galnovex.uap.um.royalblue.exception;

/**
 * DSL无法执行(如未知的记事符)
 */
public class RoyalBlueException extends Exception {

	private static final long serialVersionUID = 1L;

	public RoyalBlueException(String message) {
		super(message);
	}
}
