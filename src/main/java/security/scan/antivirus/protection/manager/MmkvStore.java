/*
 * Static key-value wrapper over the default MMKV instance for primitives and strings. getKv opens
 * the instance lazily, so the static methods work before getInstance is called, provided MMKV
 * itself has been initialized. Also holds a shared map of ScanRecord objects by key, which nothing
 * in this file reads or writes.
 */
package security.scan.antivirus.protection.manager;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.ConcurrentHashMap;

import security.scan.antivirus.protection.scanmodel.ScanRecord;

public class MmkvStore {

    private static MMKV kv;

    public static ConcurrentHashMap<String, ScanRecord> cache = new ConcurrentHashMap<>();

    private static MmkvStore instance=null;

    public static MmkvStore getInstance(){
        if(instance==null){
            synchronized (MmkvStore.class){
                if(instance==null){
                    instance=new MmkvStore();
                }
            }
        }
        return instance;
    }


    private MmkvStore() {
        kv= MMKV.defaultMMKV();
    }

    private static MMKV getKv(){
        if (kv == null) {
            kv = MMKV.defaultMMKV();
        }
        return kv;
    }

    public static void putBoolean(String key, boolean v) {
        getKv().encode(key, v);
    }

    public static void putInt(String key, int v) {
        getKv().encode(key, v);
    }

    /**
     * Returns the value from before the increment and treats a missing key as 0. For example, a
     * key that was never written reads 0, stores 1 and returns 0.
     */
    public static int increment(String key) {
        int was = getInt(key, 0);
        putInt(key, was + 1);
        return was;
    }

    /**
     * v is unboxed, so passing null throws NullPointerException.
     */
    public static void putLong(String key, Long v) {
        getKv().encode(key, v.longValue());
    }

    public static void putFloat(String key, float v) {
        getKv().encode(key, v);
    }

    public static void putString(String key, String v) {
        getKv().encode(key, v);
    }

    /**
     * Each getter returns def when the key has never been written.
     */
    public static boolean getBoolean(String key, boolean def) {
        return getKv().decodeBool(key, def);
    }

    public static int getInt(String key, int def) {
        return getKv().decodeInt(key, def);
    }

    public static long getLong(String key, long def) {
        return getKv().decodeLong(key, def);
    }

    public static float getFloat(String key, float def) {
        return getKv().decodeFloat(key, def);
    }

    public static String getString(String key, String def) {
        return getKv().decodeString(key, def);
    }

}
