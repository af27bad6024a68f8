/*
 * Publishes one QoS 0 MQTT 3.1.1 message over a raw socket: CONNECT, read the 4-byte CONNACK and
 * require return code 0, then PUBLISH and DISCONNECT, each prefixed by writePacket's
 * variable-length size.
 */
package de.obvitix.mobile.backend.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Sends one MQTT 3.1.1 message (QoS 0) to a broker, as the back-end does to trigger a device's
 * message fetch: connect (anonymous, clean session), publish, disconnect.
 */
final class MqttPush {

    private MqttPush() {
    }

    /**
     * @param broker tcp://host:port (port 1883 if none)
     */
    static void publish(String broker, String clientId, String topic, String payload) throws IOException {
        URI uri = URI.create(broker);
        try (Socket socket = new Socket(uri.getHost(), uri.getPort() < 0 ? 1883 : uri.getPort())) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();

            ByteArrayOutputStream connect = new ByteArrayOutputStream();
            writeString(connect, "MQTT");
            connect.write(4);            // protocol level 3.1.1
            connect.write(0x02);         // clean session
            connect.write(0);
            connect.write(60);           // keep alive in seconds
            writeString(connect, clientId);
            writePacket(out, 0x10, connect.toByteArray());

            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] connack = new byte[4];
            in.readFully(connack);
            if (connack[0] != 0x20 || connack[3] != 0) {
                throw new IOException("Broker refused the connection, return code " + connack[3]);
            }

            ByteArrayOutputStream publish = new ByteArrayOutputStream();
            writeString(publish, topic);
            publish.write(payload.getBytes(StandardCharsets.UTF_8));
            writePacket(out, 0x30, publish.toByteArray());
            writePacket(out, 0xE0, new byte[0]);
            out.flush();
        }
    }

    private static void writeString(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length >> 8);
        out.write(bytes.length & 0xFF);
        out.write(bytes, 0, bytes.length);
    }

    private static void writePacket(OutputStream out, int type, byte[] body) throws IOException {
        out.write(type);
        int length = body.length;
        do {
            int digit = length % 128;
            length /= 128;
            out.write(length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        out.write(body);
    }
}
