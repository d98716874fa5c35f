/*
 * Holds a mutable static flag marking whether this build is the pro edition.
 */
package com.quadetro.app;

public class Version {
    public static boolean IS_PRO = true;

}
