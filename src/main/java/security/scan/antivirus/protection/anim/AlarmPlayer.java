/*
 * Plays a looping alarm sound from a raw resource while cycling a view's background through a
 * fixed list of drawables, and undoes both on stop. startAlarm builds the MediaPlayer on first
 * use, and for modes 0 and 1 it first saves the current media volume and then raises it to a
 * stored level. It then starts a repeating animator that swaps backgrounds. stopAlarm cancels the
 * animator, sets a fixed background, releases the player and writes back the saved volume. The
 * playing flag pairs the two calls, so a second start during playback and a stop while idle both
 * do nothing.
 */
package security.scan.antivirus.protection.anim;

import android.animation.ValueAnimator;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.log.SilentLog;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.util.DeviceHelper;

public class AlarmPlayer {

    /**
     * Fallback media volume used when no level has been stored for the current alarm mode.
     */
    private final int defaultVolume = 10;
    private MediaPlayer player;
    private ValueAnimator animator;
    private int alarmMode;
    private View view;
    private AtomicBoolean playing = new AtomicBoolean(false);

    /**
     * Frames of the background animation, shown in array order; the 19 entries share one 1500 ms
     * cycle, about 79 ms each.
     */
    private int[] backgroundIds = new int[]{
            R.drawable.bo, R.drawable.al, R.drawable.d9,
            R.drawable.as, R.drawable.cp, R.drawable.bn,
            R.drawable.br, R.drawable.dj, R.drawable.dn,
            R.drawable.d5, R.drawable.dm, R.drawable.cc,
            R.drawable.dk, R.drawable.cl, R.drawable.bz,
            R.drawable.alarm_picture, R.drawable.dl, R.drawable.c0,
            R.drawable.bx
    };

    public AlarmPlayer(View view) {
        this.view = view;
    }

    /**
     * Builds a player only when none exists. On any setup failure the player is left null, so
     * startAlarm skips playback but still animates.
     */
    private void preparePlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(true);
            // The current media volume is saved before it is overridden so stopAlarm can restore
            // it; any other mode leaves the device volume unchanged.
            if (alarmMode == 0) {
                MmkvStore.putInt("vv_phone_lllevel", DeviceHelper.getMediaVolume());
                DeviceHelper.setMediaVolume(MmkvStore.getInt("app_locker_aalerm_vvv_level", defaultVolume));
            } else if (alarmMode == 1) {
                MmkvStore.putInt("vv_phone_lllevel", DeviceHelper.getMediaVolume());
                DeviceHelper.setMediaVolume(MmkvStore.getInt("pp_gg_alerm_voo", defaultVolume));
            }
            AssetFileDescriptor fd = APC.getInstance().getResources().openRawResourceFd(R.raw.a);
            try {
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                // Preparation is asynchronous; the prepared listener below sets full per-player
                // volume and starts playback, so loudness follows the stream volume set above.
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(1.0f, 1.0f);
                        mp.start();
                    }
                });
            } catch (Exception e) {
                player = null;
            }
        }
    }

    /**
     * The mode is recorded even when already playing, but it only takes effect when a new player
     * is built.
     */
    public void startAlarm(int alarmMode) {
        this.alarmMode = alarmMode;
        if (!playing.get()) {
            preparePlayer();
            try {
                if (player != null) {
                    // Called right after prepareAsync; any exception here is only logged, and the
                    // animation still starts.
                    player.start();
                }
            } catch (Exception e) {
                SilentLog.logException(e);
            }
            // The animated value runs from 0 to 19 inclusive; 19 only appears at the end of a
            // cycle and is skipped below to stay inside the array.
            animator = ValueAnimator.ofInt(0, backgroundIds.length);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (int) animation.getAnimatedValue();
                    if (index == backgroundIds.length) {
                        return;
                    }
                    view.setBackgroundResource(backgroundIds[index]);
                    SilentLog.logDebug("", "set background." + index);
                }
            });
            animator.setDuration(1500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
            playing.set(true);
        }
    }

    public void stopAlarm() {
        if (playing.get()) {
            if (animator != null) {
                animator.cancel();
                view.clearAnimation();
                animator = null;
                // Leaves the view on one fixed background rather than on whichever frame was
                // showing when the animator was cancelled.
                view.setBackgroundResource(R.drawable.d8);
            }
            try {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            } catch (Exception e) {
                SilentLog.logException(e);
            } finally {
                player = null;
                DeviceHelper.setMediaVolume(MmkvStore.getInt("vv_phone_lllevel", 0));
                playing.set(false);
            }
        }
    }

}
