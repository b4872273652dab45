/*
 * Downloads the update that UpdateInfo names into the app's external files dir and verifies it
 * (mode 0); or downloads it (reusing a verified file), checks the APK against the installed app and
 * hands it to the system installer (mode 1). Replies {"ok": true} or {"error": CODE}, with the codes
 * that the "message" method explains.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.shashati.shashati.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public final class DownloadTask implements Runnable {
    private final Context context;
    private final UpdateInfo info;
    private final CallResult result;
    /**
     * 0 only downloads and verifies, and 1 also installs. Any other value behaves like 0, since
     * only mode == 1 is tested.
     */
    private final int mode;

    public DownloadTask(Context context, UpdateInfo info, MainActivity activity, CallResult result, int mode) {
        this.context = context;
        this.info = info;
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void run() {
        String code;
        try {
            File dir = context.getExternalFilesDir(null);
            // Stops before any network use when there is no external dir, it is not writable, or
            // it has less usable space than info.size. A negative size always passes this space
            // test.
            if (dir == null || !dir.canWrite() || dir.getUsableSpace() < info.size) {
                code = "STORAGE";
            } else {
                File file = new File(dir, "update.apk");
                // In mode 1 an update.apk already in the dir is reused when it still matches the
                // size and hash, skipping the download. Mode 0 always downloads again.
                boolean reuse = mode == 1 && file.isFile() && verify(file) == null;
                code = reuse ? null : download(file);
                // Installs only after a successful download or reuse; a download error code is
                // returned unchanged.
                if (code == null && mode == 1) code = install(file);
            }
        } catch (IOException e) {
            // IOExceptions from connecting, copying or hashing share this one code. install
            // handles its own session failures.
            code = "NETWORK_OR_STORAGE";
        }
        result.success(code == null ? Collections.singletonMap("ok", true) : Collections.singletonMap("error", code));
    }

    /** Downloads the update into file and verifies it: null when it is in place, else the error code. */
    private String download(File file) throws IOException {
        HttpURLConnection connection = CheckUpdateTask.open(new URL(info.url));
        // This is -1 when the server sends no length; then received < -1 never holds and only
        // verify checks the file.
        long expected = connection.getContentLengthLong();
        long received;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            received = in.transferTo(out);
        }
        // A short body, for example 900 of 1000 bytes, gives INCOMPLETE without hashing; otherwise
        // verify decides.
        String code = received < expected ? "INCOMPLETE" : verify(file);
        // A file that fails any check is deleted, so a later mode-1 call cannot reuse it.
        if (code != null) file.delete();
        return code;
    }

    /** Checks the file's size and SHA-256 against the update's: null when both match. */
    private String verify(File file) throws IOException {
        // A negative info.size skips the size check, leaving only the hash comparison.
        if (info.size >= 0 && file.length() != info.size) return "SIZE";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new DigestInputStream(new FileInputStream(file), digest)) {
            in.transferTo(OutputStream.nullOutputStream());
        }
        StringBuilder hex = new StringBuilder();
        // Writes two lowercase hex digits per byte, so the 32 digest bytes give 64 characters.
        // These are compared with info.sha256 ignoring case.
        for (byte b : digest.digest()) hex.append(String.format("%02x", b));
        return hex.toString().equalsIgnoreCase(info.sha256) ? null : "HASH";
    }

    /** Checks the APK against the installed app and opens the system installer: null once it is open. */
    private String install(File file) {
        PackageManager pm = context.getPackageManager();
        // Parsed without flags, only to confirm the file is an APK and to read its package name
        // and version.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), 0);
        if (archive == null) return "NOT_APK";
        if (!context.getPackageName().equals(archive.packageName)) return "PACKAGE";
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            return "CERTIFICATE_READ";
        }
        // The APK must be strictly newer than the installed app; an equal version code also gives
        // VERSION.
        if (archive.getLongVersionCode() <= installed.getLongVersionCode()) return "VERSION";
        // Without the user's permission to install packages, no installer session is created.
        if (!pm.canRequestPackageInstalls()) return "PERMISSION";
        PackageInfo signed = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNING_CERTIFICATES);
        if (signed == null || signed.signingInfo == null || installed.signingInfo == null) return "CERTIFICATE_READ";
        // Signers are compared as sets, so order does not matter, but an extra or missing signer
        // on either side gives SIGNATURE.
        if (!signers(signed).equals(signers(installed))) return "SIGNATURE";
        try {
            PackageInstaller installer = pm.getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(id)) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = session.openWrite("update.apk", 0, file.length())) {
                    in.transferTo(out);
                    // Flushes the written APK to storage before the stream closes and the session
                    // is committed.
                    session.fsync(out);
                }
                // The installer's status is delivered back to MainActivity as an intent, where
                // STATUS_PENDING_USER_ACTION starts the confirmation screen.
                Intent status = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_MUTABLE lets the installer add its status extras to the intent. Using the
                // session id as the request code keeps each session's PendingIntent distinct.
                session.commit(PendingIntent.getActivity(context, id, status,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
        } catch (Exception e) {
            return "INSTALLER";
        }
        // null means only that the session was committed; the install's outcome arrives later
        // through the status intent.
        return null;
    }

    /**
     * Collects the APK's current content signers so both packages can be compared regardless of
     * order.
     */
    private static HashSet<Signature> signers(PackageInfo info) {
        return new HashSet<>(Arrays.asList(info.signingInfo.getApkContentsSigners()));
    }
}
