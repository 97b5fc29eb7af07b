/*
 * Exercises the server end to end. Each test starts a fresh server on free ports with a temporary
 * base directory holding a.txt ("hello") and fetches the Parameters stub from the registry. It
 * then sends raw HTTP/1.0 requests over sockets while changing settings through the stub. After
 * each test the server is stopped and both the Parameters object and the registry are unexported,
 * so the next test can bind new ports.
 */
package ittp;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

class ServerTest {
    @TempDir
    Path dir;
    int port;
    Registry registry;
    ParametersInterface parameters;

    @BeforeEach
    void start() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "hello");
        port = freePort();
        int registryPort = freePort();
        registry = Server.start(port, dir.toString(), registryPort);
        parameters = (ParametersInterface)LocateRegistry.getRegistry("localhost", registryPort).lookup("Parameters");
    }

    @AfterEach
    void stop() throws Exception {
        parameters.setServerState("stopped");
        UnicastRemoteObject.unexportObject(registry.lookup("Parameters"), true);
        UnicastRemoteObject.unexportObject(registry, true);
    }

    /**
     * Binding port 0 lets the system pick a free port; the socket is then closed so the server can
     * take that number.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Reads until end of stream, which works because serve closes the socket after its single
     * response.
     */
    static String http(int port, String request) throws IOException {
        try (Socket socket = new Socket("localhost", port)) {
            socket.getOutputStream().write(request.getBytes(ISO_8859_1));
            return new String(socket.getInputStream().readAllBytes(), ISO_8859_1);
        }
    }

    String get(String path) throws IOException {
        return http(port, "GET " + path + " HTTP/1.0\r\n\r\n");
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, because a connection thread decrements
     * the active count only after the client has already read its response.
     */
    void awaitActive(int count) throws Exception {
        for (int i = 0; i < 500 && parameters.getNumberOfActiveConection() != count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, parameters.getNumberOfActiveConection());
    }

    @Test
    void lookupGivesStubThatReachesTheStartedServer() throws Exception {
        assertInstanceOf(Parameters_Stub.class, parameters);
        assertEquals(port, parameters.getPort());
    }

    @Test
    void filesAreServedFromBaseDir() throws Exception {
        assertTrue(get("/a.txt").matches("(?s)HTTP/1.0 200 OK\r\n.*\r\nContent-Length: 5\r\n.*\r\n\r\nhello"));
        assertTrue(http(port, "HEAD /a.txt HTTP/1.0\r\n\r\n").matches("(?s)HTTP/1.0 200 OK\r\n.*\r\nContent-Length: 5\r\n.*\r\n\r\n"));
        assertTrue(get("/b.txt").startsWith("HTTP/1.0 404 "));
        Files.writeString(Files.createDirectory(dir.resolve("other")).resolve("b.txt"), "other");
        parameters.setBaseDir(dir.resolve("other").toString());
        assertTrue(get("/b.txt").endsWith("\r\n\r\nother"));
        assertTrue(get("/a.txt").startsWith("HTTP/1.0 404 "));
    }

    @Test
    void setPortMovesTheListener() throws Exception {
        int newPort = freePort();
        parameters.setPort(newPort);
        assertTrue(http(newPort, "GET /a.txt HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 200 "));
        assertThrows(ConnectException.class, () -> get("/a.txt"));
    }

    @Test
    void serverStateClosesAndReopensTheListener() throws Exception {
        parameters.setServerState("stopped");
        assertThrows(ConnectException.class, () -> get("/a.txt"));
        parameters.setServerState("running");
        assertTrue(get("/a.txt").startsWith("HTTP/1.0 200 "));
        assertThrows(IllegalArgumentException.class, () -> parameters.setServerState("paused"));
        assertEquals("running", parameters.getServerState());
    }

    @Test
    void silentClientGets408AfterTimeOut() throws Exception {
        // setTimeOut returns the previous value, the 10000 default. The empty request leaves the
        // server blocked in readLine until the 100 ms timeout fires.
        assertEquals(10000, parameters.setTimeOut(100));
        assertTrue(http(port, "").startsWith("HTTP/1.0 408 "));
    }

    @Test
    void connectionsOverTheMaximumGet503() throws Exception {
        assertEquals(10, parameters.setConnectionMax(1));
        // With a maximum of 1, the idle socket takes the only slot, so the next connection counts
        // 2 > 1 and gets 503. Once the idle socket closes, its thread reads end of stream and
        // frees the slot.
        try (Socket idle = new Socket("localhost", port)) {
            assertTrue(get("/a.txt").startsWith("HTTP/1.0 503 "));
        }
        awaitActive(0);
        assertTrue(get("/a.txt").startsWith("HTTP/1.0 200 "));
    }

    @Test
    void disallowedMethodsGet405AndOthers501() throws Exception {
        parameters.setAllowedMethod(ParametersInterface.HEAD, false);
        assertFalse(parameters.isAllowedMethod(ParametersInterface.HEAD));
        // The first 13 characters are "HTTP/1.0 405 "; because the request is HEAD, no body
        // follows.
        assertEquals("HTTP/1.0 405 ", http(port, "HEAD /a.txt HTTP/1.0\r\n\r\n").substring(0, 13));
        assertTrue(get("/a.txt").startsWith("HTTP/1.0 200 "));
        assertTrue(http(port, "POST /a.txt HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 501 "));
        // A request line without a path gets 400.
        assertTrue(http(port, "GET\r\n\r\n").startsWith("HTTP/1.0 400 "));
    }

    @Test
    void onlyAllowedHeadersAreWritten() throws Exception {
        assertTrue(get("/a.txt").contains("\r\nServer: ittp\r\n"));
        parameters.setAllowedHeader("Server", false);
        assertFalse(parameters.isAllowedHeader("Server"));
        String response = get("/a.txt");
        assertFalse(response.contains("Server:"));
        assertTrue(response.contains("\r\nContent-Length: 5\r\n"));
    }

    @Test
    void recordCountsUntilReset() throws Exception {
        // ISO-8859-1 maps each byte to one char, so the summed string lengths equal the octets
        // written. The two 404 responses make the error count 2.
        int octets = get("/a.txt").length() + get("/missing").length() + get("/missing").length();
        awaitActive(0);
        assertEquals(3, parameters.getNumberOfConnect());
        assertEquals(3, parameters.getNumberOfRequest());
        assertEquals(2, parameters.getNumberOfError());
        assertEquals(octets, parameters.getNumberOfOctet());
        // The idle connection raises the active count to 1. Closed without a request line, it
        // leaves the request count unchanged, and the extra connect it adds is cleared by the
        // reset.
        try (Socket idle = new Socket("localhost", port)) {
            awaitActive(1);
        }
        awaitActive(0);
        parameters.resetRecord();
        assertEquals(0, parameters.getNumberOfConnect() + parameters.getNumberOfRequest() + parameters.getNumberOfError() + parameters.getNumberOfOctet());
    }
}
