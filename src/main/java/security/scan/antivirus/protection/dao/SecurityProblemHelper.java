/*
 * Stores detected security problems. Reads run on the caller's thread. Save and delete take a sync
 * flag that chooses either the calling thread or a Threads.execute task, and both routes end in
 * the private insertProblem or removeProblem, which swallow database exceptions. With sync false
 * the call returns before the write happens, so getSecurityProblems called straight afterwards can
 * still show the old state.
 */
package security.scan.antivirus.protection.dao;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.mn.SecurityProblemInfoDao;
import security.scan.antivirus.protection.db.DatabaseManager;
import security.scan.antivirus.protection.executor2.Threads;

public class SecurityProblemHelper {
    public static List<SecurityProblemInfo> getSecurityProblems() {
        // Catches Throwable as well as Exception, so even an Error while loading gives an empty
        // list instead of propagating.
        ArrayList problems = new ArrayList();
        try {
            problems.addAll(getSecurityProblemDao().loadAll());
        } catch (Exception unused) {
        } catch (Throwable ignored) {
        }
        return problems;
    }

    // Runs on the calling thread when sync is true, otherwise in the background
    public static void saveSecurityProblem(final SecurityProblemInfo item, boolean sync) {
        if (sync) {
            insertProblem(item);
        } else {
            Threads.execute(new Runnable() {
                @Override
                public void run() {
                    SecurityProblemHelper.insertProblem(item);
                }
            });
        }
    }

    /**
     * Same thread choice as saveSecurityProblem: with sync false the row is removed later, and any
     * failure goes unreported.
     */
    public static void deleteSecurityProblem(final SecurityProblemInfo item, boolean sync) {
        if (sync) {
            removeProblem(item);
        } else {
            Threads.execute(new Runnable() {
                @Override
                public void run() {
                    SecurityProblemHelper.removeProblem(item);
                }
            });
        }
    }

    private static void insertProblem(SecurityProblemInfo item) {
        try {
            // insertOrReplace overwrites a stored row with the same key instead of failing on the
            // duplicate.
            getSecurityProblemDao().insertOrReplace(item);
        } catch (Exception unused) {
        }
    }

    private static void removeProblem(SecurityProblemInfo item) {
        try {
            getSecurityProblemDao().delete(item);
        } catch (Exception unused) {
        }
    }

    public static SecurityProblemInfoDao getSecurityProblemDao() {
        return DatabaseManager.getInstance().getSession().getSecurityProblemInfoDao();
    }
}
