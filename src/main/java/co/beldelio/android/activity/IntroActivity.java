/*
 * Shows the intro layout and wires its get-started button to open the sign-in choices screen.
 */
package co.beldelio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.beldelio.android.R;

/**
 * First screen for a signed-out user; get started leads to the sign-in choices.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.intro_get_started_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro is not finished, so pressing back on the sign-in choices returns here.
                startActivity(new Intent(IntroActivity.this, AuthenticateActivity.class));
            }
        });
    }
}
