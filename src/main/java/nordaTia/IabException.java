package nordaTia;

/**
 * Exception class for In-app Billing errors.
 * Any errors that occur during In-app Billing operations are signaled
 * by throwing this exception, which contains an IabResult object that describes
 * more specific details of the error.
 */
public class IabException extends Exception {

    /**
     * Carries the response code and message; the exception's message is taken from it.
     */
    IabResult mResult;


    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * The result must not be null, because its message is read when the exception is built.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
