/*
 * Builds a settings screen for one profile that covers screen timeout, screen brightness, sync and
 * rotation. Each setting has a control checkbox that enables or disables the row below it. The
 * profile id arrives as the "profileId" intent extra. onCreate builds the preferences from the
 * loaded ProfileBean, and onResume loads it again to refresh checks and summaries. Timeout and
 * brightness open managed dialogs: the row's click handler stores the id with
 * Utils.setEditingProfile, and onCreateDialog, onPrepareDialog and the OK handlers read it back
 * before saving through Utils. In the timeout dialog, holding a step button runs a Timer that
 * posts Timer_Tick to the UI thread, which edits the minute and second texts and keeps the preset
 * spinner in step.
 */
package com.ixvafen.profilewidgetbase.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is also the touch listener of the four timeout step buttons, so their press and
 * release events come straight to onTouch.
 */
public class ProfilePreferencesOther extends PreferenceActivity implements View.OnTouchListener {

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog; they
     * only need to differ from each other within this activity.
     */
    private final static int TIMEOUT_DIALOG = 97;
    private final static int BRIGHTNESS_DIALOG = 114;

    /**
     * Button that increase minutes field
     */
    private Button btnPlusMinutes;

    /**
     * Button that increase seconds field
     */
    private Button btnPlusSeconds;

    /**
     * Button that decrease minutes field
     */
    private Button btnMinusMinutes;

    /**
     * Button that decrease seconds field
     */
    private Button btnMinusSeconds;

    /**
     * Represents the text field with the minutes
     */
    private TextView tvMinutes;

    /**
     * Represents the text field with the seconds
     */
    private TextView tvSeconds;
    
    /**
     * Preset choices for the timeout: positions 0 to 3 mean 15 s, 30 s, 1 min and 2 min, 4 means
     * never and 5 means a custom value set with the buttons. Like the dialog views below, it is
     * only set once onCreateDialog has run, which onPrepareDialog and the timer rely on.
     */
    private Spinner spinner;
    
    /**
     * Shows the seek bar level as a percent, or stays empty while automatic brightness is checked.
     */
    private TextView tvBrightness;

    /**
     * Manual brightness level; its progress is what the OK handler saves when automatic is
     * unchecked.
     */
    private SeekBar sbBrightness;

    /**
     * When checked, brightness is saved as -1, which the rest of the class reads as automatic.
     */
    private CheckBox cbAutomatic;

    /**
     * Button pressed on touch event
     */
    private int buttonPressed;

    /**
     * Checkbox que informa la activación o desactivación del ajuste de la sincronización automática
     */
    private CheckBoxPreference syncPreference;

    /**
     * Checkbox para controlar la activación o desactivación del ajuste de la sincronización automática
     */
    private CheckBoxPreference controlSyncPreference;

    /**
     * Checkbox que informa la activación o desactivación del ajuste de la rotación automática
     */
    private CheckBoxPreference rotationPreference;

    /**
     * Checkbox para controlar la activación o desactivación del ajuste de la rotación automática
     */
    private CheckBoxPreference controlRotationPreference;

    /**
     * Preferencia para activar el control del timeout de la pantalla
     */
    private CheckBoxPreference controlTimeoutPreference;

    /**
     * Preferencia para el timeout de la pantalla
     */
    private Preference timeoutPreference;

    /**
     * Preferencia para activar el control del brillo de la pantalla
     */
    private CheckBoxPreference controlBrightnessPreference;

    /**
     * Preferencia para el brillo de la pantalla
     */
    private Preference brightnessPreference;

    /**
     * Repeating timer of the current press; kept in a field so the next press or the release can
     * cancel it.
     */
    private Timer myTimer;

    @Override
    protected void onResume() {
        // The profile is read again on each resume so the checks and summaries match what was
        // saved since onCreate.
        Bundle extras = getIntent().getExtras();
        int profileId = extras.getInt("profileId", -1);
        ProfileBean profile = Utils.getProfile(this, profileId);

        // check box control screen timeout
        controlTimeoutPreference.setChecked(profile.isControlScreenTimeout());
        // screen timeout
        String summary = getString(R.string.menu_profile_screentimeout_summary);
        // -1 means the screen never times out. Otherwise the seconds are split into minutes and
        // remainder, e.g. 90 gives 1 and 30; a zero part is left out, so 60 shows only the minute
        // part.
        if (profile.getScreenTimeout() == -1) {
            summary = summary + " " + getString(R.string.scrtimeout_never);
        } else {
            String strMinutes = String.valueOf(profile.getScreenTimeout() / 60);
            String strSeconds = String.valueOf(profile.getScreenTimeout() % 60);

            if (Integer.valueOf(strMinutes) > 0) {
                summary = summary + " " + strMinutes + getString(R.string.scrtimeout_minute);
            }
            if (Integer.valueOf(strSeconds) > 0) {
                summary = summary + " " + strSeconds + getString(R.string.scrtimeout_second);
            }
        }
        // screen timeout summary
        timeoutPreference.setSummary(summary);
        // The timeout row can only be opened while its control box is checked; the control's
        // change listener keeps this in step afterwards.
        timeoutPreference.setEnabled(controlTimeoutPreference.isChecked());
        
        // check box control screen brightness
        controlBrightnessPreference.setChecked(profile.isControlBrightness());
        // screen brightness
        summary = getApplicationContext().getString(R.string.menu_profile_brightness_summary);
        // -1 means automatic. Otherwise the level becomes a percent of 255 through integer
        // division, which truncates, e.g. 128 gives 12800 / 255 = 50.
        if (profile.getBrightness() == -1) {
            summary = summary + " " + getString(R.string.scrbrightness_automatic);
        } else {
            int brPct = Math.round(Math.round(profile.getBrightness() * 100 / 255));
            summary = summary + " " + String.valueOf(brPct) + "%";
        }
        // screen brightness summary
        brightnessPreference.setSummary(summary);
        brightnessPreference.setEnabled(controlBrightnessPreference.isChecked());

        // check box control sync
        controlSyncPreference.setChecked(profile.isControlSync());
        // The sync box is usable only while sync is controlled, and only then does its summary
        // show the on or off status; otherwise the summary is cleared.
        syncPreference.setEnabled(profile.isControlSync());
        // check box sync
        syncPreference.setChecked(profile.isSync());
        if (profile.isControlSync()) {
            syncPreference.setSummary(getString(R.string.tt_status) + " "
                    + (profile.isSync() ? getString(R.string.tt_on) : getString(R.string.tt_off)));
        } else {
            syncPreference.setSummary(null);
        }

        // check box control rotation
        controlRotationPreference.setChecked(profile.isControlRotation());
        // Same rule as for sync: rotation can be changed and shows its status only while its
        // control box is checked.
        rotationPreference.setEnabled(profile.isControlRotation());
        // check box rotation
        rotationPreference.setChecked(profile.isRotation());
        if (profile.isControlRotation()) {
            rotationPreference.setSummary(getString(R.string.tt_status) + " "
                    + (profile.isRotation() ? getString(R.string.tt_on) : getString(R.string.tt_off)));
        } else {
            rotationPreference.setSummary(null);
        }

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The profile id comes from the launching intent, with -1 if the extra is absent; the
        // profile loaded for it supplies every initial value below.
        Bundle extras = getIntent().getExtras();
        int profileId = extras.getInt("profileId", -1);
        ProfileBean profile = Utils.getProfile(this, profileId);

        // The screen is built in code, so each preference made below appears only once it is added
        // at the end of onCreate.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));

        // control screen timeout
        controlTimeoutPreference = new CheckBoxPreference(this);
        // Key pattern Profile_<id>_<Setting>_Control; the change listener relies on the id being
        // the second token split on '_'. Since the box persists under this key, the default value
        // applies only when nothing is stored under it yet.
        controlTimeoutPreference.setKey("Profile_" + profileId + "_Timeout_Control");
        controlTimeoutPreference.setTitle(getString(R.string.menu_profile_screentimeout_check));
        controlTimeoutPreference.setSummary(getString(R.string.menu_profile_screentimeout_check_summary));
        controlTimeoutPreference.setDefaultValue(profile.isControlScreenTimeout());
        controlTimeoutPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // For key Profile_5_Timeout_Control the tokens are Profile, 5, Timeout, Control,
                // so skipping one and taking the next gives 5.
                StringTokenizer st = new StringTokenizer(preference.getKey(), "_");
                st.nextToken();
                String profileId = st.nextToken();

                Preference toPreference = findPreference("TIMEOUT_PREFERENCE_" + profileId);
                // obj is the new checked state. Returning true lets the box accept it.
                toPreference.setEnabled((Boolean) obj);
                return true;
            }
        });
        // screen timeout
        timeoutPreference = new Preference(this);
        // The control listener and the dialog's OK handler find this row again by rebuilding this
        // key from the profile id.
        timeoutPreference.setKey("TIMEOUT_PREFERENCE_" + profileId);
        timeoutPreference.setTitle(getString(R.string.menu_profile_screentimeout));
        timeoutPreference.setEnabled(profile.isControlScreenTimeout());
        timeoutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // TIMEOUT_PREFERENCE_5 splits into TIMEOUT, PREFERENCE, 5, so the id is the third
                // token.
                StringTokenizer st = new StringTokenizer(preference.getKey(), "_");
                st.nextToken();
                st.nextToken();
                String profileId = st.nextToken();

                // The dialog callbacks get no profile id of their own, so it is stored here and
                // read back by onCreateDialog, onPrepareDialog and the OK handler. It has to be
                // set before showDialog runs.
                Utils.setEditingProfile(ProfilePreferencesOther.this, Integer.valueOf(profileId));

                // The first call builds the dialog in onCreateDialog; later calls reuse it and
                // only run onPrepareDialog, until Cancel removes it.
                showDialog(TIMEOUT_DIALOG);
                return true;
            }
        });
        

        // control screen brightness
        controlBrightnessPreference = new CheckBoxPreference(this);
        // Same key pattern and listener scheme as the timeout control, aimed at the
        // BRIGHTNESS_PREFERENCE_<id> row.
        controlBrightnessPreference.setKey("Profile_" + profileId + "_Brightness_Control");
        controlBrightnessPreference.setTitle(getString(R.string.menu_profile_brightness_check));
        controlBrightnessPreference.setSummary(getString(R.string.menu_profile_brightness_check_summary));
        controlBrightnessPreference.setDefaultValue(profile.isControlBrightness());
        controlBrightnessPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                StringTokenizer st = new StringTokenizer(preference.getKey(), "_");
                st.nextToken();
                String profileId = st.nextToken();

                Preference brPreference = findPreference("BRIGHTNESS_PREFERENCE_" + profileId);
                brPreference.setEnabled((Boolean) obj);
                return true;
            }
        });
        // screen brightness
        brightnessPreference = new Preference(this);
        brightnessPreference.setKey("BRIGHTNESS_PREFERENCE_" + profileId);
        brightnessPreference.setTitle(getString(R.string.menu_profile_brightness));
        brightnessPreference.setEnabled(profile.isControlBrightness());
        brightnessPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same token layout as the timeout row: the third token is the profile id.
                StringTokenizer st = new StringTokenizer(preference.getKey(), "_");
                st.nextToken();
                st.nextToken();
                String profileId = st.nextToken();

                Utils.setEditingProfile(ProfilePreferencesOther.this, Integer.valueOf(profileId));

                // The brightness dialog follows the same create-once, prepare-each-time cycle as
                // the timeout dialog.
                showDialog(BRIGHTNESS_DIALOG);
                return true;
            }
        });

        // control sync
        controlSyncPreference = new CheckBoxPreference(this);
        // The listener finds the matching Profile_<id>_Sync box by rebuilding its key from the
        // second token of this one.
        controlSyncPreference.setKey("Profile_" + profileId + "_Sync_Control");
        controlSyncPreference.setTitle(getString(R.string.menu_profile_sync_check));
        controlSyncPreference.setSummary(getString(R.string.menu_profile_sync_check_summary));
        controlSyncPreference.setDefaultValue(profile.isControlSync());
        controlSyncPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                StringTokenizer st = new StringTokenizer(preference.getKey(), "_");
                st.nextToken();
                String profileId = st.nextToken();

                // Enabling follows the new control state. The status text uses the sync box's own
                // current check, which this change does not touch.
                CheckBoxPreference preferenceCBP = (CheckBoxPreference) findPreference("Profile_" + profileId + "_Sync");
                preferenceCBP.setEnabled((Boolean) obj);

                if ((Boolean) obj) {
                    preferenceCBP.setSummary(getString(R.string.tt_status) + " "
                            + (preferenceCBP.isChecked() ? getString(R.string.tt_on) : getString(R.string.tt_off)));
                } else {
                    // A null summary hides the status line while the setting is not controlled.
                    preferenceCBP.setSummary(null);
                }

                return true;
            }
        });
        // sync
        syncPreference = new CheckBoxPreference(this);
        // This descriptive summary is replaced by the on or off status by onResume, which always
        // follows onCreate, or later by a change listener.
        syncPreference.setKey("Profile_" + profileId + "_Sync");
        syncPreference.setSummary(getString(R.string.menu_profile_sync_summary));
        syncPreference.setTitle(getString(R.string.menu_profile_sync));
        syncPreference.setDefaultValue(profile.isSync());
        syncPreference.setEnabled(profile.isControlSync());
        syncPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // The listener runs before the new value is stored, so the summary is built from
                // obj; isChecked would still return the old state.
                if ((Boolean) obj) {
                    preference.setSummary(getString(R.string.tt_status) + " " + getString(R.string.tt_on));
                } else {
                    preference.setSummary(getString(R.string.tt_status) + " " + getString(R.string.tt_off));
                }
                return true;
            }
        });

        // control rotation
        controlRotationPreference = new CheckBoxPreference(this);
        // Mirrors the sync pair for rotation: the second token of Profile_<id>_Rotation_Control
        // gives the key Profile_<id>_Rotation.
        controlRotationPreference.setKey("Profile_" + profileId + "_Rotation_Control");
        controlRotationPreference.setTitle(getString(R.string.menu_profile_rotation_check));
        controlRotationPreference.setSummary(getString(R.string.menu_profile_rotation_check_summary));
        controlRotationPreference.setDefaultValue(profile.isControlRotation());
        controlRotationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                StringTokenizer st = new StringTokenizer(preference.getKey(), "_");
                st.nextToken();
                String profileId = st.nextToken();

                // The rotation box is enabled with the control, and its status text comes from its
                // own current check.
                CheckBoxPreference preferenceCBP = (CheckBoxPreference) findPreference("Profile_" + profileId + "_Rotation");
                preferenceCBP.setEnabled((Boolean) obj);

                if ((Boolean) obj) {
                    preferenceCBP.setSummary(getString(R.string.tt_status) + " "
                            + (preferenceCBP.isChecked() ? getString(R.string.tt_on) : getString(R.string.tt_off)));
                } else {
                    preferenceCBP.setSummary(null);
                }

                return true;
            }
        });
        // rotation
        rotationPreference = new CheckBoxPreference(this);
        rotationPreference.setKey("Profile_" + profileId + "_Rotation");
        rotationPreference.setSummary(getString(R.string.menu_profile_rotation_summary));
        rotationPreference.setTitle(getString(R.string.menu_profile_rotation));
        rotationPreference.setDefaultValue(profile.isRotation());
        rotationPreference.setEnabled(profile.isControlRotation());
        rotationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // As with sync, obj holds the value about to be stored, so the status shown
                // matches the new check.
                if ((Boolean) obj) {
                    preference.setSummary(getString(R.string.tt_status) + " " + getString(R.string.tt_on));
                } else {
                    preference.setSummary(getString(R.string.tt_status) + " " + getString(R.string.tt_off));
                }
                return true;
            }
        });

        // add all preferences
        getPreferenceScreen().addPreference(controlTimeoutPreference);
        getPreferenceScreen().addPreference(timeoutPreference);
        getPreferenceScreen().addPreference(controlBrightnessPreference);
        getPreferenceScreen().addPreference(brightnessPreference);
        getPreferenceScreen().addPreference(controlSyncPreference);
        getPreferenceScreen().addPreference(syncPreference);
        getPreferenceScreen().addPreference(controlRotationPreference);
        getPreferenceScreen().addPreference(rotationPreference);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing of a managed dialog, so the reused views are reset to the
        // saved profile and lose any unsaved edits they still hold.
        int profileId = Utils.getEditingProfile(this);
        ProfileBean profile = Utils.getProfile(this, profileId);

        switch (id) {
        case TIMEOUT_DIALOG:
            // Get seconds & minutes from the ScreenTimeout
            switch (profile.getScreenTimeout()) {
            // Each preset value selects its spinner position and fills both texts. -1 selects
            // never and shows '-' placeholders. Any other value selects custom and is split, e.g.
            // 95 gives 1 and 35.
            case 15:
                // 15s
                spinner.setSelection(0);
                tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
                tvSeconds.setText("15" + getString(R.string.scrtimeout_second));
                break;
            case 30:
                // 30s
                spinner.setSelection(1);
                tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
                tvSeconds.setText("30" + getString(R.string.scrtimeout_second));
                break;
            case 60:
                // 1 minute
                spinner.setSelection(2);
                tvMinutes.setText("1" + getString(R.string.scrtimeout_minute));
                tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
                break;
            case 120:
                // 2 minutes
                spinner.setSelection(3);
                tvMinutes.setText("2" + getString(R.string.scrtimeout_minute));
                tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
                break;
            case -1:
                // never
                spinner.setSelection(4);
                tvMinutes.setText("-");
                tvSeconds.setText("-");
                break;
            default:
                int minutes = profile.getScreenTimeout() / 60;
                int seconds = profile.getScreenTimeout() % 60;

                spinner.setSelection(5);
                tvMinutes.setText(String.valueOf(minutes) + "m");
                tvSeconds.setText(String.valueOf(seconds) + "s");
            }

            break;

        case BRIGHTNESS_DIALOG:
            // -1 checks automatic, disables the bar and blanks the percent. Otherwise the bar and
            // the percent show the saved level, using the same truncating conversion as elsewhere.
            if (profile.getBrightness() == -1) {
                cbAutomatic.setChecked(true);
                sbBrightness.setEnabled(false);
                tvBrightness.setText("");
            } else {
                cbAutomatic.setChecked(false);
                sbBrightness.setEnabled(true);
                sbBrightness.setProgress(profile.getBrightness());
                int brPct = Math.round(Math.round(profile.getBrightness() * 100 / 255));
                tvBrightness.setText(String.valueOf(brPct) + "%");
            }
            break;
        }
    }

    /**
     * Maps the current minute and second texts back to a spinner position after each button step.
     * For example, 1 minute and 0 seconds shows the 1 minute preset, and any value that is not a
     * preset shows custom. The last character of each text, the unit suffix, is cut off before
     * parsing.
     */
    public void updateSpinner(){
        String strSeconds = tvSeconds.getText().subSequence(0, tvSeconds.getText().length() - 1).toString();
        int iSeconds = Integer.valueOf(strSeconds);
        String strMinutes = tvMinutes.getText().subSequence(0, tvMinutes.getText().length() - 1).toString();
        int iMinutes = Integer.valueOf(strMinutes);

        if(iMinutes == 0 && iSeconds == 15){
            spinner.setSelection(0);
        }else if(iMinutes == 0 && iSeconds == 30){
            spinner.setSelection(1);
        }else if(iMinutes == 1 && iSeconds == 0){
            spinner.setSelection(2);
        }else if(iMinutes == 2 && iSeconds == 0){
            spinner.setSelection(3);
        }else{
            spinner.setSelection(5);
        }
    }

    /**
     * Listener for all buttons that control screen timeout
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records which button started the repeat, because Timer_Tick reads buttonPressed on every
        // tick. A touch from any other view is consumed and does nothing.
        Button btn = (Button) v;
        int action = event.getAction();

        if (btn == btnPlusMinutes) {
            buttonPressed = 1;
        } else if (btn == btnMinusMinutes) {
            buttonPressed = 2;
        } else if (btn == btnPlusSeconds) {
            buttonPressed = 3;
        } else if (btn == btnMinusSeconds) {
            buttonPressed = 4;
        } else
            return true;

        // While the button is held, the timer fires at once and then every 100 ms, so holding
        // repeats the step about ten times a second. Release or a cancelled touch stops it. Each
        // press replaces the Timer of the press before.
        if (action == MotionEvent.ACTION_DOWN) {
            // The pressed look is set by hand because onTouch returns true, which keeps the
            // button's own touch handling from running.
            btn.setPressed(true);
            if (myTimer != null)
                myTimer.cancel();
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                public void run() {
                    TimerMethod();
                }
            }, 0, 100);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancelling stops further ticks; steps already applied stay in the texts.
            myTimer.cancel();
            btn.setPressed(false);
        }

        return true;
    }

    /**
     * Called on the Timer's background thread. Views may only be changed on the UI thread, so the
     * step is posted there.
     */
    public void TimerMethod() {
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * One step of the held button: parse both texts, change one field within its limits, write it
     * back with its unit, then bring the spinner in line.
     */
    private final Runnable Timer_Tick = new Runnable() {
        public void run() {
            int iSeconds;
            int iMinutes;

            // The last character is dropped before parsing, e.g. "45s" gives 45.
            String strSeconds = tvSeconds.getText().subSequence(0, tvSeconds.getText().length() - 1).toString();
            iSeconds = Integer.valueOf(strSeconds);
            String strMinutes = tvMinutes.getText().subSequence(0, tvMinutes.getText().length() - 1).toString();
            iMinutes = Integer.valueOf(strMinutes);

            switch (buttonPressed) {
            case 1:
                // Plus button minutes
                iMinutes++;
                tvMinutes.setText(String.valueOf(iMinutes) + getString(R.string.scrtimeout_minute));
                break;
            case 2:
                // Minus button minutes
                if (iMinutes > 0 && !(iMinutes == 1 && iSeconds == 0)) {
                    iMinutes--;
                }
                tvMinutes.setText(String.valueOf(iMinutes) + getString(R.string.scrtimeout_minute));
                break;
            case 3:
                // Plus button seconds
                if (iSeconds < 59) {
                    iSeconds++;
                }
                tvSeconds.setText(String.valueOf(iSeconds) + getString(R.string.scrtimeout_second));
                break;
            case 4:
                // Minus button seconds
                if (iSeconds > 0 && !(iSeconds == 1 && iMinutes == 0)) {
                    iSeconds--;
                }
                tvSeconds.setText(String.valueOf(iSeconds) + getString(R.string.scrtimeout_second));
                break;
            }

            // Keeps the spinner on a preset when the buttons land on one, and on custom otherwise.
            updateSpinner();
        }
    };

    @Override
    public void onBackPressed() {
        // Back is handed to the parent activity that embeds this one, so the key acts on the whole
        // host screen.
        getParent().onBackPressed();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Runs once per dialog id until removeDialog is called. The views it finds are kept in
        // fields for onPrepareDialog, the timer and the OK handlers.
        int profileId = Utils.getEditingProfile(this);
        ProfileBean profile = Utils.getProfile(this, profileId);
        Dialog dialog = null;
        AlertDialog.Builder builder;

        switch (id) {
        case TIMEOUT_DIALOG:
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The layout is inflated fresh for each build, so the fields always point at the views
            // of the current dialog.
            View layout = inflater.inflate(R.layout.screen_timeout_layout,
                    (ViewGroup) findViewById(R.id.screen_timeout_layout_root));

            builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            builder.setTitle(R.string.scrtimeout_title);

            // get items
            btnPlusMinutes = (Button) layout.findViewById(R.id.btnPlusMinutes);
            btnMinusMinutes = (Button) layout.findViewById(R.id.btnMinusMinutes);
            btnPlusSeconds = (Button) layout.findViewById(R.id.btnPlusSeconds);
            btnMinusSeconds = (Button) layout.findViewById(R.id.btnMinusSeconds);
            tvMinutes = (TextView) layout.findViewById(R.id.tvMinutes);
            tvSeconds = (TextView) layout.findViewById(R.id.tvSeconds);

            spinner = (Spinner) layout.findViewById(R.id.spinner);
            // Spinner entries come from the timeouts_array resource. Their positions have to match
            // the 0 to 5 meanings used in every switch of this class.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.timeouts_array,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // set enabled items
            btnPlusMinutes.setEnabled(profile.getScreenTimeout() != -1);
            btnMinusMinutes.setEnabled(profile.getScreenTimeout() != -1);
            btnPlusSeconds.setEnabled(profile.getScreenTimeout() != -1);
            btnMinusSeconds.setEnabled(profile.getScreenTimeout() != -1);

            // Get seconds & minutes from the ScreenTimeout
            switch (profile.getScreenTimeout()) {
            case 15:
                // 15s
                spinner.setSelection(0);
                tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
                tvSeconds.setText("15" + getString(R.string.scrtimeout_second));
                break;
            case 30:
                // 30s
                spinner.setSelection(1);
                tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
                tvSeconds.setText("30" + getString(R.string.scrtimeout_second));
                break;
            case 60:
                // 1 minute
                spinner.setSelection(2);
                tvMinutes.setText("1" + getString(R.string.scrtimeout_minute));
                tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
                break;
            case 120:
                // 2 minutes
                spinner.setSelection(3);
                tvMinutes.setText("2" + getString(R.string.scrtimeout_minute));
                tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
                break;
            case -1:
                // never
                spinner.setSelection(4);
                tvMinutes.setText("-");
                tvSeconds.setText("-");
                break;
            default:
                int minutes = profile.getScreenTimeout() / 60;
                int seconds = profile.getScreenTimeout() % 60;

                spinner.setSelection(5);
                tvMinutes.setText(String.valueOf(minutes) + "m");
                tvSeconds.setText(String.valueOf(seconds) + "s");
            }

            // Picking a preset rewrites both texts. Never (position 4) disables the step buttons
            // and shows '-' in both texts.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    btnPlusMinutes.setEnabled(pos != 4);
                    btnMinusMinutes.setEnabled(pos != 4);
                    btnPlusSeconds.setEnabled(pos != 4);
                    btnMinusSeconds.setEnabled(pos != 4);
                    switch (pos) {
                    case 0:
                        tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
                        tvSeconds.setText("15" + getString(R.string.scrtimeout_second));
                        break;
                    case 1:
                        tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
                        tvSeconds.setText("30" + getString(R.string.scrtimeout_second));
                        break;
                    case 2:
                        tvMinutes.setText("1" + getString(R.string.scrtimeout_minute));
                        tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
                        break;
                    case 3:
                        tvMinutes.setText("2" + getString(R.string.scrtimeout_minute));
                        tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
                        break;
                    case 4:
                        tvMinutes.setText("-");
                        tvSeconds.setText("-");
                        break;
                    case 5:
                        // Custom keeps the current values, unless both texts are the one-character
                        // '-' left by never. In that case it starts at 15 seconds so the buttons
                        // have numbers to step. When updateSpinner picks custom, the texts already
                        // hold numbers and stay as they are.
                        if (tvMinutes.getText().length() == 1 && tvSeconds.getText().length() == 1) {
                            tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
                            tvSeconds.setText("15" + getString(R.string.scrtimeout_second));
                        }
                        break;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    return;
                }
            });

            // onTouch handles all four buttons and drives the repeating timer.
            btnPlusMinutes.setOnTouchListener(this);
            btnMinusMinutes.setOnTouchListener(this);
            btnPlusSeconds.setOnTouchListener(this);
            btnMinusSeconds.setOnTouchListener(this);

            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int profileId = Utils.getEditingProfile(ProfilePreferencesOther.this);
                    // Once the suffix is cut, the '-' placeholders become empty strings, so never
                    // leaves both empty and screenTimeout stays -1.
                    String strSeconds = tvSeconds.getText()
                            .subSequence(0, tvSeconds.getText().length() - 1).toString();
                    String strMinutes = tvMinutes.getText()
                            .subSequence(0, tvMinutes.getText().length() - 1).toString();
                    int screenTimeout = -1;
                    int iMinutes = -1;
                    int iSeconds = -1;

                    // Otherwise both parts are parsed and combined, e.g. 2 minutes and 5 seconds
                    // give 5 + 2 * 60 = 125 seconds.
                    if (strSeconds.length() != 0 || strMinutes.length() != 0) {
                        iSeconds = Integer.valueOf(strSeconds);
                        iMinutes = Integer.valueOf(strMinutes);

                        screenTimeout = iSeconds + iMinutes * 60;
                    }
                    // The value is saved right away, and the row summary is refreshed here
                    // directly, since closing a dialog does not pass through onResume.
                    Utils.saveScreenTimeout(ProfilePreferencesOther.this, profileId, screenTimeout);

                    // Update Text in Preferences Timeout
                    Preference timeoutPreference = findPreference("TIMEOUT_PREFERENCE_" + profileId);
                    String summary = getApplicationContext().getString(
                            R.string.menu_profile_screentimeout_summary);
                    // Same text rule as onResume: never for -1, otherwise only the non-zero parts.
                    if (screenTimeout == -1) {
                        summary = summary + " " + getString(R.string.scrtimeout_never);
                    } else {
                        if (iMinutes > 0) {
                            summary = summary + " " + strMinutes
                                    + getString(R.string.scrtimeout_minute);
                        }
                        if (iSeconds > 0) {
                            summary = summary + " " + strSeconds
                                    + getString(R.string.scrtimeout_second);
                        }
                    }

                    timeoutPreference.setSummary(summary);
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Removing the dialog drops its views and unsaved edits, so the next click
                    // rebuilds it from the saved profile in onCreateDialog.
                    removeDialog(TIMEOUT_DIALOG);
                }
            });
            dialog = builder.create();
            break;

        case BRIGHTNESS_DIALOG:

            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated fresh like the timeout layout, so the brightness fields refer to this
            // dialog's views.
            layout = inflater.inflate(R.layout.brightness_layout, (ViewGroup) findViewById(R.id.brightness_layout_root));

            builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            builder.setTitle(R.string.scrbrightness_title);

            sbBrightness = (SeekBar) layout.findViewById(R.id.sbBrightness);
            tvBrightness = (TextView) layout.findViewById(R.id.tvBrightness);
            cbAutomatic = (CheckBox) layout.findViewById(R.id.cbAutomatic);
            // set enabled items
            sbBrightness.setEnabled(profile.getBrightness() != -1);
            cbAutomatic.setChecked(profile.getBrightness() == -1);
            if (profile.getBrightness() == -1) {
                tvBrightness.setText("");
            } else {
                sbBrightness.setProgress(profile.getBrightness());
                int brPct = Math.round(Math.round(profile.getBrightness() * 100 / 255));
                tvBrightness.setText(String.valueOf(brPct) + "%");
            }
            
            sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Live percent while the bar moves, using the same integer division, e.g. 255
                    // gives 100 and 200 gives 20000 / 255 = 78.
                    int brPct = Math.round(Math.round(progress * 100 / 255));
                    tvBrightness.setText(String.valueOf(brPct) + "%");
                }
            });

            cbAutomatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The bar keeps its position either way. The percent shows that position when
                    // automatic is unchecked and is blanked when it is checked.
                    sbBrightness.setEnabled(!isChecked);

                    // Mostrar sbBrightness.progress
                    int brPct = Math.round(Math.round(sbBrightness.getProgress() * 100 / 255));
                    tvBrightness.setText(String.valueOf(brPct) + "%");
                    if(isChecked){
                        tvBrightness.setText("");
                    }
                }
            });

            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int profileId = Utils.getEditingProfile(ProfilePreferencesOther.this);
                    Preference brightnessPreference = findPreference("BRIGHTNESS_PREFERENCE_" + profileId);
                    String summary = getApplicationContext().getString(
                            R.string.menu_profile_brightness_summary);

                    // Automatic saves -1 instead of a level. Otherwise the bar's progress is saved
                    // and shown as a truncated percent in the row summary.
                    if (cbAutomatic.isChecked()) {
                        Utils.saveScreenBrightness(ProfilePreferencesOther.this, profileId, -1);
                        summary = summary + " " + getString(R.string.scrbrightness_automatic);
                    } else {
                        Utils.saveScreenBrightness(ProfilePreferencesOther.this, profileId,
                                sbBrightness.getProgress());

                        int brPct = Math.round(Math.round(sbBrightness.getProgress() * 100 / 255));
                        summary = summary + " " + String.valueOf(brPct) + "%";
                    }
                    brightnessPreference.setSummary(summary);
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // As with the timeout dialog, Cancel discards the built dialog so the next
                    // opening starts from the saved profile.
                    removeDialog(BRIGHTNESS_DIALOG);
                }
            });
            dialog = builder.create();
            break;
        }
        // Only the two ids above build a dialog; any other id returns null.
        return dialog;
    }
}
