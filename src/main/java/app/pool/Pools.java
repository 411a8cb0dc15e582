/*
 * Builds object pools that create objects on demand and track their release state. create wraps a
 * SynchronizedPool of maxSize in a ResettingPool whose reset step does nothing. acquire falls back
 * to the Factory when the pool is empty and, for Poolable objects, marks the state holder as not
 * released. release marks it released, resets the object and hands it to the inner pool.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

public final class Pools {
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    @SuppressWarnings("unchecked")
    public static <T extends Poolable> Pool<T> create(int maxSize, Factory<T> factory) {
        return new ResettingPool<>(
                new SynchronizedPool<>(maxSize), factory, (Resetter<T>) (Resetter) noOpResetter);
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Poolable {
        Releasable getStateHolder();
    }

    public static final class ResettingPool<T> implements Pool<T> {
        public final Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ResettingPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // Checked first so the message is only built when verbose logging is enabled for
                // this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Releasable.ReleasableWithFlag) ((Poolable) result).getStateHolder()).released = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Releasable.ReleasableWithFlag) ((Poolable) instance).getStateHolder()).released = true;
            }
            resetter.reset(instance);

            // Returns the inner pool's answer; the object is already flagged and reset even when
            // the pool refuses it.
            return pool.release(instance);
        }
    }
}
