package com.zaldavo.priveria;

import com.zaldavo.priveria.server.Server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with the server stand-in started before any app class loads (so
 * CallServerUtil.SandBox, a static final, reads priveria.api), and the server's classes kept out of
 * the Robolectric sandbox: tests and runner then share the one server of this JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        Server.shared();
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.zaldavo.priveria.server.")
                .doNotAcquirePackage("com.corundumstudio.")
                .doNotAcquirePackage("io.netty.")
                .doNotAcquirePackage("com.fasterxml.jackson.")
                .build();
    }
}
