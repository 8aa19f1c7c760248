package android.test;

import android.content.ContentProvider;
import android.content.Context;
import android.test.mock.MockContentResolver;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the instrumentation library's ProviderTestCase2, which no served package has. Its
 * JUnit 3 testXxx methods run under Robolectric, with setUp and tearDown around each; setUp
 * creates the provider under the given authority.
 */
@RunWith(ProviderTestRunner.class)
public abstract class ProviderTestCase2<T extends ContentProvider> extends TestCase {
    protected Context mContext;
    private final Class<T> mProviderClass;
    private final String mProviderAuthority;
    private MockContentResolver mResolver;

    public ProviderTestCase2(Class<T> providerClass, String providerAuthority) {
        mProviderClass = providerClass;
        mProviderAuthority = providerAuthority;
    }

    @Before
    public final void runSetUp() throws Exception {
        setUp();
    }

    @After
    public final void runTearDown() throws Exception {
        tearDown();
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        Robolectric.setupContentProvider(mProviderClass, mProviderAuthority);
        mResolver = new MockContentResolver();
    }

    public Context getMockContext() {
        return RuntimeEnvironment.getApplication();
    }

    public MockContentResolver getMockContentResolver() {
        return mResolver;
    }
}
