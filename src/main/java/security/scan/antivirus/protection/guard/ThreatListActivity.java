/*
 * Lets the user pick installed apps to put behind a password lock, then moves on to
 * TrustedAppsActivity. On creation it may first send the user to LockLoginActivity (request 1),
 * then fills a sorted list from AppLoader on a worker thread. The av button checks lock support
 * and overlay permission, opens the matching settings screen for whichever is missing, and for
 * missing support polls every 500 ms. With both met, a stored credential leads straight to
 * TrustedAppsActivity; without one, PasswordLockActivity (request 2) opens, and its 1001 result
 * saves the selected packages to LockerAppManager.
 */
package security.scan.antivirus.protection.guard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.apps.AppLoader;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.manager.PermissionChecker;
import security.scan.antivirus.protection.model2.IdHolder;
import security.scan.antivirus.protection.repository.LockerAppManager;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.AppIconLoader;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.PermissionHelper;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.ToastHelper;
import security.scan.antivirus.protection.nm.ViewFinder;

public class ThreatListActivity extends BaseActivity {
    /**
     * Package names filled on a worker thread and read on the main thread; inside ItemAdapter, the
     * adapter's own items list of AppItem shadows this field.
     */
    private ArrayList<String> items = new ArrayList<>();
    private ItemAdapter adapter;
    private ListView listView;
    private Runnable periodicCheck;
    /**
     * Set once the periodic check has opened the overlay settings screen; it is never cleared, so
     * that check opens it at most once per instance.
     */
    private boolean promptShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);

        // Runs before the list is built; if it launches the login screen, the list still loads
        // behind it.
        askPasswordOnStart();
        setupListView();
        loadLockableApps();
    }

    private void setupListView() {
        setTitleRes(R.string.bz);

        listView = (ListView) findViewById(R.id.gc);
        adapter = new ItemAdapter(new ArrayList<AppItem>());
        listView.setAdapter(adapter);

        findViewById(R.id.av).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either missing condition sends the user to a settings screen and ends the tap
                // there; lock support is checked before overlay permission.
                if (!PasswordStore.isSupported(ThreatListActivity.this) || PermissionHelper.needsOverlayPermission()) {
                    if (!PasswordStore.isSupported(ThreatListActivity.this)) {
                        PermissionChecker.checkAccess(ThreatListActivity.this,
                                String.format(ResourceHelper.getString(R.string.cd), ResourceHelper.getString(R.string.bz)));
                        // Polling carries the flow on once access is granted; see
                        // startPeriodicCheck.
                        startPeriodicCheck();
                        // The toast comes 500 ms later, after the settings screen has been opened.
                        Threads.postDelayed(500, new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToastWithContext(ThreatListActivity.this, R.string.cd);
                            }
                        });
                    } else if (PermissionHelper.needsOverlayPermission()) {
                        PermissionHelper.openOverlaySettings(ThreatListActivity.this);
                        Threads.postDelayed(500, new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToastWithContext(ThreatListActivity.this, R.string.cd);
                            }
                        });
                    }
                    return;
                }
                if (PasswordStore.hasCredential()) {
                    startActivity(IntentUtils.newIntent(ThreatListActivity.this, TrustedAppsActivity.class));
                    finishWith(true);
                } else {
                    Intent intent = new Intent(ThreatListActivity.this, PasswordLockActivity.class);
                    // Request 2: on result 1001, onActivityResult saves the selected packages.
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    private void askPasswordOnStart() {
        // Login is asked for only when the lock is supported, overlay permission is held and a
        // credential already exists.
        if (!PasswordStore.isSupported(this) || PermissionHelper.needsOverlayPermission() || !PasswordStore.hasCredential()) {
            return;
        }
        Intent intent = IntentUtils.newIntent(this, LockLoginActivity.class);
        intent.putExtra(LockLoginActivity.EXTRA_MODE, R.string.bz);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 closes this screen on any result, and only 1001 also opens
        // TrustedAppsActivity. Request 2 acts only on 1001; any other result leaves the list open.
        if (requestCode == 1) {
            if (resultCode == 1001) {
                startActivity(IntentUtils.newIntent(this, TrustedAppsActivity.class));
            }
            finishWith(true);
        } else if (requestCode == 2 && resultCode == 1001) {
            // Saves the package names still ticked, in the list's sorted order.
            LockerAppManager.insertAll(adapter.getSelectedPackages());
            startActivity(IntentUtils.newIntent(this, TrustedAppsActivity.class));
            finishWith(true);
        }
    }

    private void loadLockableApps() {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Runs on a worker thread; an empty result returns without posting, which leaves
                // the list empty.
                items.clear();
                items.addAll(AppLoader.getInstance().loadSuggestedApps(true, true));
                if (items.isEmpty()) {
                    return;
                }
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because the activity may have begun
                        // finishing, or the list may have been cleared, while loading.
                        if (isFinishing() || items.isEmpty()) {
                            return;
                        }
                        List<AppItem> data = new ArrayList<>();
                        for (String item : items) {
                            // Each AppItem starts selected, so every loaded app is ticked by
                            // default.
                            data.add(new AppItem(item));
                        }
                        adapter.setItems(data);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press goes through finishWith(true) instead of the default finish.
        finishWith(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels polling so it stops firing for a destroyed activity.
        stopPeriodicCheck();
    }

    private void startPeriodicCheck() {
        // The null check keeps a second tap from scheduling a second poller.
        if (periodicCheck == null) {
            periodicCheck = new Runnable() {
                @Override
                public void run() {
                    // Success needs usage stats access and overlay permission together. After
                    // either branch, it posts IdHolder(6) on the default EventBus and stops
                    // polling.
                    if (PermissionChecker.hasUsageStats(ThreatListActivity.this, false) && !PermissionHelper.needsOverlayPermission()) {
                        if (PasswordStore.hasCredential()) {
                            startActivity(new Intent(ThreatListActivity.this, TrustedAppsActivity.class));
                            finishWith(true);
                        } else {
                            // Without a credential, a fresh ThreatListActivity is started and this
                            // instance requests PasswordLockActivity with request 2.
                            startActivity(IntentUtils.newIntent(ThreatListActivity.this, ThreatListActivity.class));
                            Intent intent = new Intent(ThreatListActivity.this, PasswordLockActivity.class);
                            startActivityForResult(intent, 2);
                        }
                        EventBus.getDefault().post(new IdHolder(6));
                        stopPeriodicCheck();
                    } else if (PasswordStore.isSupported(ThreatListActivity.this) && PermissionHelper.needsOverlayPermission()
                            && !promptShown) {
                        PermissionHelper.openOverlaySettings(ThreatListActivity.this);
                        Threads.postDelayed(500, new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToastWithContext(ThreatListActivity.this, R.string.cd);
                            }
                        });
                        promptShown = true;
                    }
                }
            };
            // The first run comes after 500 ms, then one every 500 ms until stopPeriodicCheck.
            Threads.scheduleAtFixedRate(500, 500, periodicCheck);
        }
    }

    private void stopPeriodicCheck() {
        if (periodicCheck == null) {
            return;
        }
        // Clearing the field after cancelling lets startPeriodicCheck schedule a new poller later.
        Threads.cancel(periodicCheck);
        periodicCheck = null;
    }

    private class ItemAdapter extends BaseAdapter {
        private List<AppItem> items = new ArrayList<>();

        public ItemAdapter(List<AppItem> list) {
            items.addAll(list);
        }

        public void setItems(List<AppItem> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the packages of ticked rows in the current sorted order; the list is empty when
         * nothing is ticked.
         */
        public ArrayList<String> getSelectedPackages() {
            ArrayList<String> result = new ArrayList<>();
            for (AppItem item : items) {
                if (!item.selected) {
                    continue;
                }
                result.add(item.packageName);
            }
            return result;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every refresh, including each row toggle, re-sorts by label ignoring case; lists of
            // zero or one item skip the sort.
            if (items.size() > 1) {
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareItems((AppItem) lhs, (AppItem) rhs);
                    }

                    public int compareItems(AppItem item1, AppItem item2) {
                        return item1.getLabel().compareToIgnoreCase(item2.getLabel());
                    }
                });
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public AppItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(APC.getContext(), R.layout.a8, null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the position last bound to this recycled row, set at the
                        // end of getView, so the click acts on the row now shown.
                        int position = (int) v.getTag();
                        AppItem item = getItemAt(position);
                        item.selected = !item.selected;
                        notifyDataSetChanged();
                    }
                });
            }

            // The Space shows only on the last row, and the tick image is hd when the item is
            // selected and gl otherwise.
            AppItem item = getItemAt(position);
            ((Space) ViewFinder.findCachedView(convertView, R.id.g_))
                    .setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.p_)).setText(item.getLabel());
            ((ImageView) ViewFinder.findCachedView(convertView, R.id.s0)).setImageBitmap(AppIconLoader.getAppIcon(item.packageName));
            ((ImageView) ViewFinder.findCachedView(convertView, R.id.rt)).setImageResource(
                    item.selected ? R.drawable.hd : R.drawable.gl);
            convertView.setTag(position);
            return convertView;
        }
    }

    private static class AppItem {
        public boolean selected;
        private String cachedLabel;
        private String packageName;

        public AppItem(String packageName) {
            this.packageName = packageName;
            selected = true;
        }

        public String getLabel() {
            // The label is fetched from PackageUtils on first use, and again whenever the cached
            // value is null or empty.
            if (TextUtils.isEmpty(cachedLabel)) {
                cachedLabel = PackageUtils.getAppLabel(packageName);
            }
            return cachedLabel;
        }
    }
}
