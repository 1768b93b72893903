/*
 * Sends exceptions to a listener chosen at construction, so callers report failures through
 * manageExc without knowing who handles them.
 */
package org.solvofen.photospheregallery.utilities;

public class ErrorUtil {
    public interface OnRaisedExceptionListener {
        public void onRaisedException(Exception exc);
    }

    private final OnRaisedExceptionListener onRaisedExceptionListener;

    public ErrorUtil(OnRaisedExceptionListener onRaisedExceptionListener) {
        this.onRaisedExceptionListener = onRaisedExceptionListener;
    }

    /**
     * With a null listener the exception is dropped silently.
     */
    public void manageExc(Exception exc) {
        if (this.onRaisedExceptionListener != null) {
            this.onRaisedExceptionListener.onRaisedException(exc);
        }
    }
}
