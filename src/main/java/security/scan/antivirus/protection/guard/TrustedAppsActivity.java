/*
 * Shows the installed apps as a list where tapping a row locks or unlocks that app, and keeps the
 * stored lock set in step through LockerAppManager. The package list is built on a worker thread,
 * and each app gets a category from the locked set and two whitelists; the result is handed back
 * through Threads.post. That result becomes allItems, which feeds both the main list (with
 * category headers) and a search list filtered by app label. Both lists share the same AppItem
 * objects, so a lock change shows up in either. A banner that opens PasswordActivity appears while
 * no password is stored, and onResume hides it once one exists.
 */
package security.scan.antivirus.protection.guard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.manager.ForegroundMonitor;
import security.scan.antivirus.protection.manager.AppInfoManager;
import security.scan.antivirus.protection.nm.ViewFinder;
import security.scan.antivirus.protection.repository.LockerAppManager;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.AppIconLoader;
import security.scan.antivirus.protection.util.AppWhitelist;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.PackageUtils;

public class TrustedAppsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping this box switches to search mode, and every text change re-runs filter against the
     * current label list.
     */
    private EditText searchBox;

    /**
     * Shows every app with category headers, while searchList shows filter results without
     * headers; onBackPressed and the search box click swap which one is visible.
     */
    private ListView mainList;
    private ListView searchList;

    private AppListAdapter mainAdapter;

    /**
     * Empty until the posted load task replaces it, so a filter run before then finds no apps.
     */
    private ArrayList<AppItem> allItems = new ArrayList<>();
    /**
     * Read by getCategory on every call. It is replaced on the worker thread by the stored names,
     * and row clicks then keep it matching LockerAppManager.
     */
    private ArrayList<String> lockedPackages = new ArrayList<>();

    private AppListAdapter searchAdapter;
    /**
     * Reused on each filter call; setItems copies its contents into the adapter's own list, so
     * clearing it on the next call does not empty the rows on screen.
     */
    private ArrayList<AppItem> filteredItems = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk);

        initViews();
        loadData();
        ForegroundMonitor.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ForegroundMonitor.getInstance().refresh();
    }

    private void initViews() {
        setTitleText(R.string.bz);

        searchBox = (EditText) findViewById(R.id.cs);

        findView(ImageView.class, R.id.fg).setImageResource(R.drawable.fw);
        findView(ImageView.class, R.id.fg).setVisibility(View.VISIBLE);
        // The false flag keeps category headers on; the list starts empty until loading finishes.
        mainAdapter = new AppListAdapter(new ArrayList<AppItem>(), false);
        mainList = (ListView) findViewById(R.id.gc);
        mainList.setAdapter(mainAdapter);
        // Clicks on m9 go to this activity's onClick, which opens PasswordActivity.
        setClickListeners(new int[] { R.id.m9 }, this);

        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text changes alone never make searchList visible; only this click does.
                searchList.setVisibility(View.VISIBLE);
                mainList.setVisibility(View.GONE);
                filter(searchBox.getText().toString());
                searchAdapter.notifyDataSetChanged();
            }
        });
        // Assigned after the click listener above, which is fine because that listener reads
        // searchList only when clicked, after initViews has returned.
        searchList = (ListView) findViewById(R.id.jm);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty string matches every app in filter, so clearing the box lists them all
                // again.
                filter(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The true flag hides all headers, because filtered rows are shown as one flat list.
        searchAdapter = new AppListAdapter(new ArrayList<AppItem>(), true);
        searchList.setAdapter(searchAdapter);

        // The banner appears only when no password is stored; onResume hides it after the user
        // returns from creating one.
        if (!PasswordStore.hasPassword()) {
            findViewById(R.id.ml).setVisibility(View.VISIBLE);
            findViewById(R.id.ml).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = IntentUtils.newIntent(TrustedAppsActivity.this, PasswordActivity.class);
                    intent.putExtra(AdConstants.EXTRA_CREATE_PASSWORD, true);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (PasswordStore.hasPassword()) {
            findViewById(R.id.ml).setVisibility(View.GONE);
        }
    }

    /**
     * Matches case-insensitively on the label from AppInfoManager. For example "CAM" lowercases to
     * "cam", which is contained in "camera", so Camera is kept. Apps whose label is null are kept
     * only when the search text is empty.
     */
    public void filter(String s) {
        filteredItems.clear();

        for (AppItem appItem : allItems) {
            String label = AppInfoManager.getInstance().getAppLabel(appItem.packageName);
            if (label == null || s == null) {
                if (TextUtils.isEmpty(s)) {
                    filteredItems.add(appItem);
                }
            } else if (label.toLowerCase().contains(s.toLowerCase())) {
                filteredItems.add(appItem);
            }
        }

        searchAdapter.setItems(filteredItems);
        searchAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        loadAppsAsync();
    }

    @Override
    protected void closePage(boolean verified) {
        super.closePage(verified);

        if (!verified) {
            startActivity(IntentUtils.newIntent(this, HomeActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m9:
                startActivity(IntentUtils.newIntent(this, PasswordActivity.class));
                break;
            default:
        }
    }

    private void loadAppsAsync() {
        // Builds the list off the main thread; loadAppList posts its result back instead of
        // touching views here.
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                loadAppList();
            }
        });
    }

    /**
     * Runs on a worker thread. The list is filled here and becomes allItems, which the search
     * filter reads on the main thread, only in the posted task below.
     */
    private void loadAppList() {
        // Must be loaded before the loop below, since getCategory checks this list for each
        // package.
        lockedPackages = LockerAppManager.queryNames();

        List<String> packages = new ArrayList<>(AppInfoManager.getInstance().getFilteredPackageNames(true));
        final ArrayList<AppItem> loaded = new ArrayList<>();
        AppItem appItem;
        int category;
        // Each category is computed once here; labels are fetched later and lazily by
        // AppItem.getLabel.
        for (String packageName : packages) {
            category = getCategory(packageName);
            appItem = new AppItem(packageName);
            appItem.setCategory(category);
            loaded.add(appItem);
        }

        Threads.post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity is about to drop its views, so the loaded list is
                // discarded.
                if (isFinishing()) {
                    return;
                }
                allItems = loaded;
                // setItems copies allItems into the adapter and sorts that copy, so allItems
                // itself stays in load order.
                mainAdapter.setItems(allItems);
                // A search typed while loading saw no apps; it now runs on the whole list.
                filter(searchBox.getText().toString());
            }
        });
    }

    // Higher categories are listed first; 5 marks an app the user has locked.
    private int getCategory(String packageName) {
        // Check order decides overlaps: locked wins over everything, and an app in both
        // whitelists gets 3, not 4.
        if (lockedPackages.contains(packageName)) {
            return 5;
        } else if (AppWhitelist.systemPackages.contains(packageName)) {
            return 3;
        } else if (AppWhitelist.privacySensitiveApps.contains(packageName)) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode. Only from the main list does it go through
        // closePage(false), which opens HomeActivity.
        if (searchList.getVisibility() == View.VISIBLE) {
            searchList.setVisibility(View.GONE);
            mainList.setVisibility(View.VISIBLE);
            // The main list is re-sorted on return because a lock may have changed while search
            // results were showing.
            mainAdapter.notifyDataSetChanged();
        } else {
            closePage(false);
        }
    }

    /**
     * The category drives sorting, the header text and the lock icon, and a row click changes it
     * in place.
     */
    private static class AppItem {
        public String packageName;
        private int category;
        private String label;

        public AppItem(String packageName) {
            this.packageName = packageName;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getLabel() {
            // Fetched on first display and cached; a null or empty result is fetched again on each
            // call.
            if (TextUtils.isEmpty(label)) {
                this.label = PackageUtils.getAppLabel(packageName);
            }
            return this.label;
        }
    }

    /**
     * Holds its own copy of the items, so sorting it does not reorder allItems or filteredItems.
     */
    private class AppListAdapter extends BaseAdapter {

        private List<AppItem> items = new ArrayList<>();
        /**
         * When true, getView hides the header on every row; the search adapter passes true and the
         * main adapter false.
         */
        private boolean sectioned;

        public AppListAdapter(List<AppItem> appItems, boolean sectioned) {
            this.items.addAll(appItems);
            this.sectioned = sectioned;
        }

        public void setItems(List<AppItem> appItems) {
            items.clear();
            items.addAll(appItems);
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // A list of zero or one item needs no sorting, so only the base refresh runs.
            if (items.size() > 1) {
                // Sorts in place before every refresh, so each caller gets rows ordered by
                // category, highest first. Subtraction cannot overflow because categories only
                // range from 2 to 5; for locked (5) against normal (2) it returns 2 - 5 = -3,
                // putting the locked app first. Collections.sort is stable, so apps keep their
                // load order within a category.
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByCategory((AppItem) o1, (AppItem) o2);
                    }

                    public int compareByCategory(AppItem appItem1, AppItem appItem2) {
                        return appItem2.category - appItem1.category;
                    }
                });
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getAppItem(i);
        }

        public AppItem getAppItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they change when the list is re-sorted.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(APC.getInstance(), R.layout.a8, null);
                // The listener is attached once per inflated row and reads the position from the
                // tag at click time, because a recycled row may show a different position later.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (Integer) view.getTag();
                        AppItem item = getAppItem(position);
                        // Toggles the lock, updating both the in-memory list and the stored set
                        // before the category is recomputed. The rows of both lists point to the
                        // same AppItem objects, so a change made in search results also changes
                        // the main list.
                        if (item.category == 5) {
                            lockedPackages.remove(item.packageName);
                            LockerAppManager.delete(item.packageName);
                        } else {
                            lockedPackages.add(item.packageName);
                            LockerAppManager.insert(item.packageName);
                        }
                        // Recomputed instead of set to a fixed value: unlocking a package in
                        // systemPackages returns 3, not 2.
                        item.setCategory(getCategory(item.packageName));
                        notifyDataSetChanged();
                    }
                });
            }

            AppItem item = getAppItem(position);
            if (!sectioned) {
                // Relies on the sorted order: a header shows on the first row and wherever the
                // category differs from the row above. For categories 5, 5, 2, headers appear on
                // rows 0 and 2.
                if (position != 0 && item.category == getAppItem(position - 1).category) {
                    convertView.findViewById(R.id.j3).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.j3).setVisibility(View.VISIBLE);
                    // Each category from 2 to 5 has its own header string; there is no default,
                    // since getCategory returns no other value.
                    switch (item.category) {
                        case 2:
                            ((TextView) ViewFinder.findCachedView(convertView, R.id.bi)).setText(R.string.mr);
                            break;
                        case 3:
                            ((TextView) ViewFinder.findCachedView(convertView, R.id.bi)).setText(R.string.cf);
                            break;
                        case 4:
                            ((TextView) ViewFinder.findCachedView(convertView, R.id.bi)).setText(R.string.ce);
                            break;
                        case 5:
                            ((TextView) ViewFinder.findCachedView(convertView, R.id.bi)).setText(R.string.a0);
                            break;
                    }
                }
            } else {
                convertView.findViewById(R.id.j3).setVisibility(View.GONE);
            }
            ((TextView) ViewFinder.findCachedView(convertView, R.id.p_)).setText(item.getLabel());
            ((ImageView) ViewFinder.findCachedView(convertView, R.id.s0)).setImageBitmap(AppIconLoader.getAppIcon(item.packageName));
            ((ImageView) ViewFinder.findCachedView(convertView, R.id.rt)).setImageResource(getAppItem(position).category == 5 ? R.drawable.h6 : R.drawable.gn);
            // Read back by the row click listener to find the item this view currently shows.
            convertView.setTag(position);
            return convertView;
        }
    }
}
