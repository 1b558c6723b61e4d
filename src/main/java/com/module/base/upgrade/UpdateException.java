/*
 * Holder for a checked exception type that signals a configuration failure.
 */
package com.module.base.upgrade;

public class UpdateException {

	public static class ConfigureErrorException extends Exception {
		
	}
}
