/*
 * A Robolectric test of SignInActivity built with the app's launch intent. It walks through empty
 * fields, a failed request with no server running, a wrong password against the local
 * SignInServer, and then the right password, which saves the user and opens DemoActivity. Each
 * step is checked by the toast count and the latest toast text.
 */
package app.openconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.azacodes.starmaxvpn.R;
import com.sun.net.httpserver.HttpsServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), running main-looper work each time so
     * results posted from background threads arrive; it fails if done is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void signsInFromTheLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        TextView username = activity.findViewById(R.id.username);
        TextView password = activity.findViewById(R.id.password);
        Button signIn = activity.findViewById(R.id.sign_in);

        signIn.performClick();
        assertEquals("give a username", ShadowToast.getTextOfLatestToast());
        username.setText("demo");
        signIn.performClick();
        assertEquals("give a password", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        signIn.performClick();
        // No server is listening yet, so the request fails; the third toast must be the failure
        // message, and the loading dialog must be closed.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("sign in failed, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The server checks against stubs/users, which must map "demo" to "secret42" for the last
        // step to pass.
        HttpsServer server = SignInServer.start();
        signIn.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        // A wrong password must leave the activity open.
        assertFalse(activity.isFinishing());

        password.setText("secret42");
        signIn.performClick();
        // Success finishes the activity, starts DemoActivity and stores the name, password and
        // login flag.
        waitFor(activity::isFinishing);
        assertEquals(DemoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences saved = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("demo", saved.getString("username", null));
        assertEquals("secret42", saved.getString("password", null));
        assertTrue(saved.getBoolean("login", false));
        // stop(0) closes the server without waiting, freeing the port.
        server.stop(0);
    }
}
