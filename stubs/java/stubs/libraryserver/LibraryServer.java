/*
 * Stand-in for the libraries' web API and content server, which can't be had here: a small
 * HTTP/1.1 server on loopback, written for this project with the JDK alone. It answers the paths
 * of ipr.api.ApiService, the URLs that UrlBuilder builds, the pages the WebViews open and the book
 * files, all from a data folder (stubs/libraryserver/data: data.xml and files/), and it keeps the
 * changes a run makes (devices, loans, logs) in memory only.
 *
 * Tests:
 *   LibraryServer server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
 *   server.proxyThisJvm();      // the fixed hosts, http and https, now reach this server
 *   server.siteUrl("11");       // library 11's site URL (LM_SITE_URL): http://127.0.0.1:PORT/11/
 *   server.port(); server.baseUrl(); server.member("11", "reader1", "fcm_token");
 *   server.stop();              // also clears what proxyThisJvm set
 * Shell: java -cp target/classes stubs.libraryserver.LibraryServer stubs/libraryserver/data [port]
 * prints the JVM settings that point an app run at it.
 *
 * Reaching it: the app names fixed hosts (HOSTS). proxyThisJvm sets the JVM's proxy properties
 * (http.proxyHost/Port, https.proxyHost/Port) to this server, which answers each request by its
 * Host and path; https hosts come through CONNECT and meet a self-signed certificate that keytool
 * makes once per JVM, trusted through javax.net.ssl.trustStore. Library site URLs point at the
 * server itself (loopback is never proxied), with the library's id as the first path segment.
 *
 * Answers: the XML shape of the form class each call reads; ERROR_CODE "0" is success, else the
 * code and ERROR_MSG below. A log-in answers the member's seq as ERROR_MSG and the id as DATA.
 * Signed calls are checked with the library's hmac_key over the URL as UrlBuilder signs it. A
 * site's log-in redirect starts its session (a cookie naming the member), which its loan list
 * (m/loan/Loan_List.aspx) reads; an audio loan links there to the site's AudiobookViewer page.
 *   1 missing parameter   2 unknown library, member, book or order   3 hmac does not match
 *   4 wrong id or password   5 device limit reached or device not registered
 *   6 loan already returned   7 loan period is over   8 no more extensions
 *   9 not this member's loan   10 no copy free   11 service not offered by this library
 */
package stubs.libraryserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each accepted connection runs on its own daemon thread: connection reads requests one after
 * another, turns a CONNECT into a TLS socket on the same thread, and hands every other request to
 * respond. respond is synchronized, so all reads and changes of the one shared data DOM happen one
 * at a time. It splits the host, path, query, POST body and session cookie into a Request, strips
 * a known library id off the path, and route then picks the job by the lower-cased path. Jobs
 * report failure by throwing Refusal, which respond turns into error XML in the Request's shape,
 * so a job sets shape before its first need or known call.
 */
public final class LibraryServer {

    /** The hosts the app's code names; https ones come through CONNECT. */
    public static final Set<String> HOSTS = Set.of("book-api.example", "ebook-api.example",
            "api.ebookstore.example", "catalog.example", "readb2bc.example", "read-sync.example",
            "library-service.example", "search.example");
    private static final String STORE_PASSWORD = "libraryserver";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern SITE_PATH = Pattern.compile("/(\\d+)(/.*)");
    private static File keyStore;

    private final File dataDir;
    private final Document data;
    private final ServerSocket server;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "library-server");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private SSLContext tls;
    private boolean proxying;

    private LibraryServer(File dataDir, int port) throws Exception {
        this.dataDir = dataDir;
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, "data.xml"));
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        threads.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    threads.execute(() -> connection(s, null));
                } catch (IOException closed) {
                    // stop() closed the socket
                }
            }
        });
    }

    public static LibraryServer start(File dataDir, int port) throws Exception {
        return new LibraryServer(dataDir, port);
    }

    public int port() {
        return server.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String siteUrl(String libraryId) {
        return baseUrl() + libraryId + "/";
    }

    /** An attribute of a library's member as this run left it (e.g. the fcm_token a device sent). */
    public synchronized String member(String libraryId, String memberId, String attribute) {
        return find(find("library", "id", libraryId), "member", "id", memberId).getAttribute(attribute);
    }

    /** Points this JVM's http and https proxies at the server and trusts its certificate. */
    public synchronized void proxyThisJvm() throws Exception {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("javax.net.ssl.trustStore", keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        proxying = true;
    }

    public synchronized void stop() throws IOException {
        if (proxying) {
            for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost",
                    "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
                    "javax.net.ssl.trustStoreType"}) {
                System.clearProperty(key);
            }
        }
        server.close();
        for (Socket s : open) {
            s.close();
        }
        threads.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        LibraryServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        int p = s.port();
        System.out.println("Library server at " + s.baseUrl() + " (library sites: " + s.baseUrl()
                + "<id>/). Point a JVM at it with:\n  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + p
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + p + " -Djavax.net.ssl.trustStore="
                + keyStore() + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }

    /** A PKCS12 store with a self-signed key for every host, made once per JVM by the JDK's keytool. */
    static synchronized File keyStore() throws Exception {
        if (keyStore == null) {
            File dir = Files.createTempDirectory("libraryserver").toFile();
            dir.deleteOnExit();
            File file = new File(dir, "server.p12");
            String names = HOSTS.stream().map(h -> "dns:" + h).collect(Collectors.joining(","));
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", STORE_PASSWORD, "-alias", "server", "-keyalg", "EC", "-validity", "3650",
                    "-dname", "CN=catalog.example", "-ext", "SAN=" + names + ",ip:127.0.0.1")
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
            file.deleteOnExit();
            keyStore = file;
        }
        return keyStore;
    }

    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = Files.newInputStream(keyStore().toPath())) {
                store.load(in, STORE_PASSWORD.toCharArray());
            }
            // the JVM's first TLS provider: under Robolectric that is Conscrypt, which the JDK's
            // own TLS code can't work beside
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        }
        return tls;
    }

    // ---- HTTP/1.1: requests in origin or absolute form, keep-alive, CONNECT into TLS ----

    /** headers: more header lines (CRLF between them), or null. */
    private record Response(int status, String type, byte[] body, String headers) {
    }

    private void connection(Socket s, String tunnelHost) {
        open.add(s);
        try (s) {
            InputStream in = s.getInputStream();
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                String[] start = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                // The body is read only by Content-Length, unlike HTTP/1.1, which also allows
                // chunked transfer coding: a chunked body is left in the stream and read as the
                // next request's lines.
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                if (start[0].equals("CONNECT")) {
                    String host = start[1].replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
                    // Unlike a general proxy, CONNECT reaches only the names in HOSTS; any other
                    // host gets a 404 and the connection ends.
                    if (!HOSTS.contains(host)) {
                        write(out, text(404, "not served here: " + host));
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                    out.flush();
                    SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(s, host, s.getPort(), true);
                    secure.setUseClientMode(false);
                    connection(secure, host);
                    return;
                }
                write(out, respond(start[0], start[1], headers, new String(body, UTF_8), tunnelHost));
                // The connection stays open until the client sends Connection: close or goes away,
                // whatever HTTP version it named; under HTTP/1.0 a connection closes after each
                // answer unless keep-alive was asked for.
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away or the TLS handshake failed: the connection ends
        } finally {
            open.remove(s);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(UTF_8);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(UTF_8);
    }

    private static void write(OutputStream out, Response r) throws IOException {
        // Every status except 200 and 302 goes out with the reason phrase Refused, 403 and 404
        // included, where HTTP names them Forbidden and Not Found; the status code itself is sent
        // as given.
        String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : r.status == 302 ? " Found" : " Refused")
                + "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length
                + (r.headers == null ? "" : "\r\n" + r.headers) + "\r\n\r\n";
        out.write(head.getBytes(ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    // ---- requests ----

    /** One request: where it came, its path below the library's site, its parameters. */
    private static final class Request {
        String origin;
        String host;
        String path;
        String rawQuery;
        String member;
        final Map<String, String> params = new HashMap<>();
        Element library;
        String shape = "ROOT";

        String get(String name) {
            return params.get(name);
        }
    }

    /** A refused call: answered in the call's form with this code and message. */
    private static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private synchronized Response respond(String method, String target, Map<String, String> headers,
                                          String body, String tunnelHost) throws Exception {
        Request r = new Request();
        String authority = headers.get("host");
        int scheme = target.indexOf("://");
        if (scheme > 0) {
            int slash = target.indexOf('/', scheme + 3);
            authority = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        r.host = authority.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        r.origin = (tunnelHost == null ? "http://" : "https://") + authority + "/";
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        r.rawQuery = q < 0 ? "" : target.substring(q + 1);
        readParams(r.params, r.rawQuery);
        Matcher session = Pattern.compile("(?:^|; *)member=(\\d+)").matcher(headers.getOrDefault("cookie", ""));
        r.member = session.find() ? session.group(1) : null;
        if (method.equals("POST")) {
            readParams(r.params, body);
        }
        boolean loopback = r.host.equals("127.0.0.1") || r.host.equals("localhost");
        if (!loopback && !HOSTS.contains(r.host)) {
            return text(404, "not served here: " + r.host);
        }
        Matcher site = SITE_PATH.matcher(r.path);
        if (site.matches() && find("library", "id", site.group(1)) != null) {
            r.library = find("library", "id", site.group(1));
            r.path = site.group(2);
        }
        try {
            Response response = r.host.equals("search.example") ? saleBookSearch(r) : route(r);
            return response != null ? response : text(404, "no such page: " + r.path);
        } catch (Refusal refusal) {
            String root = r.shape.equals("kpc") ? "ROOT" : r.shape;
            return xml("<" + root + (root.equals("Data_List") ? " name=\"book\">" : ">") + el("ERROR_CODE", refusal.code)
                    + el(r.shape.equals("kpc") ? "ERROR_MESSAGE" : "ERROR_MSG", refusal.getMessage())
                    + (root.equals("library") ? "<info/>" : "") + "</" + root + ">");
        }
    }

    private static void readParams(Map<String, String> params, String text) {
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    private Response route(Request r) throws Exception {
        switch (r.path.toLowerCase(Locale.ROOT)) {
            // ---- central: library lists, library info and versions ----
            case "/b2b/b2b_library_info.aspx":
                return libraryInfo(r, "lib_seq", false);
            case "/b2bc/b2bc_agency_info.aspx":
                return libraryInfo(r, "agency_seq", true);
            case "/b2b/b2b_seller_library_list.aspx":
                need(r, "sp_cd");
                Element seller = known(find("seller", "id", r.get("sp_cd")), "unknown sp_cd");
                if ("Y".equalsIgnoreCase(r.get("version_yn"))) {
                    return xml("<library>" + el("URL", r.origin + "B2b/B2B_Seller_Library_List.aspx?sp_cd="
                            + URLEncoder.encode(r.get("sp_cd"), UTF_8)) + el("VERSION", seller.getAttribute("version")) + "</library>");
                }
                return libraryList(seller);
            case "/b2bc/b2bc_agency_version.xml":
                return xml("<library>" + el("URL", r.origin + "B2bc/b2bc_agency_list.xml")
                        + el("VERSION", find("seller", "id", "b2bc").getAttribute("version")) + "</library>");
            case "/b2bc/b2bc_agency_list.xml":
                return libraryList(find("seller", "id", "b2bc"));
            case "/b2b/b2b_library_info_for_dept.aspx":
                r.shape = "library";
                need(r, "dept_nm");
                Element school = known(find("library", "dept", r.get("dept_nm")), "unknown school");
                return xml("<library>" + el("ERROR_CODE", "0") + info(school) + "</library>");
            // ---- members and devices ----
            case "/api/member_device_reg.aspx":
            case "/m/api/member_device_reg.asp":
            case "/api/member_device_reg_for_icpa.aspx":
                need(r, "mem_id", "mobile_auth_cd", "device_uuid", "hmac");
                Element library = known(r.library, "unknown library");
                checkSignedUrl(r, library);
                Element member = known(find(library, "member", "id", r.get("mem_id")), "unknown member");
                if (!member.getAttribute("password").equals(r.get("mobile_auth_cd"))) {
                    throw new Refusal("4", "wrong id or password");
                }
                return login(member, r.get("device_uuid"));
            case "/api/member_device_reg_for_mem_seq.aspx":
                need(r, "mem_seq", "device_uuid");
                return login(known(find("member", "seq", r.get("mem_seq")), "unknown member"), r.get("device_uuid"));
            case "/api/member_device_reg_for_all_domain_check.aspx":
                need(r, "mem_id", "mobile_auth_cd", "device_uuid");
                for (Element agency : elements(data, "library")) {
                    Element m = find(agency, "member", "id", r.get("mem_id"));
                    if (agency.getAttribute("seller").equals("b2bc") && m != null
                            && m.getAttribute("password").equals(r.get("mobile_auth_cd"))) {
                        register(m, r.get("device_uuid"));
                        return xml("<ROOT>" + el("ERROR_CODE", "0") + el("AGENCY_SEQ", agency.getAttribute("id")) + "</ROOT>");
                    }
                }
                throw new Refusal("4", "wrong id or password");
            case "/store/api/kpc_cms/request.jsp":
                r.shape = "kpc";
                need(r, "req_type", "mode", "device_key", "sp_user_id");
                Element user = known(find("member", "seq", r.get("sp_user_id")), "unknown member");
                if (r.get("mode").equalsIgnoreCase("D")) {
                    user.setAttribute("devices", user.getAttribute("devices").replace(r.get("device_key"), "").trim());
                } else {
                    register(user, r.get("device_key"));
                }
                return xml("<ROOT>" + el("ERROR_CODE", "0") + el("ERROR_MESSAGE", "") + el("REQ_TYPE", r.get("req_type")) + "</ROOT>");
            case "/api/member_device_mod_token.aspx":
                need(r, "mem_id", "device_uuid", "fcm_token");
                Element owner = null;
                for (Element m : elements(data, "member")) {
                    if (m.getAttribute("id").equals(r.get("mem_id")) && devices(m).contains(r.get("device_uuid"))) {
                        owner = m;
                    }
                }
                known(owner, "device not registered for this member").setAttribute("fcm_token", r.get("fcm_token"));
                owner.setAttribute("fcm_rec_yn", r.params.getOrDefault("fcm_rec_yn", "Y"));
                return ok();
            case "/api/api_book_reading_log_add.aspx":
                need(r, "mem_seq", "json_read_data");
                Element reader = known(find("member", "seq", r.get("mem_seq")), "unknown member");
                reader.appendChild(data.createElement("reading")).setTextContent(r.get("json_read_data"));
                return ok();
            // ---- loans ----
            case "/api/book_loan_valid_check.aspx":
            case "/m/api/book_loan_valid_check.asp":
                return loanDates(activeLoan(r, false));
            case "/api/book_loan_extend.aspx":
            case "/m/api/book_loan_extend.asp":
                Element loan = activeLoan(r, true);
                Element lender = libraryOf(find("member", "seq", loan.getAttribute("member")));
                int made = Integer.parseInt(loan.getAttribute("extends"));
                if (made >= Integer.parseInt(lender.getAttribute("max_extends"))) {
                    throw new Refusal("8", "no more extensions");
                }
                loan.setAttribute("extends", String.valueOf(made + 1));
                loan.setAttribute("end", date(LocalDateTime.parse(loan.getAttribute("end"), DATE)
                        .plusDays(Long.parseLong(lender.getAttribute("extend_days")))));
                return loanDates(loan);
            case "/api/book_return_req.aspx":
            case "/m/api/book_return_req.asp":
                Element returned = signedLoan(r, true);
                if (returned.getAttribute("state").equals("RETURNED")) {
                    throw new Refusal("6", "loan already returned");
                }
                returned.setAttribute("state", "RETURNED");
                returned.setAttribute("end", date(LocalDateTime.now()));
                return ok();
            case "/api/book_loan_req.aspx":
                return lend(r);
            case "/api/get_book_order_detail.aspx":
                need(r, "order_detail_seq", "hmac");
                Element order = known(find("loan", "order_seq", r.get("order_detail_seq")), "unknown order");
                checkSignedUrl(r, known(r.library, "unknown library"));
                Element ordered = find("book", "seq", order.getAttribute("book"));
                return xml("<ROOT>" + el("ERROR_CODE", "0") + "<DATA><BOOK_INFO>" + el("BOOK_SEQ", ordered.getAttribute("seq"))
                        + el("CONTRIBUTOR_NAME", ordered.getAttribute("author")) + el("EANCODE", ordered.getAttribute("eancode"))
                        + el("MAIN_TITLE", ordered.getAttribute("title")) + el("PUBLISHER_NAME", ordered.getAttribute("publisher"))
                        + "</BOOK_INFO><ORDER_DETAIL_INFO>" + el("LICENSE_START_DT", order.getAttribute("start"))
                        + el("LICENSE_END_DT", order.getAttribute("end")) + el("ORDER_DETAIL_SEQ", order.getAttribute("order_seq"))
                        + el("SELL_TYPE", "LOAN") + el("STATUS_CD", order.getAttribute("state")) + "</ORDER_DETAIL_INFO><ORDER_INFO>"
                        + el("ORDER_SEQ", order.getAttribute("order_seq")) + el("REG_DT", order.getAttribute("start"))
                        + el("REG_MEM_SEQ", order.getAttribute("member")) + el("STATUS_CD", order.getAttribute("state"))
                        + "</ORDER_INFO></DATA></ROOT>");
            case "/api/moa_drm_mebl.aspx":
                return mebl(r);
            // ---- a library site's lists and pages ----
            case "/m/dasan_mobile_menu.xml":
            case "/app_menu.xml":
            case "/inno_mobile_menu.xml":
                if (r.library == null || elements(r.library, "menu").isEmpty()) {
                    return null;
                }
                return xml("<menulist version=\"" + r.library.getAttribute("version") + "\">" + elements(r.library, "menu")
                        .stream().map(m -> serialize(m, r.library)).collect(Collectors.joining()) + "</menulist>");
            case "/api/book_xml_info.aspx":
                r.shape = "Data_List";
                need(r, "mem_id", "eancode");
                known(find(known(r.library, "unknown library"), "member", "id", r.get("mem_id")), "unknown member");
                Element title = known(find("book", "eancode", r.get("eancode")), "unknown book");
                String site = siteUrl(r.library.getAttribute("id"));
                return xml("<Data_List name=\"book\">" + el("ERROR_CODE", "0") + "<Parameter>"
                        + el("book_code", title.getAttribute("seq")) + el("title", title.getAttribute("title"))
                        + el("author", title.getAttribute("author")) + el("publisher", title.getAttribute("publisher"))
                        + el("filetype", title.getAttribute("type")) + el("cover_img", site + "content/" + title.getAttribute("cover"))
                        + el("lentCNT", String.valueOf(activeLoans(title))) + el("reserveCNT", "0") + el("volumeCNT", title.getAttribute("copies"))
                        + el("Target_URL", site + "PcWebViewer/AudiobookViewer?eancode=" + title.getAttribute("eancode"))
                        + "</Parameter></Data_List>");
            case "/api/call_gbi.aspx":
                need(r, "mem_seq");
                Element wisher = known(find("member", "seq", r.get("mem_seq")), "unknown member");
                Element gbiLibrary = libraryOf(wisher);
                if (first(gbiLibrary, "gbi_yn") == null || !first(gbiLibrary, "gbi_yn").getTextContent().equals("Y")) {
                    throw new Refusal("11", "wish books are not offered by this library");
                }
                return xml("<ROOT>" + el("ERROR_CODE", "0") + el("DATA", siteUrl(gbiLibrary.getAttribute("id"))
                        + "m/gbi/Gbi_List.aspx?mem_seq=" + wisher.getAttribute("seq")) + "</ROOT>");
            case "/m/gbi/gbi_list.aspx":
                List<String> books = new ArrayList<>();
                for (Element b : elements(data, "book")) {
                    if (r.get("eancode") == null || r.get("eancode").equals(b.getAttribute("eancode"))) {
                        books.add(esc(b.getAttribute("title")) + (b.getAttribute("type").equals("mp3")
                                ? " <audio controls src=\"content/" + b.getAttribute("file") + "\"></audio>" : ""));
                    }
                }
                return page("Books", books);
            case "/m/loan/loan_list.aspx":
                if (r.member == null) {
                    throw new Refusal("1", "not logged in to the site");
                }
                Element borrower = known(find(known(r.library, "unknown library"), "member", "seq", r.member), "unknown member");
                List<String> loans = new ArrayList<>();
                for (Element l : elements(data, "loan")) {
                    if (l.getAttribute("member").equals(borrower.getAttribute("seq")) && l.getAttribute("state").equals("LOAN")) {
                        Element lent = find("book", "seq", l.getAttribute("book"));
                        loans.add("<a href=\"" + esc(loanLink(r.library, borrower, lent, l)) + "\">" + esc(lent.getAttribute("title")) + "</a>");
                    }
                }
                return page("Loans", loans);
            case "/pcwebviewer/audiobookviewer":
                return audiobookViewer(r);
            case "/board/board_notice_list.aspx":
            case "/m/e_notice/notice_list.asp":
                if (r.library == null) {
                    return null;
                }
                return page("Notices", elements(r.library, "notice").stream()
                        .map(n -> n.getAttribute("date") + " " + esc(n.getTextContent())).collect(Collectors.toList()));
            case "/m/customer/customer_list.aspx":
                if (r.library == null) {
                    return null;
                }
                String who = r.get("auth") == null ? "guest" : webMember(r, r.get("auth")).getAttribute("id");
                return page("Customer service", List.of("Questions of " + esc(who)));
            case "/loginredirect.aspx":
            case "/m/api/loginredirect.asp":
            case "/loginredirect_iframe.aspx":
                String seq = r.get("auth") != null ? r.get("auth") : r.get("mem_seq");
                need(r, "device_id", "ret_url");
                Element visitor = webMember(r, seq);
                if (!devices(visitor).contains(r.get("device_id"))) {
                    throw new Refusal("5", "device not registered");
                }
                String back = r.get("ret_url").replaceFirst("^/", "");
                // the site's session: a cookie names the member to the library's pages
                return new Response(302, "text/plain", new byte[0], "Location: "
                        + (back.startsWith("http") ? back : siteUrl(r.library.getAttribute("id")) + back)
                        + "\r\nSet-Cookie: member=" + visitor.getAttribute("seq") + "; Path=/" + r.library.getAttribute("id") + "/");
            default:
                return r.path.startsWith("/content/") ? content(r) : null;
        }
    }

    // ---- the jobs ----

    private Response libraryInfo(Request r, String key, boolean agency) {
        boolean version = "Y".equalsIgnoreCase(r.get("version_yn"));
        r.shape = version ? "ROOT" : "library";
        need(r, key);
        Element library = find("library", "id", r.get(key));
        if (library == null || agency != library.getAttribute("seller").equals("b2bc")) {
            throw new Refusal("2", "unknown library");
        }
        if (version) {
            return xml("<ROOT>" + el("ERROR_CODE", "0") + el("VERSION", library.getAttribute("version"))
                    + el("URL", r.origin + r.path.substring(1) + "?" + key + "=" + r.get(key)) + "</ROOT>");
        }
        return xml("<library>" + el("ERROR_CODE", "0") + info(library) + "</library>");
    }

    private Response libraryList(Element seller) {
        StringBuilder list = new StringBuilder("<library version=\"" + seller.getAttribute("version") + "\">");
        for (Element library : elements(data, "library")) {
            if (library.getAttribute("seller").equals(seller.getAttribute("id"))) {
                list.append(info(library));
            }
        }
        return xml(list + "</library>");
    }

    private Response login(Element member, String device) {
        register(member, device);
        return xml("<ROOT>" + el("ERROR_CODE", "0") + el("ERROR_MSG", member.getAttribute("seq"))
                + el("DATA", member.getAttribute("id")) + "</ROOT>");
    }

    private void register(Element member, String device) {
        List<String> devices = devices(member);
        if (!devices.contains(device)) {
            if (devices.size() >= Integer.parseInt(libraryOf(member).getAttribute("max_devices"))) {
                throw new Refusal("5", "device limit reached");
            }
            member.setAttribute("devices", (member.getAttribute("devices") + " " + device).trim());
        }
    }

    private static List<String> devices(Element member) {
        return Arrays.stream(member.getAttribute("devices").split(" ")).filter(d -> !d.isEmpty()).toList();
    }

    /** A loan call signed as UrlBuilder signs it: the site URL, the path and the values as sent. */
    private Element signedLoan(Request r, boolean withMember) {
        need(r, "order_seq", "hmac");
        Element loan = known(find("loan", "order_seq", r.get("order_seq")), "unknown order_seq");
        Element member = find("member", "seq", loan.getAttribute("member"));
        String signed = siteUrl(libraryOf(member).getAttribute("id")) + r.path.substring(1)
                + "?order_seq=" + r.get("order_seq") + (withMember ? "&mem_seq=" + r.get("mem_seq") : "");
        checkHmac(libraryOf(member), signed, r.get("hmac"));
        if (r.get("mem_seq") != null && !r.get("mem_seq").equals(member.getAttribute("seq"))) {
            throw new Refusal("9", "not this member's loan");
        }
        return loan;
    }

    private Element activeLoan(Request r, boolean withMember) {
        Element loan = signedLoan(r, withMember);
        if (loan.getAttribute("state").equals("RETURNED")) {
            throw new Refusal("6", "loan already returned");
        }
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(LocalDateTime.parse(loan.getAttribute("start"), DATE))
                || now.isAfter(LocalDateTime.parse(loan.getAttribute("end"), DATE))) {
            throw new Refusal("7", "loan period is over");
        }
        return loan;
    }

    private Response loanDates(Element loan) {
        return xml("<ROOT>" + el("ERROR_CODE", "0") + el("ERROR_MSG", "") + "<DATA>"
                + el("LOAN_START_DT", loan.getAttribute("start")) + el("LOAN_END_DT", loan.getAttribute("end")) + "</DATA></ROOT>");
    }

    /** A new loan; its DOWN_APP_SCHEME is the loan's link (loanLink). */
    private Response lend(Request r) throws Exception {
        need(r, "book_seq", "mem_seq", "hmac");
        Element library = known(r.library, "unknown library");
        checkSignedUrl(r, library);
        Element member = known(find(library, "member", "seq", r.get("mem_seq")), "unknown member");
        Element book = known(find("book", "seq", r.get("book_seq")), "unknown book");
        if (activeLoans(book) >= Integer.parseInt(book.getAttribute("copies"))) {
            throw new Refusal("10", "no copy free");
        }
        int next = 1;
        for (Element l : elements(data, "loan")) {
            next = Math.max(next, Integer.parseInt(l.getAttribute("order_seq")) + 1);
        }
        LocalDateTime now = LocalDateTime.now();
        Element loan = (Element) data.getDocumentElement().appendChild(data.createElement("loan"));
        loan.setAttribute("order_seq", String.valueOf(next));
        loan.setAttribute("member", member.getAttribute("seq"));
        loan.setAttribute("book", book.getAttribute("seq"));
        loan.setAttribute("start", date(now));
        loan.setAttribute("end", date(now.plusDays(Long.parseLong(library.getAttribute("loan_days")))));
        loan.setAttribute("state", "LOAN");
        loan.setAttribute("extends", "0");
        return xml("<ROOT>" + el("ERROR_CODE", "0") + el("ERROR_MSG", "") + "<DATA>"
                + el("DOWN_APP_SCHEME", loanLink(library, member, book, loan))
                + el("LOAN_END_DT", loan.getAttribute("end")) + el("LOAN_START_DT", loan.getAttribute("start"))
                + el("ORDER_SEQ", loan.getAttribute("order_seq")) + "</DATA></ROOT>");
    }

    /**
     * A loan's link in the app: an audio book opens the site's AudiobookViewer (openweb:// and the
     * URL-encoded page); any other book is a downbook link carrying the download parameters as a
     * URL in hexadecimal (the app's ByteEncoder form).
     */
    private String loanLink(Element library, Element member, Element book, Element loan) {
        String site = siteUrl(library.getAttribute("id"));
        if (book.getAttribute("type").equals("mp3")) {
            return "openweb://" + URLEncoder.encode(site + "PcWebViewer/AudiobookViewer?contentID=" + book.getAttribute("seq")
                    + "&uid=" + member.getAttribute("id") + "&eancode=" + book.getAttribute("eancode")
                    + "&order_seq=" + loan.getAttribute("order_seq"), UTF_8);
        }
        String[] down = {"book_nm", book.getAttribute("title"), "pub_nm", book.getAttribute("publisher"),
                "cont_nm", book.getAttribute("author"), "cover_url", site + "content/" + book.getAttribute("cover"),
                "order_seq", loan.getAttribute("order_seq"), "order_dt", loan.getAttribute("start"),
                "st_dt", loan.getAttribute("start"), "en_dt", loan.getAttribute("end"), "sell_type", "LOAN",
                "mem_seq", member.getAttribute("seq"), "lib_seq", library.getAttribute("id"), "drm", "MOADRM",
                "file_type", book.getAttribute("type"), "content_path", contentUrl(site, book, loan),
                "eancode", book.getAttribute("eancode"), "order_detail_seq", loan.getAttribute("order_seq")};
        StringBuilder url = new StringBuilder(site + "Api/Moa_Drm_Mebl.aspx?");
        for (int i = 0; i < down.length; i += 2) {
            url.append(i == 0 ? "" : "&").append(down[i]).append('=').append(URLEncoder.encode(down[i + 1], UTF_8));
        }
        return "downbook://" + HexFormat.of().formatHex(url.toString().getBytes(UTF_8));
    }

    /**
     * The audio book's player page: its chapters, each streaming the book's file for the loan, in
     * the hidden field hf_Audiobook_Json as the app reads it ([{"RESULT_WEB":[{"streamContentsList":
     * [{"installmentId", "intitle", "streamurl"}, ...]}]}]).
     */
    private Response audiobookViewer(Request r) {
        need(r, "eancode");
        Element audio = known(find("book", "eancode", r.get("eancode")), "unknown book");
        String stream = siteUrl(known(r.library, "unknown library").getAttribute("id")) + "content/" + audio.getAttribute("file")
                + "?order_seq=" + r.params.getOrDefault("order_seq", "") + "&chapter=";
        List<String> chapters = new ArrayList<>();
        for (Element c : elements(audio, "chapter")) {
            chapters.add("{\"installmentId\":\"" + json(c.getAttribute("id")) + "\",\"intitle\":\"" + json(c.getAttribute("title"))
                    + "\",\"streamurl\":\"" + json(stream + c.getAttribute("id")) + "\"}");
        }
        String field = "[{\"RESULT_WEB\":[{\"streamContentsList\":[" + String.join(",", chapters) + "]}]}]";
        return page(audio.getAttribute("title"), List.of("<input type=\"hidden\" id=\"hf_Audiobook_Json\" value=\""
                + esc(field).replace("\"", "&quot;") + "\">"));
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** The DRM answer for a loan's download: MEBL holds UUID, F_TYPE and DOWN_URL as a query string. */
    private Response mebl(Request r) {
        need(r, "order_seq", "mem_seq", "uuid");
        Element loan = known(find("loan", "order_seq", r.get("order_seq")), "unknown order_seq");
        Element member = find("member", "seq", loan.getAttribute("member"));
        if (!member.getAttribute("seq").equals(r.get("mem_seq"))) {
            throw new Refusal("9", "not this member's loan");
        }
        if (!devices(member).contains(r.get("uuid"))) {
            throw new Refusal("5", "device not registered");
        }
        if (!loan.getAttribute("state").equals("LOAN") || LocalDateTime.now().isAfter(LocalDateTime.parse(loan.getAttribute("end"), DATE))) {
            throw new Refusal("7", "loan period is over");
        }
        Element book = find("book", "seq", loan.getAttribute("book"));
        String site = siteUrl(libraryOf(member).getAttribute("id"));
        return xml("<ROOT>" + el("ERROR_CODE", "0") + el("FLAG", "Y") + "<DATA>" + el("MEBL", "UUID=" + loan.getAttribute("order_seq")
                + "&F_TYPE=" + book.getAttribute("type") + "&DOWN_URL=" + URLEncoder.encode(contentUrl(site, book, loan), UTF_8))
                + "</DATA></ROOT>");
    }

    private static String contentUrl(String site, Element book, Element loan) {
        return site + "content/" + book.getAttribute("file") + "?order_seq=" + loan.getAttribute("order_seq");
    }

    /** A file from files/; a book's own file only for its active loan's order_seq; a folder zipped. */
    private Response content(Request r) throws IOException {
        String name = r.path.substring("/content/".length());
        File file = new File(dataDir, "files/" + name);
        if (!name.matches("[\\w.-]+") || !file.exists()) {
            return null;
        }
        Element book = find("book", "file", name);
        Element loan = find("loan", "order_seq", r.get("order_seq"));
        if (book != null && (loan == null || !loan.getAttribute("book").equals(book.getAttribute("seq"))
                || !loan.getAttribute("state").equals("LOAN"))) {
            return text(403, "no active loan of this book");
        }
        if (!file.isDirectory()) {
            return new Response(200, "application/octet-stream", Files.readAllBytes(file.toPath()), null);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<Path> parts;
            try (var walk = Files.walk(file.toPath())) {
                parts = walk.filter(Files::isRegularFile).sorted((a, b) -> zipName(file, a).compareTo(zipName(file, b))).toList();
            }
            for (Path part : parts) {
                byte[] b = Files.readAllBytes(part);
                ZipEntry entry = new ZipEntry(zipName(file, part).replaceFirst("^ ", ""));
                if (entry.getName().equals("mimetype")) {
                    CRC32 crc = new CRC32();
                    crc.update(b);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(b.length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(b);
                zip.closeEntry();
            }
        }
        return new Response(200, "application/zip", bytes.toByteArray(), null);
    }

    /** An entry's name in the zip; an EPUB's mimetype sorts first (a leading space, dropped after). */
    private static String zipName(File root, Path part) {
        String name = root.toPath().relativize(part).toString().replace(File.separatorChar, '/');
        return name.equals("mimetype") ? " mimetype" : name;
    }

    private Response saleBookSearch(Request r) {
        if (!r.path.equalsIgnoreCase("/m/SaleBook/SaleBook_Total_Search_List.aspx")) {
            return null;
        }
        List<String> found = new ArrayList<>();
        for (Element b : elements(data, "book")) {
            if (b.getAttribute("eancode").equals(r.get("total_search_keyword"))) {
                found.add(esc(b.getAttribute("title") + " / " + b.getAttribute("author") + " / " + b.getAttribute("publisher")));
            }
        }
        return page("Search: " + r.get("total_search_keyword"), found);
    }

    // ---- signatures and encrypted values ----

    /** A URL the app signed whole: the site URL, the path and the query up to "&hmac=". */
    private void checkSignedUrl(Request r, Element library) {
        int at = r.rawQuery.indexOf("&hmac=");
        String signed = siteUrl(library.getAttribute("id")) + r.path.substring(1) + "?" + (at < 0 ? "" : r.rawQuery.substring(0, at));
        checkHmac(library, signed, r.get("hmac"));
    }

    private void checkHmac(Element library, String signed, String hmac) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String key = first(library, "hmac_key").getTextContent();
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(signed.getBytes(UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            if (!hex.toString().equalsIgnoreCase(hmac)) {
                throw new Refusal("3", "hmac does not match");
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page's member, named by its seq plainly or AES-encrypted (the app's shared key, data's aes_key). */
    private Element webMember(Request r, String seq) throws Exception {
        if (seq == null) {
            throw new Refusal("1", "missing parameter: mem_seq");
        }
        need(r, "hmac");
        Element library = known(r.library, "unknown library");
        checkSignedUrl(r, library);
        if (seq != null && !seq.matches("\\d+")) {
            byte[] key = data.getDocumentElement().getAttribute("aes_key").getBytes(UTF_8);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            seq = new String(aes.doFinal(Base64.getMimeDecoder().decode(seq)), UTF_8);
        }
        Element member = find(library, "member", "seq", seq);
        return known(member != null ? member : find(library, "member", "id", seq), "unknown member");
    }

    // ---- data ----

    private Element find(String tag, String attribute, String value) {
        return find(data.getDocumentElement(), tag, attribute, value);
    }

    /** The first element below root with this tag (and attribute value, when an attribute is named). */
    private static Element find(Element root, String tag, String attribute, String value) {
        for (Element e : elements(root, tag)) {
            if (attribute == null || e.getAttribute(attribute).equals(value)) {
                return e;
            }
        }
        return null;
    }

    private static Element first(Element root, String tag) {
        return find(root, tag, null, null);
    }

    private static List<Element> elements(Object root, String tag) {
        NodeList nodes = root instanceof Document d ? d.getElementsByTagName(tag) : ((Element) root).getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Element libraryOf(Element member) {
        return (Element) member.getParentNode();
    }

    private int activeLoans(Element book) {
        int n = 0;
        for (Element l : elements(data, "loan")) {
            if (l.getAttribute("book").equals(book.getAttribute("seq")) && l.getAttribute("state").equals("LOAN")
                    && !LocalDateTime.now().isAfter(LocalDateTime.parse(l.getAttribute("end"), DATE))) {
                n++;
            }
        }
        return n;
    }

    private static void need(Request r, String... names) {
        for (String name : names) {
            if (r.get(name) == null || r.get(name).isEmpty()) {
                throw new Refusal("1", "missing parameter: " + name);
            }
        }
    }

    private static Element known(Element e, String message) {
        if (e == null) {
            throw new Refusal("2", message);
        }
        return e;
    }

    private String info(Element library) {
        return serialize(first(library, "info"), library);
    }

    /** An element of the data as XML, with {site} made the library's site URL. */
    private String serialize(Element e, Element library) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(e), new StreamResult(out));
            return out.toString().replace("{site}", siteUrl(library.getAttribute("id")));
        } catch (javax.xml.transform.TransformerException x) {
            throw new IllegalStateException(x);
        }
    }

    private static String date(LocalDateTime time) {
        return time.withNano(0).format(DATE);
    }

    // ---- answers ----

    private static Response ok() {
        return xml("<ROOT>" + el("ERROR_CODE", "0") + el("ERROR_MSG", "") + "</ROOT>");
    }

    private static Response xml(String xml) {
        return new Response(200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(UTF_8), null);
    }

    private static Response page(String title, List<String> items) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><ul>" + items.stream().map(i -> "<li>" + i + "</li>").collect(Collectors.joining())
                + "</ul></body></html>";
        return new Response(200, "text/html; charset=utf-8", html.getBytes(UTF_8), null);
    }

    private static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(UTF_8), null);
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
