/*
 * Builds the settings screen from a custom layout and links its controls to the user's profile.
 * Each control is first set from stored values, then a listener sends changes to UserManager: SMS
 * opt-in and gender on each radio change, and age once a seek bar drag ends. The phone number is
 * shown formatted and can't be edited here. The SMS group gets its listener before its starting
 * button is checked, while the gender group gets its listener after, so only the SMS value is sent
 * once when the view is built.
 */
package com.rallabex.claimit.Activities.Fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallabex.claimit.Callbacks.UserUpdateHandler;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Managers.UserManager;
import com.rallabex.claimit.R;
import com.flurry.android.FlurryAgent;

public class SettingsFragment extends PreferenceFragment implements FragmentLifecycle {
    private static final String TAG = "SettingsFragment";
    private View view;
    /**
     * Fetched when the fragment object is constructed and reused for the age and its starting
     * value.
     */
    private SettingsManager settingsManager = SettingsManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Replaces UserManager's update handler on every view creation; outcomes are only logged.
        UserManager.getInstance().setUserUpdateHandler(new UserUpdateHandler() {
            @Override
            public void updateSuccess() {
                Log.d(TAG, "User Update Success");
            }

            @Override
            public void updateFailed() {
                Log.d(TAG, "User Update Failed");
            }
        });

        // These all search view, so they must follow the inflate above.
        initializeSMSHandler();
        initializeGenderHandler();
        initializeAgeHandler();
        setPhoneNumber();

        return view;
    }

    private void initializeSMSHandler() {
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.settings_sms_radiogroup);

        // Attached before the starting button is checked below, so that check fires this listener
        // and sends the stored SMS value back through updateSMS.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Anything other than button_0, including a cleared group whose id is -1, counts
                // as SMS on.
                if (checkedId == R.id.settings_sms_button_0) {
                    UserManager.getInstance().updateSMS(false);
                } else {
                    UserManager.getInstance().updateSMS(true);
                }
            }
        });

        if (UserManager.getInstance().smsEnabled()) {
            RadioButton button = (RadioButton) view.findViewById(R.id.settings_sms_button_1);
            button.setChecked(true);
        } else {
            RadioButton button = (RadioButton) view.findViewById(R.id.settings_sms_button_0);
            button.setChecked(true);
        }
    }

    private void initializeGenderHandler() {
        // Runs before the listener exists, so showing the stored gender sends no update.
        setSelectedGender();

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.settings_gender_radiogroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id outside the three gender buttons sends nothing.
                switch (checkedId) {
                    case R.id.settings_gender_button_0:
                        UserManager.getInstance().updateGender(0);
                        break;
                    case R.id.settings_gender_button_1:
                        UserManager.getInstance().updateGender(1);
                        break;
                    case R.id.settings_gender_button_2:
                        UserManager.getInstance().updateGender(2);
                        break;
                }
            }
        });
    }

    private void initializeAgeHandler() {
        final TextView ageText = (TextView) view.findViewById(R.id.settings_age_text);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.settings_seekbar);

        // The starting age comes from SettingsManager, while changes go to UserManager; no
        // listener is set yet, so the label is filled in by hand on the next line.
        seekBar.setProgress(settingsManager.fetchAge());
        ageText.setText(textForAge(settingsManager.fetchAge()));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Held only within this listener and overwritten on each change.
            int age;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change, from the user or from code, while the value is
                // sent only in onStopTrackingTouch.
                age = progress;
                ageText.setText(textForAge(age));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the value at the end of a touch is sent, not every step along the way.
                UserManager.getInstance().updateAge(seekBar.getProgress());
            }
        });
    }

    private void setPhoneNumber() {
        final TextView phoneText = (TextView) view.findViewById(R.id.settings_phonenumber);
        // Formats the number stored in SettingsManager for display.
        String formattedNumber = PhoneNumberUtils.formatNumber(SettingsManager.getInstance().fetchPhone());
        phoneText.setText(formattedNumber);
    }

    private void setSelectedGender() {
        // A stored gender other than 0, 1 or 2 leaves all three buttons unchecked.
        switch (UserManager.getInstance().userGender()) {
            case 0:
                RadioButton button = (RadioButton) view.findViewById(R.id.settings_gender_button_0);
                button.setChecked(true);
                break;
            case 1:
                button = (RadioButton) view.findViewById(R.id.settings_gender_button_1);
                button.setChecked(true);
                break;
            case 2:
                button = (RadioButton) view.findViewById(R.id.settings_gender_button_2);
                button.setChecked(true);
        }
    }

    private String textForAge(int age) {
        // For example, 27 gives "AGE: 27".
        return "AGE: " + String.valueOf(age);
    }


    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {
        FlurryAgent.logEvent("Show Settings");
    }
}
