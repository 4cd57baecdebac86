/*
 * Unchecked exception that carries the list of ErrorInfo entries behind a rollback together with
 * its message, so callers can read the detailed errors.
 */
package com.bridaren.common;

import com.bridaren.common.model.ErrorInfo;

import java.util.List;

public class OmniRollbackException extends RuntimeException {

    private static final long serialVersionUID = 7923687226961120919L;

    /**
     * Can be null, as rollback(String) in the base service passes none.
     */
    private List<ErrorInfo> errors;

    public List<ErrorInfo> getErrors() {
        return errors;
    }

    public OmniRollbackException(String msg, List<ErrorInfo> errors) {
        super(msg);
        this.errors = errors;
    }

    public OmniRollbackException(String msg, List<ErrorInfo> errors, Throwable e) {
        super(msg, e);
        this.errors = errors;
    }
}
