/*
 * Bare activity that sets no content view and only runs BaseActivity's onCreate.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;

public class SimpleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
