/*
 * Does Unity's part for a person trying the game: starts the server stand-ins, starts the activity
 * named in -Dplay.activity under Robolectric, then makes each call in -Dplay.calls (separated by
 * ';') the way a Unity script does through AndroidJavaObject / AndroidJavaClass, and prints what
 * came back. Not a test: surefire runs it only when asked by name (see the README).
 *   "login"                              a public method of the activity
 *   "pay {...json...}"                   the same, with the rest of the line as its string argument
 *   "loong.lib.Device getBrand"          a static or instance method of a class, with string, int,
 *   "loong.notify.NoticeMgr addFromNow 1 daily Title Text 60000 0"   long or boolean arguments
 */
package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayAsUnity {

	private final UnityHost host = new UnityHost();
	private int toastsSeen, dialogsSeen, messagesSeen;

	@Test
	public void play() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			String name = System.getProperty("play.activity", "SDKDemoMainActivity");
			if (!name.contains(".")) {
				name = "com.brilezo.zlftsdk." + name;
			}
			host.start(Class.forName(name).asSubclass(Activity.class));
			report("start " + name, null);
			String calls = System.getProperty("play.calls", "");
			for (String call : calls.split(";")) {
				if (call.trim().length() > 0) {
					report(call.trim(), call(call.trim()));
				}
			}
		} finally {
			server.stop();
		}
	}

	private Object call(String line) throws Exception {
		String[] words = line.split(" ");
		if (words[0].contains(".")) {
			Class<?> cls = Class.forName(words[0]);
			String[] args = Arrays.copyOfRange(words, 2, words.length);
			for (Method m : cls.getMethods()) {
				if (m.getName().equals(words[1]) && m.getParameterTypes().length == args.length) {
					Object target = Modifier.isStatic(m.getModifiers()) ? null : cls.getConstructor().newInstance();
					return m.invoke(target, convert(m.getParameterTypes(), args));
				}
			}
			throw new NoSuchMethodException(line);
		}
		Activity activity = host.started.get(0).get();
		int space = line.indexOf(' ');
		if (space < 0) {
			return activity.getClass().getMethod(line).invoke(activity);
		}
		return activity.getClass().getMethod(line.substring(0, space), String.class).invoke(activity, line.substring(space + 1));
	}

	private static Object[] convert(Class<?>[] types, String[] args) {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			if (types[i] == int.class) {
				values[i] = Integer.parseInt(args[i]);
			} else if (types[i] == long.class) {
				values[i] = Long.parseLong(args[i]);
			} else if (types[i] == boolean.class) {
				values[i] = Boolean.parseBoolean(args[i]);
			} else {
				values[i] = args[i];
			}
		}
		return values;
	}

	private void report(String call, Object returned) throws Exception {
		host.settle(null, Long.getLong("play.settleMs", 2000));
		System.out.println("== " + call);
		List<String[]> messages = UnityPlayer.messages;
		for (; messagesSeen < messages.size(); messagesSeen++) {
			String[] m = messages.get(messagesSeen);
			System.out.println("   Unity <- " + m[0] + " " + m[1] + " " + m[2]);
		}
		if (returned != null) {
			System.out.println("   returned: " + returned);
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			System.out.println("   toast: " + ReflectionHelpers.getField(toasts.get(toastsSeen), "mText"));
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			System.out.println("   dialog: " + dialogs.get(dialogsSeen).getClass().getName() + (dialogs.get(dialogsSeen).isShowing() ? " (showing)" : ""));
		}
		Activity front = host.front();
		System.out.println("   in front: " + (front == null ? "-" : front.getClass().getName()));
		if (front instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) front).getSupportFragmentManager().getFragments()) {
				System.out.println("   fragment: " + f.getClass().getName());
			}
		}
	}
}
