/*
 * Unchecked exception that carries only a reason message, so methods that throw it need not
 * declare it.
 */
package com.bridaren.common.v5service.client;

public class V5ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public V5ServiceException(String reason) {
		super(reason);
	}
	
}
