/*
 * Robolectric tests of DemoActivity with the service and library stubs. Each test binds the app to
 * one real OpenVpnService instance, drives the screen by clicks and, because Robolectric only
 * records the permission screen and the service start, replays them by hand in grantAndStart. The
 * tests cover the server list and type kept in preferences, a connect and disconnect cycle that
 * reuses the profile, and the error dialog after a refused login.
 */
package app.openconnect;

import static app.openconnect.SignInActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.openconnect.api.GrantPermissionsActivity;
import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;

import com.azacodes.starmaxvpn.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private OpenVpnService service;

	@Before
	public void registerService()
	{
		// An Intent with no action makes onBind return a LocalBinder, and every bindService for
		// OpenVpnService then receives it, so the test can call this instance directly.
		service = Robolectric.buildService(OpenVpnService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class), service.onBind(new Intent()));
	}

	private ActivityController<DemoActivity> open()
	{
		ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class).setup();
		// Runs the main-looper work queued during setup, such as delivering the service
		// connection.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String grantAndStart(Activity activity)
	{
		// The activity's start of GrantPermissionsActivity is rebuilt by hand, and the permission
		// screen it opens for result is answered with RESULT_OK.
		GrantPermissionsActivity grant = Robolectric.buildActivity(GrantPermissionsActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
		shadowOf(grant).receiveResult(shadowOf(grant).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		String key = app.getPackageName() + ".UUID";
		Intent start = shadowOf(app).getNextStartedService();
		// Skips recorded service starts that lack the UUID extra.
		while (!start.hasExtra(key))
			start = shadowOf(app).getNextStartedService();
		// Robolectric only records startService, so the command is delivered to the registered
		// service by hand.
		service.onStartCommand(start, 0, 1);
		return start.getStringExtra(key);
	}

	@Test
	public void mainScreenListsServersAndKeepsTheType()
	{
		// Stored before the activity opens, so the screen must read the PIN and type at startup.
		prefs.edit().putString("red_apple_vpn_pro_pin", "1234").putInt("api_type", 2).apply();
		DemoActivity activity = open().get();
		assertEquals("Version 7.0.6", text(activity, R.id.txtVersion));
		assertEquals("1234", text(activity, R.id.userText));
		Spinner servers = activity.findViewById(R.id.server_list_spinner);
		assertEquals(1, servers.getCount());
		assertEquals("WiFi Local", servers.getItemAtPosition(0).toString());
		SegmentedControl type = activity.findViewById(R.id.segmented_control);
		assertEquals(2, type.getLastSelectedAbsolutePosition());
		// Clicking the segment at index 1 must store api_type 1 and reload the list with a
		// different first server.
		type.getChildAt(1).performClick();
		assertEquals(1, prefs.getInt("api_type", 0));
		assertEquals("Etisalat Local", servers.getItemAtPosition(0).toString());
	}

	@Test
	public void connectsToThePickedServerAndDisconnects() throws Exception
	{
		DemoActivity activity = open().get();
		Button button = activity.findViewById(R.id.buttonLogin);
		button.performClick();
		// With no PIN entered, the click shows an alert instead of connecting.
		assertEquals("Please input PIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		((TextView) activity.findViewById(R.id.userText)).setText("1234");
		((Spinner) activity.findViewById(R.id.server_list_spinner)).setSelection(1);
		button.performClick();
		String uuid = grantAndStart(activity);
		assertEquals("127.0.0.2", ProfileManager.get(uuid).mName);
		// waitFor is needed because the state changes come from the service's worker thread.
		waitFor(() -> text(activity, R.id.txtInfo).equals("Status: Connected"));
		assertEquals("Disconnect", button.getText().toString());
		assertEquals(activity.getColor(R.color.colorConnected), ((ColorDrawable) activity.findViewById(R.id.mainLayout).getBackground()).getColor());
		// Two simulated seconds let the connector's one-second tick run at least twice, so
		// statsValid is true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_speed).getVisibility());
		// The library stub moves no traffic, so both the rate and the total are zero.
		assertEquals("Upload\n0 bit/s, 0 B in all", text(activity, R.id.txtUpload));

		// Clicking while connected disconnects: the stub's mainloop returns on cancel and runVPN
		// ends in state 6.
		button.performClick();
		waitFor(() -> text(activity, R.id.txtInfo).equals("Status: Disconnected"));
		assertEquals("Connect", button.getText().toString());
		assertTrue(activity.findViewById(R.id.userText).isEnabled());

		// Reconnecting to the same server must reuse the profile: the same UUID comes back and the
		// count is unchanged.
		int profiles = ProfileManager.getProfiles().size();
		button.performClick();
		assertEquals(uuid, grantAndStart(activity));
		assertEquals(profiles, ProfileManager.getProfiles().size());
	}

	@Test
	public void refusedConnectionShowsItsMessageUntilPaused() throws Exception
	{
		// With a PIN set the click goes through; the PIN is blanked afterwards, so onStartCommand
		// reads an empty PIN and the stub refuses the login.
		prefs.edit().putString("red_apple_vpn_pro_pin", "1234").putInt("api_type", 1).apply();
		ActivityController<DemoActivity> controller = open();
		controller.get().findViewById(R.id.buttonLogin).performClick();
		prefs.edit().putString("red_apple_vpn_pro_pin", "").apply();
		grantAndStart(controller.get());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Login to 127.0.0.3 refused: no PIN given", shadowOf(dialog).getMessage());
		// A refused login still leaves runVPN in state 6.
		assertEquals(6, service.getConnectionState());
		// Pausing the activity must close the error dialog.
		controller.pause();
		assertFalse(dialog.isShowing());
	}
}
