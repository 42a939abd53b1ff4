package com.talbedor.sdk.ui.screen.marketplace.pool;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.List;

/**
 * A factory class with static methods to produce object pools.
 */
public final class ObjectPools {

    /**
     * Typed on Object so one shared instance can be cast raw into a pool of any element type; it
     * leaves every object unchanged.
     */
    private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    /**
     * Implemented by pooled objects that track whether they are held by the pool.
     */
    public interface Recyclable {
        /**
         * This guard will protect the current state of the object.
         */
        RecycleGuard.HeldGuard getGuard();
    }

    /**
     * Puts a released object back into a reusable state. It runs on every release, even when the
     * pool is full and drops the object.
     */
    public interface Resetter<T> {
        /**
         * This method will be invoked on each object to reset their state.
         */
        void reset(T object);
    }

    public interface Factory<T> {
        /**
         * Creates a new object when the pool has none available.
         */
        T create();
    }

    /**
     * Represents a pool of recyclable objects.
     *
     * @param <T> The object type
     */
    public static final class RecyclePool<T> implements Pools.Pool<T> {

        private static final byte[] encodedBytes = {78, 25, -115, -5, -51, 9, 0, -23, 11, -3, 64, -82, 5, -22, 83,
                -31, -6, -21, 1, -7, -11, 37, -35, -4, -1, -11};
        private static int seed = 41;

        private final Pools.SimplePool pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        /**
         * Accepts any SimplePool, including its SynchronizedPool subclass, so thread safety comes
         * only from the pool passed in.
         */
        RecyclePool(Pools.SimplePool pool, Factory<T> factory, Resetter<T> resetter) {

            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         * Decodes an obfuscated string from the encoded bytes.
         */
        private static String decode(int offset, short start, byte length) {
            // Builds length * 4 + 12 characters, e.g. length 2 gives 20. The first is 70 - start *
            // 3; each later one subtracts the next entry from index offset + 5 and then 4. Each
            // byte becomes one char from 0 to 255.
            int value = 70 - start * 3;
            int index = offset + 4;
            int size = length * 4 + 12;
            byte[] result = new byte[size];
            int position = -1;
            while (true) {
                position++;
                index++;
                result[position] = (byte) value;
                if (position == size - 1) {
                    return new String(result, 0);
                }
                value = value - encodedBytes[index] - 4;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            Object object = pool.acquire();
            if (object == null) {
                // Only reached when the pool is empty; nothing fills the pool ahead of time, so
                // every object is first made here.
                object = factory.create();
                // Log the class of each newly created object at VERBOSE level
                if (Log.isLoggable(decode((byte) (seed >>> 2), (byte) encodedBytes[6], (byte) (encodedBytes[6])).intern(), Log.VERBOSE)) {
                    Log.v(decode((byte) (seed >>> 2), (byte) encodedBytes[6], (byte) (encodedBytes[6])).intern(), decode((byte) encodedBytes[24], (byte) encodedBytes[18], (byte) encodedBytes[6]).intern() + object.getClass());
                }
            }

            // Marks the object as out of the pool. Objects that are not Recyclable are handed out
            // without tracking.
            if (object instanceof Recyclable) {
                ((Recyclable) object).getGuard().setHeld(false);
            }
            return (T) object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean release(T object) {
            // The guard is set to held before reset, so a guard check made during reset already
            // sees the object as pooled.
            if (!(object instanceof Recyclable)) {
                resetter.reset(object);
            } else {
                ((Recyclable) object).getGuard().setHeld(true);
                resetter.reset(object);
            }
            // Returns false when the pool is full, and the object is then dropped already reset
            // and marked held. Releasing an object still in the pool makes SimplePool throw
            // IllegalStateException.
            return pool.release(object);
        }
    }

    /**
     * Creates an object pool holding up to 150 objects that will never reset
     * object state.
     *
     * @param factory A factory used to create objects on acquire requests, when
     *        no object is available
     * @return A recycle pool
     */
    @SuppressWarnings("unchecked")
    public static <T> RecyclePool<T> create(Factory<T> factory) {

        // SimplePool has no locking, so this pool must stay on one thread, unlike the other two
        // factories.
        @SuppressWarnings("rawtypes")
        Pools.SimplePool pool = new Pools.SimplePool(150);

        @SuppressWarnings("rawtypes")
        Resetter resetter = noOpResetter;

        return new RecyclePool(pool, factory, resetter);
    }

    /**
     * Creates a thread-safe object pool of a fixed capacity that will never
     * reset object state.
     *
     * @param capacity The maximum number of objects this pool can hold
     * @param factory A factory used to create objects on acquire requests, when
     *        no object is available
     * @return A recycle pool
     */
    @SuppressWarnings("unchecked")
    public static <T> RecyclePool<T> createWithCapacity(int capacity, Factory<T> factory) {

        // Capacity must be above zero or the pool constructor throws IllegalArgumentException.
        @SuppressWarnings("rawtypes")
        Pools.SynchronizedPool pool = new Pools.SynchronizedPool(capacity);

        @SuppressWarnings("rawtypes")
        Resetter resetter = noOpResetter;

        return new RecyclePool(pool, factory, resetter);
    }

    /**
     * Creates a thread-safe list based pool.
     *
     * @return A recycle pool
     */
    public static RecyclePool<List<Object>> createListPool() {
        // Lists are cleared on release and created empty, so acquired lists arrive empty; past 20
        // idle lists, released ones are dropped.
        Pools.SynchronizedPool<List<Object>> pool = new Pools.SynchronizedPool<>(20);
        Factory<List<Object>> factory = new ArrayListFactory();
        Resetter<List<Object>> resetter = new ListClearer();

        return new RecyclePool<>(pool, factory, resetter);
    }
}
