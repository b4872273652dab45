/*
 * Exercises the update channel against a JDK HttpServer on a free loopback port, which answers
 * each request with the bytes stored in the served map under its path. Tests put a version.json
 * and an APK there, call check with base and the allowed plain-http host, and then drive download
 * and install. The package details that install compares are set through the shadow package
 * manager.
 */
package unnamed;

import static com.shashati.shashati.MainActivity.UPDATE_CHANNEL;
import static dart.DartSide.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.shashati.shashati.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String PKG = "com.shashati.shashati";
    /**
     * Concurrent because the server handles requests on its own thread while tests change entries.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowPackageManager pm;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pm = shadowOf(activity.getPackageManager());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The update: an APK of this app at versionCode 2, built by aapt. */
    private static byte[] apk() throws Exception {
        // Needs aapt on the path and the framework resources at this fixed location; a nonzero
        // exit code fails the test.
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
            + PKG + "\" android:versionCode=\"2\"/>");
        File out = new File(dir, "app.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(out.toPath());
    }

    /** Serves apk as update.apk with a version.json offering versionCode 2 (hash given, or the apk's). */
    private void offer(byte[] apk, String sha256) throws Exception {
        if (sha256 == null) {
            StringBuilder hex = new StringBuilder();
            // Lowercase hex with two digits per byte, so the 32-byte digest gives 64 characters; a
            // hash passed in, such as "00", is used unchanged and will not match.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) hex.append(String.format("%02x", b));
            sha256 = hex.toString();
        }
        served.put("/update.apk", apk);
        // The url is relative, so UpdateInfo resolves it against version.json's own URL, which
        // gives base + "/update.apk".
        served.put("/version.json", ("{\"versionCode\": 2, \"versionName\": \"2.0\", \"source\": \"apk\", \"url\": \"update.apk\", \"size\": "
            + apk.length + ", \"sha256\": \"" + sha256 + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private Object check(String testHttpHost) throws Exception {
        return send(activity, UPDATE_CHANNEL, "check", Map.of("base", base, "testHttpHost", testHttpHost)).value;
    }

    private Object install(byte[] apk) throws Exception {
        offer(apk, null);
        // Each install follows a fresh check that must find the update, so any error comes from
        // the install step itself.
        assertEquals(true, ((Map<?, ?>) check("127.0.0.1")).get("available"));
        return send(activity, UPDATE_CHANNEL, "install", null).value;
    }

    private static SigningInfo signedBy(String hex) {
        SigningInfo info = new SigningInfo();
        // Signature(String) reads hex, so "aa" is a one-byte signature and "bb" is a different
        // one.
        shadowOf(info).setSignatures(new Signature[]{new Signature(hex)});
        return info;
    }

    /**
     * Gives the downloaded archive its package, version and signer, and the installed app "aa" as its
     * signer (Robolectric reads no signatures from an APK).
     */
    private void archive(String pkg, long versionCode, String signer) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.setLongVersionCode(versionCode);
        archive.signingInfo = signedBy(signer);
        // Keyed by the path that download writes to, so archive lookups on that file return this
        // info.
        pm.setPackageArchiveInfo(new File(activity.getExternalFilesDir(null), "update.apk").getPath(), archive);
        pm.getInternalMutablePackageInfo(PKG).signingInfo = signedBy("aa");
    }

    @Test
    public void permissionTextIsLocalizedWithEnglishFallback() throws Exception {
        assertTrue(((String) send(activity, UPDATE_CHANNEL, "permissionText", Map.of("language", "de")).value).startsWith("Installation"));
        assertTrue(((String) send(activity, UPDATE_CHANNEL, "permissionText", Map.of("language", "xx")).value).startsWith("Allow"));
    }

    @Test
    public void messageExplainsTheCode() throws Exception {
        String hash = (String) send(activity, UPDATE_CHANNEL, "message", Map.of("language", "ar", "code", "HASH")).value;
        // Only the framing is checked: a fixed prefix, then the code in brackets after a full
        // stop.
        assertTrue(hash.startsWith("\u0645\u0644\u0641 \u0627\u0644\u062a\u062d\u062f\u064a\u062b ") && hash.endsWith(". [HASH]"));
        assertTrue(((String) send(activity, UPDATE_CHANNEL, "message", null).value).startsWith("Download failed."));
    }

    @Test
    public void checkOffersOnlyNewerVersionsFromAllowedServers() throws Exception {
        offer(apk(), null);
        // Map equality fails on any extra key, so the reply must hold exactly these entries.
        assertEquals(Map.of("available", true, "versionName", "2.0", "source", "apk"), check("127.0.0.1"));
        assertEquals(base + "/update.apk", activity.updateInfo.url);
        // A versionCode of 1 is expected to count as not newer while 2 was; updateInfo is then
        // cleared, not left holding the earlier offer.
        served.put("/version.json", "{\"versionCode\": 1, \"source\": \"apk\", \"url\": \"update.apk\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(Map.of("available", false), check("127.0.0.1"));
        assertNull(activity.updateInfo);
        assertEquals(Map.of("error", "NETWORK_OR_STORAGE"), check("localhost"));
        server.stop(0);
        assertEquals(Map.of("error", "NETWORK_OR_STORAGE"), check("127.0.0.1"));
    }

    @Test
    public void downloadPutsTheVerifiedFileInPlace() throws Exception {
        byte[] apk = apk();
        offer(apk, null);
        check("127.0.0.1");
        assertEquals(Map.of("ok", true), send(activity, UPDATE_CHANNEL, "download", null).value);
        File file = new File(activity.getExternalFilesDir(null), "update.apk");
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(file.toPath())));

        offer(apk, "00");
        check("127.0.0.1");
        // A mismatched hash answers HASH and leaves no file, removing even the copy that the first
        // download put there.
        assertEquals(Map.of("error", "HASH"), send(activity, UPDATE_CHANNEL, "download", null).value);
        assertFalse(file.exists());
    }

    @Test
    public void installOpensTheSystemInstallerOnceAllowed() throws Exception {
        byte[] apk = apk();
        assertEquals(Map.of("error", "PERMISSION"), install(apk));
        pm.setCanRequestPackageInstalls(true);
        archive(PKG, 2, "aa");
        assertEquals(Map.of("ok", true), install(apk));
        // One open session in all, so the refused first install left none.
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getMySessions().size());

        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // A pending-user-action status that arrives as a new intent is expected to start the
        // confirm intent it carries.
        controller.newIntent(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(confirm.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void installRefusesApksThatDoNotUpdateThisApp() throws Exception {
        pm.setCanRequestPackageInstalls(true);
        // Bytes that are not an archive fail first, with NOT_APK.
        assertEquals(Map.of("error", "NOT_APK"), install("not an apk".getBytes(StandardCharsets.UTF_8)));
        byte[] apk = apk();
        // A real APK with no planted archive info gives CERTIFICATE_READ.
        assertEquals(Map.of("error", "CERTIFICATE_READ"), install(apk));
        // Each later case breaks one field of an otherwise matching archive: another package,
        // versionCode 1, then a signer other than the installed "aa".
        archive("org.other", 2, "aa");
        assertEquals(Map.of("error", "PACKAGE"), install(apk));
        archive(PKG, 1, "aa");
        assertEquals(Map.of("error", "VERSION"), install(apk));
        archive(PKG, 2, "bb");
        assertEquals(Map.of("error", "SIGNATURE"), install(apk));
    }
}
