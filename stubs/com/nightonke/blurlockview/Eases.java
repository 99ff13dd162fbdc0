package com.nightonke.blurlockview;

/**
 * Stand-in for the BlurLockView library (not served here): the easing curves of the hide animation.
 */
public class Eases {
    public enum EaseType {
        /**
         * Only this curve exists here, of the library's many easing curves.
         */
        EaseInOutCirc
    }
}
