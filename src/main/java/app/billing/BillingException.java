/*
 * Checked exception that carries a BillingResult; every constructor ends in the (result, cause)
 * one, so the exception message is always the result's message.
 */
package app.billing;

public class BillingException extends Exception {
    public BillingResult mResult;

    public BillingResult getResult() {
        return mResult;
    }

    public BillingException(BillingResult result) {
        this(result, null);
    }
    public BillingException(int response, String message) {
        this(new BillingResult(response, message));
    }
    public BillingException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }
    public BillingException(BillingResult result, Exception cause) {
        // The result must be non-null, because its message is read here before the field is set.
        super(result.getMessage(), cause);
        mResult = result;
    }
}
