/*
 * Builds ErrorInfo records for error codes and writes each one to the log. Each public build fills
 * code, severity, category and language through constructErrorInfo. It then makes a description,
 * either from an i18n resource found by the enum's class and constant name or from a message the
 * caller gives, and appends "ref#" plus the current time in milliseconds. Finally it logs the
 * description at the severity's level together with a Throwable. All methods are static and share
 * no state but the logger.
 */
package com.bridaren.common.util;

import com.bridaren.common.Constant;
import com.bridaren.common.ErrorCodeEnum;
import com.bridaren.common.enumeration.LanguageCode;
import com.bridaren.common.model.ErrorInfo;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ErrorInfoBuilder {
	
	private static Logger logger = LogManager.getLogger(ErrorInfoBuilder.class);
	
    /**
     * The Throwable created here gives the log entry a stack trace that runs back through this
     * call to the caller.
     */
    public static ErrorInfo build(ErrorCodeEnum code, ErrorInfo.SEVERITY severity, ErrorInfo.CATEGORY category, LanguageCode language, String ... params)
    {
    	return build(code, severity, category,new Throwable(), language, params);
    }
    
    /**
     * Uses the caller's message as a format string instead of an i18n lookup; a null language goes
     * to constructErrorInfo, so Constant.DefaultLanguage is set.
     */
    public static ErrorInfo build(ErrorCodeEnum code, ErrorInfo.SEVERITY severity, ErrorInfo.CATEGORY category, Throwable t, String message, String ... params)
    {
    	ErrorInfo errorInfo = constructErrorInfo(code, severity, category, null);
    	// With message "User %s not found" and params ["42"], the description becomes "User 42 not
    	// found ref#" followed by the millisecond time; the reference lets a returned error be
    	// matched to its log line.
    	String desc=String.format("%s ref#%s", buildDescription(code, message,params),String.valueOf(Calendar.getInstance().getTimeInMillis()));
    	errorInfo.setDesc(desc);
    	// A null Throwable is replaced so the log entry still carries a stack trace.
    	if(t==null)
    		t=new Throwable();
    	logErrorMessage(code,errorInfo.getSeverity(), errorInfo.getCategory(),desc,t);
    	return errorInfo;
    }


    public static  ErrorInfo build(ErrorCodeEnum code, ErrorInfo.SEVERITY severity, ErrorInfo.CATEGORY category, Throwable t, LanguageCode language, String ... params)
    {
        ErrorInfo errorInfo = constructErrorInfo(code, severity, category,language);
        // Reads the language back from errorInfo, so a null argument has already become the
        // default language.
        String desc=String.format("%s ref#%s", buildDescription(code, errorInfo.getLanguage(),params),String.valueOf(Calendar.getInstance().getTimeInMillis()));
        errorInfo.setDesc(desc);
        logErrorMessage(code,errorInfo.getSeverity(), errorInfo.getCategory(),desc,t);
        return errorInfo;
    }

    /**
     * The key is the enum's simple class name and constant name, e.g. "ErrorCodeEnum.NOT_FOUND".
     * It is looked up in this service's resources first and in "common" second.
     */
    private static String buildDescription(ErrorCodeEnum code, LanguageCode language,String ...params)
    {
        String resourceKey=String.format("%s.%s", code.getClass().getSimpleName(),code.name());
        String resValue=ResI18nResourceUtil.getI18nResource(SpringContextUtils.getServiceName(), resourceKey, language);
        if(StringUtils.isEmpty(resValue))
        	resValue=ResI18nResourceUtil.getI18nResource("common", resourceKey, language);
        // A found template is filled with the params; a found template without params is returned
        // unchanged at the end.
        if(!StringUtils.isEmpty(resValue)&&params!=null&&params.length>0)
            return String.format(resValue, (Object[]) params);
        if(StringUtils.isEmpty(resValue))
            resValue= code.name();
        // With no resource and params ["a","b"], this yields "NOT_FOUND. params: a,b"; substring
        // drops the trailing comma.
        String paramString="";
        if(params!=null&&params.length>0)
            for(int i=0;i<params.length;i++)
            {
                paramString+=params[i]+",";
            }
        if(!StringUtils.isEmpty(paramString))
        {
        	//if language configuration is not exists, returns enum name
            return String.format("%s. params: %s",resValue,paramString.substring(0,paramString.length()-1));
        }
        return resValue;
    }
    
    private static String buildDescription(ErrorCodeEnum code,String message, String... params)
    {
        if(!StringUtils.isEmpty(message)&&params!=null&&params.length>0)
            return String.format(message, (Object[]) params);
        if(StringUtils.isEmpty(message))
            message = code.name();
        String paramString="";
        if(params!=null&&params.length>0)
            for(int i=0;i<params.length;i++)
            {
                paramString+=params[i]+",";
            }
        if(!StringUtils.isEmpty(paramString))
        {
            return String.format("%s. params: %s",message,paramString.substring(0,paramString.length()-1));
        }
        return message;
    }


    /**
     * The line written has the form "code , category : desc"; a null severity logs nothing.
     */
    private static void logErrorMessage(ErrorCodeEnum  code,ErrorInfo.SEVERITY severity,ErrorInfo.CATEGORY category,String desc,Throwable t)
    {
        String errorMsg=String.format("%s , %s : %s", code,category,desc);
        if(severity==null)
        	return;
        switch (severity) {
        case ERROR:
        	logger.error(errorMsg, t);
			break;
        case INFO:
        	logger.info(errorMsg, t);
			break;
        case WARN:
        	logger.warn(errorMsg, t);
			break;

		// Any severity other than ERROR, INFO or WARN is built into the ErrorInfo but not logged.
		default:
			break;
		}
    }

    /**
     * A null language becomes the default; other null arguments leave their fields unset.
     */
    private static ErrorInfo constructErrorInfo(ErrorCodeEnum code, ErrorInfo.SEVERITY severity, ErrorInfo.CATEGORY category,LanguageCode language)
    {
        ErrorInfo errorInfo = new ErrorInfo();
        if(language==null)
        	errorInfo.setLanguage(Constant.DefaultLanguage);
        else
	        errorInfo.setLanguage(language);
        if(category!=null)
	        errorInfo.setCategory(category);
        if(code!=null)
	        errorInfo.setCode(code.name());
        if(severity!=null)
	        errorInfo.setSeverity(severity);
        return errorInfo;
    }
}
