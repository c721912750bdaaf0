/*
 * Starts whichever activity the app's launch intent names and prints the text of every TextView in
 * its window, depth first, with the hint in brackets when the text is empty. It asserts nothing,
 * so it fails only if launching throws.
 */
package app.openconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the intent's component, so the test follows whatever the manifest
		// marks as the launcher.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		print(Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView());
	}

	private static void print(View view)
	{
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			// Buttons and EditTexts extend TextView, so they print here under their own class
			// names.
			System.out.println(view.getClass().getSimpleName() + ": " + (TextUtils.isEmpty(text.getText()) ? "[" + text.getHint() + "]" : text.getText()));
		}
		else if (view instanceof ViewGroup)
		{
			// Only ViewGroups are descended into; views of other kinds print nothing.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
