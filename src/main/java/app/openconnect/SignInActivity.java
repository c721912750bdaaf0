/*
 * Sign-in screen. A button click checks that both fields are non-empty, shows a loading indicator
 * and posts the user name and password as form parameters to the login endpoint through a Volley
 * queue created on first use. A JSON reply with status true saves the credentials and the
 * logged-in flag through Sharedprefer, opens DemoActivity and finishes this screen. A false status
 * shows the server's message in a toast, and parse or network errors show a generic failure toast.
 */
package app.openconnect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.openconnect.app.Sharedprefer;
import app.openconnect.utils.Loading;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.azacodes.starmaxvpn.R;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SignInActivity extends AppCompatActivity {

    TextInputEditText username;
    TextInputEditText password;
    Button sign_in;

    Loading loading;
    /**
     * Created on the first click and reused for later ones.
     */
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        sign_in = findViewById(R.id.sign_in);
        loading = new Loading(this, false);


        sign_in.setOnClickListener(view -> {

            // Only empty text is rejected; input made only of spaces passes.
            if (TextUtils.isEmpty(username.getText().toString())){
                Toast.makeText(this, "give a username", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(password.getText().toString())){
                Toast.makeText(this, "give a password", Toast.LENGTH_SHORT).show();
                return;
            }

            loading.start();

            if (queue == null) queue = Volley.newRequestQueue(this);
            String url = "https://api.vpn-provider.example/api/v1/private/login-vpn";

            // Volley delivers this listener on the main thread, so the toasts and activity start
            // run directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                loading.end();

                try {
                    JSONObject object= new JSONObject(response);
                    // getBoolean and getString throw when status or message is missing, which
                    // lands in the catch even if status would have been true.
                    boolean status = object.getBoolean("status");
                    String message = object.getString("message");
                    if (!status) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The values are read from the fields again when the response arrives, so
                    // edits made while the request is in flight are what gets saved.
                    new Sharedprefer(this).setUsername(username.getText().toString());
                    new Sharedprefer(this).setPassword(password.getText().toString());
                    new Sharedprefer(this).userlogin(true);

                    // finish removes the sign-in screen from the back stack, so pressing Back from
                    // DemoActivity does not return here.
                    startActivity(new Intent(this, DemoActivity.class));
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.end();
                    Toast.makeText(this, "sign in failed, try again", Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                Log.e("error","onCreate: "+error);
                loading.end();
                Toast.makeText(this, "sign in failed, try again", Toast.LENGTH_SHORT).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username.getText().toString());
                    params.put("password", password.getText().toString());
                    params.put("mac", "12345");
                    return params;
                }
            };
            queue.add(stringRequest);

        });

    }
}
