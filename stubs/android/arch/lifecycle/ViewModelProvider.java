// Stand-in for android.arch.lifecycle.ViewModelProvider (lifecycle extensions 1.0, not served).
// The models of a fragment live in a retained child fragment: they survive a configuration change
// and are cleared when the fragment is destroyed for good.
package android.arch.lifecycle;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class ViewModelProvider {
    private static final String HOLDER_TAG = "android.arch.lifecycle.ViewModelProvider.Holder";

    public static class Holder extends Fragment {
        final Map<String, ViewModel> models = new HashMap<>();

        public Holder() {
            setRetainInstance(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            for (ViewModel model : models.values()) {
                model.onCleared();
            }
            models.clear();
        }
    }

    private final Fragment fragment;

    /**
     * No factory can be given here; the library's public constructors take a Factory.
     */
    ViewModelProvider(Fragment fragment) {
        this.fragment = fragment;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        FragmentManager fm = fragment.getChildFragmentManager();
        Holder holder = (Holder) fm.findFragmentByTag(HOLDER_TAG);
        if (holder == null) {
            holder = new Holder();
            fm.beginTransaction().add(holder, HOLDER_TAG).commitNow();
        }
        // Models are keyed by class name alone here; the library prefixes a default key and
        // rejects local and anonymous classes with IllegalArgumentException.
        ViewModel model = holder.models.get(modelClass.getName());
        if (model == null) {
            try {
                if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                    Application app = fragment.getActivity().getApplication();
                    model = modelClass.getConstructor(Application.class).newInstance(app);
                } else {
                    model = modelClass.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            holder.models.put(modelClass.getName(), model);
        }
        return modelClass.cast(model);
    }
}
