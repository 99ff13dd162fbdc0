/*
 * Static state read and written across the app's screens; each process starts as non-premium with
 * both counts at zero.
 */
package in.tank.corp.smrfree.util;

/**
 * What the user has bought in this run of the app.
 */
public class InAppPurchaseConstants {
    public static boolean mIsPremium = false;
    public static int mUnlimitedAudioCount = 0;
    public static int mUnlimitedVideoCount = 0;
}
