package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: an activity's parent is the real one a LocalActivityManager gave it, and a
 * child's finish reaches that parent.
 */
@Implements(Activity.class)
public class HostActivityShadow extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		// The framework sets mParent only for an embedded activity, such as one a
		// LocalActivityManager starts; otherwise this is null.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	/** As on a phone, a child's finish goes on to its parent. */
	@Implementation
	protected void finish() {
		super.finish();
		Activity parent = getParent();
		// A top-level activity stops here.
		if (parent != null) {
			parent.finishFromChild(realActivity);
		}
	}
}
