package eu.brirador.mobileapr.util;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData that hands each value set to it once: an observer that starts observing later,
 * for instance a fragment recreated after a rotation, does not receive an old value again.
 */
public class SingleLiveEvent<T> extends LiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Each observer is wrapped. The shared flag lets one delivery through per setValue, so with
     * several observers only the first one notified gets the value.
     */
    @Override
    public void observe(LifecycleOwner owner, final Observer<T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T value) {
        // Set before super.setValue, which dispatches to active observers straight away.
        pending.set(true);
        super.setValue(value);
    }
}
