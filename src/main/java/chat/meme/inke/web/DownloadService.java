/*
 * Downloads files through the system DownloadManager. Each start intent's data URI is saved to the
 * public Downloads folder under the file name at the end of the URI's path. A receiver registered
 * in onCreate reacts only to completions of downloads this instance enqueued, and the service
 * stops itself once none are pending. A finished download whose local file name ends in ".apk"
 * opens the package installer.
 */
package chat.meme.inke.web;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;

import java.util.HashSet;
import java.util.Set;

public class DownloadService extends Service{

    private DownloadManager downloadManager;
    private BroadcastReceiver receiver;
    private long downloadId;
    /**
     * IDs enqueued by this instance that have not completed yet. Completion broadcasts for any
     * other ID are ignored.
     */
    private final Set<Long> pendingIds = new HashSet<>();

    private static final String MYTAG = "DownloadService";

    private static final String APK_MIME_TYPE  = "application/vnd.android.package-archive";
    private static final String OCTET_STREAM_MIME_TYPE  = "application/octet-stream";


    @Override
    public void onCreate() {
        super.onCreate();

        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives 0, which is never in the set, so remove returns false and
                // the broadcast is skipped.
                long mDownloadId =intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (!pendingIds.remove(mDownloadId)) {
                    return;
                }
                handleDownloadComplete(mDownloadId);
                // Stops only after the last pending download finishes.
                if (pendingIds.isEmpty()) {
                    stopSelf();
                }
            }
        };

        registerReceiver(receiver,new IntentFilter((DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int  startId) {
        // A null intent means the system restarted the service; a new instance starts with an
        // empty set, so it stops unless something was enqueued since.
        if (intent == null) {
            if (pendingIds.isEmpty()) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        Uri uri = intent.getData();
        String fileName = FilenameUtils.getName(uri.getPath());
        // For example, "app.apk" gets the package-archive type and "notes.pdf" gets octet-stream.
        String mimeType = APK_MIME_TYPE;
        if( !fileName.endsWith(".apk")){
            mimeType = OCTET_STREAM_MIME_TYPE;
        }

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType(mimeType);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
        downloadId = downloadManager.enqueue(request);
        pendingIds.add(downloadId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Looks up the single row for id. On success, if the local file ends in ".apk", it opens the
     * installer on the content URI DownloadManager provides for that file. Failed downloads are
     * not acted on, and the cursor is always closed in finally.
     */
    private void handleDownloadComplete(long id){
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri tmpUri = Uri.parse(uri);
                    String apkName = FilenameUtils.getName(tmpUri.getPath());
                    if(apkName.endsWith(".apk")){ //Launch installer UI
                        Intent launch = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is required because the start comes from a Service context; the
                        // read grant lets the installer open the content URI.
                        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        launch.setDataAndType(downloadManager.getUriForDownloadedFile(id),APK_MIME_TYPE);
                        startActivity(launch);
                    }
                } else {
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
        }
    }
}
