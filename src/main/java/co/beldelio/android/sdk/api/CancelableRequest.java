package co.beldelio.android.sdk.api;

/**
 * Both implementations shown accept cancel() before a start and on repeated calls.
 */
public interface CancelableRequest {
	/**
	 * Cancels the request
	 */
	void cancel();
}
