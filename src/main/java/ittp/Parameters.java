/*
 * Holds the server's live settings and traffic counters, and is exported over RMI so a remote
 * client can read and change them while the server runs. Server reads the settings on each
 * connection and bumps the counters directly through the package-private fields, while remote
 * calls use the getters and setters. setPort and setServerState call server.listen() at once, so
 * the server field must already be set, which the Server constructor does before the object is
 * bound.
 */
package ittp;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Parameters
extends UnicastRemoteObject
implements ParametersInterface {
    /**
     * Each accepted connection runs on its own thread, so these counters are atomic to take
     * concurrent increments and decrements.
     */
    final AtomicInteger numberOfConnect = new AtomicInteger();
    final AtomicInteger numberOfActiveConection = new AtomicInteger();
    final AtomicInteger numberOfRequest = new AtomicInteger();
    final AtomicInteger numberOfError = new AtomicInteger();
    final AtomicInteger numberOfOctet = new AtomicInteger();
    /**
     * Concurrent key sets let remote calls toggle entries while connection threads test them.
     */
    private final Set<Integer> allowedMethods = ConcurrentHashMap.newKeySet();
    private final Set<String> allowedHeaders = ConcurrentHashMap.newKeySet();
    private volatile int port;
    private volatile String baseDir;
    private volatile int timeOut = 10000;
    private volatile int connectionMax = 10;
    private volatile String serverState = "running";
    /**
     * Set by the Server constructor and null before that.
     */
    Server server;

    public Parameters(int port, String baseDir) throws RemoteException {
        this.port = port;
        this.baseDir = baseDir;
        allowedMethods.addAll(List.of(GET, HEAD));
        allowedHeaders.addAll(List.of("Date", "Server", "Content-Type", "Content-Length", "Last-Modified"));
    }

    public String getBaseDir() {
        return baseDir;
    }

    public int getConnectionMax() {
        return connectionMax;
    }

    public int getNumberOfActiveConection() {
        return numberOfActiveConection.get();
    }

    public int getNumberOfConnect() {
        return numberOfConnect.get();
    }

    public int getNumberOfError() {
        return numberOfError.get();
    }

    public int getNumberOfOctet() {
        return numberOfOctet.get();
    }

    public int getNumberOfRequest() {
        return numberOfRequest.get();
    }

    public int getPort() {
        return port;
    }

    public String getServerState() {
        return serverState;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isAllowedHeader(String header) {
        return allowedHeaders.contains(header);
    }

    public boolean isAllowedMethod(int method) {
        return allowedMethods.contains(method);
    }

    /**
     * numberOfActiveConection is left alone because it counts connections still open; zeroing it
     * would let the decrement in Server.serve drive it below zero.
     */
    public void resetRecord() {
        numberOfConnect.set(0);
        numberOfRequest.set(0);
        numberOfError.set(0);
        numberOfOctet.set(0);
    }

    public void setAllowedHeader(String header, boolean allowed) {
        if (allowed) {
            allowedHeaders.add(header);
        } else {
            allowedHeaders.remove(header);
        }
    }

    public void setAllowedMethod(int method, boolean allowed) {
        if (allowed) {
            allowedMethods.add(method);
        } else {
            allowedMethods.remove(method);
        }
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Synchronized so reading the old value and writing the new one form one step. There is no
     * range check: with 0, every connection gets 503, since 1 > 0.
     */
    public synchronized int setConnectionMax(int connectionMax) {
        int previous = this.connectionMax;
        this.connectionMax = connectionMax;
        return previous;
    }

    /**
     * Server.listen closes the old socket and reopens on the new port straight away.
     */
    public void setPort(int port) {
        this.port = port;
        server.listen();
    }

    /**
     * An unknown value throws before anything changes. A valid one always reruns listen, even when
     * the state is unchanged, so "running" reopens the listener on the same port.
     */
    public void setServerState(String serverState) {
        if (!serverState.equals("running") && !serverState.equals("stopped")) {
            throw new IllegalArgumentException("unknown server state: " + serverState);
        }
        this.serverState = serverState;
        server.listen();
    }

    public synchronized int setTimeOut(int timeOut) {
        int previous = this.timeOut;
        this.timeOut = timeOut;
        return previous;
    }
}
