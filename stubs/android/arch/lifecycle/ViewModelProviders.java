// Stand-in for android.arch.lifecycle.ViewModelProviders (lifecycle extensions 1.0, not served).
package android.arch.lifecycle;

import android.support.v4.app.Fragment;

public class ViewModelProviders {
    /**
     * A detached fragment is accepted here; ViewModelProviders.of throws for one.
     */
    public static ViewModelProvider of(Fragment fragment) {
        return new ViewModelProvider(fragment);
    }
}
