/*
 * Posts a ClientRequest as JSON to a remote service and maps the reply into a BaseResponse. The
 * name-based postRequest resolves a base URL through RemoteServiceUtil, appends the request path,
 * and delegates to the URL-based postRequest. That method checks its input, serializes the
 * request, and runs processResponse either inline or on a new thread. processResponse builds a
 * client from the injected builder, sends the POST, maps HTTP status codes and exceptions to error
 * codes, and parses a success body with the caller's TypeReference. Failures come back as errors
 * inside the response rather than as thrown exceptions.
 */
package com.bridaren.common.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bridaren.common.enumeration.RemoteServiceErrorCode;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ClientRequest;
import com.bridaren.common.model.ErrorInfo;
import com.bridaren.common.service.RemoteClientService;
import com.bridaren.common.util.ErrorInfoBuilder;
import com.bridaren.common.util.RemoteServiceUtil;
import com.bridaren.common.util.StringUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @description : This class provides remote client service implements
 *
 */
public class RemoteClientServiceImpl implements RemoteClientService {

	private static Logger logger = LogManager.getLogger(RemoteClientServiceImpl.class);

	/**
	 * Charset for the outgoing JSON entity and its content-encoding header, and for decoding the
	 * reply body.
	 */
	private static String UTF_8 = "UTF-8";

	/**
	 * processResponse builds a new client from this on every request, so it must be set before the
	 * first call.
	 */
	private HttpClientBuilder httpClientBuilder;

	/**
	 * @param httpClientBuilder
	 *            the httpClientBuilder to set
	 */
	public void setHttpClientBuilder(HttpClientBuilder httpClientBuilder) {
		this.httpClientBuilder = httpClientBuilder;
	}

	@Override
	public <R, T> BaseResponse<R> postRequest(String serviceName, String requestName, ClientRequest<T> requestParam,
			TypeReference<BaseResponse<R>> typeReference) {
		BaseResponse<R> response = new BaseResponse<R>();

		// A missing service name or request path returns at once with SERVICE_NAME_UNIDENTIFIED,
		// before any lookup or network call.
		if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(requestName)) {
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_NAME_UNIDENTIFIED,
					ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, new Throwable(), ""));

			return response;
		}

		String serviceUrl = RemoteServiceUtil.getServiceUrl(serviceName);

		// A service name with no known URL yields SERVICE_NOT_FOUND.
		if (StringUtils.isEmpty(serviceUrl)) {
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_NOT_FOUND, ErrorInfo.SEVERITY.ERROR,
					ErrorInfo.CATEGORY.BIZ, new Throwable(), ""));

			return response;
		}

		// For example, base URL U and account/getaccountbyloginid give
		// U/account/getaccountbyloginid.
		String requestUrl = new StringBuilder(serviceUrl).append("/").append(requestName).toString();

		return postRequest(requestUrl, requestParam, typeReference);
	}

	@Override
	public <R, T> BaseResponse<R> postRequest(String requestUrl, ClientRequest<T> requestParam,
			TypeReference<BaseResponse<R>> typeReference) {

		logger.info(String.format("call microservice: %s,  start, current time: %s", requestUrl,
				System.currentTimeMillis()));

		BaseResponse<R> response = new BaseResponse<R>();

		if (StringUtils.isEmpty(requestUrl)) {
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_REQUESTURL_ERROR, ErrorInfo.SEVERITY.ERROR,
					ErrorInfo.CATEGORY.BIZ, new Throwable(), ""));

			return response;
		}

		// Checked before the toString call below, which would otherwise dereference null.
		if (requestParam == null) {

			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.REQUEST_PARAM_EMPTY, ErrorInfo.SEVERITY.ERROR,
					ErrorInfo.CATEGORY.BIZ, new Throwable(), ""));

			return response;
		}

		logger.info(String.format("requestParam: %s", requestParam.toString()));

		// Built before the branch so the inline and threaded paths send the same body, and
		// declared final so the anonymous thread can capture it.
		final String paramString = JSON.toJSONString(requestParam);

		final HttpPost httpPost = new HttpPost(requestUrl);

		// In async mode the caller gets back the empty response created above without waiting, and
		// the thread's result, errors included, is only logged at debug level.
		if (requestParam.getAsyncRequest()) {
			new Thread() {
				@Override
				public void run() {
					BaseResponse<R> res = processResponse(httpPost, paramString, typeReference);
					if (logger.isDebugEnabled()) {
						logger.debug(String.format("RemoteClientResponse: %s", res.toString()));
					}
				}

			}.start();
		} else {
			response = processResponse(httpPost, paramString, typeReference);

			if (logger.isDebugEnabled()) {
				logger.debug(String.format("RemoteClientResponse: %s", response.toString()));
			}
		}

		// In async mode this end log is written as soon as the thread starts, so its timing does
		// not cover the remote call.
		logger.info(String.format("call microservice: %s,  end, current time: %s", requestUrl,
				System.currentTimeMillis()));

		return response;
	}

	private <R> BaseResponse<R> processResponse(HttpPost httpPost, String paramString,
			TypeReference<BaseResponse<R>> typeReference) {

		BaseResponse<R> response = new BaseResponse<R>();

		// The client is closed in the finally block, so nothing is reused across calls.
		HttpClient httpClient = httpClientBuilder.build();

		StringEntity entity = new StringEntity(paramString, UTF_8);
		entity.setContentEncoding(UTF_8);
		entity.setContentType("application/json");
		httpPost.setEntity(entity);

		HttpResponse httpResponse = null;
		String responseString = "";
		try {

			httpResponse = httpClient.execute(httpPost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			String errorResponseCode = "response code: ";

			// Any status not listed here, such as 201, 302 or 503, falls to the default branch as
			// UNKNOWN_ERROR.
			switch (statusCode) {
			case HttpStatus.SC_OK:
			case HttpStatus.SC_ACCEPTED:
			case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION:
			case HttpStatus.SC_NO_CONTENT:
			case HttpStatus.SC_RESET_CONTENT:
			case HttpStatus.SC_PARTIAL_CONTENT:
				// 204 and 205 carry no entity, which leaves the body empty.
				responseString = httpResponse.getEntity() == null ? "" : EntityUtils.toString(httpResponse.getEntity(), UTF_8);
				break;
			case HttpStatus.SC_BAD_REQUEST:
			case HttpStatus.SC_NOT_FOUND:
				// The detail text reads, for example, "response code: 404".
				response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_REQUESTURL_ERROR,
						ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, new Throwable(), errorResponseCode + statusCode));

				break;
			case HttpStatus.SC_UNAUTHORIZED:
			case HttpStatus.SC_PAYMENT_REQUIRED:
			case HttpStatus.SC_FORBIDDEN:
			case HttpStatus.SC_METHOD_NOT_ALLOWED:
			case HttpStatus.SC_NOT_ACCEPTABLE:

				response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_FORBIDDEN, ErrorInfo.SEVERITY.ERROR,
						ErrorInfo.CATEGORY.BIZ, new Throwable(), errorResponseCode + statusCode));

				break;
			case HttpStatus.SC_REQUEST_TIMEOUT:
				response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_CONNECT_TIMEOUT, ErrorInfo.SEVERITY.ERROR,
						ErrorInfo.CATEGORY.BIZ, new Throwable(), errorResponseCode + statusCode));

				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_INTERNAL_ERROR, ErrorInfo.SEVERITY.ERROR,
						ErrorInfo.CATEGORY.BIZ, new Throwable(), errorResponseCode + statusCode));

				break;

			default:
				response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.UNKNOWN_ERROR, ErrorInfo.SEVERITY.ERROR,
						ErrorInfo.CATEGORY.BIZ, new Throwable(), errorResponseCode + statusCode));

				break;
			}

		} catch (ClientProtocolException e) {
			// This catch must come before IOException, since ClientProtocolException is its
			// subclass.
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.CLIENT_PROTOCOL_ERROR, ErrorInfo.SEVERITY.ERROR,
					ErrorInfo.CATEGORY.BIZ, e, ""));
		} catch (IOException e) {
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_CONNECTION_IOERROR, ErrorInfo.SEVERITY.ERROR,
					ErrorInfo.CATEGORY.BIZ, e, ""));
		} catch (ParseException e) {
			// Thrown by EntityUtils.toString when the reply body cannot be read.
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.REPSONSE_DATA_TRANS_ERROR, ErrorInfo.SEVERITY.ERROR,
					ErrorInfo.CATEGORY.BIZ, e, ""));
		} finally {
			// closeQuietly accepts the null left when execute throws, and never throws. The client
			// built for this call is closed with it.
			HttpClientUtils.closeQuietly(httpResponse);
			HttpClientUtils.closeQuietly(httpClient);
		}

		// Any status or transport error skips parsing and returns just that error; an empty body
		// returns the empty response.
		if (response.hasError() || StringUtils.isEmpty(responseString)) {
			return response;
		}

		try {
			// On success the parsed object replaces the empty response entirely, so its errors are
			// whatever the remote side sent.
			response = JSON.parseObject(responseString, typeReference);
		} catch (Exception e) {
			// The assignment failed, so this error goes onto the empty response built at the top.
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.REPSONSE_DATA_TRANS_ERROR, ErrorInfo.SEVERITY.ERROR,
					ErrorInfo.CATEGORY.BIZ, e, ""));
		}

		return response;
	}

}
