/*
 * Release hook whose private constructor limits subclasses to its nested classes;
 * ReleasableWithFlag's release throws once ResettingPool has set released.
 */
package app.pool;

public abstract class Releasable {

    private Releasable() {
    }

    public abstract void release();

    public static class ReleasableWithFlag extends Releasable {

        public volatile boolean released;

        @Override
        public void release() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
