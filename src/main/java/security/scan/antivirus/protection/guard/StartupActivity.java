package security.scan.antivirus.protection.guard;

import android.os.Bundle;

public class StartupActivity extends LoadingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchState.enabled = false;
        super.onCreate(savedInstanceState);
    }
}
