package com.galvenia.dockclockplus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

/**
 * Applies a quiet ringer profile, at night or always, and restores the earlier audio state. That
 * state is snapshotted once into the default SharedPreferences.
 */
public class VolumeProfileController {
    private final AudioManager audioManager;
    private final SharedPreferences prefs;
    private boolean nightMode;

    public VolumeProfileController(Context context, boolean nightMode) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.nightMode = nightMode;
    }

    private void clearSavedState() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove("audio_old_ringer_mode");
        editor.remove("audio_old_ringer_volume");
        editor.remove("audio_old_ringer_vibrate");
        editor.remove("audio_old_notification_volume");
        editor.remove("audio_old_notification_vibrate");
        editor.remove("audio_old_system_volume");
        editor.commit();
    }

    public void applyVolumeProfile() {
        // When true (the default), the profile applies only while nightMode is set. Otherwise the
        // saved state is restored.
        boolean silentOnNightMode = this.prefs.getBoolean("sound_volume_night", true);
        // The profile applies at night, or at all times when it is not limited to night mode
        if (this.nightMode || !silentOnNightMode) {
            boolean keepVibrate;
            boolean muteSystem;
            int mode;
            int volume;
            String volumeMode = this.prefs.getString("sound_volume_mode", "1");
            // Snapshot before changing anything. saveRingerState keeps the first snapshot, so a
            // repeated apply cannot record the already-muted state.
            saveRingerState();
            // A non-numeric value falls back to 1. Mode 1 is ring volume 1 in normal mode, 2 is
            // vibrate mode and 3 is silent. Any other number leaves the ringer and system sounds
            // untouched.
            switch (Integer.parseInt(!Utilities.isNumeric(volumeMode) ? "1" : volumeMode)) {
                case 1:
                    keepVibrate = false;
                    muteSystem = true;
                    volume = 1;
                    mode = 2;
                    break;
                case 2:
                    keepVibrate = true;
                    muteSystem = true;
                    volume = 0;
                    mode = 1;
                    break;
                case 3:
                    keepVibrate = false;
                    muteSystem = true;
                    volume = 0;
                    mode = 0;
                    break;
                default:
                    keepVibrate = false;
                    muteSystem = false;
                    volume = -1;
                    mode = -1;
                    break;
            }
            // Vibrate types 0 and 1 are ringer and notification; setting 0 turns vibration off.
            if (!keepVibrate) {
                this.audioManager.setVibrateSetting(0, 0);
                this.audioManager.setVibrateSetting(1, 0);
            }
            // Mode -1 means "leave the ringer alone". A volume of 0 mutes the ring stream rather
            // than setting its level.
            if (mode >= 0) {
                if (volume > 0) {
                    this.audioManager.setStreamVolume(2, volume, 2);
                } else {
                    this.audioManager.setStreamMute(2, true);
                }
                // Sets the ringer mode only when it differs from the current one.
                if (this.audioManager.getRingerMode() != mode) {
                    this.audioManager.setRingerMode(mode);
                }
            }
            // Streams 1 and 5 are system and notification sounds.
            if (muteSystem) {
                this.audioManager.setStreamMute(1, true);
                this.audioManager.setStreamMute(5, true);
            }
        } else {
            restoreRingerState();
        }
    }

    /**
     * Reapplies only on an actual change, so repeated identical calls leave audio alone.
     */
    public void setNightMode(boolean nightMode) {
        if (nightMode != this.nightMode) {
            this.nightMode = nightMode;
            applyVolumeProfile();
        }
    }

    public void saveRingerState() {
        // The ringer-volume key marks that a snapshot exists. All six values are written together
        // in one commit.
        if (!this.prefs.contains("audio_old_ringer_volume")) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt("audio_old_ringer_mode", this.audioManager.getRingerMode());
            editor.putInt("audio_old_ringer_volume", this.audioManager.getStreamVolume(2));
            editor.putInt("audio_old_ringer_vibrate", this.audioManager.getVibrateSetting(0));
            editor.putInt("audio_old_notification_volume", this.audioManager.getStreamVolume(5));
            editor.putInt("audio_old_notification_vibrate", this.audioManager.getVibrateSetting(1));
            editor.putInt("audio_old_system_volume", this.audioManager.getStreamVolume(1));
            editor.commit();
        }
    }

    public void restoreRingerState() {
        // The max-1 fallbacks apply only if a key is missing while the marker key exists. Mutes
        // are cleared before the ringer mode is set back.
        if (this.prefs.contains("audio_old_ringer_volume")) {
            int ringerMode = this.prefs.getInt("audio_old_ringer_mode", 2);
            int ringerVolume = this.prefs.getInt("audio_old_ringer_volume", this.audioManager.getStreamMaxVolume(2) - 1);
            int ringerVibrateSetting = this.prefs.getInt("audio_old_ringer_vibrate", 0);
            int notificationVolume = this.prefs.getInt("audio_old_notification_volume", this.audioManager.getStreamMaxVolume(5) - 1);
            int notificationVibrateSetting = this.prefs.getInt("audio_old_notification_vibrate", 0);
            int systemVolume = this.prefs.getInt("audio_old_system_volume", this.audioManager.getStreamMaxVolume(1) - 1);
            this.audioManager.setStreamVolume(2, ringerVolume, 2);
            this.audioManager.setStreamVolume(5, notificationVolume, 2);
            this.audioManager.setStreamVolume(1, systemVolume, 2);
            this.audioManager.setVibrateSetting(0, ringerVibrateSetting);
            this.audioManager.setVibrateSetting(1, notificationVibrateSetting);
            this.audioManager.setStreamMute(1, false);
            this.audioManager.setStreamMute(5, false);
            this.audioManager.setStreamMute(2, false);
            this.audioManager.setRingerMode(ringerMode);
            // Dropping the snapshot lets the next applyVolumeProfile record the then-current
            // state.
            clearSavedState();
        }
    }
}
