/*
 * Checked exception for failed cloud operations; it either wraps the underlying exception as its
 * cause or carries no cause.
 */
package com.auto.call.recordermohicore.cloud;

public class CloudException
        extends Exception
{
    public CloudException(Exception paramException)
    {
        super(paramException);
    }

    public CloudException() {}
}
