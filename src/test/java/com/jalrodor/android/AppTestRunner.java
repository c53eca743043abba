/*
 * Only the class-loader configuration built for each test method differs from the standard runner.
 * Packages excluded with doNotAcquirePackage are loaded by the parent loader instead of the
 * instrumenting sandbox loader, so their static state, here the running server, survives from one
 * sandbox to the next.
 */
package com.jalrodor.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stub API server (stubs/, package apiserver) loaded once for the whole JVM
 * rather than once per sandbox, so every test talks to the same running server.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("apiserver.").build();
	}
}
