/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the gateway's log hook.
 */
package org.eclipse.paho.mqttsn.gateway.utils;

/**
 * Levels: 1 info and up, 2 warnings and errors, 3 errors only.
 */
public class GatewayLogger {
    public static final int INFO = 1;
    public static final int WARN = 2;
    private static volatile int sLevel = INFO;
    private static volatile LogImpl sLogImpl;

    public interface LogImpl {
        void error(String msg);

        void warn(String msg);

        void info(String msg);
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void setLogImpl(LogImpl logImpl) {
        sLogImpl = logImpl;
    }

    public static void info(String msg) {
        LogImpl impl = sLogImpl;
        if (impl != null && sLevel <= INFO) {
            impl.info(msg);
        }
    }

    public static void warn(String msg) {
        LogImpl impl = sLogImpl;
        if (impl != null && sLevel <= WARN) {
            impl.warn(msg);
        }
    }

    public static void error(String msg) {
        LogImpl impl = sLogImpl;
        if (impl != null) {
            impl.error(msg);
        }
    }
}
