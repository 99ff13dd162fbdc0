/*
 * Holds a response code and a message and never changes them. isSuccess is true only for code 0,
 * so every negative helper code and every non-zero service code is a failure. toString gives, for
 * example, "Purchase cancelled (response -1005)".
 */
package in.tank.corp.smrfree.util;

/**
 * The outcome of a billing call: a billing response code, 0 for success, and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return mMessage + " (response " + mResponse + ")";
    }
}
