package cn.aldevia.sdk.common.crash;

public interface CrashInfoProviderable {
    /**
     * Folder the crash reports are written to.
     */
    String provideCrashFileStoragePath();
}
