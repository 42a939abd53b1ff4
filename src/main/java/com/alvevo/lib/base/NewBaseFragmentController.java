/*
 * Base for controllers paired with NewBaseFragment. It keeps weak references to the fragment and
 * to the activity the fragment had when the controller was constructed, and routes its RxLifecycle
 * bindings through the fragment's event stream. Most empty hooks are called by the fragment at the
 * matching lifecycle points, with onCreate on a worker thread and onPostCreate on the main thread.
 */
package com.alvevo.lib.base;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.View;

import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.components.FragmentLifecycleProvider;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * The controller for {@link NewBaseFragment}.
 */
public abstract class NewBaseFragmentController<T extends NewBaseFragment>
        implements FragmentLifecycleProvider {

    /**
     * Weak references keep the controller from holding the fragment or activity alive, so
     * getFragment and getContext return null once those are collected.
     */
    private final WeakReference<T> fragmentWeakReference;
    private final WeakReference<Context> contextWeakReference;


    public NewBaseFragmentController(final T fragment) {
        this.fragmentWeakReference = new WeakReference<T>(fragment);
        // Captured once; NewBaseFragment constructs the controller during its onCreate, when the
        // activity is attached.
        this.contextWeakReference = new WeakReference<Context>(fragment.getActivity());
    }


    @Override
    public final Observable<FragmentEvent> lifecycle() {
        // These three methods need the fragment to still be reachable, since getFragment() is
        // dereferenced without a null check.
        return getFragment().lifecycle().asObservable();
    }


    @Override
    public final <V> Observable.Transformer<V, V> bindUntilEvent(FragmentEvent fragmentEvent) {
        return RxLifecycle.bindUntilFragmentEvent(getFragment().lifecycle(), fragmentEvent);
    }


    @Override
    public final <V> Observable.Transformer<V, V> bindToLifecycle() {
        return RxLifecycle.bindFragment(getFragment().lifecycle());
    }


    /**
     * Receives the fragment's root view on a new background thread; onPostCreate follows on the
     * main thread only if this returns without throwing.
     */
    @CallSuper
    @WorkerThread
    protected void onCreate(View view) {
    }


    @CallSuper
    @UiThread
    protected void onPostCreate() {
    }


    @CallSuper
    public void onRestart() {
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
    public void onDestroyView() {
    }


    @CallSuper
    protected void onDestroy() {
    }


    @CallSuper
    public void onDetach() {
    }


    @Nullable
    public T getFragment() {
        return this.fragmentWeakReference.get();
    }


    @Nullable
    public Context getContext() {
        return this.contextWeakReference.get();
    }
}
