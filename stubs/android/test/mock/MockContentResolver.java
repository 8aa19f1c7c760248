package android.test.mock;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the instrumentation library's MockContentResolver, which no served package has:
 * a ContentResolver that reaches the providers registered with Robolectric, as
 * ProviderTestCase2's is.
 */
public class MockContentResolver extends ContentResolver {
    public MockContentResolver() {
        super(RuntimeEnvironment.getApplication());
    }

    @Override
    protected IContentProvider acquireProvider(Context context, String name) {
        return null;
    }

    @Override
    protected IContentProvider acquireUnstableProvider(Context context, String name) {
        return null;
    }

    @Override
    public boolean releaseProvider(IContentProvider provider) {
        return false;
    }

    @Override
    public boolean releaseUnstableProvider(IContentProvider provider) {
        return false;
    }

    @Override
    public void unstableProviderDied(IContentProvider provider) {
    }
}
