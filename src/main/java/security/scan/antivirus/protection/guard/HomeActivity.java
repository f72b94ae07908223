/*
 * Hosts two pages that are built once in onCreate and handed to a ViewPager through a factory that
 * returns them by index. Lifecycle calls are forwarded to both pages: start in a post from
 * onStart, resume on every onResume, and destroy before the base teardown. The two tabs select
 * pages 0 and 1, which matches the order of the pages array. The static flags are written here for
 * other screens to read.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.ads4.AdManager;
import security.scan.antivirus.protection.model4.AppSettings;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.settings.HomePage;
import security.scan.antivirus.protection.settings.SettingsPanel;
import security.scan.antivirus.protection.ui.PageAdapter;

/**
 * The main screen: the home page with the feature tiles and the settings panel, two pages of a
 * ViewPager switched by the tabs at the bottom.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /** True from onCreate to onDestroy; the splash screen then routes without opening it again. */
    public static boolean isRunning;
    /** Set once the home screen has been opened in this process. */
    public static boolean alreadyShown;

    private HomePage homePage;
    private SettingsPanel settingsPanel;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        alreadyShown = true;
        setContentView(R.layout.activity_home);
        homePage = new HomePage(this, R.layout.page_home, false);
        settingsPanel = new SettingsPanel(this, R.layout.page_settings, false);
        // The array order fixes the page index: home is 0 and settings is 1, which onClick relies
        // on.
        final View[] pages = {homePage.getRootView(), settingsPanel.getRootView()};
        pager = findView(ViewPager.class, R.id.home_pager);
        pager.setAdapter(new PageAdapter(pages.length, new PageAdapter.ViewFactory() {
            @Override
            public View createView(int index) {
                return pages[index];
            }
        }));
        setClickListeners(new int[]{R.id.tab_home, R.id.tab_settings}, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pages initialise in a post from their constructors; this post runs after it.
        Threads.post(new Runnable() {
            @Override
            public void run() {
                homePage.start();
                settingsPanel.start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every return to the screen, not just the first, so both pages refresh each
        // time they come back into view.
        homePage.resume();
        settingsPanel.resume();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        // Pages are destroyed before super.onDestroy, while the base screen's subscriptions are
        // still registered.
        homePage.destroy();
        settingsPanel.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving the app: the exit page shows the full-screen ad of an ads4 slot loaded for it.
        AppSettings exit = new AppSettings();
        exit.sizeBytes = AdManager.getInstance().addSlot("", null);
        startActivity(IntentUtils.newIntent(this, ExitAdActivity.class).putExtra(SplashActivity.EXTRA_DATA, exit));
        // super goes to BaseActivity, which closes this screen through closePage(false) after the
        // exit page has been started.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id falls through the switch and leaves the current page unchanged.
        switch (v.getId()) {
            case R.id.tab_home:
                pager.setCurrentItem(0);
                break;
            case R.id.tab_settings:
                pager.setCurrentItem(1);
                break;
        }
    }
}
