/*
 * A name, which OpenVpnService passes to the library as the server URL, paired with a random UUID
 * fixed when the profile is made.
 */
package app.openconnect;

import java.util.UUID;

public class VpnProfile
{
	public String mName;
	private final UUID mUuid = UUID.randomUUID();

	public VpnProfile(String name)
	{
		mName = name;
	}

	public UUID getUUID()
	{
		return mUuid;
	}
}
