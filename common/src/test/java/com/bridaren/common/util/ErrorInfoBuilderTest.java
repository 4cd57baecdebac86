/*
 * Checks the description ErrorInfoBuilder writes for an error code: a template found for the code,
 * a format string filled with its arguments, or else the code name with the parameters, each
 * followed by " ref#" and a number.
 */
package com.bridaren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridaren.common.TestServices;
import com.bridaren.common.enumeration.LanguageCode;
import com.bridaren.common.enumeration.RemoteServiceErrorCode;
import com.bridaren.common.model.ErrorInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class ErrorInfoBuilderTest {

    @BeforeClass
    public static void start() throws Exception {
        TestServices.startAll();
    }

    /**
     * Fixes severity, category and EN_US, and checks that the code is the enum name, so each
     * description check in the first test also checks the code.
     */
    private static String desc(RemoteServiceErrorCode code, String... params) {
        ErrorInfo error = ErrorInfoBuilder.build(code, ErrorInfo.SEVERITY.WARN, ErrorInfo.CATEGORY.BIZ, LanguageCode.EN_US, params);
        assertEquals(code.name(), error.getCode());
        return error.getDesc();
    }

    @Test
    public void takesTemplateOfThisServiceThenCommonElseCodeName() {
        assertTrue(desc(RemoteServiceErrorCode.SERVICE_FORBIDDEN, "x").startsWith("Not allowed here: x ref#"));
        assertTrue(desc(RemoteServiceErrorCode.SERVICE_INTERNAL_ERROR, "x").startsWith("Internal error: x ref#"));
        // No template here: the code name, then ". params: ", then the parameters joined by
        // commas.
        assertTrue(desc(RemoteServiceErrorCode.SERVICE_NOT_FOUND, "a", "b").startsWith("SERVICE_NOT_FOUND. params: a,b ref#"));
        // Without parameters the params part is dropped, and only digits follow ref#.
        assertTrue(desc(RemoteServiceErrorCode.SERVICE_NOT_FOUND).matches("SERVICE_NOT_FOUND ref#\\d+"));
    }

    @Test
    public void formatsMessageWithParamsElseCodeName() {
        // The cast selects the overload that takes a Throwable; a bare null would also fit the one
        // that takes a LanguageCode.
        ErrorInfo error = ErrorInfoBuilder.build(RemoteServiceErrorCode.UNKNOWN_ERROR, ErrorInfo.SEVERITY.ERROR,
                ErrorInfo.CATEGORY.BIZ, (Throwable) null, "failed at %s", "step 2");
        assertTrue(error.getDesc().startsWith("failed at step 2 ref#"));
        assertEquals(ErrorInfo.SEVERITY.ERROR, error.getSeverity());
        // An empty format string falls back to the code name with the parameters, as a missing
        // template does.
        error = ErrorInfoBuilder.build(RemoteServiceErrorCode.UNKNOWN_ERROR, ErrorInfo.SEVERITY.INFO,
                ErrorInfo.CATEGORY.BIZ, new Throwable(), "", "a", "b");
        assertTrue(error.getDesc().startsWith("UNKNOWN_ERROR. params: a,b ref#"));
        // Null severity and category are accepted, and a format string with no arguments is used
        // as it stands.
        error = ErrorInfoBuilder.build(RemoteServiceErrorCode.UNKNOWN_ERROR, null, null, new Throwable(), "unset");
        assertTrue(error.getDesc().startsWith("unset ref#"));
    }
}
