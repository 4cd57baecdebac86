package com.bridaren.common.service;

import com.alibaba.fastjson.TypeReference;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ClientRequest;

/**
 * @description : This interface declare remote client service
 *
 */
public interface RemoteClientService {

    /**
     * post request for remote service
     * 
     *
     * @param serviceName
     *            remote service instance name, eg: coreservice
     * @param requestName
     *            request name, eg: account/getaccountbyloginid
     * @param requestParam
     *            request params in the form of input object
     * @param typeReference
     *            response data type definition for transform
     * @return BaseResponse object
     */
    <R, T> BaseResponse<R> postRequest(String serviceName, String requestName, ClientRequest<T> requestParam,
            TypeReference<BaseResponse<R>> typeReference);

    /**
     * post request for remote service
     * 
     *
     * @param requestUrl
     *            the full request url for invoking
     * @param requestParam
     *            request params in the form of input object
     * @param typeReference
     *            response data type definition for transform
     * @return BaseResponse object
     */
    <R, T> BaseResponse<R> postRequest(String requestUrl, ClientRequest<T> requestParam,
            TypeReference<BaseResponse<R>> typeReference);

}
