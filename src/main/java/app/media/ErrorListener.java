/*
 * Single no-argument callback for reporting that an error occurred.
 */
package app.media;

public interface ErrorListener{
	void onError();
}
