// Stand-in for the B4A Net library's FTP client: Apache commons-net FTPClient on a background thread.
package anywheresoftware.b4a.net;

import anywheresoftware.b4a.BA;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One connection per FTPWrapper (passive mode), opened on first use and again when it has dropped.
 * Operations run one after the other on its own thread. Events, with this FTPWrapper as sender:
 * eventName_downloadcompleted(serverPath, success), _downloadprogress(serverPath, downloaded,
 * total), _uploadcompleted(serverPath, success), _listcompleted(serverPath, success, folders[],
 * files[]), _deletecompleted(serverPath, success). On failure LastException is set first.
 */
public class FTPWrapper {
    private static final long PROGRESS_INTERVAL_MS = 200;
    private String eventName, host, user, password;
    private int port;
    private FTPClient client;
    private ExecutorService worker;

    public void Initialize(BA ba, String eventName, String host, int port, String user, String password) {
        this.eventName = eventName.toLowerCase(BA.cul);
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        if (worker == null)
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "FTP");
                t.setDaemon(true);
                return t;
            });
        worker.execute(this::disconnect); // the next operation connects with these settings
    }

    public boolean IsInitialized() {
        return worker != null;
    }

    /** Closes the connection once the operations queued before it have run. */
    public void Close() {
        worker.execute(this::disconnect);
    }

    private interface Task {
        Object[] run(FTPClient c) throws IOException;
    }

    /** Runs the task on the FTP thread; raises event(serverPath, success, results...). */
    private void submit(final BA ba, final String event, final String serverPath, final Task task, final Object... onFailure) {
        worker.execute(() -> {
            Object[] results = onFailure;
            Exception error = null;
            try {
                results = task.run(connected());
            } catch (Exception e) {
                error = e;
                disconnect();
            }
            raise(ba, event, error, serverPath, error == null, results);
        });
    }

    private void raise(BA ba, String event, Exception error, String serverPath, boolean success, Object[] results) {
        Object[] params = new Object[2 + results.length];
        params[0] = serverPath;
        params[1] = success;
        System.arraycopy(results, 0, params, 2, results.length);
        BA.handler.post(() -> {
            if (error != null)
                ba.setLastException(error);
            ba.raiseEvent2(this, true, eventName + event, false, params);
        });
    }

    private FTPClient connected() throws IOException {
        if (client != null && client.isConnected()) {
            try {
                if (client.sendNoOp())
                    return client;
            } catch (IOException e) {
                // dropped by the server: connect again
            }
            disconnect();
        }
        FTPClient c = new FTPClient();
        c.setConnectTimeout(30000);
        c.setDefaultTimeout(60000);
        c.setDataTimeout(60000);
        c.connect(host, port);
        if (!FTPReply.isPositiveCompletion(c.getReplyCode()) || !c.login(user, password)) {
            String reply = c.getReplyString();
            c.disconnect();
            throw new IOException("FTP login to " + host + " failed: " + reply);
        }
        // Every connection here is passive, while B4A's FTP lets PassiveMode be set and starts in
        // active mode.
        c.enterLocalPassiveMode();
        client = c;
        return c;
    }

    private void disconnect() {
        if (client != null) {
            try {
                client.disconnect();
            } catch (IOException e) {
                BA.LogError("FTP disconnect: " + e);
            }
            client = null;
        }
    }

    private static IOException failure(FTPClient c, String what) {
        return new IOException(what + ": " + c.getReplyString().trim());
    }

    /** Downloads serverPath into dir/file; raises _downloadprogress while it runs, then _downloadcompleted. */
    public void DownloadFile(final BA ba, final String serverPath, final boolean asciiFile, final String dir, final String file) {
        submit(ba, "_downloadcompleted", serverPath, c -> {
            c.setFileType(asciiFile ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
            long total = -1;
            try {
                String size = c.getSize(serverPath);
                if (size != null)
                    total = Long.parseLong(size.trim());
            } catch (IOException | NumberFormatException e) {
                // size unknown
            }
            final long fileSize = total;
            File target = new File(dir, file);
            c.setCopyStreamListener(new CopyStreamAdapter() {
                long last;

                @Override
                public void bytesTransferred(long totalBytes, int bytes, long streamSize) {
                    long now = System.currentTimeMillis();
                    if (now - last >= PROGRESS_INTERVAL_MS) {
                        last = now;
                        BA.handler.post(() -> ba.raiseEvent2(FTPWrapper.this, true, eventName + "_downloadprogress",
                                false, serverPath, totalBytes, fileSize));
                    }
                }
            });
            boolean ok;
            try (OutputStream out = new FileOutputStream(target)) {
                ok = c.retrieveFile(serverPath, out);
            } finally {
                c.setCopyStreamListener(null);
            }
            if (!ok) {
                target.delete();
                throw failure(c, "Download of " + serverPath + " failed");
            }
            return new Object[0];
        });
    }

    /** Uploads dir/file to serverPath; raises _uploadcompleted. */
    public void UploadFile(final BA ba, final String dir, final String file, final boolean asciiFile, final String serverPath) {
        // B4A's FTP also raises UploadProgress while an upload runs, but this stub raises no
        // progress events for uploads.
        submit(ba, "_uploadcompleted", serverPath, c -> {
            c.setFileType(asciiFile ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
            try (InputStream in = new FileInputStream(new File(dir, file))) {
                if (!c.storeFile(serverPath, in))
                    throw failure(c, "Upload to " + serverPath + " failed");
            }
            return new Object[0];
        });
    }

    /** Lists serverPath; raises _listcompleted(serverPath, success, folders, files). */
    public void List(final BA ba, final String serverPath) {
        submit(ba, "_listcompleted", serverPath, c -> {
            ArrayList<FTPFileWrapper> folders = new ArrayList<>(), files = new ArrayList<>();
            for (FTPFile f : c.listFiles(serverPath)) {
                if (f == null || f.getName().equals(".") || f.getName().equals(".."))
                    continue;
                (f.isDirectory() ? folders : files).add(new FTPFileWrapper(f));
            }
            if (!FTPReply.isPositiveCompletion(c.getReplyCode()))
                throw failure(c, "Listing " + serverPath + " failed");
            return new Object[] {folders.toArray(new FTPFileWrapper[0]), files.toArray(new FTPFileWrapper[0])};
        }, new FTPFileWrapper[0], new FTPFileWrapper[0]);
    }

    /** Deletes serverPath; raises _deletecompleted. */
    public void DeleteFile(final BA ba, final String serverPath) {
        submit(ba, "_deletecompleted", serverPath, c -> {
            if (!c.deleteFile(serverPath))
                throw failure(c, "Delete of " + serverPath + " failed");
            return new Object[0];
        });
    }

    /** An entry of a folder listing. */
    public static class FTPFileWrapper {
        /**
         * Only the name is exposed here, while B4A's FTPEntry also gives Size and Timestamp.
         */
        private final FTPFile file;

        FTPFileWrapper(FTPFile file) {
            this.file = file;
        }

        public String getName() {
            return file.getName();
        }
    }
}
