package com.renbezo.mea.common;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Holds the response or the exception of a request, to be handled when this
 * {@link Runnable} is run.
 */
@Deprecated
public abstract class ResultHolder<T> implements Runnable {

    /**
     * Exception returned from request.
     */
    private SpiceException exception;

    /**
     * Content returned by the request.
     */
    private Object response;

    /**
     * @return the exception thrown by the request or <code>null</code>.
     */
    public SpiceException getException() {
        // Either field may be null; nothing here ensures that exactly one of them is set.
        return exception;
    }

    /**
     * @return the content returned by the request or <code>null</code>.
     */
    public Object getResponse() {
        return response;
    }

    /**
     * Sets the exception field.
     * 
     * @param e a {@link SpiceException}.
     */
    public void setException(final SpiceException e) {
        // Setting the exception does not clear an earlier response, and setting the response does
        // not clear the exception.
        exception = e;
    }

    /**
     * Sets the response field.
     * 
     * @param r the content returned by the request.
     */
    public void setResponse(final Object r) {
        response = r;
    }

}
