/*
 * Turns a list of AppRecord into an AppList holding one AppItem per record, in the same order,
 * with each item's label set to the record's hash. Items whose rank is -1 count as unknown.
 * scanWithRules fills unknown items from the local scan cache map. scanFull, which scanFast calls
 * directly, asks the scan API about every record, copies rank and source dir onto items whose
 * label matches a response, saves ranked items to the local cache, and then reports items still
 * unknown to UnknownDataHelper.
 */
package security.scan.antivirus.protection.appcache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import security.scan.antivirus.protection.http.ApiResponse;
import security.scan.antivirus.protection.cache.LocalCacheEntry;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.config.KeyConstants;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.util2.AesCipher;
import security.scan.antivirus.protection.dao.ScanCacheHelper;
import security.scan.antivirus.protection.dao.UnknownDataHelper;
import security.scan.antivirus.protection.model.AppItem;
import security.scan.antivirus.protection.model.AppList;
import security.scan.antivirus.protection.model.AppRecord;
import security.scan.antivirus.protection.util.JsonUtils;
import security.scan.antivirus.protection.util.RequestBuilder;
import security.scan.antivirus.protection.util.StringUtils;

/**
 * Builds package scan results from the local scan cache or from the online lookup.
 */
public class PackageResultBuilder {

    public static AppList scanWithRules(List<AppRecord> data) {
        AppList result = buildScanResult(data);
        List<AppItem> appItems = result.getItems();
        Map<String, LocalCacheEntry> cacheMap = ScanCacheHelper.getScanCacheMap();

        for (AppItem item : appItems) {
            // Only items still at rank -1 whose hash is a key in the cache map are filled, from
            // the entry's type and title, so ranked items keep their values.
            if (item.getRank() == -1 && cacheMap.containsKey(item.getLabel())) {
                LocalCacheEntry entry = cacheMap.get(item.getLabel());
                item.setRank(entry.type);
                item.setSourceDir(entry.title);
            }
        }

        result.setItems(appItems);
        return result;
    }

    public static AppList scanFast(List<AppRecord> data) {
        return scanFull(data);
    }

    public static AppList scanFull(List<AppRecord> data) {
        // scanOnline catches every Exception and Throwable, so a failed lookup still returns the
        // built list, with items left unranked.
        AppList result = scanOnline(data);

        List<AppRecord> unknownRecords = new ArrayList<>();
        List<AppItem> appItems = result.getItems();
        Map<String, Integer> packageMap = new HashMap<>();

        for (int i = 0; i < appItems.size(); i++) {
            AppItem item = appItems.get(i);
            // Each item still unranked after the lookup is recorded as unknown data by its package
            // name and hash.
            if (item.getRank() == -1) {
                unknownRecords.add(findByHash(data, item.getLabel()));
                packageMap.put(item.getLabel(), i);
                UnknownDataHelper.addUnknownData(item.getPackageName(), item.getLabel());
            }
        }

        // This sets selected to true even when scanOnline set it false for an unsuccessful
        // response.
        result.setSelected(true);
        result.setItems(appItems);
        return result;
    }

    private static AppList scanOnline(List<AppRecord> data) {
        AppList result = buildScanResult(data);
        JSONObject payload = RequestBuilder.buildPayload(AdConstants.payloadTemplate);
        Map<String, Object> params = new HashMap<>();
        StringBuffer checkParam = new StringBuffer();

        for (AppRecord record : data) {
            // Each record adds the absolute value of its name's hashCode, a colon and its hash; a
            // comma follows every entry whose first index in the list is not the last one. Two
            // records give something like "12:h1,34:h2".
            checkParam.append(Math.abs(record.getName().hashCode())).append(":").append(record.getHash());
            if (data.indexOf(record) < data.size() - 1) {
                checkParam.append(",");
            }
        }

        try {
            payload.put(AdConstants.payloadKey, checkParam.toString());
            // The whole payload JSON is encrypted and sent as the data parameter, together with a
            // fixed type value.
            params.put(AdConstants.dataKey, AesCipher.encrypt(payload.toString()));
            params.put(AdConstants.typeKey, 155);

            ApiResponse response = RequestBuilder.postForm(KeyConstants.SCAN_API_URL, params);
            // The body is parsed whether or not the response was successful; only the selected
            // flag reflects success.
            boolean success = response.isSuccess();
            String responseText = response.body().string();

            // If parsing or saving throws, the rest of this block is skipped and the items keep
            // any ranks already applied.
            applyOnlineResults(responseText, result.getItems());
            result.setSelected(success);
            saveResults(result.getItems());
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        return result;
    }

    private static AppList buildScanResult(List<AppRecord> data) {
        AppList result = new AppList();
        List<AppItem> appItems = new ArrayList<>();
        for (AppRecord record : data) {
            appItems.add(toEntry(record));
        }
        result.setItems(appItems);
        result.setSelected(true);
        return result;
    }

    private static void applyOnlineResults(String jsonBody, List<AppItem> data) {
        // An empty body or an empty item list leaves every item unchanged.
        if (StringUtils.isEmpty(jsonBody) || data == null || data.size() == 0) {
            return;
        }
        try {
            JSONObject root = new JSONObject(jsonBody);
            // The reply carries an encrypted string under the data key, and decrypting it gives
            // JSON with a responses array; a missing array changes nothing.
            JSONObject obj = new JSONObject(AesCipher.decrypt(JsonUtils.optString(root, StringConstants.dataKey, "")));
            JSONArray responses = JsonUtils.optJsonArray(obj, StringConstants.responsesKey, (JSONArray) null);

            if (responses != null) {
                // Items are indexed by label, so when two items share a hash only the later one is
                // updated.
                Map<String, AppItem> map = new HashMap<>();
                for (AppItem item : data) {
                    map.put(item.getLabel(), item);
                }
                for (int i = 0; i < responses.length(); i++) {
                    JSONObject infoObj = responses.getJSONObject(i);
                    String md5 = JsonUtils.optString(infoObj, StringConstants.certMd5Key, "");
                    AppItem matched = map.get(md5);
                    if (matched != null) {
                        // A response without a rank sets -1 and keeps the item unknown; a missing
                        // source dir becomes an empty string.
                        matched.setRank(JsonUtils.optInt(infoObj, StringConstants.rankKey, -1));
                        matched.setSourceDir(JsonUtils.optString(infoObj, StringConstants.sourceDirKey, ""));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private static void saveResults(List<AppItem> data) {
        List<LocalCacheEntry> entries = new ArrayList<>();
        for (AppItem item : data) {
            // Only items with a rank other than -1 are written to the cache.
            if (item.getRank() != -1) {
                entries.add(LocalCacheEntry.create(item.getLabel(), item.getPackageName(), item.getRank(), item.getSourceDir()));
            }
        }
        ScanCacheHelper.saveScanCache(entries);
    }

    /**
     * A null record gives a null item, which buildScanResult still adds to the list.
     */
    private static AppItem toEntry(AppRecord info) {
        AppItem item = null;
        if (info != null) {
            item = new AppItem(info.getName());
            item.setVersionName(info.getVersion());
            item.setLabel(info.getHash());
            item.setSize(info.getSize());
        }
        return item;
    }

    /**
     * Returns the first record with an equal hash, or null for an empty hash or when nothing
     * matches.
     */
    private static AppRecord findByHash(List<AppRecord> list, String hash) {
        if (!TextUtils.isEmpty(hash)) {
            for (AppRecord record : list) {
                if (hash.equals(record.getHash())) {
                    return record;
                }
            }
        }
        return null;
    }
}
