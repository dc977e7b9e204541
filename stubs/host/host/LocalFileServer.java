// Stand-in for the app's download host: a JDK HTTP server on 127.0.0.1 (a free port) serving the
// files of one folder, for the theme list (Const.LINK_THEME), the call-screen list (Const.LINK)
// and the images and videos they link. pointAppLinks() points those two links at it.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class LocalFileServer {
    private final HttpServer server;
    private final File folder;
    private String linkTheme, link;

    private LocalFileServer(File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Serves the files under folder (made if missing) until stop(). */
    public static LocalFileServer start(File folder) throws IOException {
        folder.mkdirs();
        return new LocalFileServer(folder);
    }

    public File getFolder() {
        return folder;
    }

    /** The link to a file of the folder, e.g. url("list_theme.json"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** Points Const.LINK_THEME and Const.LINK at this server, keeping their file names; stop() restores them. */
    public void pointAppLinks() {
        linkTheme = Const.LINK_THEME;
        link = Const.LINK;
        Const.LINK_THEME = url(Const.LINK_THEME.substring(Const.LINK_THEME.lastIndexOf('/') + 1));
        Const.LINK = url(Const.LINK.substring(Const.LINK.lastIndexOf('/') + 1));
    }

    public void stop() {
        server.stop(0);
        if (link != null) {
            Const.LINK_THEME = linkTheme;
            Const.LINK = link;
        }
    }

    /** GET of a file inside the folder: 200 with its bytes; anything else: 404. */
    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(folder.getPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
