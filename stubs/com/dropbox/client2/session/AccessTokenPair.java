// Stands in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry serves.
package com.dropbox.client2.session;

public class AccessTokenPair
{
    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret)
    {
        this.key = key;
        this.secret = secret;
    }
}
