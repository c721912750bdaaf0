/* Stand-in for the OpenConnect VPN library and the VPN server and tunnel device behind it: it refuses an empty PIN, accepts any other, brings up no tunnel and moves no traffic. */
package org.infradead.libopenconnect;

public class LibOpenConnect
{
	public static class VPNStats
	{
		public long txBytes;
		public long rxBytes;
	}

	private String mHost;
	private String mLastError;
	private boolean mCancelled;

	/**
	 * Always 0 here; the library fails on a URL it cannot parse.
	 */
	public int parseURL(String url)
	{
		mHost = url;
		return 0;
	}

	public int obtainCookie(String password)
	{
		if (password.isEmpty())
		{
			mLastError = "Login to " + mHost + " refused: no PIN given";
			return -1;
		}
		return 0;
	}

	public synchronized int mainloop()
	{
		while (!mCancelled)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				return -1;
			}
		}
		return 0;
	}

	public synchronized void cancel()
	{
		mCancelled = true;
		notifyAll();
	}

	public VPNStats getStats()
	{
		return new VPNStats();
	}

	public String getLastError()
	{
		return mLastError;
	}
}
