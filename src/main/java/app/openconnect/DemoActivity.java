/*
 * Main VPN screen. On creation it binds the views, restores the saved segment index and PIN, and
 * reads three server lists once from the Firebase root into fields that the segment listener and
 * the spinner share. The connect button either matches the chosen server's address to a saved
 * profile (creating one if none matches) and opens the permission activity with that profile's
 * UUID, or stops the running VPN. onResume builds a VPNConnector whose service updates drive
 * updateUI(OpenVpnService), and onPause releases it, so the click handler relies on the connector
 * set in onResume. A second updateUI fills the notice and expiry fields from JSON cached in
 * preferences.
 */
package app.openconnect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.openconnect.api.GrantPermissionsActivity;
import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;
import app.openconnect.core.VPNConnector;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.azacodes.starmaxvpn.R;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class DemoActivity extends AppCompatActivity
{
	public static final String TAG = "OpenConnect";
	private TextView rxInfo;
	private TextView txInfo;
	private View rxTxLayout;
	private RelativeLayout mainLayout;
	private EditText userText;
	private Button buttonLogin;
	private TextView txtCompany;
	private TextView txtEndDate;
	private TextView txtStartDate;
	private TextView txtStatus;
	private TextView txtVersion;
	private TextView txtEndLabel;
	private TextView txtStartLabel;
	private TextView txtDate;
	private SegmentedControl segmentedType;
	private RadioGroup groupType;
	private RadioButton radioDu;
	private RadioButton radioEtisalat;
	private RadioButton radioWifi;
	private ImageView imageBack;
	private ImageView imageLogo;

	private VPNConnector mConn;
	private ProgressBar progBar;
	private SharedPreferences prefs;

	Spinner server_list_spinner;
	private TextView txtNotice;

	// 6 = not connected
	private int mConnectionState = 6;
	private String serverUrl = "203.0.113.10";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		upgradeSecurityProvider();
		setContentView(R.layout.activity_demo);

		imageBack = findViewById(R.id.image_back);
		imageLogo = findViewById(R.id.image_logo);
		buttonLogin = findViewById(R.id.buttonLogin);
		mainLayout = findViewById(R.id.mainLayout);
		server_list_spinner = findViewById(R.id.server_list_spinner);

		userText = findViewById(R.id.userText);
		// Rejects any inserted chunk that contains whitespace. Returning an empty string drops the
		// whole insertion, so pasting "ab cd" inserts nothing, while returning null keeps the
		// source as typed.
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (Character.isWhitespace(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		userText.setFilters(new InputFilter[] { filter });

		txtCompany = findViewById(R.id.textAppName);
		txtStartLabel = findViewById(R.id.txt_startlabel);
		txtStartDate = findViewById(R.id.startDate);
		txtEndDate = findViewById(R.id.endDate);
		txtEndLabel = findViewById(R.id.txt_endlabel);
		txtStatus = findViewById(R.id.txtInfo);
		txtVersion = findViewById(R.id.txtVersion);
		txtNotice = findViewById(R.id.text_notice);
		txtDate = findViewById(R.id.txt_date);
		segmentedType = findViewById(R.id.segmented_control);
		progBar = findViewById(R.id.progressBar);

		groupType = findViewById(R.id.groupType);
		radioDu = findViewById(R.id.radioDu);
		radioEtisalat = findViewById(R.id.radioEtisalat);
		radioWifi = findViewById(R.id.radioWifi);
		rxTxLayout = findViewById(R.id.layout_speed);
		txInfo = findViewById(R.id.txtUpload);
		rxInfo = findViewById(R.id.txtDownload);
        txtVersion.setText(String.format("%s %s", getString(R.string.text_version), "7.0.6"));

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Segment index stored by the listener below, defaulting to 0 on first launch.
		int type = prefs.getInt("api_type", 0);
		segmentedType.setSelectedSegment(type);
		segmentedType.addOnSegmentSelectListener(new OnSegmentSelectedListener() {
			@Override
			public void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected) {
				int index = segmentViewHolder.getAbsolutePosition();
				// Persists the choice so the next onCreate restores it, then rebuilds the spinner
				// from the matching list, which may still be empty if the Firebase read has not
				// returned.
				prefs.edit().putInt("api_type", index).apply();
				server_list_spinner.setAdapter(new ArrayAdapter<>(DemoActivity.this, R.layout.text_item, serversOfType(index)));
			}
		});

		// Restores the PIN saved by the last connect click that passed validation.
		userText.setText(prefs.getString("red_apple_vpn_pro_pin", ""));

		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 6 means not connected, so the click starts a connection; any other state,
				// including the intermediate ones, makes the click a disconnect.
				if (mConn.service.getConnectionState() == 6) {
					ArrayList<ServerModel> serverList = serversOfType(segmentedType.getLastSelectedAbsolutePosition());
					// An empty list means the Firebase read has not returned yet, failed, or found
					// no children for this segment.
					if (serverList == null || serverList.isEmpty()){
						onError("No Server Information\nPlease select other option.");
						return;
					}
					hideKeyboard(userText);
					String pin = userText.getText().toString().trim();
					if (TextUtils.isEmpty(pin)) {
						onError("Please input PIN");
						return;
					}

					// The trimmed PIN is saved here but not passed on; only the server address
					// reaches handleNewVPNEntry.
					prefs.edit().putString("red_apple_vpn_pro_pin", pin).apply();

					Log.e(TAG, "pickedsetver: "+serverList.get(server_list_spinner.getSelectedItemPosition()).getServerIpAddress());

					// The spinner's adapter was built from this same list for the current segment,
					// so its selected position indexes the list directly.
					handleNewVPNEntry(serverList.get(server_list_spinner.getSelectedItemPosition()).getServerIpAddress());
				} else {
					mConn.service.stopVPN();
				}

			}
		});

		// Starts the asynchronous one-shot read; the spinner is filled in its callback.
		getServerInfo();
	}

	Random randomPick =  new Random();
	/**
	 * Lists filled by getServerInfo and chosen by segment index through serversOfType. The shown
	 * code only appends to them.
	 */
	ArrayList<ServerModel> duServerList = new ArrayList<>();
	ArrayList<ServerModel> etisalatServerList = new ArrayList<>();
	ArrayList<ServerModel> wifiServerList = new ArrayList<>();
	private void getServerInfo() {
		FirebaseDatabase database = FirebaseDatabase.getInstance();
		DatabaseReference myRef = database.getReference();

		Log.e(TAG, "Get ServerInfo");

		// Reads the whole database root once and stops listening, so later server-side changes are
		// not seen until the activity is created again.
		myRef.addListenerForSingleValueEvent(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// Each child of these nodes is one server: its key becomes the display name and
				// its string value the address.
				DataSnapshot du = dataSnapshot.child("DU_Servers");
				DataSnapshot etisalat = dataSnapshot.child("Etisalat_Servers");
				DataSnapshot wifi = dataSnapshot.child("WiFi_Servers");

				loadServerInfo(du, duServerList);
				loadServerInfo(etisalat, etisalatServerList);
				loadServerInfo(wifi, wifiServerList);

				Log.e(TAG, "Got ServerInfo" + duServerList.size());

				// Built only after all three lists are filled, using whichever segment is selected
				// at that moment.
				ArrayAdapter<ServerModel> arrayAdapter = new ArrayAdapter<>
						(DemoActivity.this, R.layout.text_item, serversOfType(segmentedType.getLastSelectedAbsolutePosition()));
				server_list_spinner.setAdapter(arrayAdapter);

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				// Failed to read value
				Log.e(TAG, "Failed to read value.", databaseError.toException());
			}
		});
	}

	/**
	 * Appends one ServerModel per child in iteration order, and a null argument skips the whole
	 * load. ArrayAdapter shows each entry in the spinner through ServerModel.toString.
	 */
	private void loadServerInfo(DataSnapshot servers, ArrayList<ServerModel> serverList) {
		if (servers!=null && serverList!=null) {
			for (DataSnapshot server : servers.getChildren()) {
				Log.e("key", "is " + server.getKey());
				ServerModel serverModel = new ServerModel();
				serverModel.setServerName(server.getKey());
				serverModel.setServerIpAddress(server.getValue(String.class));
				serverList.add(serverModel);
			}
			Log.e(TAG, "serverList" + new Gson().toJson(serverList));
		}
	}

	/**
	 * Index 1 picks the second list and 2 the third; 0 and any other value fall back to the first.
	 */
	private ArrayList<ServerModel> serversOfType(int type)
	{
		return type == 1 ? etisalatServerList : type == 2 ? wifiServerList : duServerList;
	}

	/**
	 * Posts the URL-encoded user name as a query parameter. On a non-empty reply it shows the text
	 * after the expiry label with all double quotes removed, so a reply of "abc" in quotes becomes
	 * abc. Errors are ignored.
	 */
	private void getExpiryDay(String username) {
		String url = String.format("https://api.vpn-provider.example/epdate.php?request=auth&user=%s", Uri.encode(username));
		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					txtDate.setText(String.format("%s %s", getString(R.string.expire_date), response.replace("\"", "")));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		// 25-second timeout with one retry and a backoff multiplier of 1.0, so the retry also
		// waits 25 seconds. Caching is off, so each call reaches the server.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
		stringRequest.setShouldCache(false);
		queue.add(stringRequest);
	}

	/**
	 * Every view change is posted with runOnUiThread, so this method can run on a background
	 * thread.
	 */
	private void handleLoginResult(Call call, okhttp3.Response response) {
		try {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progBar.setVisibility(View.GONE);
				}
			});

			// The body is read once and trimmed. A non-success status or an empty body shows the
			// generic error and sets the status line to dialing failed.
			final String result = response.body().string().trim();
			if (!(response.isSuccessful() && !TextUtils.isEmpty(result))) {
				Log.d(TAG, "Response incorrect: " + call.request().toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onError("Response error. Please try again.");
						txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_dialing_failed)));
					}
				});

				return;
			}

			// The payload is Base64 wrapped around a second Base64 string. The first decode drops
			// its first 5 and last 7 characters before the inner decode, so a 20-character result
			// keeps indexes 5 to 12. The final text must be a JSON array whose first object holds
			// status, message and data.
			String decoded = decodeBase64(result);
			String result2 = decoded.substring(5, decoded.length() - 7);
			decoded = decodeBase64(result2);
			Log.e(TAG, "Decoded Text " + decoded);
			final JSONObject json = new JSONArray(decoded).getJSONObject(0);
			boolean status = json.getBoolean("status");
			// A false status shows the server's own message in the dialog.
			if (!status) {
				String message = json.getString("message");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onError(message);
						txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_dialing_failed)));
					}
				});

				return;
			}

			// data holds a JSON object serialized as a string. It is committed synchronously on
			// this thread before the UI runnable is posted, so the updateUI() call below finds it
			// under DATA_JSON.
			String data = json.optString("data");
			final JSONObject dataJson = new JSONObject(data);

			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("DATA_JSON", dataJson.toString());
			editor.commit();

			// A missing serverlist object or server_name key throws into the catch below.
			final String serverName = dataJson.getJSONObject("serverlist").getString("server_name");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					updateUI();

					// The notice fields are refreshed first, then the connection to the profile
					// named by server_name starts.
					handleNewVPNEntry(serverName);
				}
			});

			return;
		}
		catch (Exception ex) {
			Log.d(TAG, "Fail parse: " + call.request().toString());
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onError("Response error. Please try again.");
				txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_dialing_failed)));
			}
		});

	}

	/**
	 * Asks Google Play services to install or update the security provider in the background. Both
	 * outcomes are ignored, so the rest of onCreate never waits on it.
	 */
	private void upgradeSecurityProvider() {
		ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener()
		{
			@Override
			public void onProviderInstalled() {

			}

			@Override
			public void onProviderInstallFailed(int errorCode, Intent intent) {

			}
		});
	}

	/**
	 * Finds the interface named wlan0 and formats its hardware address as lower-case hex pairs
	 * separated by colons, so bytes 0x0A and 0xFF give 0a:ff. Returns an empty string when there
	 * is no such interface, no address, or an exception.
	 */
	public String getWifiMacAddress() {
		try {
			String interfaceName = "wlan0";
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

				byte[] mac = intf.getHardwareAddress();
				if (mac==null) return "";

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					// Masking with 0xff turns negative bytes into 0 to 255, and the padding keeps
					// two digits per byte.
					String hex = Integer.toHexString(aMac & 0xff);
					if (hex.length() == 1) hex = "0".concat(hex);
					buf.append(hex.concat(":"));
				}
				// Removes the trailing colon left by the loop.
				if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
				return buf.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Strips all whitespace from the given name (a server address from the click handler) and
	 * reuses the first saved profile with exactly that name. If none matches, a new profile is
	 * created; an empty name starts nothing.
	 */
	private void handleNewVPNEntry(String serverName)
	{
		String name = serverName.replaceAll("\\s","");
		Log.e(TAG, "name  : " + name);

		if(!name.equals(""))
		{
			boolean nameExist = false;
			for (VpnProfile vpnProfile : ProfileManager.getProfiles())
			{
				if (vpnProfile.mName.equals(name)) {
					nameExist = true;
					Log.e(TAG, "equal find : "+ new Gson().toJson(vpnProfile.toString()));
					startVPN(vpnProfile);
					break;
				}

			}
			if (!nameExist) {
				Log.e(TAG, "create profile with profile manager" + name);
				VpnProfile mProfile = ProfileManager.create(name);
				startVPN(mProfile);
			}
		}
	}

	/**
	 * Only the profile's UUID string is passed, under an extra key formed by appending .UUID to
	 * the package name.
	 */
	private void startVPN(VpnProfile profile)
	{
		Log.e(TAG, "profile  : "+ new Gson().toJson(profile.toString()));
		Intent intent = new Intent(this, GrantPermissionsActivity.class);

		String packageName = getPackageName();
		Log.e(TAG, "start uuid : " + profile.getUUID().toString());
		intent.putExtra(packageName + ".UUID", profile.getUUID().toString());
		intent.setAction(Intent.ACTION_MAIN);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new connector is made on each resume. Each service update is forwarded to
		// updateUI(OpenVpnService), which reads its stats from this same mConn.
		mConn = new VPNConnector(this, true)
		{
			@Override
			public void onUpdate(OpenVpnService service)
			{
				DemoActivity.this.updateUI(service);
			}
		};

		// Refreshes the notice and expiry fields from the cached JSON.
		updateUI();
	}

	@Override
	protected void onPause()
	{
		// Closes any dialog the service opened through startActiveDialog, then unbinds; onResume
		// builds a fresh connector.
		mConn.stopActiveDialog();
		mConn.unbind();
		super.onPause();
	}

	/**
	 * Decodes with Base64.DEFAULT and reads the bytes as UTF-8. Malformed input throws
	 * IllegalArgumentException, which handleLoginResult catches.
	 */
	private String decodeBase64(String es) {
		byte[] decodeValue = Base64.decode(es, Base64.DEFAULT);
		return new String(decodeValue, StandardCharsets.UTF_8);
	}

	/**
	 * Shows a plain error dialog. Any occurrence of the tunnel host name in the message is
	 * replaced by a connectivity hint before display.
	 */
	private void onError(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (message!=null) {
			message = message.replace("tunnel-host.example", "NO internet or Apps Block");
		}

		alert.setMessage(message).setTitle("Error");
		AlertDialog dialog = alert.create();
		dialog.show();
	}

	/**
	 * Traffic stats refresh on every update while connected. Colours, button and status text
	 * change only when the state differs from mConnectionState, so repeated updates in the same
	 * state leave them untouched.
	 */
	private void updateUI(OpenVpnService service)
	{
		int level = service.getConnectionState();
		// Gives the service this activity so it can show its own dialogs; onPause undoes this with
		// stopActiveDialog.
		service.startActiveDialog(this);

		// 5 = connected
		if (level == 5)
		{
			// The stats row stays invisible until the connector reports valid stats. Each field
			// shows the delta stats and the new totals, both formatted by humanReadableByteCount.
			rxTxLayout.setVisibility(mConn.statsValid ? View.VISIBLE : View.INVISIBLE);
			writeStatusField(txInfo, R.string.status_upload, getString(R.string.value_upload, OpenVpnService.humanReadableByteCount(mConn.deltaStats.txBytes, true), OpenVpnService.humanReadableByteCount(mConn.newStats.txBytes, false)));
			writeStatusField(rxInfo, R.string.status_download, getString(R.string.value_download, OpenVpnService.humanReadableByteCount(mConn.deltaStats.rxBytes, true), OpenVpnService.humanReadableByteCount(mConn.newStats.rxBytes, false)));
		}

		if (mConnectionState != level)
		{
            // State 6 restores the disconnected look and unlocks the PIN field, and state 4 locks
            // it. States not handled here only record the new level.
            if (level == 6) {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                buttonLogin.setBackgroundResource(R.drawable.selector_connect_btn);
                buttonLogin.setText(R.string.title_connect);
                txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_disconnected)));

                userText.setEnabled(true);
            }
            else if (level == 5)
            {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.colorConnected));
                buttonLogin.setBackgroundResource(R.drawable.selector_disconnect_btn);
                buttonLogin.setText(R.string.disconnect);
                txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_connected)));
            }
            else if (level == 1) {
                txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_authenticating)));
            }
            else if (level == 3) {
                txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_authenticated)));
            }
            else if (level == 4)
            {
                txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_connecting)));

                userText.setEnabled(false);
            }
			mConnectionState = level;
		}
	}

	/**
	 * Bold label, a line break, then the value, all rendered through Html.fromHtml.
	 */
	private void writeStatusField(TextView view, int statusRes, String value) {
		String htmlText = "<b>" + getString(statusRes) + "</b><br>" + value;
		view.setText(Html.fromHtml(htmlText));
	}

	/**
	 * Reads the DATA_JSON cached by handleLoginResult; if nothing is cached it returns early and
	 * changes no views. A missing key or a colour that Color.parseColor rejects lands in the
	 * catch, which sets the status to dialing failed, and fields already set keep their new
	 * values.
	 */
	private void updateUI() {
		try {
			String dataJson = prefs.getString("DATA_JSON", "");
			if (TextUtils.isEmpty(dataJson)) return;

			final JSONObject dataObj = new JSONObject(dataJson);

			String notice = dataObj.getString("notice_text");
			txtNotice.setText(notice);

			String noticeColor = dataObj.getString("notice_color");
			txtNotice.setTextColor(Color.parseColor(noticeColor));

			String noticeBg = dataObj.getString("notice_bg");
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(Color.parseColor(noticeBg));
			// GradientDrawable takes the radius in pixels.
			drawable.setCornerRadius(8);
			txtNotice.setBackground(drawable);

			String date = dataObj.getString("user_end_date");
			txtDate.setText(String.format("%s %s", getString(R.string.expire_date), date));

		}
		catch (Exception ex) {
			ex.printStackTrace();

			txtStatus.setText(String.format("%s %s", getString(R.string.text_status), getString(R.string.state_dialing_failed)));

		}
	}


	/**
	 * Takes the window token from whichever view has focus, or from a new unattached view when
	 * none does.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) view = new View(this);

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard using the given field's window token; a null field is ignored.
	 */
	public void hideKeyboard(EditText editText) {
		if (editText!=null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
