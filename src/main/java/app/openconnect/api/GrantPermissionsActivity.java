/*
 * Asks the user for VPN permission, then starts OpenVpnService with the profile UUID this activity
 * was given, and closes.
 */
package app.openconnect.api;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.openconnect.core.OpenVpnService;

public class GrantPermissionsActivity extends Activity
{
	private String mUUID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUUID = getIntent().getStringExtra(getPackageName() + ".UUID");
		Intent prepare = VpnService.prepare(this);
		// prepare returns null when permission is already held; the result handler is then called
		// directly with RESULT_OK, so both paths start the service the same way.
		if (prepare == null)
			onActivityResult(0, RESULT_OK, null);
		else
			startActivityForResult(prepare, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
			startService(new Intent(this, OpenVpnService.class).putExtra(getPackageName() + ".UUID", mUUID));
		// Finishes on refusal too, so the service starts only on RESULT_OK.
		finish();
	}
}
