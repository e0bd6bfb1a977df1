// Stands in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry serves.
package com.dropbox.client2.session;

/** A session holds the access token pair that links the app to an account. */
public abstract class Session
{
    /**
     * Only APP_FOLDER here; the SDK's AccessType also offers DROPBOX.
     */
    public enum AccessType { APP_FOLDER }

    private AccessTokenPair accessTokenPair;

    public AccessTokenPair getAccessTokenPair()
    {
        return accessTokenPair;
    }

    public void setAccessTokenPair(AccessTokenPair pair)
    {
        accessTokenPair = pair;
    }
}
