/*
 * Builds the phone number for verification from a country spinner, an editable dial prefix and the
 * typed number. Picking a country overwrites the prefix field, and the device locale chooses the
 * first selection. On submit, prefix and number are joined, stripped of separators and passed to
 * the SDK with this activity as listener. Success opens PIN entry.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import co.beldelio.android.R;
import co.beldelio.android.app.Utilities;
import co.beldelio.android.model.Country;
import co.beldelio.android.sdk.LociSDK;
import co.beldelio.android.sdk.api.PhoneRequest;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Phone number entry: the chosen country fills the dial prefix, and prefix plus number go to the
 * server, which sends a PIN for the next screen.
 */
public class SubmitPhoneNumberActivity extends BaseActivity implements PhoneRequest.PhoneRequestListener {

    @Inject LociSDK sdk;

    private Spinner spinnerCountry;
    private EditText editTextDialPrefix;
    private EditText editTextMobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_phone_number);

        spinnerCountry = (Spinner) findViewById(R.id.spinner_country);
        editTextDialPrefix = (EditText) findViewById(R.id.edit_text_dial_prefix);
        editTextMobileNumber = (EditText) findViewById(R.id.edit_text_mobile_number);
        Button buttonSubmit = (Button) findViewById(R.id.button_submit_phone_number);

        // The spinner shows each Country through its toString, in the order of
        // Country.getCountries; the same list is used below to find the default position.
        ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(this, android.R.layout.simple_spinner_item, Country.getCountries());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(adapter);

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection, including the first one the spinner reports after layout,
                // replaces whatever prefix the user had typed.
                editTextDialPrefix.setText(((Country) parent.getItemAtPosition(position)).getDialPrefix());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The device's country is the default; a locale without a country part leaves the first.
        Country country = Country.getInstance(Locale.getDefault());
        // The position is an index into the same list the adapter holds, so the spinner and the
        // prefix field start on the same country.
        int position = (country != null ? Country.getCountries().indexOf(country) : 0);
        spinnerCountry.setSelection(position);
        // The prefix is filled at once instead of waiting for the selection listener, so the field
        // is never empty before the spinner reports its first selection.
        editTextDialPrefix.setText(Country.getCountries().get(position).getDialPrefix());

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonSubmitPhoneNumberClicked();
            }
        });
    }

    private void onButtonSubmitPhoneNumberClicked() {
        // Only emptiness is checked here; the number's format and length are left to the server.
        String number = editTextMobileNumber.getText().toString().trim();

        if (number.length() == 0) {
            showError(R.string.error_bad_phone_number);
        } else {
            // The table's prefixes hold spaces and hyphens, e.g. "+1 684"; the number is sent
            // without them.
            String fullNumber = (editTextDialPrefix.getText().toString() + number).replaceAll("[\\s-]", "");
            showProgressDialog(R.string.loading_submit_phone_number);
            sdk.setPhoneNumber(fullNumber, this);
        }
    }

    @Override
    public void onSuccess() {
        hideProgressDialog();
        // This screen stays on the back stack, so a user on PIN entry can go back and send a
        // different number.
        startActivity(new Intent(this, VerifyPhoneNumberWithPINActivity.class));
    }

    @Override
    public void onError(Exception e) {
        hideProgressDialog();
        Utilities.showErrorDialog(this, e.getLocalizedMessage());
    }
}
