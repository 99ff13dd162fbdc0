/*
 * Loads the native mp3lame library when the class loads and exposes its encoder calls through JNI.
 */
package in.tank.corp.smrfree;

public class Encoder {

    static {
        System.loadLibrary("mp3lame");
    }

    public native int encodeFile(String sourcePath, String destinationPath);

    public native void initEncoder(int numChannels, int mode, int sampleRate, int bitRate, int quality);
}
