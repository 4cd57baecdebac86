/*
 * Holds the remote service name and the relative request paths used on it. The name-based
 * postRequest appends a path such as account/getaccountbyloginid, after a slash, to the URL it
 * finds for the service name.
 */
package com.bridaren.common;

/**
  * @description : This class is for api names.
 *
 */
public class CommonClientServiceConfig {

    /**
     * Passed as serviceName, which RemoteServiceUtil turns into the base URL before a request path
     * is appended.
     */
    public static String SERVICENAME_CORESERVICE = "coreservice";
    
    /***** core_service remote api *****/
    public static String ACCOUNT_GETACCOUNTBYLOGINID = "account/getaccountbyloginid";
    
    public static String I18NRESOURCE_LISTI18NRESBYLANGANDKEYS = "i18nresource/listi18nresbylangandkeys";
    
    public static String I18NRESOURCE_LISTI18NRESBYAPPNAMES = "i18nresource/listi18nresbyappnames";
    
    public static String ACCOUNTROLE_LISTALLROLES = "accountrole/listallroles";
    
    public static String APPRESPERMIT_LISTALLOWAPPRESOURCESBYACC = "apprespermit/listallowappresourcesbyacc";
    
    public static String APPRESPERMIT_LISTROLERESPERMISSIONSBYROLE = "apprespermit/listrolerespermissionsbyrole";
}
