/*
 * Runs each account job through the real screens against the server at STANDIN, with users made by
 * the base class's helpers. Each test launches screens with launch or authenticate, types into
 * fields and clicks buttons. It then checks the next screen with started or awaitStarted, error
 * dialogs with errorAfterClick, and account state through the SDK. Sign-in screens are kept in
 * signInScreens and destroyed after each test.
 */
package co.beldelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.R;
import co.beldelio.android.model.Country;
import co.beldelio.android.sdk.LociUser;
import co.beldelio.android.sdk.api.LoginRequest;
import co.beldelio.android.sdk.api.PersistentCookieStore;
import co.beldelio.android.sdk.api.SignUpRequest;

import com.facebook.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the launcher on: launch, intro, sign-up, log-in, Facebook, connecting
 * Facebook to an email account, phone number and PIN, against the stand-in program.
 */
public class AccountJobsTest extends AppTestCase {

    /**
     * The message expected for a bad email or password, both on the log-in screen and when
     * connecting Facebook.
     */
    private static final String WRONG_LOGIN = "Wrong email address or password";

    /** A resumed sign-in screen hears every later Facebook session change, so each is closed after its test. */
    private final List<ActivityController<AuthenticateActivity>> signInScreens = new ArrayList<>();

    @After
    public void closeSignInScreens() {
        for (ActivityController<AuthenticateActivity> screen : signInScreens) screen.pause().stop().destroy();
    }

    @Test
    public void newUserGoesFromTheLauncherThroughSignUpAndPhoneToTheMap() throws Exception {
        // The splash decides the first screen; with no user signed in it starts the intro, which
        // is then launched with that same intent.
        Activity intro = launch(IntroActivity.class, awaitStarted(launch(SplashActivity.class), IntroActivity.class));
        intro.findViewById(R.id.intro_get_started_button).performClick();
        Activity signIn = authenticate(started(intro, AuthenticateActivity.class));
        signIn.findViewById(R.id.button_sign_up_with_email).performClick();

        Activity signUp = launch(SignUpActivity.class, started(signIn, SignUpActivity.class));
        String email = unique("Nora New");
        type(signUp, R.id.edit_text_name, "Nora New");
        type(signUp, R.id.edit_text_email, email);
        type(signUp, R.id.edit_text_password, "secret");
        signUp.findViewById(R.id.button_sign_up).performClick();

        Activity phone = launch(SubmitPhoneNumberActivity.class, awaitStarted(signUp, SubmitPhoneNumberActivity.class));
        // Sign-up has already stored the new user in the SDK by the time the phone screen starts.
        assertEquals(email, sdk().getMe().getEmail());
        ((Spinner) phone.findViewById(R.id.spinner_country)).setSelection(
                Country.getCountries().indexOf(Country.getInstance("DO")));
        // A seven-digit number from 5550000 to 5559998. With country DO the app stores it as +1809
        // plus the digits, so 5551234 becomes +18095551234.
        String number = String.valueOf(5550000 + (int) (Math.random() * 9999));
        type(phone, R.id.edit_text_mobile_number, number);
        phone.findViewById(R.id.button_submit_phone_number).performClick();

        VerifyPhoneNumberWithPINActivity verify = launch(VerifyPhoneNumberWithPINActivity.class,
                awaitStarted(phone, VerifyPhoneNumberWithPINActivity.class));
        assertEquals("+1809" + number, profile(sdk()).getPhoneNumber());
        type(verify, R.id.edit_text_pin, pinFor("+1809" + number));
        verify.findViewById(R.id.button_submit_pin).performClick();
        // The submit button turning disabled is the sign that the PIN was accepted.
        await("the PIN verified", () -> !verify.findViewById(R.id.button_submit_pin).isEnabled());
        ImageView mark = (ImageView) verify.findViewById(R.id.image_view_pin_verification);
        assertEquals(R.drawable.pin_verified, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // Advances the main looper clock by one second, so tasks posted with a delay up to then
        // run before the map screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(verify, MapSearchActivity.class);
        assertTrue(profile(sdk()).isPhoneVerified());
    }

    @Test
    public void launchFollowsTheStoredSession() throws Exception {
        signUp(sdk(), "Una Unverified", null);
        // Without a verified phone, the stored session leads to phone entry.
        awaitStarted(launch(SplashActivity.class), SubmitPhoneNumberActivity.class);

        signedInUser("Vera Verified");
        // The newly signed-in verified user replaces that session and leads to the map.
        awaitStarted(launch(SplashActivity.class), MapSearchActivity.class);

        // Stores a sessionid cookie that the server does not accept, for the host the requests go
        // to. It sends the launch to the intro and clears the SDK's session id.
        BasicClientCookie stale = new BasicClientCookie("sessionid", "no-longer-accepted");
        stale.setDomain(System.getProperty("standin.host", "127.0.0.1"));
        stale.setPath("/");
        new PersistentCookieStore(app()).addCookie(stale);
        awaitStarted(launch(SplashActivity.class), IntroActivity.class);
        assertNull(sdk().getSessionId());
    }

    @Test
    public void signUpRefusesEmptyFieldsWithoutARequestAndShowsTheServerMessageForATakenEmail() throws Exception {
        String taken = signUp(sdk(), "Tom Taken", null).getEmail();
        Activity signUp = launch(SignUpActivity.class);
        type(signUp, R.id.edit_text_email, taken);
        type(signUp, R.id.edit_text_password, "secret");
        // The name field is still empty here, so the name error comes first even though email and
        // password are filled.
        assertEquals(app().getString(R.string.error_bad_name), errorAfterClick(signUp, R.id.button_sign_up));
        type(signUp, R.id.edit_text_name, "Tim Other");
        type(signUp, R.id.edit_text_email, " ");
        assertEquals(app().getString(R.string.error_bad_email), errorAfterClick(signUp, R.id.button_sign_up));
        type(signUp, R.id.edit_text_email, taken);
        type(signUp, R.id.edit_text_password, "");
        assertEquals(app().getString(R.string.error_bad_password), errorAfterClick(signUp, R.id.button_sign_up));
        // No progress dialog was ever shown, so none of the three refusals started a request.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog);

        type(signUp, R.id.edit_text_password, "secret");
        // Only with every field valid is a request sent, and the taken email brings back the
        // server's message.
        assertEquals("This email address is already registered", errorAfterClick(signUp, R.id.button_sign_up));
    }

    @Test
    public void logInGoesToTheMapOrPhoneEntryAndShowsTheServerMessageForAWrongPassword() throws Exception {
        LociUser verified = signedInUser("Lou Verified");
        LociUser unverified = signUp(sdk(), "Uma Unverified", null);
        // Both users were made through the app's SDK, with the last one signed in. Logging out
        // makes the sign-in screen start from no session.
        sdk().logout();
        Activity signIn = authenticate(null);
        signIn.findViewById(R.id.button_log_in).performClick();
        // The same intent is used again below to open a second log-in screen.
        Intent toLogIn = started(signIn, LogInActivity.class);

        Activity logIn = launch(LogInActivity.class, toLogIn);
        type(logIn, R.id.edit_text_email, verified.getEmail());
        type(logIn, R.id.edit_text_password, "not-the-password");
        assertEquals(WRONG_LOGIN, errorAfterClick(logIn, R.id.button_log_in));
        type(logIn, R.id.edit_text_password, "secret");
        logIn.findViewById(R.id.button_log_in).performClick();
        // The verified user goes to the map, while the unverified one, below, goes to phone entry
        // with its profile loaded in the SDK.
        awaitStarted(logIn, MapSearchActivity.class);

        logIn = launch(LogInActivity.class, toLogIn);
        type(logIn, R.id.edit_text_email, unverified.getEmail());
        type(logIn, R.id.edit_text_password, "secret");
        logIn.findViewById(R.id.button_log_in).performClick();
        awaitStarted(logIn, SubmitPhoneNumberActivity.class);
        assertEquals(unverified.getEmail(), sdk().getMe().getEmail());
    }

    @Test
    public void facebookAccountIsCreatedByThe709RetryAndLaterSignsIn() throws Exception {
        Activity signIn = authenticate(null);
        // Sets the Facebook token the next click signs in with. The new account has no phone yet,
        // so phone entry follows.
        Session.setStandInAccessToken("fb-token-ann");
        signIn.findViewById(R.id.button_sign_in_with_facebook).performClick();
        awaitStarted(signIn, SubmitPhoneNumberActivity.class);
        LociUser ann = sdk().getMe();
        assertEquals("ann.fairweather@example.com", ann.getEmail());

        String number = "+4479" + (10000000 + (int) (Math.random() * 89999999));
        phone(sdk(), number, null);
        phone(sdk(), null, pinFor(number));
        // Once the phone is verified, logging out and clicking again signs in with the same token
        // on the same screen.
        sdk().logout();
        signIn.findViewById(R.id.button_sign_in_with_facebook).performClick();
        // Rotated while that login is in flight: only the new screen, which logs in again, answers.
        ActivityController<AuthenticateActivity> rotated = signInScreens.get(0).recreate();
        awaitStarted(rotated.get(), MapSearchActivity.class);
        // The screen that reached the map finishes itself.
        assertTrue(rotated.get().isFinishing());
        idle();
        // Even after the looper runs, the replaced screen has started nothing, and the signed-in
        // user is the account created above.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertEquals(ann.getUid(), sdk().getMe().getUid());
    }

    @Test
    public void facebookEmailOfAnEmailAccountLeadsToConnectingItWithThePassword() throws Exception {
        final Object[] made = new Object[1];
        // Called on the SDK directly rather than through signUp because the address must be
        // exactly the one checked after the Facebook login below.
        sdk().signUp("dev.raman@example.com", "secret", "Dev Raman", new SignUpRequest.SignUpRequestListener() {
            public void onError(Exception e) { made[0] = e; }
            public void onSuccess(LociUser me) { made[0] = me; }
        });
        await("the email account", () -> made[0] != null);
        sdk().logout();
        Activity signIn = authenticate(null);
        Session.setStandInAccessToken("fb-token-dev");
        signIn.findViewById(R.id.button_sign_in_with_facebook).performClick();

        Activity connect = launch(ConnectFacebookWithEmailAccountActivity.class,
                awaitStarted(signIn, ConnectFacebookWithEmailAccountActivity.class));
        type(connect, R.id.edit_text_password, "not-the-password");
        // A wrong password is refused with the same message as a wrong log-in.
        assertEquals(WRONG_LOGIN, errorAfterClick(connect, R.id.button_connect));
        type(connect, R.id.edit_text_password, "secret");
        connect.findViewById(R.id.button_connect).performClick();
        // The right password connects the accounts; this account has no phone, so phone entry
        // follows.
        awaitStarted(connect, SubmitPhoneNumberActivity.class);

        sdk().logout();
        final Object[] linked = new Object[1];
        sdk().loginWithFacebook("fb-token-dev", new LoginRequest.LoginRequestListener() {
            public void onError(Exception e) { linked[0] = e; }
            public void onSuccess(LociUser me) { linked[0] = me; }
        });
        await("the Facebook login", () -> linked[0] != null);
        // Logging in with the token alone now returns the email account, which shows the two are
        // linked.
        assertEquals("dev.raman@example.com", ((LociUser) linked[0]).getEmail());
    }

    @Test
    public void phoneAndPinScreensRefuseEmptyInputAWrongPinAndResendThePin() throws Exception {
        signUp(sdk(), "Pia Pin", null);
        Activity phone = launch(SubmitPhoneNumberActivity.class);
        // The number field was never filled, so the screen shows its own bad-number message.
        assertEquals(app().getString(R.string.error_bad_phone_number),
                errorAfterClick(phone, R.id.button_submit_phone_number));

        String number = "+4479" + (10000000 + (int) (Math.random() * 89999999));
        phone(sdk(), number, null);
        String pin = pinFor(number);
        Activity verify = launch(VerifyPhoneNumberWithPINActivity.class);
        // With the PIN field empty, the screen shows its own bad-PIN message.
        assertEquals(app().getString(R.string.error_bad_pin), errorAfterClick(verify, R.id.button_submit_pin));
        // A PIN one off from the real one, kept to four digits: 0412 gives 0413 and 9999 wraps to
        // 0000.
        type(verify, R.id.edit_text_pin, String.format("%04d", (Integer.parseInt(pin) + 1) % 10000));
        assertEquals("Wrong PIN", errorAfterClick(verify, R.id.button_submit_pin));
        // After a refused PIN the button stays enabled for another try.
        assertTrue(verify.findViewById(R.id.button_submit_pin).isEnabled());

        verify.findViewById(R.id.button_resend_pin).performClick();
        await("the resent toast", () -> app().getString(R.string.toast_pin_resent).equals(ShadowToast.getTextOfLatestToast()));
        // The outbox is read again after the resend, and the PIN found there is accepted.
        type(verify, R.id.edit_text_pin, pinFor(number));
        verify.findViewById(R.id.button_submit_pin).performClick();
        await("the resent PIN verified", () -> !verify.findViewById(R.id.button_submit_pin).isEnabled());
    }

    private AuthenticateActivity authenticate(Intent intent) {
        // A null intent is accepted. Every screen is recorded so that the After method can destroy
        // it.
        ActivityController<AuthenticateActivity> screen = Robolectric.buildActivity(AuthenticateActivity.class, intent).setup();
        signInScreens.add(screen);
        return screen.get();
    }

    /**
     * Replaces whatever the field held, so a field can be typed over, as the sign-up test does.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the error dialog's message, closing the dialog. */
    private static String errorAfterClick(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return awaitErrorDialog();
    }
}
