/*
 * Hosts a controller object for an activity, forwards each lifecycle step to it and publishes the
 * same steps as an RxLifecycle event stream. onCreate builds the controller through
 * ControllerFactory right after the framework's onCreate. The controller's own onCreate and
 * onPostCreate wait for the first onStart, so they run after the subclass has set its content. On
 * the way up the event is emitted before the controller callback. On the way down the controller
 * runs first, then the event, then the framework call.
 */
package com.alvevo.lib.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.components.ActivityLifecycleProvider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base class for activities with a {@link NewBaseActivityController} built from the type
 * argument. The controller exists right after super.onCreate; its onCreate and onPostCreate run on
 * the first start, once the subclass's onCreate body has set up the views.
 */
public abstract class NewBaseActivity<C extends NewBaseActivityController>
        extends AppCompatActivity implements ActivityLifecycleProvider {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a binding made after
     * onResume still knows the current state and can end at the matching teardown event.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private C controller;
    /**
     * Guards the one-time controller onCreate and onPostCreate in onStart. It belongs to the
     * instance, so a recreated activity builds a new controller and runs them again.
     */
    private boolean controllerCreated;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleSubject.onNext(ActivityEvent.CREATE);
        // Every callback below checks for null, so the activity keeps working when no controller
        // was built.
        this.controller = ControllerFactory.create(this);
    }


    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return this.lifecycleSubject.asObservable();
    }


    @Override
    public final <V> Observable.Transformer<V, V> bindUntilEvent(ActivityEvent activityEvent) {
        return RxLifecycle.bindUntilActivityEvent(this.lifecycleSubject, activityEvent);
    }


    @Override
    public final <V> Observable.Transformer<V, V> bindToLifecycle() {
        return RxLifecycle.bindActivity(this.lifecycleSubject);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set before the calls, so a controller callback that throws is not retried on
        // the next start.
        if (this.controller != null && !this.controllerCreated) {
            this.controllerCreated = true;
            this.controller.onCreate();
            this.controller.onPostCreate();
        }
        this.lifecycleSubject.onNext(ActivityEvent.START);
        if (this.controller != null) {
            this.controller.onStart();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(ActivityEvent.RESUME);
        if (this.controller != null) {
            this.controller.onResume();
        }
    }


    @Override
    protected void onPause() {
        // Teardown mirrors startup: the controller pauses before PAUSE is emitted, so its
        // subscriptions bound until PAUSE are still running while it pauses.
        if (this.controller != null) {
            this.controller.onPause();
        }
        this.lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }


    @Override
    protected void onStop() {
        if (this.controller != null) {
            this.controller.onStop();
        }
        this.lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        if (this.controller != null) {
            this.controller.onDestroy();
        }
        this.lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }


    /**
     * Returns null until onCreate has run.
     */
    public C getController() {
        return this.controller;
    }
}
