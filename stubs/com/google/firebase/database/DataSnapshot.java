/* Stand-in for the Firebase Realtime Database client: one node of the tree read from the JSON file. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DataSnapshot
{
	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	public DataSnapshot child(String path)
	{
		// Unlike Firebase, a slashed path is read as one key, not walked down.
		return new DataSnapshot(path, value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
	}

	public Iterable<DataSnapshot> getChildren()
	{
		List<DataSnapshot> children = new ArrayList<>();
		if (value instanceof JSONObject)
		{
			for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); )
				children.add(child(keys.next()));
		}
		return children;
	}

	public String getKey()
	{
		return key;
	}

	public <T> T getValue(Class<T> type)
	{
		return type.cast(value);
	}
}
