package com.bridaren.common;

import com.bridaren.common.enumeration.LanguageCode;

/**
 * @description : common constants
 *
 */
public class Constant {

    public static final LanguageCode DefaultLanguage = LanguageCode.EN_US;

    /**
     * Operator id of requests the system sends by itself.
     */
    public static final Long SystemOperatorId = 0L;
}
