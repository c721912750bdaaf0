/*
 * Saves the signed-in user's name, password and login flag in the private "user" preferences file.
 * Each setter uses apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package app.openconnect.app;

import android.content.Context;
import android.content.SharedPreferences;

public class Sharedprefer {

    private final SharedPreferences prefs;

    public Sharedprefer(Context context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void setUsername(String username) {
        prefs.edit().putString("username", username).apply();
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).apply();
    }

    public void userlogin(boolean loggedIn) {
        prefs.edit().putBoolean("login", loggedIn).apply();
    }
}
