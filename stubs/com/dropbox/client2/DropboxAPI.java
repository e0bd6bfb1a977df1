// Stands in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry serves and whose
// server is gone. The account's files live in a folder on this machine: the system property
// "dropbox.stub.folder", or else the app's own files folder + "/cloud".
package com.dropbox.client2;

import android.app.ActivityThread;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESS extends Session>
{
    public static class Entry
    {
        public String path;
        public long bytes;
        public String rev;
        public List<Entry> contents;
    }

    public static class DropboxFileInfo
    {
        private final Entry metadata;

        DropboxFileInfo(Entry metadata)
        {
            this.metadata = metadata;
        }

        public Entry getMetadata()
        {
            return metadata;
        }
    }

    private final SESS session;

    public DropboxAPI(SESS session)
    {
        this.session = session;
    }

    public SESS getSession()
    {
        return session;
    }

    /**
     * fileLimit, hash and rev are ignored in this stub, which lists every child and always returns
     * the current entry. The real call fails when a folder holds more than fileLimit entries and
     * answers 304 for an unchanged hash.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException
    {
        File file = existing(path);
        Entry entry = entry(path, file);
        if (file.isDirectory() && list) {
            entry.contents = new ArrayList<Entry>();
            String[] names = file.list();
            Arrays.sort(names);
            for (String name : names) {
                String child = path.endsWith("/") ? path + name : path + "/" + name;
                entry.contents.add(entry(child, new File(file, name)));
            }
        }
        return entry;
    }

    public InputStream getFileStream(String path, String rev)
            throws DropboxException
    {
        try {
            return new FileInputStream(existing(path));
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    public DropboxFileInfo getFile(String path, String rev, OutputStream out, ProgressListener listener)
            throws DropboxException
    {
        File file = existing(path);
        try {
            copy(new FileInputStream(file), out, file.length(), listener);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return new DropboxFileInfo(entry(path, file));
    }

    /**
     * parentRev is ignored and an existing file is overwritten here. The real putFile never
     * overwrites; on conflict it saves the upload under a renamed path.
     */
    public Entry putFile(String path, InputStream in, long length, String parentRev, ProgressListener listener)
            throws DropboxException
    {
        return putFileOverwrite(path, in, length, listener);
    }

    public Entry putFileOverwrite(String path, InputStream in, long length, ProgressListener listener)
            throws DropboxException
    {
        File file = file(path);
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            copy(in, out, length, listener);
            out.close();
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return entry(path, file);
    }

    public void createFolder(String path)
            throws DropboxException
    {
        File folder = file(path);
        if (folder.exists()) {
            throw new DropboxServerException(403, path);
        }
        folder.mkdirs();
    }

    public void delete(String path)
            throws DropboxException
    {
        if (!existing(path).delete()) {
            throw new DropboxException("Could not delete " + path);
        }
    }

    private File file(String path)
            throws DropboxException
    {
        // An unlinked session gets a plain DropboxException here, where the real API throws
        // DropboxUnlinkedException.
        if (session.getAccessTokenPair() == null) {
            throw new DropboxException("Not linked");
        }
        String folder = System.getProperty("dropbox.stub.folder");
        return new File(folder != null ? new File(folder) : new File(ActivityThread.currentApplication().getFilesDir(), "cloud"), path);
    }

    private File existing(String path)
            throws DropboxException
    {
        File file = file(path);
        if (!file.exists()) {
            throw new DropboxServerException(404, path);
        }
        return file;
    }

    private static Entry entry(String path, File file)
    {
        Entry entry = new Entry();
        entry.path = path.startsWith("/") ? path : "/" + path;
        entry.bytes = file.isFile() ? file.length() : 0;
        entry.rev = Long.toHexString(file.lastModified());
        return entry;
    }

    // Does not close out, which stays the caller's.
    private static void copy(InputStream in, OutputStream out, long total, ProgressListener listener)
            throws IOException
    {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
        } finally {
            in.close();
        }
    }
}
