package com.ralralio.homecontroller;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.cloud.CloudStandIn;

/**
 * Before each Robolectric test's Application is made, starts the cloud stand-in of the test's
 * sandbox (CloudStandIn.shared(), one per sandbox) and points the host settings at it. Configs reads
 * them once per sandbox, in whichever test of that sandbox first touches it, so it always reads its
 * own sandbox's stand-in, whatever order the test classes run in (surefire runs them in the order
 * the file system lists them).
 */
public class CloudSettingsPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            CloudStandIn.shared();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
