/*
 * Sentinel appended to URLs that need the login token; ClientInterceptor removes it.
 */
package net;

public class Constants {
    public static final String loginMarker = "xxx_login_xxx";
}
