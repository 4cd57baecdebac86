/*
 * Carries a service's answer as a data value plus an error list, which starts empty so that
 * addError works on a new response. Callers ask hasError and hasData rather than reading the
 * fields. getErrorsToString flattens the errors for exception messages and toString, and it is
 * left out of fastjson output.
 */
package com.bridaren.common.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : the answer of a service: data, or the errors that stopped it
 *
 */
public class BaseResponse<T> {

    private T data;

    private List<ErrorInfo> errors = new ArrayList<ErrorInfo>();

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<ErrorInfo> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorInfo> errors) {
        this.errors = errors;
    }

    public void addError(ErrorInfo error) {
        errors.add(error);
    }

    public boolean hasError() {
        return errors != null && !errors.isEmpty();
    }

    public boolean hasData() {
        return data != null;
    }

    /**
     * @return each error as "code: desc", joined by "; "
     */
    @JSONField(serialize = false)
    public String getErrorsToString() {
        StringBuilder builder = new StringBuilder();
        if (errors != null) {
            for (ErrorInfo error : errors) {
                // The separator goes in only when the builder already has text. For example,
                // errors A "x" and B "y" give "A: x; B: y".
                builder.append(builder.length() > 0 ? "; " : "").append(error.getCode()).append(": ").append(error.getDesc());
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return String.format("BaseResponse [data=%s, errors=%s]", JSON.toJSONString(data), getErrorsToString());
    }
}
