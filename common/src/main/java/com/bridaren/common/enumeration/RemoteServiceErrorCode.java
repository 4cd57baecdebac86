/*
 * Error codes a remote call reports. Tests compare these names as code strings,
 * REPSONSE_DATA_TRANS_ERROR included, so a rename breaks them.
 */
package com.bridaren.common.enumeration;

import com.bridaren.common.ErrorCodeEnum;

/**
 * @description : errors of calls to remote services
 *
 */
public enum RemoteServiceErrorCode implements ErrorCodeEnum {

    SERVICE_NAME_UNIDENTIFIED, SERVICE_NOT_FOUND, SERVICE_REQUESTURL_ERROR, REQUEST_PARAM_EMPTY, SERVICE_FORBIDDEN,
    SERVICE_CONNECT_TIMEOUT, SERVICE_INTERNAL_ERROR, UNKNOWN_ERROR, CLIENT_PROTOCOL_ERROR, SERVICE_CONNECTION_IOERROR,
    REPSONSE_DATA_TRANS_ERROR
}
