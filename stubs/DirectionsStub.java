/*
 * Stand-in for the directions service that GMapV2Direction asks (not the app's code): an HTTP server answering
 * origin, destination and mode with a directions XML whose two steps run from the origin along its latitude,
 * then along the destination's longitude to the destination, each with its polyline encoded.
 * Alone: java stubs.DirectionsStub PORT (see README.md).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DirectionsStub {

    private final HttpServer server;

    public DirectionsStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        double[] origin = point(query.get("origin"));
        double[] destination = point(query.get("destination"));
        double[] corner = {origin[0], destination[1]};
        String mode = query.get("mode").toUpperCase();

        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><leg>"
                + step(mode, origin, corner) + step(mode, corner, destination)
                + "</leg></route></DirectionsResponse>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    // a straight step, its polyline through its start, middle and end
    private static String step(String mode, double[] from, double[] to) {
        double[] middle = {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2};
        return "<step><travel_mode>" + mode + "</travel_mode>"
                + location("start_location", from)
                + "<polyline><points>" + encode(from, middle, to) + "</points></polyline>"
                + location("end_location", to) + "</step>";
    }

    private static String location(String name, double[] point) {
        return "<" + name + "><lat>" + point[0] + "</lat><lng>" + point[1] + "</lng></" + name + ">";
    }

    // encoded polyline: per point, latitude and longitude differences in 1e-5 degrees, 5 bits a character
    private static String encode(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long[] previous = {0, 0};
        for (double[] point : points) {
            for (int d = 0; d < 2; d++) {
                long value = Math.round(point[d] * 1E5);
                long delta = value - previous[d];
                previous[d] = value;
                long bits = delta < 0 ? ~(delta << 1) : delta << 1;
                while (bits >= 0x20) {
                    encoded.append((char) ((0x20 | (bits & 0x1f)) + 63));
                    bits >>= 5;
                }
                encoded.append((char) (bits + 63));
            }
        }
        return encoded.toString();
    }

    public static void main(String[] args) throws IOException {
        DirectionsStub stub = new DirectionsStub(Integer.parseInt(args[0]));
        System.out.println("Directions stand-in at http://localhost:" + stub.getPort() + "/maps/api/directions/xml");
    }
}
