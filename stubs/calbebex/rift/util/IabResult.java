package calbebex.rift.util;

/**
 * Stand-in for the billing service's result of an operation: success or failure, with a message.
 */
public class IabResult {
    private final boolean success;
    private final String message;

    /**
     * Success is taken as given here, not derived from a billing response code.
     */
    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
