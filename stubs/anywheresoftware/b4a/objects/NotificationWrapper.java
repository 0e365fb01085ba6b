// Stand-in for the B4A Notification object: builds an android Notification on a channel of the given importance.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification.Builder> {
    /** importance: NotificationManager.IMPORTANCE_* (1 min .. 4 high). */
    public void Initialize2(int importance) {
        Context ctx = BA.applicationContext;
        String id = "channel_" + importance;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(id, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()),
                Math.max(NotificationManager.IMPORTANCE_MIN, Math.min(NotificationManager.IMPORTANCE_HIGH, importance))));
        setObject(new Notification.Builder(ctx, id).setAutoCancel(true));
    }

    /** A drawable (or mipmap) resource of the app by name; the app's own icon when there is none. */
    public void setIcon(String name) {
        Context ctx = BA.applicationContext;
        int res = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        if (res == 0)
            res = ctx.getResources().getIdentifier(name, "mipmap", ctx.getPackageName());
        if (res == 0)
            res = ctx.getApplicationInfo().icon != 0 ? ctx.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        getObject().setSmallIcon(res);
    }

    /** Title and body; tapping the notification opens the given activity. */
    public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Class<?> activity) {
        Context ctx = BA.applicationContext;
        Intent in = new Intent(ctx, activity).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getObject().setContentTitle(title).setContentText(body)
                .setContentIntent(PendingIntent.getActivity(ctx, 0, in, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
