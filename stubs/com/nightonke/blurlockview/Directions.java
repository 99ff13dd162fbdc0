package com.nightonke.blurlockview;

/**
 * Stand-in for the BlurLockView library (not served here): the directions the lock hides in.
 */
public class Directions {
    public enum HideType {
        /**
         * Only this one direction exists here, of the library's several.
         */
        FROM_TOP_TO_BOTTOM
    }
}
