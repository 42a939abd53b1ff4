/*
 * Runs a pre step, a background step and then one of two callbacks in that fixed order, whatever
 * order the builder methods were called in. Each setter only stores a step, and a repeated call
 * replaces it. The host signals destruction through onChanged, which sets a flag that the
 * main-thread delivery checks before it removes the listener and runs a callback. A callback gets
 * its value through a field that is set just before run.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * One load of a marketplace screen: a step on the calling (main) thread, a background step on the
 * given executor, then either the error or the result callback back on the main thread. The chain
 * registers with its host fragment while it runs; once the host is destroyed the callbacks are
 * skipped, so they never touch a dead view.
 */
final class AsyncChain implements ItemListenerHost.Listener {
    private final ItemListenerHost host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable preStep;
    private Callable<?> backgroundStep;
    private TaskCallback errorCallback;
    private TaskCallback resultCallback;
    /**
     * Written by onChanged and read inside the posted delivery runnable. Once true, it stays true
     * for the life of the chain.
     */
    private volatile boolean hostDestroyed;

    private AsyncChain(ItemListenerHost host) {
        this.host = host;
    }

    static AsyncChain of(ItemListenerHost host) {
        return new AsyncChain(host);
    }

    static AsyncChain from(ItemListenerHost host) {
        return of(host);
    }

    AsyncChain before(Runnable step) {
        this.preStep = step;
        return this;
    }

    AsyncChain onPreExecute(Runnable step) {
        return before(step);
    }

    /**
     * The two then overloads pick their target by argument type: a Runnable becomes the pre step
     * and a Callable becomes the background step.
     */
    AsyncChain then(Runnable step) {
        return before(step);
    }

    AsyncChain background(Callable<?> step) {
        this.backgroundStep = step;
        return this;
    }

    AsyncChain doInBackground(Callable<?> step) {
        return background(step);
    }

    AsyncChain then(Callable<?> step) {
        return background(step);
    }

    AsyncChain after(TaskCallback<Exception> callback) {
        this.errorCallback = callback;
        return this;
    }

    AsyncChain onError(TaskCallback<Exception> callback) {
        return after(callback);
    }

    AsyncChain onResult(TaskCallback<?> callback) {
        this.resultCallback = callback;
        return this;
    }

    AsyncChain onSuccess(TaskCallback<?> callback) {
        return onResult(callback);
    }

    AsyncChain executeOn(Executor executor) {
        return execute(executor);
    }

    AsyncChain execute(Executor executor) {
        // Registering before any step runs means a host destroyed during the pre or background
        // step is still seen at delivery.
        host.addListener(this);
        if (preStep != null) {
            // The pre step runs synchronously on the calling thread, before the background step is
            // submitted.
            preStep.run();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    // A missing background step throws NullPointerException here. It is caught
                    // like any other exception and goes to the error callback.
                    result = backgroundStep.call();
                } catch (Exception e) {
                    error = e;
                }
                // Exactly one callback is chosen. For example, a step that returns null still goes
                // to the result callback, with a null value.
                deliver(error == null ? resultCallback : errorCallback, error == null ? result : error);
            }
        });
        return this;
    }

    private void deliver(final TaskCallback callback, final Object value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread just before the callback would run, so a host
                // destroyed after the background step finished still suppresses it.
                if (hostDestroyed) {
                    return;
                }
                host.removeListener(AsyncChain.this);
                if (callback != null) {
                    // The value is stored before run, so getResult is meaningful only inside run.
                    callback.result = value;
                    callback.run();
                }
            }
        });
    }

    @Override
    public void onChanged() {
        hostDestroyed = true;
    }

    /**
     * A step run on the main thread with the background step's result or error.
     */
    abstract static class TaskCallback<T> implements Runnable {
        private Object result;

        @SuppressWarnings("unchecked")
        T getResult() {
            // The cast is unchecked, so a mismatch with the declared type surfaces as
            // ClassCastException where the caller uses the value.
            return (T) result;
        }
    }
}
