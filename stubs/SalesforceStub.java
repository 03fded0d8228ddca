/*
 * Stand-in for the Salesforce REST API, which cannot be had here. Run it with
 * `java stubs/SalesforceStub.java [port] [records.csv]` (default 8091 and stubs/salesforce-records.csv).
 * It answers only the call the purchase order client makes:
 *   GET /services/data/v59.0/query?q=SELECT <fields> FROM Opportunity WHERE <field> = '<text>' AND <field> > <date-time>
 * with the Bearer token of SALESFORCE_TOKEN (default local-salesforce-token). The records come from
 * the CSV file, read at every call, and are filtered by the WHERE conditions.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SalesforceStub {

    private static final Pattern QUERY = Pattern.compile("SELECT (.+?) FROM (\\w+)(?: WHERE (.+))?", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONDITION = Pattern.compile("(\\w+) *(=|>|<) *(?:'([^']*)'|(\\S+))");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        Path records = Path.of(args.length > 1 ? args[1] : "stubs/salesforce-records.csv");
        String token = System.getenv().getOrDefault("SALESFORCE_TOKEN", "local-salesforce-token");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/services/data/v59.0/query", exchange -> {
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, "[{\"message\":\"Session expired or invalid\",\"errorCode\":\"INVALID_SESSION_ID\"}]");
                return;
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Matcher query = QUERY.matcher(rawQuery == null ? "" : URLDecoder.decode(rawQuery.replaceFirst("^q=", ""), StandardCharsets.UTF_8).trim());
            if (!query.matches()) {
                reply(exchange, 400, "[{\"message\":\"unexpected query\",\"errorCode\":\"MALFORMED_QUERY\"}]");
                return;
            }
            List<String> lines = Files.readAllLines(records);
            List<String> header = List.of(lines.get(0).split(","));
            List<String> found = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                List<String> row = List.of(line.split(",", -1));
                if (query.group(3) == null || matches(query.group(3), header, row)) {
                    // attributes carries only the type here, while Salesforce also gives each
                    // record's url there.
                    StringBuilder record = new StringBuilder("{\"attributes\":{\"type\":\"" + query.group(2) + "\"}");
                    for (String field : query.group(1).split(",")) {
                        String value = row.get(header.indexOf(field.trim()));
                        // Any value made of digits becomes a JSON number whatever the field's
                        // type, whereas Salesforce types values by field and returns a text field
                        // holding digits as a string.
                        record.append(",\"").append(field.trim()).append("\":")
                                .append(value.matches("-?\\d+(\\.\\d+)?") ? value : "\"" + value.replace("\"", "\\\"") + "\"");
                    }
                    found.add(record.append("}").toString());
                }
            }
            // Always one page with done true, whereas Salesforce splits large results and returns
            // a nextRecordsUrl.
            reply(exchange, 200, "{\"totalSize\":" + found.size() + ",\"done\":true,\"records\":[" + String.join(",", found) + "]}");
        });
        server.start();
        System.out.println("Salesforce stand-in on http://127.0.0.1:" + port + " serving " + records);
    }

    /** Every condition of the WHERE clause, joined by AND, must hold for the row. */
    private static boolean matches(String where, List<String> header, List<String> row) {
        for (String condition : where.split("(?i) AND ")) {
            Matcher matcher = CONDITION.matcher(condition.trim());
            if (!matcher.matches()) {
                return false;
            }
            String value = row.get(header.indexOf(matcher.group(1)));
            String operand = matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
            // Every unquoted operand is parsed as an instant, so SOQL number, boolean or null
            // literals throw here instead of being compared.
            int compared = matcher.group(3) != null ? value.compareTo(operand) : Instant.parse(value).compareTo(Instant.parse(operand));
            boolean holds = switch (matcher.group(2)) {
                case "=" -> compared == 0;
                case ">" -> compared > 0;
                default -> compared < 0;
            };
            if (!holds) {
                return false;
            }
        }
        return true;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
