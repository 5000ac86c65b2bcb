/*
 * Binds the verification screen's views to the activity's fields and click handlers after its
 * layout is set. inject looks up each view by id in source through the finder and stores three of
 * them in the target's fields. It also attaches listeners that forward clicks on the submit and
 * resend buttons to the activity's methods. reset clears the stored fields.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class VerifyPhoneNumberWithPINActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final VerifyPhoneNumberWithPINActivity target, Object source)
    {
        // findRequiredView fails when the id is not in the layout, and its error names the field
        // or method given in the description string.
        View view = (View) finder.findRequiredView(source, R.id.image_view_pin_verification, "field 'imageViewPINVerification'");
        target.imageViewPINVerification = (ImageView) view;
        view = (View) finder.findRequiredView(source, R.id.edit_text_pin, "field 'editTextPIN'");
        target.editTextPIN = (EditText) view;
        view = (View) finder.findRequiredView(source, R.id.button_submit_pin, "field 'buttonSubmitPIN' and method 'onButtonSubmitPINClicked'");
        target.buttonSubmitPIN = (Button) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                target.onButtonSubmitPINClicked();
            }
        });


        // The resend button is only wired to a listener and is not kept in a field.
        view = (View) finder.findRequiredView(source, R.id.button_resend_pin, "method 'onButtonResendPINClicked'");
        view.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                target.onButtonResendPINClicked();
            }
        });

    }

    public static void reset(VerifyPhoneNumberWithPINActivity target)
    {
        target.imageViewPINVerification = null;
        target.editTextPIN = null;
        target.buttonSubmitPIN = null;
    }
}
