// Stands in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry serves.
package com.dropbox.client2.session;

/** The app's own key pair; the stand-in's sign-in needs none of it. */
public class AppKeyPair
{
    /**
     * Discards key and secret, unlike the SDK, which keeps both.
     */
    public AppKeyPair(String key, String secret) {}
}
