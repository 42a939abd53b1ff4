/*
 * Pairs a support-library fragment with a controller that it builds by reflection from its type
 * argument, and republishes its lifecycle callbacks both as an RxLifecycle event stream and as
 * calls on that controller. The controller is created in onCreate, and its onCreate hook runs off
 * the main thread from onViewCreated. Later callbacks reach the controller only while one exists.
 * From attach through resume the event is emitted after the superclass call. From pause onward the
 * controller is called first, then the event is emitted, then the superclass runs.
 */
package com.alvevo.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alvevo.lib.error.BaseFrameworkError;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.components.FragmentLifecycleProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Base class for {@link android.support.v4.app.Fragment}s.
 */
public abstract class NewBaseFragment<T extends NewBaseFragmentController>
        extends Fragment implements FragmentLifecycleProvider {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so RxLifecycle bindings
     * made mid-lifecycle see the current state; outside code gets it only as a plain Observable
     * through lifecycle().
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject;
    /**
     * Stays null when the subclass gives no direct type argument or reflection fails; the
     * forwarding callbacks below check for that.
     */
    private T controller;


    public NewBaseFragment() {
        this.lifecycleSubject = BehaviorSubject.create();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE);
        // Runs after super.onCreate, so the fragment is attached and getActivity() is available to
        // the controller constructor.
        initialiseController();
    }


    @Override
    public final Observable<FragmentEvent> lifecycle() {
        return this.lifecycleSubject.asObservable();
    }


    @Override
    public final <V> Observable.Transformer<V, V> bindUntilEvent(FragmentEvent fragmentEvent) {
        return RxLifecycle.bindUntilFragmentEvent(this.lifecycleSubject, fragmentEvent);
    }


    @Override
    public final <V> Observable.Transformer<V, V> bindToLifecycle() {
        return RxLifecycle.bindFragment(this.lifecycleSubject);
    }


    /**
     * Creates the controller from the first type argument, looking for a constructor that
     * takes this fragment's class or one of its superclasses.
     */
    private void initialiseController() {
        // Only the runtime class's immediate superclass is examined, so MyFragment extends
        // NewBaseFragment<MyController> yields MyController, while a subclass of MyFragment
        // without its own type argument gets a plain Class here and no controller.
        final Type genericClass = getClass().getGenericSuperclass();
        if (genericClass instanceof ParameterizedType) {
            final ParameterizedType superClass = (ParameterizedType) genericClass;
            final Class<T> type = (Class<T>) superClass.getActualTypeArguments()[0];
            Class<?> constuctorClass = getClass();

            // Looks for a public one-argument constructor taking exactly constuctorClass, widening
            // one superclass per miss; a controller declaring a constructor that takes
            // NewBaseFragment is found on the second try for MyFragment.
            while (true) {
                try {
                    final Constructor<T> constructor = type.getConstructor(constuctorClass);
                    this.controller = constructor.newInstance(this);
                    break;
                } catch (NoSuchMethodException e) {
                    if (constuctorClass.getSuperclass() != null) {
                        constuctorClass = constuctorClass.getSuperclass();
                    } else {
                        // Reached once the search passes Object without a match, so a missing or
                        // non-public constructor fails here instead of leaving the controller
                        // null.
                        throw new BaseFrameworkError("Invalid " + getClass().getSimpleName() +
                                " ParameterizedType or Constructor " + type.getSimpleName() +
                                " access modifier");
                    }
                } catch (IllegalAccessException e) {
                    // Other reflection failures, including an exception thrown inside the
                    // controller constructor, are only logged and leave the controller null.
                    e.printStackTrace();
                    break;
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                    break;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }


    /**
     * Because the controller's onCreate runs asynchronously, its onStart and onResume can be
     * invoked before onCreate or onPostCreate have finished.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller's onCreate runs on a fresh background thread and onPostCreate on the main
        // thread; an exception from onCreate (or a null controller) goes to the error handler
        // below instead, and onPostCreate does not run.
        Observable.just(true)
                .doOnNext(aBoolean -> this.controller.onCreate(view))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onFinishCreate(), throwable -> {
                    throwable.printStackTrace();
                });
    }


    @UiThread
    private void onFinishCreate() {
        if (this.controller != null) {
            this.controller.onPostCreate();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleSubject.onNext(FragmentEvent.START);
        if (this.controller != null) {
            this.controller.onStart();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(FragmentEvent.RESUME);
        if (this.controller != null) {
            this.controller.onResume();
        }
    }


    @Override
    public void onPause() {
        // The controller runs before PAUSE is emitted, so streams bound with bindUntilEvent(PAUSE)
        // are still active during its onPause; the later callbacks follow the same order.
        if (this.controller != null) {
            this.controller.onPause();
        }
        this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }


    @Override
    public void onStop() {
        if (this.controller != null) {
            this.controller.onStop();
        }
        this.lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        if (this.controller != null) {
            this.controller.onDestroyView();
        }
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        if (this.controller != null) {
            this.controller.onDestroy();
        }
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        if (this.controller != null) {
            this.controller.onDetach();
        }
        this.lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }


    public T getController() {
        // Null when initialiseController built no controller.
        return this.controller != null ? this.controller : null;
    }
}
