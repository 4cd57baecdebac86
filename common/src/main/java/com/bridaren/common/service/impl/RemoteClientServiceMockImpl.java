/*
 * Sends JSON POST requests to remote services and turns the HTTP outcome into a BaseResponse that
 * carries either deserialized data or error entries. The name-based postRequest resolves a service
 * name to a base URL through the injected map and then delegates to the URL-based overload. That
 * overload validates its input, serializes the request with fastjson, and either calls
 * processResponse inline or hands it to a new thread. processResponse builds a fresh client from
 * the injected builder for each call, maps the status code to an error code, and parses the body
 * only when no error was recorded. The builder must be set before any request, and the map must be
 * set before the name-based overload is used.
 */
package com.bridaren.common.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bridaren.common.Constant;
import com.bridaren.common.enumeration.RemoteServiceErrorCode;
import com.bridaren.common.model.BaseResponse;
import com.bridaren.common.model.ClientRequest;
import com.bridaren.common.model.ErrorInfo;
import com.bridaren.common.service.RemoteClientService;
import com.bridaren.common.util.ErrorInfoBuilder;
import com.bridaren.common.util.StringUtils;

import java.io.IOException;
import java.util.Map;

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

public class RemoteClientServiceMockImpl implements RemoteClientService {

	private static Logger logger = LogManager.getLogger(RemoteClientServiceMockImpl.class);

	private static String UTF_8 = "UTF-8";

	/**
	 * Shared by every call, synchronous or async; each processResponse call builds its own client
	 * from it.
	 */
	private HttpClientBuilder httpClientBuilder;

	// 服务名 -> 服务基础URL
	private Map<String, String> serverConfigMap;

	/**
	 * @param httpClientBuilder the httpClientBuilder to set
	 */
	public void setHttpClientBuilder(HttpClientBuilder httpClientBuilder) {
		this.httpClientBuilder = httpClientBuilder;
	}

	/**
	 * @param serverConfigMap the serverConfigMap to set
	 */
	public void setServerConfigMap(Map<String, String> serverConfigMap) {
		this.serverConfigMap = serverConfigMap;
	}

	@Override
	public <R, T> BaseResponse<R> postRequest(String serviceName, String requestName, ClientRequest<T> requestParam,
			TypeReference<BaseResponse<R>> typeReference) {
		BaseResponse<R> response = new BaseResponse<R>();
		// Both names are checked before the map lookup, so a blank name never reaches the map and
		// yields SERVICE_NAME_UNIDENTIFIED instead.
		if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(requestName)) {
			response.addError(
					ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_NAME_UNIDENTIFIED, ErrorInfo.SEVERITY.ERROR,
							ErrorInfo.CATEGORY.BIZ, new Throwable(), ""));
			return response;
		}
		String serviceUrl = this.serverConfigMap.get(serviceName);
		// A name missing from the map, or mapped to an empty URL, gives SERVICE_NOT_FOUND.
		if (StringUtils.isEmpty(serviceUrl)) {
			response.addError(
					ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_NOT_FOUND, ErrorInfo.SEVERITY.ERROR,
							ErrorInfo.CATEGORY.BIZ, new Throwable(), ""));
			return response;
		}
		// Joined with a single slash, so base "svc" and request name "list" give "svc/list".
		String requestUrl = serviceUrl + "/" + requestName;
		return this.postRequest(requestUrl, requestParam, typeReference);
	}

	@Override
	public <R, T> BaseResponse<R> postRequest(String requestUrl, ClientRequest<T> requestParam,
			TypeReference<BaseResponse<R>> typeReference) {
		logger.info(String.format("call microservice: %s,  start, current time: %s", requestUrl, System.currentTimeMillis()));
		BaseResponse<R> response = new BaseResponse<R>();
		// Validation errors return before anything is sent, each as a fresh response holding one
		// error and no data.
		if (StringUtils.isEmpty(requestUrl)) {
			response.addError(
					ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_REQUESTURL_ERROR, ErrorInfo.SEVERITY.ERROR,
							ErrorInfo.CATEGORY.BIZ, new Throwable(), ""));
			return response;
		}
		if (requestParam == null) {
			response.addError(
					ErrorInfoBuilder.build(RemoteServiceErrorCode.REQUEST_PARAM_EMPTY, ErrorInfo.SEVERITY.ERROR,
							ErrorInfo.CATEGORY.BIZ, new Throwable(), ""));
			return response;
		}

		logger.info(String.format("requestParam: %s", requestParam.toString()));

		// Serialized once here, and the HttpPost is final, because the anonymous thread below
		// captures both and must send the same body as the synchronous path.
		final String paramString = JSON.toJSONString(requestParam);
		final HttpPost httpPost = new HttpPost(requestUrl);

		// In async mode the caller gets the empty response created above right away, and the
		// thread's result is only written to the debug log; the "end" log line then marks
		// dispatch, not completion.
		if (requestParam.getAsyncRequest()) {// 异步处理
			new Thread() {
				@Override
				public void run() {
					BaseResponse<R> res = processResponse(httpPost, paramString, typeReference);
					if (logger.isDebugEnabled()) {
						logger.debug(String.format("RemoteClientResponse: %s", res.toString()));
					}
				}
			}.start();
		} else {// 同步处理
			response = processResponse(httpPost, paramString, typeReference);
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("RemoteClientResponse: %s", response.toString()));
			}
		}
		logger.info(String.format("call microservice: %s,  end, current time: %s", requestUrl, System.currentTimeMillis()));
		return response;
	}

	/**
	 * Handle Response
	 */
	private <R> BaseResponse<R> processResponse(HttpPost httpPost, String paramString,
			TypeReference<BaseResponse<R>> typeReference) {
		BaseResponse<R> response = new BaseResponse<R>();
		// A new client per call, closed in the finally block, so no client is shared across calls
		// or threads.
		HttpClient httpClient = this.httpClientBuilder.build();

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
			// Success statuses read the body; every other status adds one error whose message is
			// "response code: " plus the number and leaves responseString empty. For example, 503
			// falls to the default branch and gives "response code: 503".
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
				// 400：表示client Error, 主要是URL不对
				case HttpStatus.SC_BAD_REQUEST:
				case HttpStatus.SC_NOT_FOUND:
					response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_REQUESTURL_ERROR,
							ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, new Throwable(),
							errorResponseCode + statusCode));
				break;
				// Authorization and method problems are all reported as SERVICE_FORBIDDEN.
				case HttpStatus.SC_UNAUTHORIZED:
				case HttpStatus.SC_PAYMENT_REQUIRED:
				case HttpStatus.SC_FORBIDDEN:
				case HttpStatus.SC_METHOD_NOT_ALLOWED:
				case HttpStatus.SC_NOT_ACCEPTABLE:
					response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_FORBIDDEN,
							ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, new Throwable(),
							errorResponseCode + statusCode));
				break;
				// Only a 408 sent by the server maps here; a client-side socket timeout surfaces
				// as an IOException instead.
				case HttpStatus.SC_REQUEST_TIMEOUT:
					response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_CONNECT_TIMEOUT,
							ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, new Throwable(),
							errorResponseCode + statusCode));
				break;
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
					response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_INTERNAL_ERROR,
							ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, Constant.DefaultLanguage,
							errorResponseCode + statusCode));
				break;
				default:
					response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.UNKNOWN_ERROR,
							ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, new Throwable(),
							errorResponseCode + statusCode));
				break;
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException must be caught before IOException because it extends it; the
			// reverse order would not compile.
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.CLIENT_PROTOCOL_ERROR,
					ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, e, ""));
		} catch (IOException e) {
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.SERVICE_CONNECTION_IOERROR,
					ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, e, ""));
		} catch (ParseException e) {
			// ParseException comes from EntityUtils.toString on a malformed entity; it is
			// unchecked, so its position after IOException is not constrained.
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.REPSONSE_DATA_TRANS_ERROR,
					ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, e, ""));
		} finally {
			// closeQuietly accepts null, which is the case when execute threw before a response
			// existed. The client built for this call is closed with it.
			HttpClientUtils.closeQuietly(httpResponse);
			HttpClientUtils.closeQuietly(httpClient);
		}
		// Deserialization is skipped on any error, and for an empty body, which gives the empty
		// response.
		if (response.hasError() || StringUtils.isEmpty(responseString)) {
			return response;
		}

		// 反序列化
		try {
			// On success the parsed object replaces the local response wholesale, so its data and
			// errors come only from the remote payload.
			response = JSON.parseObject(responseString, typeReference);
		} catch (Exception e) {
			// If parsing throws, the assignment never happened, so the error goes onto the
			// still-empty local response.
			response.addError(ErrorInfoBuilder.build(RemoteServiceErrorCode.REPSONSE_DATA_TRANS_ERROR,
					ErrorInfo.SEVERITY.ERROR, ErrorInfo.CATEGORY.BIZ, e, ""));
		}
		return response;
	}
}
