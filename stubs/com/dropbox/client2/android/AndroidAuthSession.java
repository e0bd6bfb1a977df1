// Stands in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry serves. Sign-in
// is a plain stand-in: startAuthentication succeeds at once, with a new random token pair.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession extends Session
{
    private AccessTokenPair pending;

    /**
     * Both arguments are ignored here; the real session keeps its app key pair and access type.
     */
    public AndroidAuthSession(AppKeyPair appKeyPair, Session.AccessType accessType) {}

    public void startAuthentication(Context context)
    {
        pending = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    public boolean authenticationSuccessful()
    {
        return pending != null;
    }

    public void finishAuthentication()
    {
        if (pending == null) {
            throw new IllegalStateException("Authentication was not started");
        }
        setAccessTokenPair(pending);
        pending = null;
    }
}
