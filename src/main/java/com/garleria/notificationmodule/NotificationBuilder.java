/*
 * Builds and posts the ongoing foreground notification that shows VPN state with a country flag as
 * its large icon. showNotification turns the level string into a message and, on API 26 and up,
 * uses the compat builder, which also registers a low-importance channel; otherwise it uses the
 * platform builder. Both builders get the flag through getLocationDrawable, fall back to the globe
 * resource on any exception, shrink it with reduceLargeIconSize, and attach the PendingIntent from
 * getGraphPendingIntent, which uses the activity class stored by setNotificationActivityClass. A
 * single shared instance keeps the Context passed on its first creation.
 */
package com.garleria.notificationmodule;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import co.gistech.libs.countrieskit.LibCK;

public class NotificationBuilder {

    /**
     * These match NotificationCompat's minimum and default priority values;
     * getNotificationBuilderCompat stores one of them in the priority field.
     */
    private static final int PRIORITY_MIN = -2;
    private static final int PRIORITY_MAX = 2;
    private static final int PRIORITY_DEFAULT = 0;

    public final static String ACTION_ON = "com.garleria.vpn.action.on";
    public final static String ACTION_OFF = "com.garleria.vpn.action.off";

    public final static String DISCONNECT_VPN = "de.blinkt.openvpn.DISCONNECT_VPN";
    public final static String NOTIFICATION_CHANNEL_BG_ID = "openvpn_bg";
    /**
     * The compat path always registers and posts to this channel, whatever channel argument it
     * receives.
     */
    private String CHANNEL_ID = "my_channel_02";

    private Context mContext;
    private int icon = R.drawable.globe;
    private int priority;
    /**
     * The same ID is used for notify, startForeground and cancel, so each update replaces the
     * previous notification.
     */
    private int notificationId = 4436;

    // Use any Activity.
    @SuppressWarnings("rawtypes")
    private static Class mNotificationActivityClass;

    /**
     * Created by the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    static NotificationBuilder mInstance;

    @SuppressWarnings("unused")
    private NotificationBuilder() {
    }

    private NotificationBuilder(Context context) {
        mContext = context;
    }

    public static NotificationBuilder getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotificationBuilder(context);
        }
        return mInstance;
    }

    public void setNotificationActivityClass(
            @SuppressWarnings("rawtypes") Class<? extends Activity> notificationActivityClass) {
        mNotificationActivityClass = notificationActivityClass;
    }

    /**
     * Platform builder used below API 26; vpnName is ignored, and the channel and shortcut are
     * applied only where the platform supports them.
     */
    @SuppressWarnings("SameParameterValue")
    public Notification.Builder getNotificationBuilder(@SuppressWarnings("UnusedParameters") String vpnName, String countryCode, String channel,
                                                       String message, String shortcutId) {
        Notification.Builder builder;

        Bitmap largeIcon;
        Bitmap flagBitmap;
        // Any exception, such as a null countryCode or a drawable that is not a BitmapDrawable,
        // falls back to decoding the globe resource directly.
        try {
            Drawable flag = NotificationBuilder.getLocationDrawable(mContext, countryCode.toLowerCase());
            BitmapDrawable bitmapDrawable = (BitmapDrawable) flag;
            flagBitmap = bitmapDrawable.getBitmap();
        } catch (Exception e) {
            flagBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.globe);
        }

        builder = new Notification.Builder(mContext);
        largeIcon = reduceLargeIconSize(flagBitmap);

        // Falls back to the country code when no country name is known
        String countryName = LibCK.getCountryNameByCode(mContext, countryCode);
        builder.setContentTitle(countryName != null ? countryName : countryCode);
        builder.setContentText(message);
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);

        if (largeIcon != null)
            builder.setLargeIcon(largeIcon);

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentIntent(getGraphPendingIntent());

        // setCategory and setLocalOnly exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lpNotificationExtras(builder);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channel);
            if (shortcutId != null && !shortcutId.isEmpty()) {
                builder.setShortcutId(shortcutId);
            }
        }

        return builder;
    }

    public NotificationCompat.Builder getNotificationBuilderCompat(@SuppressWarnings("UnusedParameters") String vpnName, String countryCode, String channel,
                                                                   String message) {
        // Here the channel argument only picks the priority: "openvpn_bg" gives -2, and any other
        // value gives 0.
        if (channel.equals(NOTIFICATION_CHANNEL_BG_ID)) {
            priority = PRIORITY_MIN;
        } else {
            priority = PRIORITY_DEFAULT;
        }

        // NotificationChannel needs API 26; showNotification calls this method only under that
        // check. Registering an existing ID again does not reset importance the user has changed.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.belkav_vpn_serv_started), NotificationManager.IMPORTANCE_LOW);

        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(new long[]{0});
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);


        Bitmap largeIcon;
        Bitmap flagBitmap;
        String countryName = LibCK.getCountryNameByCode(mContext, countryCode);
        try {
            Drawable flag = NotificationBuilder.getLocationDrawable(mContext, countryCode.toLowerCase());
            BitmapDrawable bitmapDrawable = (BitmapDrawable) flag;
            flagBitmap = bitmapDrawable.getBitmap();
        } catch (Exception e) {
            flagBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.globe);
        }

        largeIcon = reduceLargeIconSize(flagBitmap);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(countryName != null ? countryName : countryCode)
                .setContentText(message);

        if (largeIcon != null)
            builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setPriority(priority)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setVibrate(new long[]{0})
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(getGraphPendingIntent());
        return builder;
    }

    public void showNotification(final Service service, String vpnName, String countryCode, String channel,
                                 String level, String shortcutId) {

        NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Disconnection is matched case-insensitively and removes this app's notifications.
        // Connection is matched case-sensitively, so any other level, for example
        // "level_connected", shows "VPN Inactive".
        if (level.equalsIgnoreCase(ConnectionStatus.LEVEL_NOTCONNECTED.name())) {
            mNotifyMgr.cancel(notificationId);
            mNotifyMgr.cancelAll();
        } else {
            String message;

            if (level.equals(ConnectionStatus.LEVEL_CONNECTED.name())) {
                message = "VPN Active";
            } else {
                message = "VPN Inactive";
            }

            // Failures from building, posting or startForeground are logged rather than thrown to
            // the caller.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Notification notification = getNotificationBuilderCompat(vpnName, countryCode, channel, message).build();
                    mNotifyMgr.notify(notificationId, notification);
                    service.startForeground(notificationId, notification);
                } else {
                    // getNotification is the older build call, kept on the pre-26 path.
                    Notification notification = getNotificationBuilder(vpnName, countryCode, channel, message, shortcutId).getNotification();
                    mNotifyMgr.notify(notificationId, notification);
                    service.startForeground(notificationId, notification);
                }

            } catch (Exception e) {
                Log.e("NotificationBuilder", "showNotification", e);
            }
        }
    }

    /**
     * Returns the flag for a lower-case country code, or the globe drawable when none is found; it
     * does not return null for a missing flag.
     */
    public static Drawable getLocationDrawable(Context ctx, String countryCode) {
        Resources resources = ctx.getResources();
        Drawable d = LibCK.getFlagDrawable(ctx, countryCode);
        if (d == null)
            d = resources.getDrawable(R.drawable.globe);
        return d;
    }

    private void lpNotificationExtras(Notification.Builder builder) {
        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setLocalOnly(true);
    }

    /**
     * Request code 0 and a fixed intent make every call resolve to the same PendingIntent.
     * FLAG_IMMUTABLE is available from API 23.
     */
    PendingIntent getGraphPendingIntent() {
        // Opens the notification activity on its graph page
        Intent showVpnIntent = new Intent(mContext, mNotificationActivityClass);
        showVpnIntent.putExtra("PAGE", "graph");
        // Brings an existing instance of the activity forward instead of stacking a new one.
        showVpnIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return PendingIntent.getActivity(mContext, 0, showVpnIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /**
     * Fits the bitmap inside the configured maximum dimensions while keeping its aspect ratio. For
     * example, with a 64x64 limit a 200x100 bitmap gets factor min(0.32, 0.64) = 0.32 and becomes
     * 64x32. Bitmaps already within the limit come back unchanged, and null gives null.
     */
    private Bitmap reduceLargeIconSize(Bitmap largeIcon) {
        if (largeIcon == null)
            return null;
        Resources res = mContext.getResources();
        int width = res.getDimensionPixelSize(R.dimen.max_notification_icon_width);
        int height = res.getDimensionPixelSize(R.dimen.max_notification_icon_height);
        // Check if we have to reduce the size
        if (largeIcon.getWidth() > width || largeIcon.getHeight() > height) {
            // Math.max(1, ...) guards against a zero width or height in the division.
            double factor = Math.min((double) width / Math.max(1, largeIcon.getWidth()),
                    (double) height / Math.max(1, largeIcon.getHeight()));

            // Math.ceil rounds up so that a small dimension does not drop to zero pixels.
            return Bitmap.createScaledBitmap(largeIcon, (int) Math.ceil(largeIcon.getWidth() * factor),
                    (int) Math.ceil(largeIcon.getHeight() * factor), true);
        }
        return largeIcon;
    }
}
