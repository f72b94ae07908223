/*
 * Runs a timed scanning screen: looping dot and rotation animations play while ScanManager works,
 * and the state ScanManager reports when that wait ends picks what follows. A found state shows
 * the result panel at once, and a safe state hands an AppSettings payload to SplashActivity and
 * closes this screen. Any other state runs a short progress bar and a sweeping scan line before
 * the result panel appears. The adLoaded and scanDone flags, set from ScanManager's listener and
 * the dots animator, decide when the wait ends, and onDestroy cancels the endless animators.
 */
package security.scan.antivirus.protection.guard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.anim.AnimatorAdapters;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdUnitIds;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.manager.ScanManager;
import security.scan.antivirus.protection.model4.AppSettings;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.SizeFormatter;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.ResourceHelper;

public class ScanActivity extends BaseActivity implements View.OnClickListener {

    private TextView statusText;
    private TextView progressText;
    private ValueAnimator dotsAnimator;
    private ValueAnimator rotateAnimator;
    private ValueAnimator progressAnimator;
    private ValueAnimator scanLineAnimator;
    private View scanLine;
    /**
     * Set true by ScanManager's onLoaded callback; it shortens the wait from three dot cycles to
     * one.
     */
    private AtomicBoolean adLoaded = new AtomicBoolean(false);
    /**
     * Set true once the wait has ended, which blocks the loaded branch of the repeat check from
     * passing again.
     */
    private AtomicBoolean scanDone = new AtomicBoolean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz);
        initViews();
        bindClickListeners();
        startAnimations();
    }

    private void bindClickListeners() {
        setClickListeners(new int[]{
                R.id.ax
        }, this);
    }

    private void initViews() {
        ImageView logoImage = findChildAs(ImageView.class, R.id.eb);
        logoImage.setImageResource(R.drawable.fr);

        setTitleRes(R.string.m1);

        statusText = (TextView) findViewById(R.id.rj);
        scanLine = findViewById(R.id.kl);
        progressText = (TextView) findViewById(R.id.rh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ax:
                // Closes this scan before opening SFFA from the context returned by
                // APC.getContext().
                finishWith(false);
                startActivity(IntentUtils.newIntent(APC.getContext(), SFFA.class));
                break;
        }
    }

    private void startAnimations() {
        adLoaded.set(false);
        // adLoaded is cleared first so only a load reported during this run counts, and the
        // listener is in place before start() is called.
        ScanManager.getInstance().setListener(new ScanManager.Listener() {
            @Override
            public void onLoaded() {
                adLoaded.set(true);
            }
        });

        ScanManager.getInstance().start();
        // Counts dot cycles; it is incremented only inside the repeat check below.
        AtomicInteger count = new AtomicInteger();
        // Values 0 to 4 over 2000 ms, repeated forever, give zero to four dots in each two-second
        // cycle.
        dotsAnimator = ValueAnimator.ofInt(0, 4);
        dotsAnimator.setDuration(2000);
        dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotsAnimator.setInterpolator(new LinearInterpolator());
        dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isFinishing()) {
                    return;
                }
                int value = (int) animation.getAnimatedValue();
                String dotStr = "";
                for (int index = 0; index < value; index++) {
                    dotStr += ".";
                }
                // Padding and then cutting to three characters keeps the suffix a fixed width:
                // value 1 gives a dot and two spaces, and value 4 gives four dots cut to three.
                dotStr = (dotStr + "   ").substring(0, 3);
                statusText.setText(ResourceHelper.getString(R.string.p0) + dotStr);
            }
        });
        dotsAnimator.addListener(new AnimatorAdapters.AnimatorAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (isFinishing()) {
                    return;
                }
                // Stop after one more cycle once loaded, otherwise after three cycles
                if (!(!scanDone.get() && adLoaded.get() && count.incrementAndGet() >= 1
                        || !adLoaded.get() && count.incrementAndGet() >= 3)) {
                    return;
                }
                // The wait ends here. With the ad already loaded, the first term increments count
                // to 1 and passes on the first repeat, about 2 s in. Without it, the first term
                // stops at adLoaded and only the second term increments, passing at count 3 on the
                // third repeat, about 6 s in. If the ad loads after two empty repeats, the first
                // term raises count from 2 to 3 and passes.
                scanDone.set(true);
                dotsAnimator.cancel();
                rotateAnimator.cancel();

                // The state is read only when the wait is over, so ScanManager's state at this
                // moment, not at start(), picks the outcome.
                if (ScanManager.getInstance().getState() == ScanManager.STATE_FOUND) {
                    findChildAs(TextView.class, R.id.ra).setText(R.string.p1);
                    // A found state skips the progress bar and the scan line and shows the result
                    // panel immediately.
                    showResult();
                } else if (ScanManager.getInstance().getState() == ScanManager.STATE_SAFE) {
                    // A safe state fills an AppSettings from string resources and constants and
                    // forwards it to SplashActivity, closing this screen without a result panel.
                    AppSettings settingData = new AppSettings();
                    settingData.md5 = ResourceHelper.getString(R.string.me);
                    settingData.path = ResourceHelper.getString(R.string.w);
                    settingData.version = "";
                    settingData.author = AdUnitIds.adUnitId02;
                    settingData.name = "";
                    settingData.packageName = ConfigKeys.keyConstant04;

                    Intent intent = IntentUtils.newIntent(ScanActivity.this, SplashActivity.class);
                    intent.putExtra(SplashActivity.EXTRA_DATA, settingData);
                    intent.putExtra(EXTRA_FLAG, true);
                    startActivity(intent);
                    finishWith(false);
                } else {
                    findChildAs(TextView.class, R.id.ra).setText(R.string.p2);
                    // Any other state runs the progress stage, which ends by showing the result
                    // panel.
                    startProgressAnimation();
                }

            }
        });
        dotsAnimator.start();

        // 0 to 1440 degrees every 5000 ms is four full turns per cycle, or 288 degrees a second,
        // applied to the fv view.
        rotateAnimator = ValueAnimator.ofInt(0, 1440);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                findViewById(R.id.fv).setRotation(value);
            }
        });
        rotateAnimator.start();
    }

    private void startProgressAnimation() {
        // Hides je and shows jd before progress starts; showResult later hides both.
        findViewById(R.id.je).setVisibility(View.GONE);
        findViewById(R.id.jd).setVisibility(View.VISIBLE);

        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isFinishing()) {
                    return;
                }
                int value = (int) animation.getAnimatedValue();
                progressText.setText(SizeFormatter.formatPercent(SizeFormatter.formatInt(value)));
            }
        });
        progressAnimator.setInterpolator(new LinearInterpolator());
        // The duration is random, between 3000 ms and just under 4000 ms.
        progressAnimator.setDuration((long) (3000 + Math.random() * 1000));
        progressAnimator.addListener(new AnimatorAdapters.AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isFinishing()) {
                    return;
                }
                progressText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressAnimator.cancel();
                // The dots and rotation animators were already cancelled when the wait ended; the
                // isRunning checks avoid cancelling them a second time.
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                }
                if (dotsAnimator != null && dotsAnimator.isRunning()) {
                    dotsAnimator.cancel();
                }
            }
        });
        progressAnimator.start();

        // Moves the scan line between -288 and 288 pixels of vertical offset once a second,
        // repeating until the check below stops it.
        scanLineAnimator = ValueAnimator.ofInt(-288, 288);
        scanLineAnimator.setDuration(1000);
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.setInterpolator(new LinearInterpolator());
        scanLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                scanLine.setTranslationY(value);
            }
        });
        scanLineAnimator.addListener(new AnimatorAdapters.AnimatorAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // The sweep keeps looping while progress runs. The first repeat after progress
                // ends stops it, so the result can appear up to about one second after progress
                // completes, plus the 300 ms delay.
                if (progressAnimator.isRunning()) {
                    return;
                }
                scanLineAnimator.cancel();
                if (isFinishing()) {
                    return;
                }
                Threads.postDelayed(300, new Runnable() {
                    @Override
                    public void run() {
                        // This runs 300 ms later, when the screen may already be closing;
                        // showResult checks isFinishing itself.
                        showResult();
                    }
                });
            }
        });
        scanLineAnimator.start();
    }

    private void showResult() {
        // The guard is needed because this can be reached from a delayed post after the activity
        // has begun finishing.
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.jd).setVisibility(View.GONE);
        findViewById(R.id.je).setVisibility(View.GONE);
        findViewById(R.id.j9).setVisibility(View.VISIBLE);
        findChildAs(TextView.class, R.id.sx).setText(ScanManager.getInstance().getResultText());
        findChildAs(TextView.class, R.id.r1).setText(String.format(ResourceHelper.getString(R.string.oz), ScanManager.getInstance().getResultValue()));
        // Tells ScanManager the result has been displayed, after both result views are filled.
        ScanManager.getInstance().onResultShown();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The repeat listeners return early once the screen is finishing, so the endless
        // animators are cancelled here.
        dotsAnimator.cancel();
        rotateAnimator.cancel();
        // dotsAnimator and rotateAnimator are always created in onCreate, but scanLineAnimator
        // exists only if the progress stage ran, hence the null check.
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
    }
}
