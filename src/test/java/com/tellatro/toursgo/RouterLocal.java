/*
 * Starts the router stub as a separate JVM process at most once per test JVM and points the app at
 * it through the toursgo.router.url property. Later calls reuse the same process and only set the
 * property again, which EstadoApp.baseNueva clears.
 */
package com.tellatro.toursgo;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Arranca el sustituto del router (stubs/router/RouterStub.java) en un puerto libre de 127.0.0.1
 * y apunta la app a él con la propiedad toursgo.router.url.
 */
public final class RouterLocal {

    private static Process proceso;
    private static String url;

    private RouterLocal() {}

    public static synchronized void iniciar() throws Exception {
        if (proceso == null) {
            int puerto;
            // Port 0 lets the OS pick a free port; the socket is closed before the child process
            // binds it.
            try (ServerSocket s = new ServerSocket(0)) {
                puerto = s.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Java runs the stub straight from its source file; inheritIO shows its output in the
            // test log.
            proceso = new ProcessBuilder(java, "stubs/router/RouterStub.java", String.valueOf(puerto))
                    .inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(proceso::destroy));
            long limite = System.currentTimeMillis() + 30000;
            // Polls a connection every 200 ms until the stub accepts, failing after 30 s or as
            // soon as the process dies.
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", puerto)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > limite || !proceso.isAlive()) {
                        throw new IllegalStateException("El router local no arrancó", e);
                    }
                    Thread.sleep(200);
                }
            }
            url = "http://127.0.0.1:" + puerto + "/";
        }
        // Set on every call, including reuse, because other code clears the property.
        System.setProperty("toursgo.router.url", url);
    }
}
