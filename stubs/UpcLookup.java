// Stand-in for the UPC lookup service (upcsearch.ashx, request_type=1) that DlgManageChildItem asks
// through Globals.URL_UPC. GET ...?upc=<code> answers the CSV the app reads: a header line, then the
// product line "<name>","<image>",... from the small table below; a code it does not know gets a
// product line whose name is a single space (no product). A request without a code gets 400.
// Run: java stubs/UpcLookup.java [port]   (none or 0: a free port). It prints "listening on <port>"
// and stops when its standard input closes.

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

public class UpcLookup {

  static final String HEADER = "\"productname\",\"imageurl\",\"producturl\",\"price\",\"currency\",\"saleprice\",\"storename\"";

  static final Map<String, String[]> PRODUCTS = new HashMap<>();

  static {
    PRODUCTS.put("4006381333931", new String[]{"Text Marker Yellow", "1.49"});
    PRODUCTS.put("5000112548167", new String[]{"Sparkling Water 1.5L", "0.89"});
    PRODUCTS.put("8712100849428", new String[]{"Whole Milk 1L", "1.09"});
    PRODUCTS.put("0012345678905", new String[]{"Oat Flakes 500g", "1.99"});
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", UpcLookup::handle);
    server.start();
    System.out.println("listening on " + server.getAddress().getPort());
    System.out.flush();
    while (System.in.read() != -1) {
      // runs until standard input closes
    }
    server.stop(0);
  }

  static void handle(HttpExchange exchange) throws IOException {
    String upc = query(exchange.getRequestURI().getRawQuery()).get("upc");
    if (!"GET".equals(exchange.getRequestMethod()) || upc == null || upc.isEmpty()) {
      answer(exchange, 400, "missing upc");
      return;
    }
    String[] product = PRODUCTS.getOrDefault(upc.trim(), new String[]{" ", ""});
    answer(exchange, 200, HEADER + "\n" + csv(product[0], "N/A", "N/A", product[1], product[1].isEmpty() ? "" : "EUR", "N/A", "N/A") + "\n");
  }

  static String csv(String... values) {
    StringBuilder line = new StringBuilder();
    for (String value : values) {
      if (line.length() > 0) line.append(',');
      line.append('"').append(value.replace("\"", "\"\"")).append('"');
    }
    return line.toString();
  }

  static Map<String, String> query(String rawQuery) {
    Map<String, String> params = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return params;
  }

  static void answer(HttpExchange exchange, int code, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
