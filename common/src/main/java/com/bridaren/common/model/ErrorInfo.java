/*
 * One error entry of a BaseResponse: a code string, a severity, a category, a description and the
 * LanguageCode the description is written in. It is a plain bean. The tests read the code as a
 * RemoteServiceErrorCode name and the description as localized text, with its language set.
 */
package com.bridaren.common.model;

import com.bridaren.common.enumeration.LanguageCode;

/**
 * @description : one error of a response
 *
 */
public class ErrorInfo {

    public enum SEVERITY {
        ERROR, WARN, INFO
    }

    public enum CATEGORY {
        BIZ
    }

    private String code;

    private SEVERITY severity;

    private CATEGORY category;

    private String desc;

    private LanguageCode language;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SEVERITY getSeverity() {
        return severity;
    }

    public void setSeverity(SEVERITY severity) {
        this.severity = severity;
    }

    public CATEGORY getCategory() {
        return category;
    }

    public void setCategory(CATEGORY category) {
        this.category = category;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public LanguageCode getLanguage() {
        return language;
    }

    public void setLanguage(LanguageCode language) {
        this.language = language;
    }
}
