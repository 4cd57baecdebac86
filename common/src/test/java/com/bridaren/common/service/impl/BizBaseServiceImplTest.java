/*
 * Checks both forms of rollback. Each throws OmniRollbackException, built either from a response's
 * errors and a cause or from a plain message.
 */
package com.bridaren.common.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.bridaren.common.OmniRollbackException;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ErrorInfo;

import org.junit.Test;

public class BizBaseServiceImplTest {

    private final BizBaseServiceImpl service = new BizBaseServiceImpl();

    @Test
    public void rollbackThrowsWithResponseErrorsOrMessage() {
        BaseResponse<String> response = new BaseResponse<String>();
        ErrorInfo error = new ErrorInfo();
        error.setCode("SERVICE_NOT_FOUND");
        error.setDesc("no service");
        response.addError(error);
        Exception cause = new Exception();
        try {
            service.rollback(response, cause);
            fail();
        } catch (OmniRollbackException e) {
            // The message is the response's getErrorsToString output, so one error with a code and
            // a desc gives "code: desc".
            assertEquals("SERVICE_NOT_FOUND: no service", e.getMessage());
            assertSame(response.getErrors(), e.getErrors());
            assertSame(cause, e.getCause());
        }
        try {
            service.rollback("stopped");
            fail();
        } catch (OmniRollbackException e) {
            assertEquals("stopped", e.getMessage());
            // When only a message is given, the exception carries no error list.
            assertNull(e.getErrors());
        }
    }
}
