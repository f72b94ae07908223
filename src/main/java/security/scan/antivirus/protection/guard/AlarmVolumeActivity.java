/*
 * Lets the user pick an alarm level on a slider that sets the device's media volume directly, and
 * plays a bundled raw sound while they drag. The chosen level persists under "pp_gg_alerm_voo".
 * Before the first change in a session, the user's own media volume is saved under
 * "vv_phone_lllevel" and volumeSaved is set. stopPlayback puts that volume back when the sound
 * completes or the screen pauses. startPlayback builds a player when none is held and otherwise
 * starts the one it has.
 */
package security.scan.antivirus.protection.guard;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.log.SilentLog;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.util.DeviceHelper;

public class AlarmVolumeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the first drag starts playback, and set back to null on completion, on error, on
     * pause or when player setup throws.
     */
    private MediaPlayer player;
    /** True while "vv_phone_lllevel" holds the user's media volume, until it is restored. */
    private boolean volumeSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d8);
        initUi();
        setupListeners();
    }

    private void setupListeners() {
        setClickListeners(new int[]{R.id.j0}, this);
    }

    private void initUi() {
        setTitleRes(R.string.bx);
        setupVolumeSlider();
    }

    /**
     * Because the player uses STREAM_MUSIC, its loudness follows the media volume set here from
     * the stored alarm level. Playback starts in the prepared listener, after prepareAsync
     * completes.
     */
    private void startPlayback() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(false);
            // Saves the current media volume before applying the alarm level, unless the user's
            // level is already saved. stopPlayback restores it from this key.
            if (!volumeSaved) {
                MmkvStore.putInt("vv_phone_lllevel", DeviceHelper.getMediaVolume());
                volumeSaved = true;
            }
            // setupVolumeSlider has already stored a level in onCreate, so the 0 default is not
            // reached on this path.
            DeviceHelper.setMediaVolume(MmkvStore.getInt("pp_gg_alerm_voo", 0));
            AssetFileDescriptor afd = APC.getInstance()
                    .getResources().openRawResourceFd(R.raw.a);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // The descriptor is closed once it has been handed to setDataSource.
                afd.close();
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Gain is full scale on both channels, so what the user hears depends only
                        // on the stream volume.
                        player.setVolume(1, 1);
                        player.start();
                    }
                });
                // Returning false lets MediaPlayer go on to call the completion listener, whose
                // stopPlayback then restores the saved volume even though the player is already
                // released here.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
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
                        }
                        return false;
                    }
                });
                // The sound does not loop, so completion ends the preview and returns the media
                // volume to the user's level.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopPlayback();
                    }
                });
            } catch (Exception e) {
                // Dropping the reference lets the next drag try again from scratch. The applied
                // alarm volume stays in effect until stopPlayback runs.
                player = null;
            }
        } else {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayback();
    }

    private void stopPlayback() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            SilentLog.logException(e);
        } finally {
            // In finally so the volume is restored even if stop or release throws. Only a volume
            // saved this session is restored.
            player = null;
            if (volumeSaved) {
                volumeSaved = false;
                DeviceHelper.setMediaVolume(MmkvStore.getInt("vv_phone_lllevel", 0));
            }
        }
    }

    private void setupVolumeSlider() {
        // The range runs from 0 to the device's maximum media volume, so each progress value maps
        // to exactly one volume step.
        findView(SeekBar.class, R.id.sq).setMax(DeviceHelper.getMaxMediaVolume());
        // -1 means no stored level. The first visit stores level 2 and applies it, saving the
        // user's media volume for stopPlayback to restore.
        int level = MmkvStore.getInt("pp_gg_alerm_voo", -1);
        if (level == -1) {
            level = 2;
            MmkvStore.putInt("pp_gg_alerm_voo", 2);
            MmkvStore.putInt("vv_phone_lllevel", DeviceHelper.getMediaVolume());
            volumeSaved = true;
            DeviceHelper.setMediaVolume(2);
        }
        findView(SeekBar.class, R.id.sq).setProgress(level);
        findView(SeekBar.class, R.id.sq).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change is written to the media volume at once, so the sound
                // playing during a drag follows the thumb.
                DeviceHelper.setMediaVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the slider starts the sound only when it is not already playing.
                if (!isPlaying()) {
                    startPlayback();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the level at release is persisted; values passed through mid-drag change
                // just the live volume.
                MmkvStore.putInt("pp_gg_alerm_voo", seekBar.getProgress());
            }
        });
    }

    /**
     * Returns false when no player exists, so callers need no separate null check.
     */
    private boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.j0:
                playPreview();
                break;
        }
    }

    private void playPreview() {
    }
}
