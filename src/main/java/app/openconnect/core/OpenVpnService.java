/*
 * Runs one VPN connection at a time. onStartCommand finds the profile by UUID and starts a thread
 * that passes the profile name to the library as the server URL, logs in with the stored PIN and
 * blocks in mainloop until stopVPN cancels it. Each state change is stored and announced on the
 * main thread to the registered VPNConnectors. A login error waits in mDialogMessage until
 * startActiveDialog shows it.
 */
package app.openconnect.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.openconnect.VpnProfile;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.infradead.libopenconnect.LibOpenConnect;

public class OpenVpnService extends VpnService
{
	final List<VPNConnector> mConnectors = new CopyOnWriteArrayList<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starts at 6, the value runVPN sets when a run ends.
	 */
	private volatile int mConnectionState = 6;
	private volatile LibOpenConnect mOC;
	private volatile String mDialogMessage;
	private AlertDialog mActiveDialog;

	public class LocalBinder extends Binder
	{
		public OpenVpnService getService()
		{
			return OpenVpnService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// A system bind with SERVICE_INTERFACE gets VpnService's own binder; any other bind gets a
		// LocalBinder for callers in this process.
		if (SERVICE_INTERFACE.equals(intent.getAction()))
			return super.onBind(intent);
		return new LocalBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		VpnProfile profile = ProfileManager.get(intent.getStringExtra(getPackageName() + ".UUID"));
		// A non-null mOC means a run is in progress, so a second start is ignored; a missing or
		// unknown UUID is ignored too.
		if (profile != null && mOC == null)
		{
			String pin = PreferenceManager.getDefaultSharedPreferences(this).getString("red_apple_vpn_pro_pin", "");
			LibOpenConnect oc = mOC = new LibOpenConnect();
			new Thread(() -> runVPN(oc, profile.mName, pin)).start();
		}
		return START_NOT_STICKY;
	}

	private void runVPN(LibOpenConnect oc, String server, String pin)
	{
		setState(1);
		if (oc.parseURL(server) != 0 || oc.obtainCookie(pin) != 0)
			mDialogMessage = oc.getLastError();
		else
		{
			setState(3);
			setState(4);
			setState(5);
			oc.mainloop();
		}
		// Cleared before state 6 is announced, so a connector reacting to 6 sees no live library
		// and a new start is accepted.
		mOC = null;
		setState(6);
	}

	private void setState(int level)
	{
		mConnectionState = level;
		// Connectors read the state when this post runs, so after the quick 3, 4, 5 sequence they
		// may all see 5.
		mHandler.post(() -> {
			for (VPNConnector connector : mConnectors)
				connector.onUpdate(this);
		});
	}

	public int getConnectionState()
	{
		return mConnectionState;
	}

	public LibOpenConnect.VPNStats getStats()
	{
		LibOpenConnect oc = mOC;
		return oc == null ? new LibOpenConnect.VPNStats() : oc.getStats();
	}

	public void stopVPN()
	{
		// Copied to a local because the worker thread can null mOC between the check and the call.
		LibOpenConnect oc = mOC;
		if (oc != null)
			oc.cancel();
	}

	public void startActiveDialog(Context context)
	{
		// Shows the message once: it is cleared after the dialog opens, and an open dialog blocks
		// another.
		if (mActiveDialog == null && mDialogMessage != null)
		{
			mActiveDialog = new AlertDialog.Builder(context).setTitle("Error").setMessage(mDialogMessage)
					.setOnDismissListener(dialog -> mActiveDialog = null).show();
			mDialogMessage = null;
		}
	}

	void stopActiveDialog()
	{
		if (mActiveDialog != null)
			mActiveDialog.dismiss();
	}

	/**
	 * Bytes use binary units (1024, "Ki"), and bits use decimal units (1000). For example, 1536
	 * bytes gives "1.5 KiB", while with mbit 1536 × 8 = 12288 bits gives "12.3 kbit"; a value
	 * below one unit prints with no decimals, as in "0 B".
	 */
	public static String humanReadableByteCount(long bytes, boolean mbit)
	{
		int unit = mbit ? 1000 : 1024;
		double value = mbit ? bytes * 8 : bytes;
		int exp = 0;
		// exp stops at 6 because each prefix string has six letters.
		while (value >= unit && exp < 6)
		{
			value /= unit;
			exp++;
		}
		String prefix = exp == 0 ? "" : (mbit ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (mbit ? "" : "i");
		return String.format(Locale.US, exp == 0 ? "%.0f %s" : "%.1f %s", value, prefix + (mbit ? "bit" : "B"));
	}
}
