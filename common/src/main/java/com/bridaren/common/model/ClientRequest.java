package com.bridaren.common.model;

import com.alibaba.fastjson.JSON;

/**
 * @description : a request to a service: data, who asks, in which language, and whether to wait
 *
 */
public class ClientRequest<T> {

    private T data;

    private Long operatorId;

    /**
     * The code the core service stores, see LanguageCode.getDbValue().
     */
    private String language;

    private boolean asyncRequest = false;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean getAsyncRequest() {
        return asyncRequest;
    }

    public void setAsyncRequest(boolean asyncRequest) {
        this.asyncRequest = asyncRequest;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
