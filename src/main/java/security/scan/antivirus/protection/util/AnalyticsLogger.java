/*
 * Sends analytics events through the Flurry SDK, using the APC application instance as context.
 * startAnalytics initializes the agent with the configured key, and Flurry expects that call
 * before any event is sent. logEvent and logEventWithParams open and close a session around each
 * single event. logEventNoSession and logEventFlag send events without opening a session. The
 * parameter helpers build a one-entry map and route it through logEventWithParams.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.KeyConstants;
import security.scan.antivirus.protection.config.ProtectionConstants;

/**
 * 统计Log工具类，目前使用flurry作为统计工具
 */
public class AnalyticsLogger {

    /**
     * SDK console logging is switched off and event logging is switched on. Because init takes the
     * application instance, this can run before any activity exists.
     */
    public static void startAnalytics(){
        String flurryKey = KeyConstants.FLURRY_API_KEY;
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(APC.getInstance(), flurryKey);
        FlurryAgent.setLogEvents(true);
    }
    public static void logEvent(String event){
        if(StringUtils.isBlank(event)){
            return;
        }
        // The session pair wraps only this one event, so each call is reported as a separate short
        // session.
        startSession(APC.getInstance().getApplicationContext());
        FlurryAgent.logEvent(event);
        endSession(APC.getInstance().getApplicationContext());
    }

    /**
     * A blank event is dropped later, in logEventWithParams. The value, however, is stored under
     * the fixed key even when it is null or blank, unlike in logEventPair.
     */
    public static void logEventParam(String event,String value){
        Map<String,String> params = new HashMap<>();
        params.put(ProtectionConstants.stringConstant70, value);
        logEventWithParams(event,params);
    }

    public static void logEventPair(String event,String key,String value){
        // If any of the three strings is blank, the event is skipped entirely rather than sent
        // with an empty parameter.
        if(StringUtils.isBlank(event) || StringUtils.isBlank(key) || StringUtils.isBlank(value)){
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put(key, value);
        logEventWithParams(event,params);
    }

    public static void logEventWithParams(String event,Map<String,String> params){
        if(StringUtils.isBlank(event)){
            return;
        }
        startSession(APC.getInstance().getApplicationContext());
        FlurryAgent.logEvent(event,params);
        endSession(APC.getInstance().getApplicationContext());
    }

    public static void logEventNoSession(String event){
        if(StringUtils.isBlank(event)){
            return;
        }
        FlurryAgent.logEvent(event);
    }

    public static void logEventFlag(String event,boolean flag){
        if(StringUtils.isBlank(event)){
            return;
        }
        FlurryAgent.logEvent(event,flag);
    }

    public static void startSession(Context context){
        FlurryAgent.onStartSession(context);
    }

    public static void endSession(Context context){
        FlurryAgent.onEndSession(context);
    }

    public static void logCategoryEvent(String category) {
        // An empty category is ignored. Otherwise the category becomes the event name, carrying a
        // fixed constant as its single parameter value; logActionEvent does the same with a
        // different constant.
        if (!TextUtils.isEmpty(category)) {
            AnalyticsLogger.logEventParam(category, ProtectionConstants.stringConstant56);
        }
    }

    public static void logActionEvent(String action) {
        if(!TextUtils.isEmpty(action)){
            AnalyticsLogger.logEventParam(action, ProtectionConstants.stringConstant61);
        }
    }
}
