/*
 * Builds and posts the app's status notifications: security state, Wi-Fi check result, junk size,
 * per-app result and scheduled reminders. Each show method fills a custom RemoteViews layout and
 * hands it to postNotification with a fixed id per kind, so a new notification of that kind
 * replaces the previous one. A lazily created singleton holds the application context and
 * registers with EventBus. A RefreshEvent reloads the reminder list from remote config, and a
 * ReminderCheckEvent tries to post a due reminder. The reminder list is shared between the event
 * threads and is guarded by locking on the list itself.
 */
package security.scan.antivirus.protection.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.constant.Constants;
import security.scan.antivirus.protection.util2.AesCipher;
import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.model2.RefreshEvent;
import security.scan.antivirus.protection.event.ReminderCheckEvent;
import security.scan.antivirus.protection.guard.BaseActivity;
import security.scan.antivirus.protection.guard.ThreatDetailActivity;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.manager.RemoteConfig;
import security.scan.antivirus.protection.manager.ScanStatusManager;
import security.scan.antivirus.protection.manager.ScanStatusManager.SecurityStatus;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.AdSafety;
import security.scan.antivirus.protection.util.AppIconLoader;
import security.scan.antivirus.protection.util.DateUtils;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.LocaleManager;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.SizeFormatter;
import security.scan.antivirus.protection.util.WifiHelper;

/**
 * Created once through getInstance; callers use the instance methods, and postNotification is the
 * single place where notifications are built and posted.
 */
public class NotificationHelper {
    /**
     * Set on the first getInstance call and never reset.
     */
    private static NotificationHelper ourInstance = null;
    private Context context;
    private NotificationManager notificationManager;
    private Resources resources;
    /**
     * Reminder entries parsed from remote config; replaced wholesale by loadItems and read by
     * findDueItem, both under a lock on this list.
     */
    private List<ReminderItem> items;

    /**
     * These four keys name the JSON fields read by ReminderItem.parse and also the extras attached
     * to the reminder's broadcast intent.
     */
    public static final String daysKey = AesCipher.decrypt("");
    public static final String titleKey = AesCipher.decrypt("");
    public static final String packageKey = AesCipher.decrypt("");
    public static final String enabledKey = AesCipher.decrypt("");

    private static class ReminderItem {
        public int delayDays;
        public boolean enabled;
        public String packageName;
        public String title;

        private ReminderItem() {
        }

        /**
         * Any failure (bad JSON, a missing key or a value of the wrong type) yields null instead
         * of an exception, and loadItems skips null results.
         */
        public static ReminderItem parse(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                ReminderItem reminder = new ReminderItem();
                reminder.delayDays = jsonObject.getInt(NotificationHelper.daysKey);
                reminder.title = jsonObject.getString(NotificationHelper.titleKey);
                reminder.packageName = jsonObject.getString(NotificationHelper.packageKey);
                reminder.enabled = jsonObject.getBoolean(NotificationHelper.enabledKey);
                return reminder;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return "";
        }
    }

    private NotificationHelper() {
        Context context = APC.getInstance();
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.resources = APC.getInstance().getResources();
        // The list must exist before registering for events, because a RefreshEvent delivered
        // right after registration runs loadItems, which locks on it.
        this.items = new ArrayList();
        EventBus.getDefault().register(this);
        loadItems();
    }

    /**
     * Refills the context from the application object if it is null; showAppNotification calls
     * this before using the context.
     */
    private void ensureContext() {
        if (this.context == null) {
            this.context = APC.getInstance();
        }
    }

    public static NotificationHelper getInstance() {
        // Double-checked creation: the unlocked test avoids taking the class lock once the
        // instance exists, and the second test under the lock stops two threads from both
        // constructing it.
        if (ourInstance == null) {
            synchronized (NotificationHelper.class) {
                if (ourInstance == null) {
                    ourInstance = new NotificationHelper();
                }
            }
        }
        return ourInstance;
    }

    public void cancelNotification(int id) {
        this.notificationManager.cancel(id);
    }

    public void showSecurityNotification() {
        SecurityStatus status;
        // Skips the first 60 seconds after app start, a safe or has-problem status, and the muted
        // setting. status is assigned inside the condition and is only read when the start-time
        // test failed, which is the only way past the return.
        if (System.currentTimeMillis() - APC.getInstance().getStartTimeMillis() < 60000 || SecurityStatus.SECURITY_SAFE == (status = ScanStatusManager.getInstance().getSecurityStatus()) || MmkvStore.getBoolean(EncodedStrings.KEY_SECURITY_NOTICE_MUTED, false) || SecurityStatus.SECURITY_HAS_PROBLEM == status) {
            return;
        }
        Intent intent = new Intent("security.scan.antivirus.toolbar.ButtonClick");
        intent.putExtra(AdConstants.EXTRA_ACTION, 1);
        // The int-cast millisecond clock serves as the request code, so calls made at different
        // milliseconds get separate PendingIntents rather than sharing one.
        PendingIntent broadcast = PendingIntent.getBroadcast(this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // Locale is applied before any text is read from resources so the notification uses the
        // chosen language.
        LocaleManager.applyLocale(APC.getInstance());
        RemoteViews remoteViews = new RemoteViews(APC.getInstance().getPackageName(), R.layout.bm);
        if (remoteViews != null) {
            CharSequence statusText = ScanStatusManager.getInstance().getStatusText(status, false);
            remoteViews.setTextViewText(R.id.qq, statusText);
            remoteViews.setTextViewText(R.id.p7, ResourceHelper.getString(R.string.a_));
            remoteViews.setViewVisibility(R.id.s3, View.GONE);
            remoteViews.setImageViewResource(R.id.s0, R.drawable.h9);
            // Notification id 1 makes every security notification replace the previous one.
            postNotification(remoteViews, null, broadcast, Constants.CHANNEL_SECURITY, "", statusText, R.drawable.is, BitmapFactory.decodeResource(this.resources, R.drawable.fp), 1);
        }
    }

    /**
     * ASYNC delivery keeps the remote-config read and JSON parsing off the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(RefreshEvent refreshEvent) {
        loadItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReminderCheckEvent reminderCheckEvent) {
        showScheduledReminder();
    }

    private void loadItems() {
        // Clearing and refilling under one lock means findDueItem never sees a half-built list. A
        // null config value leaves the list empty, and entries that fail to parse are dropped.
        synchronized (this.items) {
            List<String> rawItems = RemoteConfig.get("", List.class);
            this.items.clear();
            if (rawItems != null) {
                for (String str : rawItems) {
                    ReminderItem reminder = ReminderItem.parse(str);
                    if (reminder != null) {
                        this.items.add(reminder);
                    }
                }
            }
        }
    }

    public void cancelWifiNotification() {
        // Id 3 matches the id used by showWifiNotification, so this removes that notification.
        notificationManager.cancel(3);
    }

    public void showWifiNotification(String wifiName, String bssid, String ipAddress, boolean isSafe) {
        if (System.currentTimeMillis() - APC.getInstance().getStartTimeMillis() >= 60000) {
            // Requires the Wi-Fi scan setting to be on. The BSSID is recorded before the view is
            // built.
            if (MmkvStore.getBoolean(EncodedStrings.wifiScanKey, false)) {
                AppPackageCache.getInstance().recordWifiNotice(bssid);
                RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.bm);
                if (remoteViews != null) {
                    String ssid = WifiHelper.normalizeSsid(wifiName);
                    // Names over 20 characters are cut. For a 25-character name
                    // "ABCDEFGHIJKLMNOPQRSTUVWXY", substring(20) is "UVWXY", and replacing it
                    // gives "ABCDEFGHIJKLMNOPQRST...".
                    if (ssid.length() > 20) {
                        ssid = ssid.replace(ssid.substring(20), "...");
                    }
                    // isSafe picks the message, hides the action label and picks the icon, so a
                    // safe network gets a shorter notification.
                    String wifiText = String.format(ResourceHelper.getString(isSafe ? R.string.k6 : R.string.k5), ssid);
                    remoteViews.setTextViewText(R.id.qq, wifiText);
                    remoteViews.setTextViewText(R.id.p7, ResourceHelper.getString(R.string.jk));
                    remoteViews.setViewVisibility(R.id.p7, isSafe ? View.GONE : View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.s0, isSafe ? R.drawable.g9 : R.drawable.go);
                    // Tapping starts an activity for the WIFI_CHECK_RECEIVER_ACTION intent; id 3
                    // keeps a single Wi-Fi notification at a time.
                    postNotification(remoteViews, null, PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), new Intent("WIFI_CHECK_RECEIVER_ACTION"), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT), Constants.CHANNEL_WIFI, wifiText, ResourceHelper.getString(R.string.jb), R.drawable.is, BitmapFactory.decodeResource(this.resources, R.drawable.fp), 3);
                }
            }
        }
    }

    public void showDelayedNotification(final long junkSize) {
        if (System.currentTimeMillis() - APC.getInstance().getStartTimeMillis() >= 60000) {
            // Posts only when junkSize is positive and neither a clean nor a junk scan happened
            // today. A stored time of 0 defaults to a day that is not today, so with no history
            // that check passes.
            if (!(DateUtils.isToday(MmkvStore.getLong(EncodedStrings.KEY_LAST_CLEAN_TIME, 0)) || DateUtils.isToday(MmkvStore.getLong(EncodedStrings.KEY_LAST_JUNK_SCAN_TIME, 0))) && junkSize > 0) {
                // Building and posting run on a pooled thread, so the caller returns before the
                // notification appears.
                Threads.execute(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("security.scan.antivirus.toolbar.ButtonClick");
                        intent.putExtra(AdConstants.EXTRA_ACTION, 2);
                        PendingIntent broadcast = PendingIntent.getBroadcast(NotificationHelper.this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                        LocaleManager.applyLocale(APC.getInstance());
                        RemoteViews remoteViews = new RemoteViews(APC.getInstance().getPackageName(), R.layout.a6);
                        remoteViews.setImageViewResource(R.id.s0, R.drawable.gu);
                        remoteViews.setTextViewText(R.id.p7, ResourceHelper.getString(R.string.ct));
                        // The template is parsed as HTML after the formatted size is inserted, so
                        // markup in the resource string styles the text.
                        remoteViews.setTextViewText(R.id.ma, Html.fromHtml(String.format(ResourceHelper.getString(R.string.k2), SizeFormatter.formatSize(NotificationHelper.this.context, junkSize, true))));
                        remoteViews.setTextViewText(R.id.ga, ResourceHelper.getString(R.string.k1));
                        if (remoteViews != null) {
                            // Id 4 holds the single junk notification; the same HTML text is
                            // rebuilt for the notification title.
                            NotificationHelper.postNotification(remoteViews, null, broadcast, Constants.CHANNEL_JUNK, Html.fromHtml(String.format(ResourceHelper.getString(R.string.k2), SizeFormatter.formatSize(NotificationHelper.this.context, junkSize, true))), ResourceHelper.getString(R.string.k1), R.drawable.is, BitmapFactory.decodeResource(NotificationHelper.this.resources, R.drawable.fp), 4);
                            LocaleManager.applyLocale(APC.getInstance());
                        }
                    }
                });
            }
        }
    }

    public void showAppNotification(final Item item, final String packageName) {
        ensureContext();
        // If no context can be obtained, the call does nothing.
        if (this.context != null) {
            Threads.execute(new Runnable() {
                @Override
                public void run() {
                    Intent launchIntent;
                    // When item.enabled is false, the tap opens the threat detail screen with this
                    // single item. Otherwise it opens the package's own launcher activity.
                    if (!item.enabled) {
                        ArrayList threatItems = new ArrayList();
                        threatItems.add(item);
                        launchIntent = IntentUtils.newIntent(NotificationHelper.this.context, ThreatDetailActivity.class);
                        launchIntent.putExtra(ThreatDetailActivity.EXTRA_ITEMS, threatItems);
                        launchIntent.putExtra(BaseActivity.EXTRA_CONFIG_FLAG, (Serializable) RemoteConfig.get("", Boolean.class));
                        // An activity started through a PendingIntent from a non-activity context
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.putExtra(Constants.EXTRA_ENABLED, item.enabled);
                        launchIntent.putExtra(ThreatDetailActivity.EXTRA_OPEN_DIRECTLY, true);
                    } else {
                        // This returns null for a package with no launcher activity, and then no
                        // notification is posted.
                        launchIntent = NotificationHelper.this.context.getPackageManager().getLaunchIntentForPackage(packageName);
                    }
                    RemoteViews remoteViews = new RemoteViews(NotificationHelper.this.context.getPackageName(), R.layout.bf);
                    // A null intent at this point means nothing is shown.
                    if (launchIntent != null) {
                        String statusTitle = NotificationHelper.this.context.getString(item.enabled ? R.string.p : R.string.t);
                        Bitmap appIcon = AppIconLoader.getAppIcon(packageName);
                        remoteViews.setImageViewBitmap(R.id.s0, appIcon);
                        remoteViews.setTextViewText(R.id.qr, statusTitle);
                        remoteViews.setTextViewText(R.id.qq, PackageUtils.getAppLabel(packageName));
                        remoteViews.setTextViewText(R.id.p7, NotificationHelper.this.context.getString(item.enabled ? R.string.k0 : R.string.jx));
                        remoteViews.setViewVisibility(R.id.s3, item.enabled ? View.GONE : View.VISIBLE);
                        // Using the package name's hashCode as the id gives one notification per
                        // package, and later calls for the same package replace it.
                        NotificationHelper.postNotification(remoteViews, null, PendingIntent.getActivity(NotificationHelper.this.context, (int) System.currentTimeMillis(), launchIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT), Constants.CHANNEL_APP, statusTitle, "", R.drawable.is, appIcon, packageName.hashCode());
                    }
                }
            });
        }
    }

    /**
     * Every caller in this class passes null for bigContentView, so the custom content view is the
     * one always set; a non-null big view would replace it and leave remoteViews unused.
     */
    private static void postNotification(RemoteViews remoteViews, RemoteViews bigContentView, PendingIntent pendingIntent, String channelId, CharSequence title, CharSequence text, int smallIcon, Bitmap bitmap, int notificationId) {
        Notification notification;
        // From Android 8 onward a notification needs a channel. Creating an existing channel again
        // with the same values performs no operation, so doing it on every post is harmless.
        if (AdSafety.isOreoOrLater()) {
            APC.getInstance();
            String packageName = APC.getInstance().getPackageName();
            NotificationChannel notificationChannel = new NotificationChannel(channelId, packageName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//lock screen visibility
            ((NotificationManager) APC.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            Context appContext = APC.getInstance();
            // The builder is created with a fixed channel id, but setChannelId below overrides it
            // with the caller's channel.
            Notification.Builder builder = new Notification.Builder(appContext, "security.scan.antivirus.protection.notification");
            if (bigContentView == null) {
                builder.setCustomContentView(remoteViews);
            } else {
                builder.setCustomBigContentView(bigContentView);
            }
            notification = builder.setContentTitle(title).setLargeIcon(bitmap).setChannelId(channelId).setContentIntent(pendingIntent).setAutoCancel(true).setContentText(text).setSmallIcon(smallIcon).build();
        } else {
            Context appContext = APC.getInstance();
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(appContext, "security.scan.antivirus.protection.notification");
            if (bigContentView == null) {
                builder.setCustomContentView(remoteViews);
            } else {
                builder.setCustomBigContentView(bigContentView);
            }
            // Devices before Android 8 have no channels, so importance is expressed through
            // PRIORITY_MAX instead.
            builder.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).setPriority(android.support.v4.app.NotificationCompat.PRIORITY_MAX).setAutoCancel(true).setLargeIcon(bitmap).setSmallIcon(smallIcon);
            notification = builder.build();
        }
        // This assignment replaces whatever flags the builder set with auto-cancel alone, so a tap
        // always dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.priority = Notification.PRIORITY_MAX;
        ((NotificationManager) APC.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }

    public void showScheduledReminder() {
        // Runs only when the remote-config check is off and at least one hour (3,600,000 ms) has
        // passed since the last reminder time stored under this key.
        if (!RemoteConfig.getInstance().isEnabled() && System.currentTimeMillis() - MmkvStore.getLong("ff_tt_upppp_emem", 0) >= 3600000) {
            ReminderItem dueItem = findDueItem();
            if (dueItem != null) {
                RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.bm);
                if (remoteViews != null) {
                    // The timestamp is saved before posting; it both starts the one-hour gap and
                    // makes findDueItem skip this item afterwards.
                    MmkvStore.putLong("ff_tt_upppp_emem", System.currentTimeMillis());
                    remoteViews.setImageViewResource(R.id.s0, R.drawable.gd);
                    remoteViews.setTextViewText(R.id.qq, dueItem.title);
                    remoteViews.setTextViewText(R.id.p7, ResourceHelper.getString(R.string.oy));
                    Intent intent = new Intent("security.scan.antivirus.toolbar.ButtonClick");
                    intent.putExtra(AdConstants.EXTRA_ACTION, 5);
                    // The extras reuse the JSON key names so the broadcast receiver gets the
                    // reminder's package and flag.
                    intent.putExtra(packageKey, dueItem.packageName);
                    intent.putExtra(enabledKey, dueItem.enabled);
                    // Id 8 keeps a single reminder notification at a time.
                    postNotification(remoteViews, null, PendingIntent.getBroadcast(this.context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT), Constants.CHANNEL_REMINDER, ResourceHelper.getString(R.string.kl), dueItem.title, R.drawable.is, BitmapFactory.decodeResource(this.resources, R.drawable.fp), 8);
                }
            }
        }
    }

    // First item whose due time today has passed and that was not shown since then.
    private ReminderItem findDueItem() {
        // List order decides, and the first match wins. Each unit of delayDays adds 3,600,000 ms
        // to the start of today. For delayDays 9 the item is due 9 hours after the day starts. At
        // 10 hours in, with the last reminder 8 hours in, it is returned. Once a reminder is
        // stored at 10 hours, the due time no longer exceeds it and the item is skipped until the
        // next day.
        synchronized (this.items) {
            long lastReminder = MmkvStore.getLong("ff_tt_upppp_emem", 0);
            long now = DateUtils.startOfToday();
            for (ReminderItem reminder : this.items) {
                long dueTime = (reminder.delayDays * 3600000L) + now;
                if (dueTime > lastReminder && System.currentTimeMillis() >= dueTime) {
                    return reminder;
                }
            }
            return null;
        }
    }
}
