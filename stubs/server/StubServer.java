// Stand-in HTTPS server for the remote services the app calls (the real ones can't be had): JDK only, one file.
/*
 * Usage (source launcher, Java 17):
 *   java stubs/server/StubServer.java keys  <tlsDir> <hostsFile>
 *       makes <tlsDir>/server.p12 and truststore.p12 (keytool, password "changeit", every name of the
 *       hosts file a SAN); regenerated only when missing, near expiry or a host is missing.
 *   java stubs/server/StubServer.java serve <tlsDir> <hostsFile> <dataDir> [port=443]
 *       runs `keys`, then serves https://127.0.0.1:<port>. The app's JVM gets -Djdk.net.hosts.file=<hostsFile>
 *       and -Djavax.net.ssl.trustStore=<tlsDir>/truststore.p12 (PKCS12, changeit).
 * GET /__stub/ping answers "stub-server <dataDir>" on every host.
 *
 * Every answer comes from the data directory (files are read on each request) and the request; a host
 * answers the same with or without "www.". Unknown path or missing data: 404.
 * Data layout (a text given as {"it": "...", "en": "..."} is answered in the language asked, else "it"):
 *   forecast-tabs.json    [{giorno, label}]                       getForecastDate.php?language
 *   forecast/<ID>.json    {Nome, Altitudine, ..., giorni: [{giorno, labelGiorno, alba, ..., Previsioni: [hour
 *                         {data, ora, codicePrevisione, temperatura, ...}]}]}
 *                         getForecast.php?id&day&language (the day, Previsioni as {giorno: hours}),
 *                         getForecastFavorite.php?id (first day), getForecastNow.php?id (all hours in order),
 *                         getLocationList.php (forecast-portal and weathersicily.it: [{Nome, ID}] of all files)
 *   stations.json         [station {id, nome, provincia, coordinate, temperatura, ..., webcamThumb, webcams}]
 *                         allData.php (all), getStationWidget.php?id (one), getStationList.php ([{Nome, ID}])
 *   archive/<id>.json     [{data_rilevazione "yyyy-MM-dd HH:mm:ss", temperatura, ...}]
 *                         storicoStazioni.php?stazione_id&range=last24h|today|last7d|last30d|custom[&start&end]
 *                         (Europe/Rome time) -> {success, data}
 *   news.json, earthquakes.json   [{titolo, link, thumbnail}]       getNews.php, getEarthquakeNews.php
 *   provinces.json        [{key, value, region}]                  getProvinceFromRegion.php?region
 *   webcams.json          [{localita, descrizione, url, thumbnail, provincia}]
 *                         getWebcamFromProvince.php?id (provincia = id), getWebcams.php (all; three hosts)
 *   radiosonde.json       [{date, zt_m, k_index, t850_c, ..., points: [...], significant_levels: {...}}]
 *                         getRadioSondaggioBirgi.php?limit&focus -> {success, meta, current, profile, history}:
 *                         history = the newest <limit> summaries, profile = points of the focus date (else newest)
 *   places.json           [{name, lat, lng, astergdem, adminName1, countryName, fcl, wikiTitle, wikiThumb, wikiText}]
 *                         geonames searchJSON?name_startsWith&maxRows&featureClass (without the wiki* keys);
 *                         it.wikipedia.org w/api.php?titles=A|B (title = wikiTitle, else name) or
 *                         ?generator=search&gsrsearch&gsrlimit (every word in title + wikiText)
 *   posts/<name>.jsonl    written here: one line per POSTed JSON to registerPushDevice.php / logClientCrash.php
 *   down.txt              hosts (one a line, exactly as requested) that answer 503 to everything, e.g. to try a
 *                         client's fallback host
 *   files/<host>/<path>   any other GET (images, Services/WSLAM/Models/status.txt), host without "www.";
 *                         getImage.php?tipo&zona&hour&lastrun&res looks for the frame
 *                         files/meteo-isola.example/Services/WSLAM/Models/GFS[_Italy for IT]/<run>/<res>/zoom<zona>/
 *                         <tipo>_<zona>_<hour>.png in run <lastrun>, else the newest run that has it;
 *                         getSatFrames.php?sat=<code> lists files/meteo-service.example/Services/Sat/<code>/
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers each HTTPS request from files read afresh from the data directory rather than from the
 * live services. Only two things carry over between requests: POSTed bodies, which are appended to
 * the posts logs, and hosts listed in down.txt, which answer 503.
 */
public class StubServer {
    static final String PASSWORD = "changeit";
    static final Set<String> LANGUAGES = Set.of("it", "en", "fr", "es", "de", "zh", "ar");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static Path data;

    public static void main(String[] args) throws Exception {
        if (args.length == 3 && args[0].equals("keys")) {
            keys(Paths.get(args[1]), Paths.get(args[2]));
        } else if ((args.length == 4 || args.length == 5) && args[0].equals("serve")) {
            keys(Paths.get(args[1]), Paths.get(args[2]));
            serve(Paths.get(args[1], "server.p12"), Paths.get(args[3]).toAbsolutePath(), args.length == 5 ? Integer.parseInt(args[4]) : 443);
        } else {
            System.err.println("usage: java StubServer.java keys <tlsDir> <hostsFile> | serve <tlsDir> <hostsFile> <dataDir> [port]");
            System.exit(2);
        }
    }

    // ---------------------------------------------------------------- keys

    static void keys(Path dir, Path hostsFile) throws Exception {
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(hostsFile)) {
            String[] f = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) if (!hosts.contains(f[i])) hosts.add(f[i]);
        }
        Path ks = dir.resolve("server.p12"), ts = dir.resolve("truststore.p12"), crt = dir.resolve("server.crt");
        if (Files.isRegularFile(ts) && upToDate(ks, hosts)) return;
        Files.createDirectories(dir);
        for (Path p : List.of(ks, ts, crt)) Files.deleteIfExists(p);
        String san = hosts.stream().map(h -> "dns:" + h).collect(Collectors.joining(",")) + ",ip:127.0.0.1";
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=stub-server", "-ext", "SAN=" + san, "-storetype", "PKCS12",
                "-keystore", ks.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storepass", PASSWORD, "-file", crt.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", crt.toString(), "-storetype", "PKCS12",
                "-keystore", ts.toString(), "-storepass", PASSWORD);
        System.out.println("[stub-server] made " + ks + " and " + ts + " for " + hosts.size() + " names");
    }

    /** The key pair is kept while it names every host and has more than 2 days left. */
    static boolean upToDate(Path ks, List<String> hosts) {
        try (InputStream in = Files.newInputStream(ks)) {
            KeyStore k = KeyStore.getInstance("PKCS12");
            k.load(in, PASSWORD.toCharArray());
            X509Certificate c = (X509Certificate) k.getCertificate("stub");
            c.checkValidity(new Date(System.currentTimeMillis() + 2 * 86_400_000L));
            List<String> names = new ArrayList<>();
            for (List<?> e : c.getSubjectAlternativeNames()) names.add(String.valueOf(e.get(1)));
            return names.containsAll(hosts);
        } catch (Exception e) {
            return false;
        }
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IOException("failed: " + cmd);
    }

    // ---------------------------------------------------------------- server

    static void serve(Path keystore, Path dataDir, int port) throws Exception {
        data = dataDir;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Headers and body are written apart: without TCP_NODELAY each keep-alive request waits ~40 ms.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("[stub-server] serving " + data + " on https://127.0.0.1:" + port);
    }

    static void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) q.putIfAbsent(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            Object answer;
            int status = 200;
            try {
                boolean down = !path.equals("/__stub/ping") && down(host);
                answer = path.equals("/__stub/ping") ? "stub-server " + data : down ? "host down: " + host
                        : answer(host, host.replaceFirst("^www\\.", ""), path, q, ex.getRequestMethod(), in);
                if (answer == null) status = 404;
                if (down) status = 503;
            } catch (RuntimeException e) {   // malformed request or data file
                answer = "bad request or data: " + e;
                status = 400;
            } catch (IOException e) {        // the data directory can't be read or written
                answer = "server error: " + e;
                status = 500;
            }
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (answer instanceof Path) {
                body = Files.readAllBytes((Path) answer);
                type = contentType(answer.toString());
            } else if (answer instanceof String) {
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                body = answer == null ? ("no data for https://" + host + ex.getRequestURI() + "\n").getBytes(StandardCharsets.UTF_8)
                        : Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[stub-server] " + ex.getRequestMethod() + " https://" + host + ex.getRequestURI() + " -> " + status + " (" + body.length + " bytes)");
            ex.getResponseHeaders().add("Content-Type", answer == null ? "text/plain; charset=utf-8" : type);
            ex.sendResponseHeaders(status, ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
            if (!ex.getRequestMethod().equals("HEAD")) try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** True when down.txt of the data directory lists the host exactly as requested. */
    static boolean down(String host) throws IOException {
        Path f = data.resolve("down.txt");
        return Files.isRegularFile(f) && Files.readAllLines(f).stream().map(String::trim).anyMatch(host::equals);
    }

    /** A Map/List (JSON), a String (text), a Path (file) or null (404). */
    static Object answer(String requestHost, String host, String path, Map<String, String> q, String method, byte[] in) throws IOException {
        if (method.equals("POST")) {
            switch (host + path) {
                case "push-service.example/Services/API/registerPushDevice.php": return store("registerPushDevice", in);
                case "crash-reports.example/Services/API/logClientCrash.php": return store("logClientCrash", in);
                default: return null;
            }
        }
        switch (host + path) {
            case "meteo-service.example/Services/API/getStationWidget.php": return stations("widget", q);
            case "meteo-service.example/Services/Stazioni/Tabella/Stazioni/allData.php": return stations("all", q);
            case "weathersicily.it/Services/API/getStationList.php": return stations("list", q);
            case "meteo-service.example/Services/API/getForecastNow.php": return forecast("now", q);
            case "forecast-portal.example/Services/API/getForecastDate.php": return forecast("tabs", q);
            case "forecast-portal.example/Services/API/getForecast.php": return forecast("day", q);
            case "forecast-portal.example/Services/API/getForecastFavorite.php": return forecast("favorite", q);
            case "forecast-portal.example/Services/API/getLocationList.php":
            case "weathersicily.it/Services/API/getLocationList.php": return forecast("list", q);
            case "meteo-service.example/Services/API/getNews.php": return read("news.json");
            case "meteo-service.example/Services/API/getEarthquakeNews.php": return read("earthquakes.json");
            case "forecast-portal.example/Services/API/getProvinceFromRegion.php": return webcams("provinces", q);
            case "forecast-portal.example/Services/API/getWebcamFromProvince.php": return webcams("province", q);
            case "weathersicily.it/Services/API/getWebcams.php":
            case "weather-api.example/Services/API/getWebcams.php":
            case "webcams-api.example/Services/API/getWebcams.php": return webcams("all", q);
            case "forecast-portal.example/Services/API/storicoStazioni.php": return archive(q);
            case "radiosonde-data.example/Services/API/getRadioSondaggioBirgi.php": return sounding(q);
            case "secure.geonames.org/searchJSON":
            case "api.geonames.org/searchJSON": return places("geonames", q);
            case "it.wikipedia.org/w/api.php": return places("wiki", q);
            case "meteo-isola.example/Services/WSLAM/getImage.php": return images("wslam", requestHost, q);
            case "meteo-service.example/Services/API/getSatFrames.php": return images("sat", requestHost, q);
            default: return file("files/" + host + path);
        }
    }

    // ---------------------------------------------------------------- endpoints

    static Object stations(String kind, Map<String, String> q) throws IOException {
        List<Object> all = list(read("stations.json"));
        if (all == null || kind.equals("all")) return all;
        List<Object> out = new ArrayList<>();
        for (Object o : all) {
            Map<String, Object> s = map(o);
            if (kind.equals("widget") && text(s.get("id")).equals(q.get("id"))) return s;
            if (kind.equals("list")) out.add(object("Nome", s.get("nome"), "ID", s.get("id")));
        }
        return kind.equals("list") ? out : null;
    }

    static Object forecast(String kind, Map<String, String> q) throws IOException {
        String lang = LANGUAGES.contains(q.getOrDefault("language", "")) ? q.get("language") : "it";
        if (kind.equals("tabs")) return localize(read("forecast-tabs.json"), lang);
        if (kind.equals("list")) {
            if (!Files.isDirectory(data.resolve("forecast"))) return null;
            List<Object> out = new ArrayList<>();
            try (Stream<Path> files = Files.list(data.resolve("forecast"))) {
                for (Path f : files.sorted().collect(Collectors.toList())) {
                    String id = f.getFileName().toString().replaceFirst("\\.json$", "");
                    out.add(object("Nome", localize(map(read("forecast/" + id + ".json")).get("Nome"), lang), "ID", id));
                }
            }
            return out;
        }
        Map<String, Object> location = safe(q.get("id")) ? map(read("forecast/" + q.get("id") + ".json")) : null;
        if (location == null) return null;
        List<Object> days = list(location.remove("giorni"));
        if (days == null || days.isEmpty()) return null;
        if (kind.equals("now")) {
            List<Object> hours = new ArrayList<>();
            for (Object d : days) if (list(map(d).get("Previsioni")) != null) hours.addAll(list(map(d).get("Previsioni")));
            location.put("labelGiorno", map(days.get(0)).get("labelGiorno"));
            location.put("Previsioni", hours);
            return localize(location, lang);
        }
        for (Object d : days) {
            Map<String, Object> day = map(d);
            if (kind.equals("favorite") || text(day.get("giorno")).equals(q.get("day"))) {
                location.putAll(day);
                location.put("Previsioni", object(text(day.get("giorno")), day.get("Previsioni")));
                return localize(location, lang);
            }
        }
        return null;
    }

    static Object webcams(String kind, Map<String, String> q) throws IOException {
        if (kind.equals("provinces")) return filter(read("provinces.json"), "region", norm(q.get("region")));
        Object all = read("webcams.json");
        return kind.equals("all") ? all : filter(all, "provincia", norm(q.get("id")));
    }

    static Object archive(Map<String, String> q) throws IOException {
        List<Object> points = safe(q.get("stazione_id")) ? list(read("archive/" + q.get("stazione_id") + ".json")) : null;
        if (points == null) return null;
        LocalDateTime now = LocalDateTime.now(ZoneId.of("Europe/Rome")), from = null, to = null;
        String range = String.valueOf(q.get("range"));
        switch (range) {
            case "last24h": from = now.minusHours(24); break;
            case "today": from = now.toLocalDate().atStartOfDay(); to = from.plusDays(1).minusNanos(1); break;
            case "last7d": from = now.minusDays(7); break;
            case "last30d": from = now.minusDays(30); break;
            case "custom":
                try {
                    if (q.get("start") != null) from = LocalDate.parse(q.get("start")).atStartOfDay();
                    if (q.get("end") != null) to = LocalDate.parse(q.get("end")).plusDays(1).atStartOfDay().minusNanos(1);
                } catch (RuntimeException e) {
                    return object("success", false, "error", "invalid date: " + q.get("start") + " / " + q.get("end"));
                }
                break;
            default: return object("success", false, "error", "invalid range: " + range);
        }
        List<Object> out = new ArrayList<>();
        for (Object p : points) {
            LocalDateTime t = LocalDateTime.parse(text(map(p).get("data_rilevazione")), DATE_TIME);
            if ((from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to))) out.add(p);
        }
        out.sort(Comparator.comparing(p -> text(map(p).get("data_rilevazione"))));
        return object("success", true, "data", out);
    }

    static Object sounding(Map<String, String> q) throws IOException {
        List<Object> all = list(read("radiosonde.json"));
        if (all == null || all.isEmpty()) return null;
        all.sort(Comparator.comparing(s -> text(map(s).get("date"))));
        Map<String, Object> selected = map(all.get(all.size() - 1));
        if (q.get("focus") != null) {
            selected = null;
            for (Object s : all) if (text(map(s).get("date")).equals(q.get("focus").trim())) selected = map(s);
            if (selected == null) return null;
        }
        int limit = q.get("limit") == null ? all.size() : Math.max(1, Integer.parseInt(q.get("limit")));
        List<Object> history = new ArrayList<>();
        for (Object s : all.subList(Math.max(0, all.size() - limit), all.size())) history.add(summary(map(s)));
        Map<String, Object> profile = object("date", selected.get("date"));
        if (selected.containsKey("points")) profile.put("points", selected.get("points"));
        if (selected.containsKey("significant_levels")) profile.put("significant_levels", selected.get("significant_levels"));
        return object("success", true, "meta", object("selectedDate", selected.get("date")), "current", summary(selected),
                "profile", profile, "history", history);
    }

    static Map<String, Object> summary(Map<String, Object> sounding) {
        Map<String, Object> s = new LinkedHashMap<>(sounding);
        s.remove("points");
        s.remove("significant_levels");
        return s;
    }

    static Object places(String kind, Map<String, String> q) throws IOException {
        List<Object> all = list(read("places.json"));
        if (all == null) return null;
        // The username parameter is ignored here, unlike GeoNames, which refuses a search that
        // carries no username. Because the query map keeps only the first value of each key, only
        // the first featureClass counts, whereas GeoNames accepts the parameter repeated to ask
        // for several classes.
        if (kind.equals("geonames")) {
            List<Object> found = new ArrayList<>();
            String prefix = norm(q.get("name_startsWith"));
            for (Object o : all) {
                Map<String, Object> p = new LinkedHashMap<>(map(o));
                boolean fcl = q.get("featureClass") == null || !p.containsKey("fcl") || text(p.get("fcl")).equals(q.get("featureClass"));
                if (!prefix.isEmpty() && norm(text(p.get("name"))).startsWith(prefix) && fcl) {
                    p.keySet().removeIf(k -> k.startsWith("wiki"));
                    found.add(p);
                }
            }
            // Without maxRows every match is returned here, while GeoNames returns at most 100
            // rows by default.
            int max = q.get("maxRows") == null ? found.size() : Integer.parseInt(q.get("maxRows"));
            return object("totalResultsCount", found.size(), "geonames", found.subList(0, Math.min(max, found.size())));
        }
        Map<String, Object> pages = new LinkedHashMap<>();
        String search = q.get("generator") != null && q.get("generator").equals("search") ? norm(q.get("gsrsearch")).replaceAll("[()]", " ").trim() : null;
        List<String> titles = search == null && q.get("titles") != null ? List.of(q.get("titles").split("\\|")) : List.of();
        int limit = search != null && q.get("gsrlimit") != null ? Integer.parseInt(q.get("gsrlimit")) : all.size();
        for (int i = 0; i < all.size() && pages.size() < limit; i++) {
            Map<String, Object> p = map(all.get(i));
            String title = text(p.containsKey("wikiTitle") ? p.get("wikiTitle") : p.get("name"));
            // Titles are compared ignoring case in every letter here, whereas MediaWiki titles
            // ignore case only in the first letter, so "palermo" and "PALERMO" both find Palermo
            // here but not on Wikipedia.
            boolean match = titles.stream().anyMatch(t -> t.trim().equalsIgnoreCase(title));
            if (search != null && !search.isEmpty()) {
                String words = norm(title + " " + text(p.get("wikiText")));
                match = Stream.of(search.split("\\s+")).allMatch(words::contains);
            }
            // A requested title with no matching place is simply left out of pages here, while
            // MediaWiki lists it under a negative key with a missing flag.
            if (!match) continue;
            Map<String, Object> page = object("pageid", i + 1, "ns", 0, "title", title);
            // The thumbnail is added whenever wikiThumb is present, whatever prop asks for;
            // MediaWiki sends thumbnail only when prop includes pageimages.
            if (p.get("wikiThumb") != null) page.put("thumbnail", object("source", p.get("wikiThumb")));
            pages.put(String.valueOf(i + 1), page);
        }
        return object("batchcomplete", "", "query", object("pages", pages));
    }

    static Object images(String kind, String requestHost, Map<String, String> q) throws IOException {
        if (kind.equals("sat")) {
            Path dir = data.resolve("files/meteo-service.example/Services/Sat/" + q.get("sat"));
            if (!safe(q.get("sat")) || !Files.isDirectory(dir)) return null;
            try (Stream<Path> files = Files.list(dir)) {
                List<String> frames = files.filter(Files::isRegularFile).map(f -> f.getFileName().toString()).sorted().collect(Collectors.toList());
                return object("baseUrl", "https://" + requestHost + "/Services/Sat/" + q.get("sat") + "/", "frames", frames);
            }
        }
        String tipo = q.get("tipo"), zona = q.get("zona"), hour = q.get("hour"), run = q.get("lastrun"), res = q.getOrDefault("res", "2KM");
        if (!safe(tipo) || !safe(zona) || !safe(hour) || !safe(res) || !safe(run)) return null;
        String models = "Services/WSLAM/Models/" + (zona.equalsIgnoreCase("IT") ? "GFS_Italy" : "GFS");
        Path dir = data.resolve("files/meteo-isola.example/" + models);
        List<String> runs = new ArrayList<>(List.of(run));
        if (Files.isDirectory(dir)) try (Stream<Path> files = Files.list(dir)) {
            files.map(f -> f.getFileName().toString()).sorted(Comparator.reverseOrder()).forEach(runs::add);
        }
        for (String r : runs) {
            String frame = r + "/" + res + "/zoom" + zona + "/" + tipo + "_" + zona + "_" + hour + ".png";
            if (Files.isRegularFile(dir.resolve(frame))) {
                return object("run", r, "found", true, "resolution", res, "step", Integer.parseInt(hour),
                        "url", "https://" + requestHost + "/" + models + "/" + frame);
            }
        }
        return object("run", run, "found", false, "resolution", res, "step", Integer.parseInt(hour));
    }

    /** Appends the POSTed JSON as one line of posts/<name>.jsonl. */
    static synchronized Object store(String name, byte[] in) throws IOException {
        String line = Json.write(Json.parse(new String(in, StandardCharsets.UTF_8)));
        Path f = data.resolve("posts/" + name + ".jsonl");
        Files.createDirectories(f.getParent());
        Files.writeString(f, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return object("success", true, "stored", Files.readAllLines(f).size());
    }

    // ---------------------------------------------------------------- helpers

    static Object read(String relative) throws IOException {
        Path f = file(relative);
        return f == null ? null : Json.parse(Files.readString(f));
    }

    static Path file(String relative) {
        Path f = data.resolve(relative).normalize();
        return f.startsWith(data) && Files.isRegularFile(f) ? f : null;
    }

    static boolean safe(String name) {
        return name != null && name.matches("[A-Za-z0-9_-]+");
    }

    /** The rows of a JSON array whose field equals the value (case and accents ignored). */
    static Object filter(Object rows, String field, String value) {
        if (rows == null) return null;
        return list(rows).stream().filter(r -> norm(text(map(r).get(field))).equals(value)).collect(Collectors.toList());
    }

    /** A {"it": .., "en": ..} object becomes the text of the language (else "it"), at every depth. */
    static Object localize(Object v, String lang) {
        if (v instanceof Map) {
            Map<String, Object> m = map(v);
            if (!m.isEmpty() && LANGUAGES.containsAll(m.keySet())) return m.containsKey(lang) ? m.get(lang) : m.getOrDefault("it", m.values().iterator().next());
            m.replaceAll((k, x) -> localize(x, lang));
        } else if (v instanceof List) {
            list(v).replaceAll(x -> localize(x, lang));
        }
        return v;
    }

    static String norm(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static String text(Object v) {
        return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object v) {
        return v instanceof List ? (List<Object>) v : null;
    }

    static Map<String, Object> object(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        return "text/plain; charset=utf-8";
    }

    /** Minimal JSON: objects are LinkedHashMaps, arrays ArrayLists, numbers BigDecimals. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json p = new Json(s.startsWith("\uFEFF") ? s.substring(1) : s);
            Object v = p.value();
            if (p.skip() != -1) throw p.error();
            return v;
        }

        int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : -1;
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        boolean eat(char c) {
            if (skip() != c) return false;
            i++;
            return true;
        }

        Object value() {
            int c = skip();
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    if (skip() != '"') throw error();
                    String k = string();
                    if (!eat(':')) throw error();
                    m.put(k, value());
                } while (eat(','));
                if (!eat('}')) throw error();
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                if (!eat(']')) throw error();
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return new BigDecimal(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            while (true) {
                if (i >= s.length()) throw error();
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object x : (List<?>) v) {
                    b.append(sep);
                    write(x, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v);   // null, Boolean, BigDecimal, Integer
            }
        }
    }
}
