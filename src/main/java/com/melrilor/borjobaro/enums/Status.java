/*
 * Integer codes for message severity, from 0 to 3.
 */
package com.melrilor.borjobaro.enums;

public class Status {
    public static final int Error = 0;
    public static final int Info = 1;
    public static final int Warning = 2;
    public static final int Success = 3;
}
