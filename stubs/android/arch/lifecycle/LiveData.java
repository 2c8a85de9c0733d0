// Stand-in for android.arch.lifecycle.LiveData (lifecycle livedata-core 1.0, not served).
// A value set reaches each observer whose owner is at least started, or is delivered when the owner
// becomes started; an observer whose owner is destroyed is dropped.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {
    private final List<ObserverWrapper> observers = new ArrayList<>();
    private T data;
    private int version = -1;

    private class ObserverWrapper implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<T> observer;
        int lastVersion = -1;

        ObserverWrapper(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                owner.getLifecycle().removeObserver(this);
                observers.remove(this);
            } else {
                dispatch(this);
            }
        }
    }

    /**
     * Observing the same observer again here adds a second wrapper, so it is called twice for each
     * value; the library ignores a repeat with the same owner and throws IllegalArgumentException
     * for a different owner.
     */
    public void observe(LifecycleOwner owner, Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        ObserverWrapper wrapper = new ObserverWrapper(owner, observer);
        observers.add(wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    protected void setValue(T value) {
        version++;
        data = value;
        for (ObserverWrapper wrapper : new ArrayList<>(observers)) {
            dispatch(wrapper);
        }
    }

    private void dispatch(ObserverWrapper wrapper) {
        if (version > wrapper.lastVersion
                && wrapper.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            wrapper.lastVersion = version;
            wrapper.observer.onChanged(data);
        }
    }
}
