/*
 * Start of the stand-in for the app's REST backend and XMPP chat server in a test run: surefire
 * loads this JUnit listener outside the Robolectric sandbox.
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts StandInServer before the first test.
 */
public class StandInListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Returns at once when the HTTP port already answers.
        StandInServer.start();
    }
}
