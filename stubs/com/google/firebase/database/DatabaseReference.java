/* Stand-in for the Firebase Realtime Database client: reads the whole tree from the file that firebase.database names and answers on the main thread. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class DatabaseReference
{
	public void addListenerForSingleValueEvent(ValueEventListener listener)
	{
		Runnable answer;
		try
		{
			byte[] json = Files.readAllBytes(Paths.get(System.getProperty("firebase.database")));
			DataSnapshot root = new DataSnapshot(null, new JSONObject(new String(json, StandardCharsets.UTF_8)));
			answer = () -> listener.onDataChange(root);
		}
		catch (Exception e)
		{
			answer = () -> listener.onCancelled(new DatabaseError(e));
		}
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
