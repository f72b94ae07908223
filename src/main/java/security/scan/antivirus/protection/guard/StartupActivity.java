/*
 * Clears ItemListProvider.overrideEnabled before LoadingActivity's onCreate runs, so the inherited
 * startup logic sees the flag as false.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;

import security.scan.antivirus.protection.config.ItemListProvider;

public class StartupActivity extends LoadingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ItemListProvider.overrideEnabled = false;
        super.onCreate(savedInstanceState);
    }
}
