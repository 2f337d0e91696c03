package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the catalogue server that the app downloads from, which can't be had here:
 * getJSON.aspx serves the catalogue file (stubs/catalogo.json unless another is given) and
 * getVersion.aspx answers {"version": ...} with that file's version. The file is read on every
 * request. Runs alone as `java stubs/ServidorCatalogo.java PORT [FILE]`.
 */
public class ServidorCatalogo {

    static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"(\\d+)\"");

    public static HttpServer arrancar(int puerto, Path catalogo) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/getJSON.aspx", intercambio -> {
            responder(intercambio, Files.readAllBytes(catalogo));
        });
        servidor.createContext("/getVersion.aspx", intercambio -> {
            Matcher m = VERSION.matcher(Files.readString(catalogo));
            String version = m.find() ? m.group(1) : "";
            responder(intercambio, ("{\"version\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        servidor.start();
        return servidor;
    }

    static void responder(HttpExchange intercambio, byte[] cuerpo) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream os = intercambio.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer servidor = arrancar(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/catalogo.json"));
        System.out.println("Catálogo en http://127.0.0.1:" + servidor.getAddress().getPort());
    }
}
