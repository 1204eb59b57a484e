/*
 * Gives a fragment a dependency-injection component. The component manager is created lazily and
 * shared, and the fragment's context and layout inflater are wrapped in a ComponentContextWrapper.
 * The default ViewModel factory is wrapped with values taken from an entry point. Both onAttach
 * overloads build the wrapper and resolve the component once, guarded by the injected flag. The
 * Activity overload also checks that a later attach comes from the same activity as the first.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import java.util.Objects;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sylerel.medical.app.ui.features.search_by_image_v2.ui.list_recognitions.ListFragment;

import components.GeneratedComponentManager;
import entrypoints.EntryPointHolder;
import injection.ComponentContextWrapper;
import injection.ComponentManager;
import injection.FragmentGetContextFix;
import savedstate.SavedStateOwner;
import support.Services;
import app.recognition.TaggedHolder;
import viewmodel.FactoryComponent;
import viewmodel.FactoryEntryPoint;
import viewmodel.ViewModelFactory;

public abstract class InjectableFragment extends Fragment implements GeneratedComponentManager<Object> {
    public volatile ComponentManager componentManager;
    public final Object componentLock = new Object();
    public ComponentContextWrapper contextWrapper;
    public boolean disableGetContextFix;
    public boolean injected = false;

    /**
     * Double-checked locking: the volatile field lets threads see a manager created elsewhere, and
     * the second check under componentLock stops two threads from each creating one.
     */
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * Runs once. The wrapper and the fix flag both come from the host context of the first call
     * and are kept afterwards, even if that context changes.
     */
    public final void injectIfNeeded() {
        if (contextWrapper == null) {
            contextWrapper = new ComponentContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Without a host context this returns null, unless the fix is disabled. In that case it
        // returns the cached wrapper, or builds one over a null base if none exists yet.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        } else {
            injectIfNeeded();
            return contextWrapper;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
        FactoryComponent repository = ((EntryPointHolder) Services.getEntryPoint(FactoryEntryPoint.class, this)).provider.get();
        // Throws NullPointerException when the framework supplies no default factory. The result
        // wraps that factory together with the saved-state owner and the tagged holder from the
        // entry point.
        Objects.requireNonNull(defaultFactory);
        TaggedHolder taggedHolder = repository.taggedHolder;
        SavedStateOwner savedStateOwner = repository.savedStateOwner;
        return new ViewModelFactory(savedStateOwner, defaultFactory, taggedHolder);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
        // The flag makes component resolution happen only once across both onAttach overloads. The
        // cast requires this fragment to be a ListFragment; any other subclass throws
        // ClassCastException here.
        if (!injected) {
            injected = true;
            // the component is resolved, but no members are injected
            FragmentComponent component = (FragmentComponent) generatedComponent();
            ListFragment fragment = (ListFragment) this;
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with the wrapper lets views that this fragment inflates reach the
        // component.
        return inflater.cloneInContext(new ComponentContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context contextWrapper = this.contextWrapper;
        Context baseContext = contextWrapper;
        if (baseContext != null) {
            // Unwraps the stored wrapper down to the first Activity or the first base that is not
            // a wrapper, so it can be compared with the activity now attaching.
            while (baseContext instanceof ContextWrapper && !(baseContext instanceof Activity)) {
                baseContext = ((ContextWrapper) baseContext).getBaseContext();
            }
        }
        // The check passes on the first attach, when no wrapper exists yet, or when the same
        // activity attaches again; a different activity throws.
        boolean check = contextWrapper == null || baseContext == activity;
        if (!check) {
            throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        }
        injectIfNeeded();
        if (!injected) {
            injected = true;
            // the component is resolved, but no members are injected
            FragmentComponent component = (FragmentComponent) generatedComponent();
            ListFragment fragment = (ListFragment) this;
        }
    }
}
