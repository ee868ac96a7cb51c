/*
 * Switches ringer, notification and system sound to a quiet profile and back, following night mode
 * and two preferences. applyVolumeProfile first saves the current audio state into shared
 * preferences, then applies the chosen profile. When the profile should not apply, it restores the
 * saved state and deletes it. The key audio_old_ringer_volume marks that a saved state exists, so
 * repeated applies keep the first snapshot and a restore with no snapshot does nothing.
 * setNightMode reapplies only when the mode changes.
 */
package com.galvenia.dockclockplus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class VolumeProfileController {
    private final AudioManager audioManager;
    private final SharedPreferences prefs;
    /**
     * Current night state; applyVolumeProfile reads it and setNightMode updates it.
     */
    private boolean nightMode;

    public VolumeProfileController(Context context, boolean nightMode) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.nightMode = nightMode;
    }

    private void clearSavedState() {
        // Removes all six snapshot keys in one commit, the marker key included, so the next save
        // takes a fresh snapshot.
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
        // Defaults to true, so unless changed the profile is used only at night.
        boolean silentOnNightMode = this.prefs.getBoolean("sound_volume_night", true);
        // The profile applies at night, or at all times when it is not limited to night mode
        if (this.nightMode || !silentOnNightMode) {
            boolean keepVibrate;
            boolean muteSystem;
            int mode;
            int volume;
            String volumeMode = this.prefs.getString("sound_volume_mode", "1");
            // The snapshot is taken before any change, so a restore brings back the settings from
            // before the profile; an existing snapshot is kept.
            saveRingerState();
            // When Utilities.isNumeric rejects the string, mode 1 is used; a number other than 1
            // to 3 reaches the default case.
            switch (Integer.parseInt(!Utilities.isNumeric(volumeMode) ? "1" : volumeMode)) {
                // Mode 1: ring volume 1 with a normal ringer, vibration off, and system and
                // notification muted.
                case 1:
                    keepVibrate = false;
                    muteSystem = true;
                    volume = 1;
                    mode = AudioManager.RINGER_MODE_NORMAL;
                    break;
                // Mode 2: vibrate ringer with ring muted; the vibrate settings are left as they
                // are.
                case 2:
                    keepVibrate = true;
                    muteSystem = true;
                    volume = 0;
                    mode = AudioManager.RINGER_MODE_VIBRATE;
                    break;
                // Mode 3: silent ringer with ring muted and vibration off.
                case 3:
                    keepVibrate = false;
                    muteSystem = true;
                    volume = 0;
                    mode = AudioManager.RINGER_MODE_SILENT;
                    break;
                // Other numbers turn off only the vibrate settings and leave volumes, mutes and
                // ringer mode alone.
                default:
                    keepVibrate = false;
                    muteSystem = false;
                    volume = -1;
                    mode = -1;
                    break;
            }
            if (!keepVibrate) {
                this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
            }
            // A mode of -1 marks the default case, which leaves ring volume and ringer mode
            // untouched.
            if (mode >= 0) {
                // A volume of 0 mutes the ring stream instead of setting its level.
                if (volume > 0) {
                    this.audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
                } else {
                    this.audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                }
                // The ringer mode is set only when it differs.
                if (this.audioManager.getRingerMode() != mode) {
                    this.audioManager.setRingerMode(mode);
                }
            }
            if (muteSystem) {
                this.audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                this.audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            }
        } else {
            // Outside the profile's hours the saved state is put back, but only if one was saved.
            restoreRingerState();
        }
    }

    public void setNightMode(boolean nightMode) {
        if (nightMode != this.nightMode) {
            this.nightMode = nightMode;
            applyVolumeProfile();
        }
    }

    public void saveRingerState() {
        // Only the first save after a restore records values, so reapplying the profile never
        // overwrites the original state with the quiet one.
        if (!this.prefs.contains("audio_old_ringer_volume")) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt("audio_old_ringer_mode", this.audioManager.getRingerMode());
            editor.putInt("audio_old_ringer_volume", this.audioManager.getStreamVolume(AudioManager.STREAM_RING));
            editor.putInt("audio_old_ringer_vibrate", this.audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
            editor.putInt("audio_old_notification_volume", this.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            editor.putInt("audio_old_notification_vibrate", this.audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
            editor.putInt("audio_old_system_volume", this.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            editor.commit();
        }
    }

    public void restoreRingerState() {
        if (this.prefs.contains("audio_old_ringer_volume")) {
            int ringerMode = this.prefs.getInt("audio_old_ringer_mode", AudioManager.RINGER_MODE_NORMAL);
            // These fallbacks, one below each stream's maximum, apply only to a key missing on its
            // own, since the marker key is known to exist.
            int ringerVolume = this.prefs.getInt("audio_old_ringer_volume", this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) - 1);
            int ringerVibrateSetting = this.prefs.getInt("audio_old_ringer_vibrate", AudioManager.VIBRATE_SETTING_OFF);
            int notificationVolume = this.prefs.getInt("audio_old_notification_volume", this.audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) - 1);
            int notificationVibrateSetting = this.prefs.getInt("audio_old_notification_vibrate", AudioManager.VIBRATE_SETTING_OFF);
            int systemVolume = this.prefs.getInt("audio_old_system_volume", this.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) - 1);
            // Volumes and vibrate settings come back first, then the three streams are unmuted,
            // undoing modes 1 to 3, and the saved ringer mode is set last.
            this.audioManager.setStreamVolume(AudioManager.STREAM_RING, ringerVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
            this.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
            this.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, ringerVibrateSetting);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, notificationVibrateSetting);
            this.audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            this.audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
            this.audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            this.audioManager.setRingerMode(ringerMode);
            // Deleting the snapshot lets the next applyVolumeProfile save fresh values.
            clearSavedState();
        }
    }
}
