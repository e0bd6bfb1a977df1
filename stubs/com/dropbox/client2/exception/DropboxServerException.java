// Stands in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry serves.
package com.dropbox.client2.exception;

/** An error the server answered with: 404 when a path is missing, 403 when a folder exists. */
public class DropboxServerException extends DropboxException
{
    public final int error;

    public DropboxServerException(int error, String path)
    {
        super(error + ": " + path);
        this.error = error;
    }
}
