/*
 * Holds a server's name and IP address; toString returns the name, so any list that shows items by
 * toString shows the name.
 */
package app.openconnect;

public class ServerModel
{
	private String serverName;
	private String serverIpAddress;

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerIpAddress()
	{
		return serverIpAddress;
	}

	public void setServerIpAddress(String serverIpAddress)
	{
		this.serverIpAddress = serverIpAddress;
	}

	@Override
	public String toString()
	{
		// Returns null until setServerName is called, since the name has no default.
		return serverName;
	}
}
