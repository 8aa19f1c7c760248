package android.test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.TestClass;
import org.robolectric.RobolectricTestRunner;

/** Stand-in part of ProviderTestCase2: takes a JUnit 3 class's testXxx methods as its tests. */
public class ProviderTestRunner extends RobolectricTestRunner {
    public ProviderTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static List<FrameworkMethod> testMethods(TestClass testClass) {
        List<FrameworkMethod> methods = new ArrayList<>();
        for (Method method : testClass.getJavaClass().getMethods()) {
            // Unlike JUnit 3, which also requires a void return type, this check takes any public
            // no-argument method whose name starts with test.
            if (method.getName().startsWith("test") && method.getParameterCount() == 0) {
                methods.add(new FrameworkMethod(method));
            }
        }
        return methods;
    }

    @Override
    protected List<FrameworkMethod> computeTestMethods() {
        return testMethods(getTestClass());
    }

    @Override
    protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass)
            throws InitializationError {
        return new HelperTestRunner(bootstrappedTestClass) {
            @Override
            protected List<FrameworkMethod> computeTestMethods() {
                return testMethods(getTestClass());
            }
        };
    }
}
