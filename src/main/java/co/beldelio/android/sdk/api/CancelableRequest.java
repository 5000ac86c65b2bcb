package co.beldelio.android.sdk.api;

/**
 * Implementations accept cancel() before a start and when called again.
 */
public interface CancelableRequest {
	/**
	 * Cancels the request
	 */
	void cancel();
}
