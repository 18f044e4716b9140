/*
 * Stand-in servers (test/run support, not part of the app): the push server's MQTT side, a plain
 * stand-in for the broker the app's PushService connects to (paho client, MQTT 3.1/3.1.1). It
 * accepts any CONNECT, keeps each client's SUBSCRIBE topics ("#" at the end matches the rest),
 * answers PINGREQ, and publish() sends a QoS 0 PUBLISH to every client subscribed to the topic.
 * No persistence, no retained messages, no QoS 1/2 flows, no will; PUBLISH from clients is dropped.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PushBroker {

    private final class Client {
        final Socket socket;
        final Set<String> topics = new CopyOnWriteArraySet<>();
        String id = "";

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(byte[] packet) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(packet);
            out.flush();
        }
    }

    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    public PushBroker() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "push-broker");
        t.setDaemon(true);
        t.start();
    }

    /** The address a client connects to, e.g. tcp://127.0.0.1:40123. */
    public String uri() {
        return "tcp://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** Topics the client with this id has subscribed to (empty when not connected). */
    public List<String> subscriptions(String clientId) {
        List<String> out = new ArrayList<>();
        for (Client c : clients) if (c.id.equals(clientId)) out.addAll(c.topics);
        return out;
    }

    /** Sends text to every client subscribed to topic; how many clients got it. */
    public int publish(String topic, String text) {
        byte[] t = topic.getBytes(StandardCharsets.UTF_8), p = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(t.length >> 8);
        body.write(t.length & 0xff);
        body.write(t, 0, t.length);
        body.write(p, 0, p.length);
        byte[] packet = packet(0x30, body.toByteArray());
        int n = 0;
        for (Client c : clients) {
            if (!matches(c.topics, topic)) continue;
            try {
                c.send(packet);
                n++;
            } catch (IOException e) {
                drop(c);
            }
        }
        return n;
    }

    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) drop(c);
    }

    private static boolean matches(Set<String> filters, String topic) {
        for (String f : filters) {
            if (f.equals(topic) || f.equals("#")) return true;
            if (f.endsWith("/#") && topic.startsWith(f.substring(0, f.length() - 1))) return true;
        }
        return false;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Client c = new Client(server.accept());
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "push-broker-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int header = in.read();
                if (header < 0) break;
                int length = 0, shift = 0, b;
                do {
                    b = in.readUnsignedByte();
                    length |= (b & 0x7f) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                byte[] body = new byte[length];
                in.readFully(body);
                switch (header >> 4) {
                    case 1: // CONNECT: protocol name, level, flags, keep-alive, then the client id
                        int nameLength = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                        int at = 2 + nameLength + 4;
                        int idLength = ((body[at] & 0xff) << 8) | (body[at + 1] & 0xff);
                        c.id = new String(body, at + 2, idLength, StandardCharsets.UTF_8);
                        c.send(new byte[]{0x20, 0x02, 0x00, 0x00});
                        break;
                    case 8: // SUBSCRIBE: packet id, then (topic, qos) pairs; every topic granted QoS 0
                        ByteArrayOutputStream granted = new ByteArrayOutputStream();
                        granted.write(body[0]);
                        granted.write(body[1]);
                        for (int i = 2; i < body.length; ) {
                            int len = ((body[i] & 0xff) << 8) | (body[i + 1] & 0xff);
                            c.topics.add(new String(body, i + 2, len, StandardCharsets.UTF_8));
                            i += 2 + len + 1;
                            granted.write(0);
                        }
                        c.send(packet(0x90, granted.toByteArray()));
                        break;
                    case 10: // UNSUBSCRIBE
                        for (int i = 2; i < body.length; ) {
                            int len = ((body[i] & 0xff) << 8) | (body[i + 1] & 0xff);
                            c.topics.remove(new String(body, i + 2, len, StandardCharsets.UTF_8));
                            i += 2 + len;
                        }
                        c.send(new byte[]{(byte) 0xb0, 0x02, body[0], body[1]});
                        break;
                    case 12: // PINGREQ
                        c.send(new byte[]{(byte) 0xd0, 0x00});
                        break;
                    case 14: // DISCONNECT
                        drop(c);
                        return;
                    default: // PUBLISH and acks from the client: nothing to do
                        break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something this stand-in does not read
        }
        drop(c);
    }

    private void drop(Client c) {
        clients.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    private static byte[] packet(int header, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int length = body.length;
        do {
            int digit = length % 128;
            length /= 128;
            out.write(length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
