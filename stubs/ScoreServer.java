// Stand-in for the exam's score query service, which can't be had here.
// java stubs/ScoreServer.java [port [data file]]; data lines: ticket,name,hearing,reading,general,writing,school
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class ScoreServer {
	public static void main(String[] args) throws Exception {
		List<String> lines = Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/scores.csv"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
		server.createContext("/score", exchange -> {
			List<String> query = Arrays.stream(String.valueOf(exchange.getRequestURI().getRawQuery()).split("&"))
				.map(pair -> URLDecoder.decode(pair, UTF_8)).toList();
			String answer = "";
			for (String line : lines) {
				String[] f = line.split(",");
				if (query.contains("id=" + f[0]) && query.contains("name=" + f[1])) {
					int total = 0;
					for (int i = 2; i < 6; i++) total += Integer.parseInt(f[i]);
					answer = String.join(",", f[2], f[3], f[4], f[5], "" + total, f[6], f[1]);
				}
			}
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(answer.getBytes(UTF_8));
			exchange.close();
		});
		server.start();
	}
}
