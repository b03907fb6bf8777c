/*
 * Stand-in for the game's hiscore server, which can't be had here; scores live in memory.
 * POST <base>insertscore (points, nick, md5) stores a score whose md5 matches; GET <base> lists them, best first.
 */
package hiscore;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.*;

public class HiScoreServer {

  public static HttpServer start(int port) throws Exception {
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    List<String> scores = new ArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", ex -> {
      Map<String, String> form = new HashMap<>();
      for (String field : new String(ex.getRequestBody().readAllBytes(), ISO_8859_1).split("&")) {
        String[] kv = field.split("=", 2);
        form.put(URLDecoder.decode(kv[0], ISO_8859_1), URLDecoder.decode(kv[kv.length - 1], ISO_8859_1));
      }
      String nick = form.get("nick"), points = form.get("points"), answer = "";
      synchronized (scores) {
        if (!ex.getRequestURI().getPath().endsWith("insertscore")) {
          scores.sort(Comparator.comparingInt(s -> -Integer.parseInt(s.substring(s.lastIndexOf(' ') + 1))));
          answer = String.join("\n", scores);
        } else if (String.format("%032x", new BigInteger(1, md5.digest((nick + points + "<SCORE_SALT>").getBytes()))).equals(form.get("md5"))) {
          scores.add(nick + " " + Integer.parseInt(points));
        }
      }
      byte[] body = answer.getBytes(ISO_8859_1);
      ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    start(Integer.parseInt(args[0]));
  }
}
