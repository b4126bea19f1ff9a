/*
 * Collects a phone number and agreement to the terms, then registers through UserManager and tells
 * the user to follow the link sent by SMS. The button first checks the number, then the terms, and
 * calls register only if both pass. On success the normalized number is saved in SettingsManager
 * and the screen closes. The terms text is fetched through ClaimItSync and shown as HTML, and the
 * background image loads through the shared ImageLoader.
 */
package com.rallabex.claimit.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Callbacks.ClaimitSyncCallback;
import com.rallabex.claimit.Callbacks.RegistrationHandler;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Managers.UserManager;
import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.LegalRecord;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class RegisterActivity extends AppCompatActivity {

    private static final String TAG = "RegisterActivity";
    private static final String numberMsg = "Please enter a valid phone number";
    private static final String termsMsg = "Please agree to the terms of service";
    private static final String toastMsg = "Registration Complete. Please click the link in the sms";

    private ImageView bg;
    private EditText phoneText;
    private Button registerButton;
    private EditText registerEdit;
    private WebView registerLegal;
    private CheckBox registerCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initialize();
    }

    private void initialize () {
        bg = (ImageView) findViewById(R.id.register_image);
        phoneText = (EditText) findViewById(R.id.register_edittext);
        registerButton = (Button) findViewById(R.id.register_button);
        // This is the same view as phoneText, looked up twice under the same id.
        registerEdit = (EditText) findViewById(R.id.register_edittext);
        registerLegal = (WebView) findViewById(R.id.register_legal_webview);
        registerCheckBox = (CheckBox) findViewById(R.id.register_checkbox);
        loadBg();

        // Any tap on the field wipes whatever it holds.
        registerEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerEdit.setText("");
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phoneText.getText().toString();
                // The && stops at the first failed check. An invalid number shows only the number
                // message, and the checkbox is not examined.
                if (validNumber(number) && agreedToTerms()) {
                    register(number);
                }
            }
        });
        setLegal();
    }

    /**
     * Loads the background through ImageLoader from a drawable URI. The bitmap is set only on
     * success; a failure or cancel leaves the view unchanged.
     */
    private void loadBg() {
        ImageLoader.getInstance().loadImage(
                "drawable://" + R.drawable.register_background,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {}

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {}

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        bg.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {}
        });
    }

    private void register (final String number) {
        UserManager.getInstance().register(parsedPhoneNumber(number), new RegistrationHandler() {
            @Override
            public void registrationComplete() {
                // Removing the listener prevents a second registration. The Toast uses the
                // application context so it stays on screen after finish closes this activity.
                registerButton.setText("Registration Complete");
                registerButton.setOnClickListener(null);
                SettingsManager.getInstance().savePhone(parsedPhoneNumber(number));

                Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void registrationFailed() {
                // The button keeps its listener, so the user can try again.
                Toast.makeText(getApplicationContext(), "Registration Failed. Please try again later!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rejects a number whose parsed form is not exactly 11 characters, and the literal prompt
     * text. For example, "5551234567" becomes "15551234567" and passes, while "555123" becomes
     * "1555123" and fails.
     */
    private boolean validNumber (String number) {
        boolean result = true;
        if (parsedPhoneNumber(number).length() != 11 || number.equals("+1 XXX-XXX-XXXX")) {
            Toast.makeText(getApplicationContext(), numberMsg, Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    private boolean agreedToTerms () {
        boolean agreed = registerCheckBox.isChecked();
        if (!agreed) Toast.makeText(getApplicationContext(), termsMsg, Toast.LENGTH_LONG).show();
        return agreed;
    }

    private void setLegal () {
        ClaimItSync sync = new ClaimItSync();
        sync.legals(new ClaimitSyncCallback() {
            @Override public void onCampaignsSyncComplete() {}
            @Override public void onMSPsSyncComplete() {}
            @Override public void onDrawingsSyncComplete() {}
            @Override public void onLegalSyncComplete() {}
            @Override public void onCampaignSyncComplete() {}
            @Override public void onMSPSyncComplete() {}
            @Override
            public void onLegalsSyncComplete() {
                // Shows the content of the first LegalRecord returned by findAll.
                String content = LegalRecord.findAll(LegalRecord.class).next().getContent();
                registerLegal.loadData(content, "text/html", "utf-8");
            }
        });
    }

    /**
     * Adds a leading "1" unless the number already starts with 1, so a 10-digit entry reaches the
     * 11 characters that validNumber requires. No characters are removed, and an empty entry stays
     * empty, which then fails that length check.
     */
    private String parsedPhoneNumber (String number) {
        if (number.length() > 0) {
            if (!String.valueOf(number.charAt(0)).equals("1")) {
                number = "1"+number;
            }
        } else {
            number = "";
        }
        return number;
    }
}
