/*
 * Shows the ad for a Placement, with one process-wide flag so only one ad screen is up at a time.
 * launch checks that flag and AdManager availability before starting the activity. close clears
 * the flag, requests the next ad, then finishes at once or after the placement's closeDelay.
 * onCreate locks portrait and subscribes to events, and onResume shows the ad on the first resume
 * only. A 60-second timer started in onPause finishes the screen unless onResume cancels it.
 * launch, close and onDestroy all stamp ProtectionManager's last check time.
 */
package security.scan.antivirus.protection.adview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import com.android.support.saview.ab.Placement;
import com.android.support.saview.ae.AdManager;
import security.scan.antivirus.protection.adcontrol.CloseMode;
import security.scan.antivirus.protection.alerts.ProtectionManager;
import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.resources.R;
import security.scan.antivirus.protection.threadpool.ThreadPools;
import security.scan.antivirus.protection.util2.BoolBuilder;
import security.scan.antivirus.protection.util2.PreferenceStore;
import security.scan.antivirus.protection.util2.StringConstants;

public class AdActivity extends Activity {
    
  /**
   * Static, so it covers every AdActivity instance: true from a successful launch until close or
   * onDestroy, and while true launch refuses.
   */
  private static AtomicBoolean showing = new AtomicBoolean();
  
  /**
   * Set by close so later close calls from back press, events or errors do nothing.
   */
  protected boolean closing;
  protected Placement placement;
  
  /**
   * Set once the first resume gets through showAd, so later resumes only cancel the timer.
   */
  private boolean resumed;
  /**
   * Finishes the activity 60000 ms after start; the 1000 ms ticks do nothing.
   */
  private CountDownTimer autoCloseTimer = new CountDownTimer(60000, 1000) {
      public void onTick(long millisUntilFinished) {
      }
      public void onFinish() {
          finish();
      }
  };
  
  /**
   * Returns ACTION_FAIL_ERROR while an ad is showing and ACTION_FAIL_REJECT_BY_CLIENT when
   * AdManager has no ad for item. Otherwise it starts the caller's intent, marks showing and
   * returns ACTION_SUCCESS.
   */
  public static ProtectionManager.ActionResult launch(Context ctx, Placement item, Intent intent) {
    ProtectionManager.ActionResult result;
    if(!showing.get()){
      if(!AdManager.getInstance().isAdAvailable(item)){
        result = ProtectionManager.ActionResult.ACTION_FAIL_REJECT_BY_CLIENT;
      }else{
        ctx.startActivity(intent);
        showing.set(true);
        ProtectionManager.getInstance().setLastCheckTime(System.currentTimeMillis());
        result = ProtectionManager.ActionResult.ACTION_SUCCESS;
      }
    }else{
      result = ProtectionManager.ActionResult.ACTION_FAIL_ERROR;
    }
    return result;
  }
  
  public static void close(final AdActivity activity, final CloseMode mode) {
    // closing is set below, so a second close call does nothing.
    if(!activity.isClosing()){
      showing.set(false);
      ProtectionManager.getInstance().setLastCheckTime(System.currentTimeMillis());
      activity.setClosing(true);
      
      // closeDelay sets the next request's delay and, for mode F, the wait before finishing.
      // Example: closeDelay 3000 with F finishes on the main thread 3000 ms later; closeDelay 0 or
      // any other mode finishes at once.
      long interval = AdManager.getInstance().getDisplayState(activity.getPlacement()).closeDelay;
      AdManager.getInstance().requestAd(interval, activity.getPlacement(), mode);
      if(interval!=0 && mode.equals(CloseMode.F)){
        // finish only after the configured delay
        ThreadPools.postDelayed(interval, new Runnable() {
          // Both branches run finish, clearPending(false) and bindAd in the same order; only the
          // timing differs.
          @Override
          public void run() {
              activity.finish();
              ProtectionManager.getInstance().clearPending(false);
              AdManager.getInstance().bindAd(activity.getPlacement(), mode);
          }
        });
      }else{
        activity.finish();
        ProtectionManager.getInstance().clearPending(false);
        AdManager.getInstance().bindAd(activity.getPlacement(), mode);
      }
    }
  }
  
  /**
   * Sets or clears the shared flag directly, without launch's availability check.
   */
  public static void setShowing(boolean showing) {
    AdActivity.showing.set(showing);
  }
  
  public static boolean isShowing() {
    return AdActivity.showing.get();
  }
  
  public void setClosing(boolean closing) {
    this.closing = closing;
  }
  
  public boolean isClosing() {
    return closing;
  }
  
  public Placement getPlacement() {
    return placement;
  }
  
  @Override
  public void onBackPressed() {
    // With auto-close on, back is swallowed, since super.onBackPressed is never called; otherwise
    // it closes with mode F.
    if(!AdManager.getInstance().getLoaderConfig().isAutoClose()){
      close(this, CloseMode.F);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // add callback listener
    ProtectionManager.getInstance().setCallback(this);
    // Creation time in epoch milliseconds.
    PreferenceStore.putLong(this, StringConstants.KEY_AD_PAGE_CREATE_TIME, System.currentTimeMillis());

    // Paired with the unregister in onDestroy, so BoolBuilder events reach onEventMainThread only
    // while this activity lives.
    if (!EventDispatcher.getDefault().isRegistered(this)) {
        EventDispatcher.getDefault().register(this);
    }

    // A failure to lock portrait is ignored and creation goes on in the current orientation.
    try {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } catch (Exception e) {
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Also resets the flag when the screen ends without close, such as through the inactivity
    // timer's finish.
    showing.set(false);
    ProtectionManager.getInstance().setLastCheckTime(System.currentTimeMillis());
    autoCloseTimer.cancel();

    if (EventDispatcher.getDefault().isRegistered(this)) {
        EventDispatcher.getDefault().unregister(this);
    }
  }
  
  public void onEventMainThread(BoolBuilder event) {
    // Only enabled false closes, with mode G; enabled true is ignored.
    if(!event.enabled){
      close(this, CloseMode.G);
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // start timer to exit after some time of inactivity
    autoCloseTimer.start();
  }
  
    @SuppressLint("WrongViewCast")
    protected void onResume() {
    super.onResume();
    // Back on screen: the inactivity timer started by onPause no longer applies.
    autoCloseTimer.cancel();
    try {
      // resumed is set only after showAd returns, so an exception leaves it false and closes with
      // mode E.
      if(!resumed){
        // Display background
        if(AdManager.getInstance().hasCachedAd()){
          findViewById(R.id.rl_back_gray).setVisibility(View.VISIBLE);
          findViewById(R.id.rl_back_gray).setBackgroundColor(getResources().getColor(R.color.color_80000000));
        }else{
          findViewById(R.id.rl_back_gray).setVisibility(View.GONE);
        }
        // Display Ad
        AdManager.getInstance().showAd(placement, 
            findViewById(R.id.layout_root_view), 
            (LinearLayout)findViewById(R.id.layout_ad_root), 
            this);
      }
      resumed = true;
    }catch(Exception ex) {
      close(this, CloseMode.E);
    }
  }
}
