package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves the classes with native methods backed by a stand-in library
 * (stubs/native, built into target/native on java.library.path) uninstrumented, so their
 * System.loadLibrary calls and native methods run for real instead of as Robolectric no-ops.
 */
public class NativeStandInRunner extends RobolectricTestRunner {
    public NativeStandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass("com.elsadex.instaxshare.i2fdia.ImageEnhancement")
                .build();
    }
}
