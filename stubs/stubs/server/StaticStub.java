/*
 * Stand-in servers (test/run support, not part of the app): static answers on the web hosts
 * (www.city.example and the other page hosts the code names): pictures under /static/ (PNGs drawn on
 * request, one colour per name), the app update package under /download/ (a small zip standing in
 * for the APK), uploaded files under /files/<key>, the capi image upload, and a plain HTML page for
 * any other path.
 */
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StaticStub {

    public static final List<String> HOSTS = List.of("www.city.example", "bifang.portal.example", "m.portal.example",
            "hd.cityevents.example");

    public final Routes routes = new Routes();
    private final Map<String, byte[]> pictures = new HashMap<>();

    StaticStub(UploadStub uploads) {
        routes.post("/api/capi_v200/upload.php", uploads::capiUpload)
                .prefix("/static/", r -> picture(r.path))
                .prefix("/files/", r -> uploads.file(r.path.substring("/files/".length())))
                .prefix("/download/", r -> Req.Reply.bytes("application/vnd.android.package-archive", apk(r.path)))
                .prefix("/", r -> Req.Reply.html(r.host + r.path, "<h1>" + r.host + "</h1><p>" + r.path + "</p>"));
    }

    /** A PNG for a path: banners 640x300, icons and avatars 120x120, other pictures 400x300. */
    public Req.Reply picture(String path) throws IOException {
        byte[] png = pictures.get(path);
        if (png == null) {
            int w = 400, h = 300;
            if (path.contains("banner")) {
                w = 640;
            } else if (path.contains("/icon/") || path.contains("/avatar/") || path.contains("logo")) {
                w = 120;
                h = 120;
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            pictures.put(path, png);
        }
        return Req.Reply.bytes("image/png", png);
    }

    static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update package " + path + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
