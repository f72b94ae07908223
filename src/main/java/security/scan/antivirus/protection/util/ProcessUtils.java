/*
 * Lists processes and their pids, mainly by running the ps command and splitting its
 * whitespace-separated columns. Column 1 is taken as the pid; the process name comes from the last
 * column, or from column 8 in getPidMap, so the parsing depends on the ps output layout. From
 * Android N onward, getProcessListDetailed instead combines PackageUtils.getRunningPackages with a
 * pid map from getPidMap. It can also fill in memory per pid through DeviceHelper.getProcessPss.
 * The ps readers swallow errors and return whatever they collected, which is empty when ps cannot
 * run.
 */
package security.scan.antivirus.protection.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.scanmodel.ScanRecord;

public class ProcessUtils {

    /**
     * Collects ps lines that end with processName or contain processName followed by a colon, so
     * both the main process and named sub-processes such as "pkg:remote" are included.
     */
    public static List<Integer> getPidsByName(String processName) {
        List<Integer> pids = new ArrayList<Integer>();
        List<String> psLines = new ArrayList<String>();
        BufferedReader br = null;
        Process sh = null;
        DataOutputStream os = null;
        try {
            sh = Runtime.getRuntime().exec("ps");
            os = new DataOutputStream(sh.getOutputStream());
            br = new BufferedReader(new InputStreamReader(sh.getInputStream()));
            os.flush();
        } catch (Exception e) {
        } catch (Throwable t) {
        } finally {
            // Reading happens in finally, before waitFor, so a long ps output cannot fill the pipe
            // and block. If exec failed, br is null and the NullPointerException is caught.
            try {
                if (os != null) {
                    os.close();
                }
                String line = null;
                while ((line = br.readLine()) != null) {
                    if (line.endsWith(processName) || line.contains(processName + ":")) {
                        psLines.add(line);
                    }
                }
                sh.waitFor();
                sh.destroy();
            } catch (Exception e) {
            } catch (Throwable t) {
            } finally {
                try {
                    for (String psLine : psLines) {
                        // Collapsing whitespace lets split(" ") produce columns: for "u0_a12
                        // 3456  300 ..." index 1 gives 3456. A line that fails to parse ends the
                        // loop, keeping the pids added before it.
                        pids.add(Integer.valueOf(psLine.replaceAll("\\s+", " ").split(" ")[1]));
                    }
                } catch (Exception e) {
                }
            }
        }
        return pids;
    }


    /**
     * 获取所有进程应用列表
     */
    public static ArrayList<ScanRecord> getProcessList(boolean userProcess){
        // Same as getProcessListDetailed, with the per-process memory lookup included.
        return getProcessListDetailed(userProcess, false);
    }

    /**
     * 获取所有进程列表，并按需获取应用所占内存大小
     */
    public static ArrayList<ScanRecord> getProcessListDetailed(boolean userProcess, boolean skipMemory) {
        APC application = APC.getInstance();
        ArrayList<ScanRecord> procList = new ArrayList<ScanRecord>();
        // From Android N onward, records come from running packages, with pids matched from ps.
        // Before N, each ps line becomes its own record.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                List<String> runningPackageNames = new ArrayList<String>();
                List<PackageInfo> runningPackages = PackageUtils.getRunningPackages(APC.getInstance());
                for (PackageInfo p : runningPackages) {
                    runningPackageNames.add(p.packageName);
                }
                Map<String, Integer> pidMap = getPidMap(runningPackageNames);
                if (runningPackages != null) {
                    for (PackageInfo appPkg : runningPackages) {
                        // With userProcess set, packages from the system image are dropped; each
                        // check is a separate package manager lookup.
                        if (userProcess && PackageUtils.isSystemPackage(appPkg.packageName)) {
                            continue;
                        }
                        ScanRecord scanRecord = new ScanRecord();
                        // A package with no matching u0 line in ps keeps the pid ScanRecord starts
                        // with, and the memory lookup then uses that pid.
                        if(pidMap.containsKey(appPkg.packageName)){
                            scanRecord.pid = pidMap.get(appPkg.packageName);
                        }
                        scanRecord.name = appPkg.packageName;
                        if (!skipMemory) {
                            scanRecord.memory = DeviceHelper.getProcessPss(application, scanRecord.pid);
                        }
                        procList.add(scanRecord);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            BufferedReader br = null;
            Process sh = null;
            DataOutputStream os = null;
            try {
                sh = Runtime.getRuntime().exec("ps");
                os = new DataOutputStream(sh.getOutputStream());
                br = new BufferedReader(new InputStreamReader(sh.getInputStream()));
                os.flush();
            } catch (Exception e) {

            } finally {
                String line;
                try {
                    if (os != null) {
                        os.close();
                    }
                    while ((line = br.readLine()) != null) {
                        try {
                            if (userProcess) {
                                // With userProcess set, only lines whose user column starts with
                                // "u0" are kept, and the ps command's own line is dropped.
                                if (!line.toLowerCase().startsWith("u0") || line.endsWith(" ps")) {
                                    continue;
                                }
                            }
                            line = line.replaceAll("\\s+", " ");
                            ScanRecord scanRecord = new ScanRecord();
                            String[] blocks = line.split(" ");
                            // The last column is the process name and column 1 is the pid. A line
                            // that does not parse is skipped by the inner catch: for example, the
                            // header line, whose column 1 is "PID", when userProcess is false.
                            String processName = blocks[blocks.length - 1];
                            scanRecord.name = processName;
                            scanRecord.pid = Integer.parseInt(blocks[1]);
                            if (!skipMemory) {
                                scanRecord.memory = DeviceHelper.getProcessPss(application, scanRecord.pid);
                            }
                            procList.add(scanRecord);
                        } catch (Exception ignore) {
                        }
                    }
                    // The whole output is read before waitFor, so a long listing cannot fill the
                    // pipe and stall the child process.
                    sh.waitFor();
                    sh.destroy();

                } catch (Exception e) {
                }
            }
        }
        return procList;
    }

    /**
     * Returns true when a process named after this package has the caller's own pid, meaning the
     * call runs in the main app process. A null process list is treated as running.
     */
    public static boolean isAppProcessRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                // The name of the process that this object is associated with.
                if (process.processName.equals(context.getPackageName()) && process.pid == android.os.Process.myPid()) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Maps each name in targetProcessList to a pid from the ps lines starting with "u0". A later
     * line with the same name overwrites an earlier one. A matching line with fewer than nine
     * columns throws, which ends reading and returns the entries collected so far.
     */
    public static Map<String,Integer> getPidMap(List<String> targetProcessList){
        BufferedReader br = null;
        Process sh = null;
        DataOutputStream os = null;
        Map<String,Integer> pidMap = new HashMap<String,Integer>();
        try {
            synchronized (pidMap){
                pidMap.clear();
            }
            sh = Runtime.getRuntime().exec("ps");
            os = new DataOutputStream(sh.getOutputStream());
            br = new BufferedReader(new InputStreamReader(sh.getInputStream()));
            os.flush();
        } catch (Exception e) {
        } finally {
            String line;
            try {
                if (os != null) {
                    os.close();
                }
                while ((line = br.readLine()) != null) {
                    if(line.toLowerCase().startsWith("u0")){
                        String [] columns = line.split("\\s+");
                        String pkgName = columns[8];
                        String pid = columns[1];
                        if(targetProcessList.contains(pkgName)){
                            pidMap.put(pkgName,Integer.parseInt(pid));
                        }
                    }
                }
                sh.waitFor();
                sh.destroy();
            } catch (Exception e) {
            }
        }
        return pidMap;
    }
}
