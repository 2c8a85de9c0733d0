// Stand-in for android.arch.lifecycle.ViewModel (lifecycle extensions 1.0, not served).
package android.arch.lifecycle;

public abstract class ViewModel {
    /**
     * Called when the fragment that owns this model is destroyed for good.
     */
    protected void onCleared() {
    }
}
