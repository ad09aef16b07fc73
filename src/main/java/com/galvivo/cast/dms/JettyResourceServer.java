package com.galvivo.cast.dms;

import com.galvivo.utils.BaseConst;
import com.galvivo.utils.debug.DLog;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * HTTP server through which a TV fetches media that is only on this phone:
 * "/video/<id>" is the MediaStore video of that id (VideoResourceServlet), "/file/<path>" is the
 * file at that path inside the folder that the app keeps its downloads under
 * (BaseConst.getBaseUrl), so no other file is served. run() serves until stopServer().
 */
public class JettyResourceServer implements Runnable {

    public static final String VIDEO_PATH = "/video";
    public static final String FILE_PATH = "/file";

    // Port of the server that is serving, or -1.
    private static volatile int servingPort = -1;

    private final int port;
    private Server server;

    public JettyResourceServer(int port) {
        this.port = port;
    }

    /**
     * The port local media is served on, or -1 while no server runs.
     */
    public static int getPort() {
        return servingPort;
    }

    @Override
    public void run() {
        Server current;
        synchronized (this) {
            server = new Server(port);
            ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            context.setContextPath("/");
            context.addServlet(new ServletHolder(new VideoResourceServlet()), VIDEO_PATH + "/*");
            ServletHolder files = new ServletHolder(new DefaultServlet());
            files.setInitParameter("resourceBase", BaseConst.getBaseUrl());
            files.setInitParameter("pathInfoOnly", "true");
            files.setInitParameter("dirAllowed", "false");
            context.addServlet(files, FILE_PATH + "/*");
            server.setHandler(context);
            current = server;
        }
        int bound = -1;
        try {
            current.start();
            // port 0 asks for a free port: the connector tells which one it got
            bound = current.getConnectors()[0].getLocalPort();
            servingPort = bound;
            DLog.log("media server on port " + bound);
            current.join();
        } catch (Exception e) {
            DLog.log("media server failed: " + e);
        } finally {
            if (bound != -1 && servingPort == bound) {
                servingPort = -1;
            }
        }
    }

    public synchronized void stopServer() {
        if (server == null) {
            return;
        }
        try {
            server.stop();
        } catch (Exception e) {
            DLog.log("media server stop failed: " + e);
        }
        servingPort = -1;
    }
}
