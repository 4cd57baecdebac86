/*
 * Contract for posting a request to a path, given a reflected method and its arguments; the result
 * is untyped.
 */
package com.bridaren.common.v5service.client;

import java.lang.reflect.Method;

public interface RemoteV5ServiceExecutor {
	public Object postRequest(String path, Method method, Object args[]);
}
