/*
 * Defines "1" and "0" as the yes and no values for event parameters.
 */
package com.obvivex.securitycenter.constant;

public class AppEventsConstants {

    public static final String EVENT_PARAM_VALUE_YES = "1";

    public static final String EVENT_PARAM_VALUE_NO = "0";
}
