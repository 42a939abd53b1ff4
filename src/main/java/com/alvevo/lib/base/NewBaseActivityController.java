/*
 * Base for the object that holds an activity's screen logic. It receives lifecycle callbacks from
 * NewBaseActivity and reuses the activity's RxLifecycle stream, so its subscriptions end with the
 * activity. It reaches the activity only through a weak reference, so it never keeps a finished
 * activity in memory, and both getters can return null once the activity is collected.
 */
package com.alvevo.lib.base;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.components.ActivityLifecycleProvider;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * The controller for {@link NewBaseActivity}; it keeps the activity weakly, from its constructor
 * on, so field initializers of subclasses may already call getActivity().
 */
public abstract class NewBaseActivityController<T extends NewBaseActivity>
        implements ActivityLifecycleProvider {

    private final WeakReference<T> activityWeakReference;


    public NewBaseActivityController(final T activity) {
        this.activityWeakReference = new WeakReference<T>(activity);
    }


    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // These three methods dereference getActivity() directly, so they throw once the activity
        // has been collected; call them only while it is alive.
        return getActivity().lifecycle();
    }


    @Override
    public final <V> Observable.Transformer<V, V> bindUntilEvent(ActivityEvent activityEvent) {
        return RxLifecycle.bindUntilActivityEvent(getActivity().lifecycle(), activityEvent);
    }


    @Override
    public final <V> Observable.Transformer<V, V> bindToLifecycle() {
        return RxLifecycle.bindActivity(getActivity().lifecycle());
    }


    /**
     * Runs on the main thread after the activity's onCreate body, just before onPostCreate.
     */
    @CallSuper
    protected void onCreate() {
    }


    /**
     * Runs once the activity's views exist.
     */
    @CallSuper
    protected void onPostCreate() {
    }


    @CallSuper
    protected void onStart() {
    }


    @CallSuper
    protected void onResume() {
    }


    @CallSuper
    protected void onPause() {
    }


    @CallSuper
    protected void onStop() {
    }


    @CallSuper
    protected void onDestroy() {
    }


    @Nullable
    public T getActivity() {
        return this.activityWeakReference.get();
    }


    /**
     * Returns the same object as getActivity(), typed as a Context for callers that need nothing
     * more.
     */
    @Nullable
    public Context getContext() {
        return this.activityWeakReference.get();
    }
}
