package com.nightonke.blurlockview;

/**
 * Stand-in for the BlurLockView library (not served here): the kinds of password the lock takes.
 */
public enum Password {
    NUMBER
}
