/*
 * String codes used to tell notification kinds apart.
 */
package com.melrilor.borjobaro.enums;

public class NotificationType {
    public static final String UserMessage = "1" ;
    public static final String PermissionAccess ="2" ;
}
