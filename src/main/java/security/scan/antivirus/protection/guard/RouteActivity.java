/*
 * Forwards a timestamp from its launching intent as a TimeStamp event on the EventBus, then closes
 * itself. Both onCreate and onNewIntent run the same handling.
 */
package security.scan.antivirus.protection.guard;

import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.model2.TimeStamp;
import security.scan.antivirus.protection.ui.StringConstants;

public class RouteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        long stamp = intent.getLongExtra(StringConstants.EXTRA_TIMESTAMP, 0);
        // A positive stamp is posted and the page closes 2000 ms later; a missing or zero stamp
        // closes it at once.
        if (stamp > 0) {
            TimeStamp evt = new TimeStamp();
            evt.time = stamp;
            EventBus.getDefault().post(evt);
            Threads.postDelayed(2000, new Runnable() {
                @Override
                public void run() {
                    closePage(false);
                }
            });
        } else {
            closePage(false);
        }
    }
}
