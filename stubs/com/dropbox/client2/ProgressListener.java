// Stands in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry serves.
package com.dropbox.client2;

/** Told how many of the total bytes have moved so far, as a transfer runs. */
public abstract class ProgressListener
{
    public abstract void onProgress(long bytes, long total);
}
