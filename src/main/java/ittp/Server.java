/*
 * Serves files from the configured base directory over minimal HTTP/1.0, one request per
 * connection. listen opens a ServerSocket on the configured port and starts an acceptor thread.
 * Each accepted socket gets its own thread running serve, which reads the request line, chooses a
 * status and calls respond to write the headers and body. Settings are read from Parameters at the
 * moment they are needed, so remote changes apply from the next connection or request.
 */
package ittp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME;

public class Server {
    private final Parameters parameters;
    private ServerSocket listener;
    private Thread acceptor;

    Server(Parameters parameters) {
        this.parameters = parameters;
        parameters.server = this;
    }

    public static void main(String[] args) throws IOException {
        // Defaults are port 8080, the current directory and the standard RMI registry port.
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : ".", Registry.REGISTRY_PORT);
    }

    /**
     * The Server is built and listening before the Parameters object is bound, so no remote setter
     * can reach it while its server field is still null.
     */
    static Registry start(int port, String baseDir, int registryPort) throws IOException {
        Parameters parameters = new Parameters(port, baseDir);
        new Server(parameters).listen();
        Registry registry = LocateRegistry.createRegistry(registryPort);
        registry.rebind("Parameters", parameters);
        return registry;
    }

    /**
     * Synchronized so that concurrent remote setters restart the listener one at a time. If
     * opening the new socket throws, the old one is already closed and listener stays null, so the
     * next call skips the close.
     */
    synchronized void listen() {
        try {
            if (listener != null) {
                listener.close();
                // the port is released only once the blocked accept() has returned
                acceptor.join();
            }
            listener = null;
            if (parameters.getServerState().equals("running")) {
                ServerSocket socket = new ServerSocket(parameters.getPort());
                acceptor = new Thread(() -> accept(socket));
                acceptor.start();
                listener = socket;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void accept(ServerSocket listener) {
        try {
            while (true) {
                Socket socket = listener.accept();
                parameters.numberOfConnect.incrementAndGet();
                // Each socket is counted before the check. With a maximum of 10, the eleventh
                // concurrent connection sees 11 > 10 and gets 503, yet it stays counted as active
                // until its thread ends.
                boolean busy = parameters.numberOfActiveConection.incrementAndGet() > parameters.getConnectionMax();
                new Thread(() -> serve(socket, busy)).start();
            }
        } catch (IOException e) {
            // listen() closed this listener
        }
    }

    private void serve(Socket socket, boolean busy) {
        try (socket) {
            OutputStream out = socket.getOutputStream();
            if (busy) {
                respond(out, 503, "Service Unavailable", null, false);
                return;
            }
            // The timeout applies to each read below, so a client that stays silent longer than
            // this gets 408.
            socket.setSoTimeout(parameters.getTimeOut());
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), ISO_8859_1));
            String line;
            try {
                line = in.readLine();
                for (String header = line; header != null && !header.isEmpty(); header = in.readLine()) {
                    // the request headers are read and not used
                }
            } catch (SocketTimeoutException e) {
                respond(out, 408, "Request Timeout", null, false);
                return;
            }
            // The client closed without sending a line, so nothing is written and no request is
            // counted.
            if (line == null) {
                return;
            }
            parameters.numberOfRequest.incrementAndGet();
            // "GET /a.txt HTTP/1.0" gives method 0 and the file baseDir/a.txt, while unknown
            // methods give -1. "GET" alone has no path and gets 400, which is checked before the
            // method, so "POST" alone also gets 400.
            String[] request = line.split(" ");
            int method = List.of("GET", "HEAD").indexOf(request[0]);
            boolean head = method == ParametersInterface.HEAD;
            Path file = request.length < 2 ? null : Path.of(parameters.getBaseDir(), request[1]);
            if (file == null) {
                respond(out, 400, "Bad Request", null, false);
            } else if (method < 0) {
                respond(out, 501, "Not Implemented", null, false);
            } else if (!parameters.isAllowedMethod(method)) {
                respond(out, 405, "Method Not Allowed", null, head);
            } else if (!Files.isRegularFile(file)) {
                respond(out, 404, "Not Found", null, head);
            } else {
                respond(out, 200, "OK", file, head);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            // Runs for every connection thread, busy ones included, which balances the increment
            // in accept.
            parameters.numberOfActiveConection.decrementAndGet();
        }
    }

    private void respond(OutputStream out, int status, String reason, Path file, boolean head) throws IOException {
        // An error response carries its status line as a plain-text body; a file is read whole
        // into memory.
        byte[] body = file == null ? (status + " " + reason + "\r\n").getBytes(ISO_8859_1) : Files.readAllBytes(file);
        String type = file == null ? "text/plain" : URLConnection.guessContentTypeFromName(file.toString());
        StringBuilder response = new StringBuilder("HTTP/1.0 " + status + " " + reason + "\r\n");
        header(response, "Date", RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        header(response, "Server", "ittp");
        header(response, "Content-Type", type == null ? "application/octet-stream" : type);
        header(response, "Content-Length", String.valueOf(body.length));
        if (file != null) {
            header(response, "Last-Modified", RFC_1123_DATE_TIME.format(Files.getLastModifiedTime(file).toInstant().atZone(ZoneOffset.UTC)));
        }
        byte[] headers = response.append("\r\n").toString().getBytes(ISO_8859_1);
        // Any status of 400 or more counts as an error, including 408 and 503.
        if (status >= 400) {
            parameters.numberOfError.incrementAndGet();
        }
        out.write(headers);
        // Octets count exactly what is written: the headers always, and the body only when the
        // request is not HEAD, even though Content-Length still gives the body size.
        parameters.numberOfOctet.addAndGet(headers.length);
        if (!head) {
            out.write(body);
            parameters.numberOfOctet.addAndGet(body.length);
        }
    }

    private void header(StringBuilder response, String name, String value) {
        // A disallowed header is skipped without notice, so a response can lack Content-Length.
        if (parameters.isAllowedHeader(name)) {
            response.append(name).append(": ").append(value).append("\r\n");
        }
    }
}
