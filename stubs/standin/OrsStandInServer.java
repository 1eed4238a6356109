/*
 * Stand-in for an openrouteservice server, which can't be reached from here: plain JDK, on
 * localhost. It answers GET /v2/directions/{profile}?api_key=...&start=lon,lat&end=lon,lat with a
 * walk computed from the request, from start to a corner and on to the end, in the GeoJSON shape
 * openrouteservice gives. A point outside the area it serves gets error code 2010 with HTTP 404.
 *
 * Run: java stubs/standin/OrsStandInServer.java [port [minLat minLon maxLat maxLon]]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class OrsStandInServer {

    /** Walking pace in m/s. */
    private static final double PACE = 1.4;
    private static final double EARTH_RADIUS = 6371000.0;

    private final HttpServer mServer;
    private final double mMinLat, mMinLon, mMaxLat, mMaxLon;

    /** Serves the area between the given corners on localhost; port 0 takes a free port. */
    public OrsStandInServer(int port, double minLat, double minLon, double maxLat, double maxLon) throws IOException {
        mMinLat = minLat;
        mMinLon = minLon;
        mMaxLat = maxLat;
        mMaxLon = maxLon;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/v2/directions/", this::handle);
        mServer.start();
    }

    /** Around the campus. */
    public OrsStandInServer(int port) throws IOException {
        this(port, 52.25, 7.95, 52.32, 8.10);
    }

    /** The base URL that ors.url is to be set to. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/v2/directions/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Profile and api_key are ignored, so every route is a walk; openrouteservice checks the key
     * and routes by profile.
     */
    private void handle(HttpExchange exchange) throws IOException {
        double[] start = null, end = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("start")) start = parse(kv[1]);
            if (kv.length == 2 && kv[0].equals("end") && end == null) end = parse(kv[1]);
        }
        if (start == null || end == null) {
            send(exchange, 400, "{\"error\":{\"code\":2003,\"message\":\"start and end are needed\"}}");
        } else if (!served(start) || !served(end)) {
            send(exchange, 404, "{\"error\":{\"code\":2010,\"message\":\"Could not find routable point\"}}");
        } else {
            send(exchange, 200, route(start, end));
        }
    }

    /** "lon,lat" to {lon, lat}, or null. */
    private static double[] parse(String value) {
        String[] parts = value.replace("%2C", ",").split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean served(double[] p) {
        return p[1] >= mMinLat && p[1] <= mMaxLat && p[0] >= mMinLon && p[0] <= mMaxLon;
    }

    /** Walk along the start's meridian to the end's latitude, then along that parallel to the end. */
    private static String route(double[] start, double[] end) {
        double[] corner = {start[0], end[1]};
        double first = haversine(start, corner), second = haversine(corner, end);
        // Heading north and turning east is a right turn, as is heading south and turning west.
        boolean north = end[1] >= start[1], east = end[0] >= start[0];
        int turn = north == east ? 1 : 0;
        // Steps have no instruction text and the answer has no summary or metadata, both of which
        // openrouteservice includes.
        String steps = step(first, 11, 0, 1) + "," + step(second, turn, 1, 2) + "," + step(0, 10, 2, 2);
        return String.format(Locale.ROOT,
                "{\"bbox\":[%s,%s,%s,%s],\"features\":[{\"geometry\":{\"type\":\"LineString\",\"coordinates\":"
                        + "[[%s,%s],[%s,%s],[%s,%s]]},\"properties\":{\"segments\":[{\"distance\":%.1f,\"duration\":%.1f,"
                        + "\"steps\":[%s]}]}}]}",
                Math.min(start[0], end[0]), Math.min(start[1], end[1]), Math.max(start[0], end[0]), Math.max(start[1], end[1]),
                start[0], start[1], corner[0], corner[1], end[0], end[1], first + second, (first + second) / PACE, steps);
    }

    private static String step(double distance, int type, int from, int to) {
        return String.format(Locale.ROOT,
                "{\"distance\":%.1f,\"duration\":%.1f,\"type\":%d,\"name\":\"-\",\"way_points\":[%d,%d]}",
                distance, distance / PACE, type, from, to);
    }

    /** Distance in metres between two {lon, lat} points. */
    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        OrsStandInServer server = args.length >= 5
                ? new OrsStandInServer(port, Double.parseDouble(args[1]), Double.parseDouble(args[2]),
                        Double.parseDouble(args[3]), Double.parseDouble(args[4]))
                : new OrsStandInServer(port);
        System.out.println("openrouteservice stand-in at " + server.getUrl());
    }
}
