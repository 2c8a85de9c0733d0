// Stand-in for android.arch.lifecycle.LifecycleFragment (lifecycle extensions 1.0, not served):
// the support Fragment of 27.0.2 is already a LifecycleOwner.
package android.arch.lifecycle;

import android.support.v4.app.Fragment;

public class LifecycleFragment extends Fragment {
}
