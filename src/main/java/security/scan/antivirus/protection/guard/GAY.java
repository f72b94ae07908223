/*
 * Builds a plain list of launchable games and boosts one when it is tapped. onCreate keeps two
 * parallel lists, package names in games and labels in the adapter, so a tapped position indexes
 * both. A tap records the game's use time, stops the running apps on a worker thread, and then
 * posts the game's launch once the stop call has returned.
 */
package security.scan.antivirus.protection.guard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.RunningAppCleaner;
import security.scan.antivirus.protection.repository.GameIdentifyManager;
import security.scan.antivirus.protection.util.PackageUtils;

/**
 * Game boost: lists the games GameIdentifyManager knows; tapping one stops the background apps
 * and then launches the game.
 */
public class GAY extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Package names in adapter order; only packages that had a launch intent when the screen was
     * created are kept.
     */
    private final List<String> games = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.gay_title);
        ListView listView = new ListView(this);
        root.addView(title);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        ArrayList<String> labels = new ArrayList<>();
        for (String name : GameIdentifyManager.getInstance().queryNames()) {
            // Known games that are uninstalled or have no launcher entry are dropped here, so they
            // neither appear in the list nor shift the positions.
            if (getPackageManager().getLaunchIntentForPackage(name) != null) {
                games.add(name);
                labels.add(PackageUtils.getAppLabelOrFallback(name, false));
            }
        }
        // When no known game can be launched, the title also serves as the empty-list message.
        if (games.isEmpty()) {
            title.setText(R.string.gay_empty);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String game = games.get(position);
        GameIdentifyManager.getInstance().updateTime(game);
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread with no callback; the launch below is posted only
                // after this call returns.
                RunningAppCleaner.getInstance().killAppsWithCallback(null,
                        RunningAppCleaner.getInstance().getRunningApps(true, true, false), 0);
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // The launch intent is looked up again because the game may have been
                        // removed since the list was built; if it is null, nothing is started.
                        Intent launch = getPackageManager().getLaunchIntentForPackage(game);
                        if (launch != null) {
                            startActivity(launch);
                        }
                    }
                });
            }
        });
    }
}
