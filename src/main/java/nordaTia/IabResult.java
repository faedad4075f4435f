/*
 * Holds the response code and message of a billing operation. Code 0 is success, and every other
 * code counts as failure.
 */
package nordaTia;

/**
 * Result of a billing operation: a response code (0 = success) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mResponse + " " + mMessage;
    }
}
