package com.ox.example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * Runs a plain main() inside the Robolectric sandbox, which is this plug-in's Android host here:
 * "Sandbox MainClass args...". Exits 0 when it returns, 1 when it throws, 2 without a class.
 */
public class Sandbox {

    private static final String SEPARATOR = "\u0001";

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: Sandbox <main class> [args...]");
            System.exit(2);
        }
        System.setProperty("sandbox.main.class", args[0]);
        System.setProperty("sandbox.main.args", String.join(SEPARATOR, Arrays.copyOfRange(args, 1, args.length)));
        Result result = new JUnitCore().run(Request.method(Launcher.class, "run"));
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Loaded by the sandbox's class loader, so the main class it starts is too.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launcher {
        @Test
        public void run() throws Throwable {
            String joined = System.getProperty("sandbox.main.args", "");
            String[] args = joined.isEmpty() ? new String[0] : joined.split(SEPARATOR);
            try {
                Class.forName(System.getProperty("sandbox.main.class"))
                        .getMethod("main", String[].class).invoke(null, (Object) args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
