/*
 * Classifies packages as games, records them in GameIdentifyManager and reacts to package install
 * and removal events from EventBus. A single lazily created instance registers itself with
 * EventBus in its constructor, so the handlers only run once getInstance has been called. For a
 * new install, isGamePackage checks name prefixes and engine cache folders; a package not matched
 * there or in AppWhitelist goes through uploadPackages, whose asynchronous reply may insert
 * server-classified names. Removals delete the name from the store with no check.
 */
package security.scan.antivirus.protection.manager;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.config.KeyConstants;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.util2.AesCipher;
import security.scan.antivirus.protection.model2.PackageAddedEvent;
import security.scan.antivirus.protection.model2.PackageRemovedEvent;
import security.scan.antivirus.protection.repository.GameIdentifyManager;
import security.scan.antivirus.protection.http.ApiResponse;
import security.scan.antivirus.protection.http.Call;
import security.scan.antivirus.protection.http.Callback;
import security.scan.antivirus.protection.util.AppWhitelist;
import security.scan.antivirus.protection.util.RequestBuilder;

/**
 * Decides whether a package counts as a game and records it in GameIdentifyManager. Packages it
 * cannot match locally are sent to the server to classify.
 */
public class GameDetector {

    /**
     * Stays null until the first getInstance call, which is also when the EventBus subscription
     * starts.
     */
    private static GameDetector instance;
    private final String tag = "";

    private List<String> pendingPackages = new ArrayList<>();

    private GameDetector() {
        // Guards against a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static GameDetector getInstance() {
        // The outer test skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (GameDetector.class) {
                if (instance == null) {
                    instance = new GameDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Matches in this order: name prefix (case-insensitive), then three engine cache folders on
     * external storage. The excluded package overrides any match. A null name gives false.
     */
    public boolean isGamePackage(String packageName) {
        boolean isGame = false;

        if (packageName != null) {
            List<String> namePrefixes = Arrays.asList(
                    AdConstants.CACHE_PREFIX_01,
                    AdConstants.CACHE_PREFIX_02,
                    AdConstants.CACHE_PREFIX_03,
                    AdConstants.CACHE_PREFIX_04,
                    AdConstants.CACHE_PREFIX_05,
                    AdConstants.CACHE_PREFIX_06,
                    AdConstants.CACHE_PREFIX_07,
                    AdConstants.CACHE_PREFIX_08,
                    AdConstants.CACHE_PREFIX_09,
                    AdConstants.CACHE_PREFIX_10,
                    AdConstants.CACHE_PREFIX_11,
                    AdConstants.CACHE_PREFIX_12,
                    AdConstants.CACHE_PREFIX_13,
                    AdConstants.CACHE_PREFIX_14,
                    AdConstants.CACHE_PREFIX_15,
                    AdConstants.CACHE_PREFIX_16,
                    AdConstants.CACHE_PREFIX_17,
                    AdConstants.CACHE_PREFIX_18,
                    AdConstants.CACHE_PREFIX_19,
                    AdConstants.CACHE_PREFIX_20,
                    AdConstants.CACHE_PREFIX_21,
                    AdConstants.CACHE_PREFIX_22,
                    AdConstants.CACHE_PREFIX_23,
                    AdConstants.CACHE_PREFIX_24,
                    AdConstants.CACHE_PREFIX_25,
                    AdConstants.CACHE_PREFIX_26,
                    AdConstants.CACHE_PREFIX_27,
                    AdConstants.CACHE_PREFIX_28,
                    AdConstants.CACHE_PREFIX_29,
                    AdConstants.CACHE_PREFIX_30,
                    AdConstants.CACHE_PREFIX_31
            );
            // Both sides are lower-cased, so the match ignores case, and the first hit ends the
            // loop.
            for (String namePrefix : namePrefixes) {
                if (packageName.toLowerCase().startsWith(namePrefix.toLowerCase())) {
                    isGame = true;
                    break;
                }
            }
            // Check game cache directory
            if (!isGame) {
                // Path example: for package a.b it is <external
                // storage>/Android/data/a.b/cache/UnityShaderCache.
                String gameCacheDir = Environment.getExternalStorageDirectory()
                        + File.separator + "Android/data"
                        + File.separator + packageName + "/cache/UnityShaderCache";
                // Only existence is tested: an empty folder counts, and so would a plain file at
                // this path.
                File file = new File(gameCacheDir);
                isGame = file != null && file.exists();
            }
            // Each later folder check runs only while isGame is still false, so the checks stop at
            // the first folder found.
            if (!isGame) {
                String gameCacheDir = Environment.getExternalStorageDirectory()
                        + File.separator + "Android/data"
                        + File.separator + packageName + "/files/shader";
                File file = new File(gameCacheDir);
                isGame = file != null && file.exists();
            }
            if (!isGame) {
                String gameCacheDir = Environment.getExternalStorageDirectory()
                        + File.separator + "Android/data"
                        + File.separator + packageName + "/files/unitycache";
                File file = new File(gameCacheDir);
                isGame = file != null && file.exists();
            }
            // The exclusion test runs only after a match, so an excluded package still goes
            // through the prefix and folder checks first.
            if (isGame) {
                List<String> excludedPackages = Arrays.asList(
                        AdConstants.EXCLUDED_PACKAGE
                );
                // Exact, case-sensitive comparison, unlike the prefix test above.
                if (excludedPackages.contains(packageName)) {
                    isGame = false;
                }
            }
        }

        return isGame;
    }

    /**
     * Sends the names encrypted. A list comes back only when the status code is 0, and those names
     * are stored as games. Network and parse failures are dropped silently.
     */
    private void uploadPackages(final List<String> packageNameList, final boolean isManualRun) {
        // All names go into one JSON payload whose text is encrypted and sent as the data field,
        // alongside a fixed type value of 155.
        JSONObject payload = RequestBuilder.buildPayloadFromList(packageNameList);
        Map<String, Object> params = new HashMap<>();
        params.put(AdConstants.KEY_DATA, AesCipher.encrypt(payload.toString()));
        params.put(AdConstants.KEY_TYPE, 155);

        // Nothing is retried: on failure the names are neither stored nor queued again, and
        // onFailure discards the exception.
        RequestBuilder.postFormAsync(KeyConstants.GAME_LIST_API_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, ApiResponse response) {
                // A non-2xx reply is dropped like a failure; only 2xx bodies are decrypted.
                if (response.isSuccess()) {
                    try {
                        // The body is parsed only after decryption; an exception from either step
                        // lands in the empty catch below and nothing is stored.
                        String decryptedData = AesCipher.decrypt(response.body().string());
                        JSONObject completeResponse = new JSONObject(decryptedData);
                        // getJSONObject and getJSONArray throw when the key is missing, which the
                        // catch swallows, so a reply without a status object stores nothing.
                        JSONObject status = completeResponse.getJSONObject(StringConstants.statusKey);
                        // optInt yields 0 when the code is missing or not a number, so a status
                        // object without a code is treated as success.
                        int statusCode = status.optInt(StringConstants.statusCodeKey);
                        // Any other status code leaves both the store and the upload flag
                        // unchanged.
                        if (statusCode == 0) {
                            JSONArray data = completeResponse.getJSONArray(StringConstants.dataKey);
                            if (data != null) {
                                List<String> gamePackageList = new ArrayList<>();
                                // All names are collected before insertAll, so an exception part
                                // way through the array stores none of them.
                                for (int i = 0, size = data.length(); i < size; i++) {
                                    gamePackageList.add(data.getString(i));
                                }
                                GameIdentifyManager.getInstance().insertAll(gamePackageList);
                            }
                            // The flag is set only for manual runs and only after a status 0
                            // response.
                            if (isManualRun) {
                                MmkvStore.putBoolean(EncodedStrings.gameListUploadedKey, true);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Always returns 10..19. For example, mask 0 and a draw of 3 give 3, which is raised to 13;
     * mask 10 and a draw of 3 give 13 directly.
     */
    public int randomPercent() {
        Random random = new Random();
        // mask is 0 or 10 with equal chance and both branches cover 10..19 once each, so every
        // value from 10 to 19 has the same one-in-ten chance.
        int mask = random.nextInt(2) * 10;
        int rate = random.nextInt(10) + mask;
        if (rate < 10) {
            rate += 10;
        }
        return rate;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ASYNC runs this off the main thread, so the file checks and the network request do not block
     * the UI.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(PackageAddedEvent event) {
        // Events with the replacing flag set are skipped entirely, neither checked nor uploaded.
        if (!event.replacing) {
            String packageName = event.name;
            boolean matched = isGamePackage(packageName);
            // A local match is stored directly. Otherwise the single package goes to the server
            // with isManualRun false.
            if (matched || AppWhitelist.gamePackages.contains(packageName)) {
                GameIdentifyManager.getInstance().insert(packageName);
            } else {
                List<String> packageNames = new ArrayList<>();
                packageNames.add(packageName);
                // One request per installed package; uploads are not batched here.
                uploadPackages(packageNames, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(PackageRemovedEvent event) {
        // Runs for every removal event, with no game check first.
        GameIdentifyManager.getInstance().delete(event.name);
    }

}
