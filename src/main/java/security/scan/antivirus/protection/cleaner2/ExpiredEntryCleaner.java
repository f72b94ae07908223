package security.scan.antivirus.protection.cleaner2;

import security.scan.antivirus.protection.cache.UnknownSecurityData;
import security.scan.antivirus.protection.dao.UnknownDataHelper;
import security.scan.antivirus.protection.executor2.SafeRunnable;

public class ExpiredEntryCleaner extends SafeRunnable {
    @Override
    public void run() {
        long now = System.currentTimeMillis();
        for (UnknownSecurityData kdt : UnknownDataHelper.getUnknownData()) {
            if (now - kdt.timestamp > 172800000L) {
                UnknownDataHelper.removeUnknownData(kdt.packageName);
            }
        }
    }
}
