package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** The host's part: lets the real TabActivity code run. */
@Implements(TabActivity.class)
public class HostTabActivityShadow extends HostActivityShadow {
}
