/*
 * Binds to OpenVpnService when constructed. Once bound, it registers with the service for state
 * updates and starts a one-second tick on the main thread that samples traffic stats, works out
 * the change since the last sample and calls onUpdate. unbind stops the tick, deregisters and
 * unbinds.
 */
package app.openconnect.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.infradead.libopenconnect.LibOpenConnect;

public abstract class VPNConnector
{
	public OpenVpnService service;
	public boolean statsValid;
	public LibOpenConnect.VPNStats newStats = new LibOpenConnect.VPNStats();
	public LibOpenConnect.VPNStats deltaStats = new LibOpenConnect.VPNStats();

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mSamples;

	private final Runnable mTick = new Runnable()
	{
		@Override
		public void run()
		{
			LibOpenConnect.VPNStats stats = service.getStats();
			// Change since the previous sample: for example, tx counters of 5000 then 8000 give a
			// delta of 3000.
			deltaStats.txBytes = stats.txBytes - newStats.txBytes;
			deltaStats.rxBytes = stats.rxBytes - newStats.rxBytes;
			newStats = stats;
			// The first sample is measured against the zeroed starting stats, so its delta is the
			// whole total; statsValid turns true from the second tick on.
			statsValid = ++mSamples >= 2;
			onUpdate(service);
			mHandler.postDelayed(this, 1000);
		}
	};

	private final ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			service = ((OpenVpnService.LocalBinder) binder).getService();
			service.mConnectors.add(VPNConnector.this);
			mTick.run();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// The tick is stopped before service is cleared, since it calls getStats on service.
			mHandler.removeCallbacks(mTick);
			service = null;
		}
	};

	public VPNConnector(Context context, boolean isActivity)
	{
		mContext = context;
		context.bindService(new Intent(context, OpenVpnService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	public abstract void onUpdate(OpenVpnService service);

	public void stopActiveDialog()
	{
		if (service != null)
			service.stopActiveDialog();
	}

	public void unbind()
	{
		mHandler.removeCallbacks(mTick);
		// Deregisters before unbinding, so the service stops calling this connector's onUpdate.
		if (service != null)
			service.mConnectors.remove(this);
		mContext.unbindService(mConnection);
	}
}
