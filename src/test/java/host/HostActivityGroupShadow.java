package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** The host's part: lets the real ActivityGroup code run. */
@Implements(ActivityGroup.class)
public class HostActivityGroupShadow extends HostActivityShadow {
}
