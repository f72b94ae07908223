/*
 * Turns the serialized scan items from the intent into two lists, app threats and message-only
 * risks, and showList renders both as rows of one layout. App threats are registered with
 * ScanStatusManager as they arrive and removed from it whenever one leaves the list, whether by
 * ignore, trust or an uninstall that onResume notices. Every change rebuilds all the rows and the
 * count line from the two lists, so those lists are the only state the page shows. Risk rows can
 * only be dismissed, and the dismissal is kept in memory only.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.cache.IgnoreModel;
import security.scan.antivirus.protection.dao.IgnoreHelper;
import security.scan.antivirus.protection.manager.ScanStatusManager;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.repository.WhiteListManager;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.StringUtils;

/**
 * Result page of a scan that found threats (from SFFA, or a notification about one app). Each app
 * threat can be uninstalled, ignored or trusted; ignored and trusted apps are left out of later scans. Threats still
 * listed stay open in ScanStatusManager until they are resolved.
 */
public class ThreatDetailActivity extends BaseActivity {

    public static final String EXTRA_ITEMS = "extra_items";
    public static final String EXTRA_AD_REQUEST_ID = "extra_ad_request_id";
    public static final String EXTRA_FROM_SCAN = "extra_from_scan";
    public static final String EXTRA_OPEN_DIRECTLY = "extra_open_directly";

    private LinearLayout threatList;
    /**
     * App threats shown as rows; each one stays registered with ScanStatusManager until it is
     * removed from this list.
     */
    private final List<SecurityProblemInfo> threats = new ArrayList<>();
    /**
     * Items that name no app, shown by their message text.
     */
    private final List<Item> risks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.threat_detail);
        setHeaderTitle(R.string.threat_page_title);
        threatList = findViewById(R.id.threat_list);

        // Unchecked cast: the extra must be a List of Item. A missing extra leaves both lists
        // empty, and the page shows the threat_none text.
        List<Item> items = (List<Item>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        if (items != null) {
            for (Item item : items) {
                // App threats come as a list of SecurityProblemInfo in the payload; other risks are shown by
                // their message.
                if (item.payload instanceof List && !((List) item.payload).isEmpty()) {
                    for (Object o : (List) item.payload) {
                        SecurityProblemInfo threat = (SecurityProblemInfo) o;
                        // An element with a title is an app threat. One without a title turns its
                        // whole item into a risk row, and the contains check keeps several
                        // untitled elements from adding it more than once.
                        if (!StringUtils.isEmpty(threat.title)) {
                            threats.add(threat);
                            ScanStatusManager.getInstance().addPackageInfo(threat);
                        } else if (!risks.contains(item) && !StringUtils.isEmpty(item.message)) {
                            // A setting risk (e.g. real-time protection off) names no app.
                            risks.add(item);
                        }
                    }
                } else if (!StringUtils.isEmpty(item.message)) {
                    risks.add(item);
                }
            }
        }
        showList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An app uninstalled from the system dialog is resolved when the page comes back.
        boolean changed = false;
        // Walks backwards so that removing index i does not shift entries not yet checked. For
        // example, with three threats where the last two are uninstalled, i=2 and then i=1 are
        // removed and i=0 is kept.
        for (int i = threats.size() - 1; i >= 0; i--) {
            if (!PackageUtils.isInstalled(threats.get(i).title)) {
                ScanStatusManager.getInstance().removePackageInfo(threats.remove(i));
                changed = true;
            }
        }
        // Rebuilds only if something was removed, so a plain resume keeps the existing rows.
        if (changed) {
            showList();
        }
    }

    private void showList() {
        // Every call starts from an empty container, so the rows always match the two lists
        // exactly.
        threatList.removeAllViews();
        for (final SecurityProblemInfo threat : threats) {
            // Each row is inflated unattached and added at the end. Its description uses
            // threat_desc_virus when type is 5 and threat_desc_malware otherwise, filled with the
            // package name and the path.
            View row = getLayoutInflater().inflate(R.layout.threat_row, threatList, false);
            ((TextView) row.findViewById(R.id.threat_name)).setText(PackageUtils.getAppLabelOrFallback(threat.title, true));
            ((TextView) row.findViewById(R.id.threat_desc)).setText(String.format(ResourceHelper.getString(
                    threat.type == 5 ? R.string.threat_desc_virus : R.string.threat_desc_malware), threat.title, threat.path));
            row.findViewById(R.id.threat_uninstall).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is removed here; the row goes only when onResume finds that the
                    // package is no longer installed.
                    PackageUtils.uninstallPackage(threat.title);
                }
            });
            row.findViewById(R.id.threat_ignore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ignore(threat);
                }
            });
            row.findViewById(R.id.threat_trust).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trust(threat);
                }
            });
            threatList.addView(row);
        }
        for (final Item risk : risks) {
            View row = getLayoutInflater().inflate(R.layout.threat_row, threatList, false);
            ((TextView) row.findViewById(R.id.threat_name)).setText(risk.message);
            // Risk rows reuse the threat layout with the description, uninstall and trust views
            // hidden, which leaves ignore as the only action.
            row.findViewById(R.id.threat_desc).setVisibility(View.GONE);
            row.findViewById(R.id.threat_uninstall).setVisibility(View.GONE);
            row.findViewById(R.id.threat_trust).setVisibility(View.GONE);
            row.findViewById(R.id.threat_ignore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the risk for this page only; nothing is stored, so the item
                    // appears again if the page is reopened with it.
                    risks.remove(risk);
                    showList();
                }
            });
            threatList.addView(row);
        }
        // Counts both kinds: two threats and one risk give 3 in the threat_count format, and a
        // total of zero switches to the threat_none text.
        int count = threats.size() + risks.size();
        ((TextView) findViewById(R.id.threat_count)).setText(count > 0
                ? String.format(ResourceHelper.getString(R.string.threat_count), count)
                : ResourceHelper.getString(R.string.threat_none));
    }

    /**
     * The app goes on the ignore list, which the installed-app listing leaves out, so the next
     * scan does not report it again.
     */
    private void ignore(SecurityProblemInfo threat) {
        try {
            // Any failure to store the ignore entry is swallowed, and the threat still leaves the
            // page and ScanStatusManager.
            IgnoreHelper.getIgnoreDao().insertOrReplace(new IgnoreModel(threat.summary, threat.title));
        } catch (Exception ignored) {
        }
        // Invalidated so that the next package listing is rebuilt and leaves out the newly ignored
        // app.
        AppPackageCache.getInstance().invalidatePackages();
        ScanStatusManager.getInstance().removePackageInfo(threat);
        threats.remove(threat);
        showList();
    }

    /**
     * The app goes on the white list, which the installed-app listing also leaves out.
     */
    private void trust(SecurityProblemInfo threat) {
        // Same follow-up as ignore: drop the cached packages, close the threat in
        // ScanStatusManager, remove it from the list and redraw.
        WhiteListManager.insert(threat.title);
        AppPackageCache.getInstance().invalidatePackages();
        ScanStatusManager.getInstance().removePackageInfo(threat);
        threats.remove(threat);
        showList();
    }
}
