/*
 * Shows toasts and status-bar notifications through one NotificationManager fetched from the
 * application context when the class loads. notify builds a basic notification with
 * NotificationCompat. notifyMulUniversal and notifyDownload fill a Notification object directly.
 * notifyDownload uses a custom layout showing file name, speed and length. When a download is
 * marked complete, its click sends a broadcast carrying the file's path in the download folder.
 */
package com.dortetor.mainsupport.core.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.android.GlobalApp;
import com.dortetor.mainsupport.core.net.download.FileDownloader;

public class NotifyUtils {
    @SuppressWarnings("unused")
    private static String tag = NotifyUtils.class.getSimpleName();
    /**
     * These static fields are set when the class loads, so GlobalApp.getContext() must already
     * return a context before any member here is first used.
     */
    private static Context mContext = GlobalApp.getContext();
    private static NotificationManager mManager = (NotificationManager) mContext
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The argument is ignored; the instance toast uses the application context stored above.
     */
    public NotifyUtils(Context ctx) {

    }

    @SuppressWarnings("deprecation")
    public void toast(String str, int type) {
        if (null != mContext) {
            Toast.makeText(mContext, str, type).show();
        }
    }

    public static void notify(String tickerText, int smallIcon,
                              String contentTitle, String contentText, PendingIntent pi) {
        if (pi == null) {
            // With no caller intent, a PendingIntent wrapping an empty Intent is used, so the
            // notification always has a content intent.
            pi = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(GlobalApp.getContext());

        builder.setSmallIcon(smallIcon);
        builder.setContentText(contentText);
        builder.setContentTitle(contentTitle);
        builder.setContentIntent(pi);
        // The id is the current time truncated to int, so each call posts a separate entry; two
        // calls in the same millisecond share an id, and the second replaces the first.
        mManager.notify((int) System.currentTimeMillis(), builder.getNotification());
    }

    @SuppressWarnings("deprecation")
    public static void toast(Context context, String str, int type) {
        if (null != context) {
            Toast.makeText(context, str, type).show();
        }
    }

    /* 用于一般通知 */

    @SuppressWarnings("deprecation")
    public static void notifyMulUniversal(Context ctx, int notifyId,
                                          String tickString, String contentTitle, String contentXX,
                                          Intent notifyIntent, Object mNotifyList) {

        Notification mNotification = new Notification();
        mNotification.tickerText = tickString;
        mNotification.when = System.currentTimeMillis();
        mNotification.defaults |= (Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Offsetting the request code by notifyId keeps one PendingIntent per notifyId, and
        // FLAG_UPDATE_CURRENT refreshes its extras. Example: notifyId 5 gives request code 1226
        // and notification id 107.
        PendingIntent pi = PendingIntent.getActivity(ctx, notifyId + 1221, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = pi;
        mNotification.setLatestEventInfo(ctx, contentTitle, contentXX, pi);
        mManager.notify(notifyId + 102, mNotification);
    }

    @SuppressWarnings("deprecation")
    public static void notifyDownload(Context ctx, int id, String fileName, String len, String speed, boolean isMax) {
        Notification mNotification = new Notification();
        mNotification.icon = R.drawable.down_anim;
        mNotification.defaults |= (Notification.DEFAULT_LIGHTS);
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notify_layout);
        contentView.setTextViewText(R.id.notify_file_name, fileName);
        contentView.setTextViewText(R.id.notify_down_speed, speed);
        contentView.setTextViewText(R.id.notify_down_len, len);
        mNotification.contentView = contentView;

        Intent mIntent = new Intent();
        PendingIntent pi = null;
        // isMax marks the finished download: the icon changes, and tapping broadcasts the
        // open-file action with a "path" extra built as download folder + "/" + fileName.
        if (isMax) {
            mNotification.icon = R.drawable.down_icon;
            String path = FileDownloader.mDownloadFolder + "/" + fileName;
            mIntent = new Intent("com.intent.fpa.ACTION_OPEN_FILE");
            mIntent.putExtra("path", path);
            pi = PendingIntent.getBroadcast(ctx, id, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // While still downloading, the content intent wraps an empty Intent.
            pi = PendingIntent.getActivity(ctx, id, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mNotification.contentIntent = pi;

        // Posting under the caller's id lets repeated progress calls with the same id update one
        // entry instead of stacking new ones.
        mManager.notify(id, mNotification);
    }


}
