package com.bridaren.common.service.impl;

import com.bridaren.common.OmniRollbackException;
import com.bridaren.common.model.BaseResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @description : This class is base service which will deal with common operation.
 *
 */
public class BizBaseServiceImpl {

	/**
	 * getClass() names the logger after the concrete subclass, not this base class.
	 */
	protected Logger logger = LogManager.getLogger(getClass());

	/**
	 * @description :rollback
	 *
	 * @param response
	 * @param e
	 */
	protected <T> void rollback(BaseResponse<T> response, Throwable e) {
		// Always throws, so code after a call never runs; the response's errors travel inside the
		// exception.
		throw new OmniRollbackException(response.getErrorsToString(), response.getErrors(), e);
	}

	/**
	 * @description :rollback
	 *
	 * @param response
	 */
	protected <T> void rollback(BaseResponse<T> response) {
		throw new OmniRollbackException(response.getErrorsToString(), response.getErrors());
	}

	/**
	 * @description :rollback with that msg
	 *
	 * @param msg
	 */
	protected void rollback(String msg) {
		throw new OmniRollbackException(msg, null);
	}

}
