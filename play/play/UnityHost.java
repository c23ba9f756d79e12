/*
 * Plays the host's part around the project's activities under Robolectric: Unity starts an
 * activity, the activities an SDK call starts are brought to the front as Android would, and the
 * main looper runs while the SDK's network thread talks to the server stand-in.
 */
package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UnityHost {

	/** Every activity started so far, the one in front last. */
	public final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	public <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		started.add(controller);
		return controller.get();
	}

	public Activity front() {
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity activity = started.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	/** Brings each activity the app asked for to the front, as Android would. */
	@SuppressWarnings("unchecked")
	public void followStartedActivities() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null) {
				start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			}
		}
	}

	/** Runs the main looper and follows started activities until the condition holds or the time is up. */
	public boolean settle(Callable<Boolean> until, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// The clock moves with real time, so delayed posts run as they would on a device.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			followStartedActivities();
			if (until != null && until.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}
}
