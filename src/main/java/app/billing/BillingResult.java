/*
 * Carries a billing response code and its message; BillingHelper builds one with 0 when the
 * service connects and 3 when billing is unavailable.
 */
package app.billing;

public class BillingResult {
    public int mResponse;
    public String mMessage;

    public BillingResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Response 0 is the billing service's OK.
     */
    public boolean isSuccess() {
        return mResponse == 0;
    }
}
