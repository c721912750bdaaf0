/*
 * Keeps VPN profiles in one static in-memory list for the whole process; create adds one and get
 * finds one by its UUID string.
 */
package app.openconnect.core;

import app.openconnect.VpnProfile;

import java.util.ArrayList;
import java.util.List;

public class ProfileManager
{
	private static final List<VpnProfile> mProfiles = new ArrayList<>();

	public static List<VpnProfile> getProfiles()
	{
		return mProfiles;
	}

	public static VpnProfile create(String name)
	{
		VpnProfile profile = new VpnProfile(name);
		mProfiles.add(profile);
		return profile;
	}

	public static VpnProfile get(String uuid)
	{
		for (VpnProfile profile : mProfiles)
		{
			// A linear scan that returns the first match; a null or unknown uuid gives null.
			if (profile.getUUID().toString().equals(uuid))
				return profile;
		}
		return null;
	}
}
