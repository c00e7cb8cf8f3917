package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequesterTest {

    private ServerSocket server;
    /**
     * Saved in startServer and restored in stopServer, because the default selector is JVM-wide
     * and would otherwise affect later tests.
     */
    private ProxySelector systemProxySelector;
    /** The server_ids of each POST, then the host of each refused tunnel. */
    private final List<String> posted = Collections.synchronizedList(new ArrayList<>());
    private final List<String> tunnels = Collections.synchronizedList(new ArrayList<>());
    /**
     * Until the test counts it down, each POST handler waits in serve for at most 10 seconds.
     */
    private final CountDownLatch answer = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, with a backlog of 50, bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // accept loops until stopServer closes the socket, which makes accept throw and ends the
        // thread; each connection gets its own thread, so a held POST does not block the next one.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException closed) {
                // The test is over.
            }
        });
        // As a daemon, the thread cannot keep the JVM running after the tests.
        acceptor.setDaemon(true);
        acceptor.start();
        // Other hosts than this one go through the server as a proxy that refuses every tunnel, so
        // the retries to the requester's own endpoints stay on this machine.
        systemProxySelector = ProxySelector.getDefault();
        Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : proxy);
            }
            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void stopServer() throws IOException {
        ProxySelector.setDefault(systemProxySelector);
        server.close();
    }

    /**
     * Handles one request: it reads the request line, then the headers up to the blank line, then
     * exactly Content-Length chars of body, and replies according to the method and path.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String[] requestLine = in.readLine().split(" ");
            int length = 0;
            // Without a Content-Length header the length stays 0 and no body is read;
            // substring(15) skips the 15 characters of "content-length:".
            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            char[] body = new char[length];
            // read may return fewer chars than requested, hence the loop; the length counts chars
            // while the header counts bytes, and the two agree for an ASCII body.
            for (int read = 0; read < length; ) {
                read += in.read(body, read, length - read);
            }
            String reply;
            if (requestLine[0].equals("CONNECT")) {
                tunnels.add(requestLine[1]);
                // The 403 makes the HTTPS request fail at the tunnel; the recorded target, such as
                // config.invalid:443, is what the test compares.
                reply = "HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n";
            } else if (requestLine[1].equals("/busy")) {
                // 16 is the length of "busy, try later!".
                reply = "HTTP/1.1 503 Service Unavailable\r\nConnection: close\r\nContent-Length: 16\r\n\r\nbusy, try later!";
            } else {
                // server_ids is written back as a compact JSON array such as [1,2], both into
                // posted and into the reply.
                String ids = new JSONObject(CryptoUtils.decrypt(new String(body), "UTF-8")).getJSONArray("server_ids").toString();
                posted.add(ids);
                // If the test never counts down, await gives up after 10 s and the reply is sent
                // anyway.
                answer.await(10, TimeUnit.SECONDS);
                // The reply body is {"for":[ids]}, encrypted and quoted as a JSON string;
                // Content-Length counts chars, which equals bytes as long as the text is ASCII.
                String config = "\"" + CryptoUtils.encrypt("{\"for\":" + ids + "}", "UTF-8") + "\"";
                reply = "HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + config.length() + "\r\n\r\n" + config;
            }
            s.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // The client sees the connection close.
        }
    }

    @Test
    public void sendsEachIdOnceWhileInFlightAndRetriesAFailureThreeTimes() throws Exception {
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        // Held in an array so the listener, which captures the array, counts down whichever latch
        // the test puts in later.
        CountDownLatch[] done = {new CountDownLatch(2)};
        ConfigRequester requester = new ConfigRequester(RuntimeEnvironment.getApplication(), new SelectionListener() {
            // Failures come here with the exception's class name as name; successes come to
            // onSelected with the reply as name.
            @Override public void onSelectedWithReason(String name, int[] ids, boolean isLocal, String reason) {
                results.add(Arrays.toString(ids) + " failed: " + name + " " + reason);
                done[0].countDown();
            }
            @Override public void onSelected(String name, int[] ids, boolean isLocal) {
                results.add(Arrays.toString(ids) + " " + name);
                done[0].countDown();
            }
        });
        requester.setTestMode(true);
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/configs";

        // All three calls run while the first POST is still held, so the later calls see 1 and 2
        // as in flight.
        requester.requestConfigs(new int[] {1, 2}, url, false);
        requester.requestConfigs(new int[] {2, 3, 3}, url, false); // 2 is in flight, 3 repeats
        requester.requestConfigs(new int[] {1}, url, false);       // all in flight: nothing is sent
        answer.countDown();
        // Two POSTs give two callbacks; when results is compared it holds only these two, none
        // from the request that sent nothing.
        assertTrue(done[0].await(10, TimeUnit.SECONDS));
        // Sorted because the POSTs are served on separate threads and can finish in either order.
        Collections.sort(posted);
        Collections.sort(results);
        assertEquals(Arrays.asList("[1,2]", "[3]"), posted);
        // Each callback gets the ids it was called with, duplicates included, but the reply for
        // what was actually sent: [2, 3, 3] gets the config for [3].
        assertEquals(Arrays.asList("[1, 2] {\"for\":[1,2]}", "[2, 3, 3] {\"for\":[3]}"), results);

        // The answered ids are free again; this request fails, as do its three retries.
        results.clear();
        done[0] = new CountDownLatch(1);
        // The .invalid host goes through the proxy, whose 403 to CONNECT fails the request.
        requester.requestConfigs(new int[] {1}, "https://config.invalid/configs", false);
        assertTrue(done[0].await(10, TimeUnit.SECONDS));
        // Four tunnels: the first attempt to config.invalid, then three retries that go to
        // api.example instead of the URL that was passed in.
        assertEquals(Arrays.asList("config.invalid:443", "api.example:443", "api.example:443", "api.example:443"), tunnels);
        // The first attempt and its three retries produce a single failure callback.
        assertEquals(Collections.singletonList("[1] failed: java.io.IOException 1"), results);

        // A plain-text answer is not Base64: it reaches the callback as it came.
        results.clear();
        done[0] = new CountDownLatch(1);
        requester.requestConfigs(new int[] {4}, "http://127.0.0.1:" + server.getLocalPort() + "/busy", false);
        assertTrue(done[0].await(10, TimeUnit.SECONDS));
        // The 503 still reaches onSelected rather than onSelectedWithReason, with the raw body as
        // name.
        assertEquals(Collections.singletonList("[4] busy, try later!"), results);
    }
}
