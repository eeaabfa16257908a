package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** The host's part: lets the real TabSpec code run. */
@Implements(TabHost.TabSpec.class)
public class HostTabSpecShadow {
}
