/*
 * Answers platform channel calls for MainActivity, with the group of methods fixed by the mode
 * given at construction. Mode 0 accepts only the readiness signal. Mode 1 runs the update flow:
 * localized messages, the version check, the download and the install. Any other mode serves
 * device queries, external video playback, remote-key input, the keep-awake switch and QR
 * scanning. Every call must end with exactly one reply. Most branches reply at once, but check,
 * download, a non-store install and scanQr hand the result object to a background task or to task
 * listeners that reply later. Shared state lives on the activity (ready, updateInfo, executor) and
 * in the static UpdateState.baseUrl and TestConfig.testHttpHost.
 */
package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.shashati.shashati.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

// Serves method calls coming from the Dart side; mode selects which group of
// methods this instance answers.
public final class ChannelHandler implements CallHandler {
    /**
     * Gives access to system services, UI-thread posting, the background executor and the shared
     * fields that other code reads and writes.
     */
    public final MainActivity activity;
/**
 * 0 selects the readiness handler, 1 the update handler, and every other value the device handler.
 */
public final int mode;

/**
 * Both fields are final, so an instance serves one method group for its whole life; a different
 * group needs a different instance.
 */
public ChannelHandler(MainActivity activity, int mode) { this.mode = mode; this.activity = activity; }

/**
 * Dispatches on mode first and only then on the method name, so the same method name can be
 * unknown in one mode and handled in another.
 */
@Override public final void onMethodCall(ChannelCall call, CallResult result) { switch (this.mode) { case 0:

            if (!call.method.equals("ready")) {
              // In mode 0, any method other than "ready" is reported as not implemented rather
              // than failing.
              result.notImplemented();
              return;
            }
            // Any non-Boolean argument, including null, clears the flag, so only an explicit true
            // sets it.
            activity.ready = call.arguments instanceof Boolean ? (Boolean) call.arguments : false;
            // The flag is written before the runnable is posted, so code that runs on the UI
            // thread afterwards sees the new value.
            activity.runOnUiThread(new ActivityRunnable(activity, 1));
            // The reply does not wait for the posted runnable to run.
            result.success(null);
            break;
        // Update checks, downloads and installs run on the activity's executor.
        case 1:

            // The background tasks receive the application context as well as the activity itself,
            // which is passed separately.
            Context ctxMain = activity.getApplicationContext();
            switch (call.method) {
              case "permissionText":
                {
                  // A missing language falls back to "en".
                  String lang = (String) call.argument("language");
                  // Localizer.localize gets the language and six texts, English first; this is the
                  // same text the "message" method returns for the PERMISSION code.
                  result.success(Localizer.localize(lang == null ? "en" : lang,
                      "Allow this app to install updates in system settings, then return and select Install update. On Fire TV: My Fire TV → Developer options → Install unknown apps.",
                      "\u0627\u0633\u0645\u062d \u0644\u0647\u0630\u0627 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0628\u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u062d\u062f\u064a\u062b\u0627\u062a \u0645\u0646 \u0625\u0639\u062f\u0627\u062f\u0627\u062a \u0627\u0644\u062c\u0647\u0627\u0632\u060c \u062b\u0645 \u0627\u0631\u062c\u0639 \u0648\u0627\u0636\u063a\u0637 \u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u062d\u062f\u064a\u062b. \u0639\u0644\u0649 Fire TV: \u200fMy Fire TV \u2190 Developer options \u2190 Install unknown apps.",
                      "Permite instalar actualizaciones en los ajustes del sistema y vuelve a Instalar. En Fire TV: My Fire TV → Developer options → Install unknown apps.",
                      "Autorisez cette application à installer des mises à jour, puis revenez et choisissez Installer. Fire TV : My Fire TV → Developer options → Install unknown apps.",
                      "Installation für diese App in den Systemeinstellungen erlauben, dann zurück zu Installieren. Fire TV: My Fire TV → Developer options → Install unknown apps.",
                      "Sistem ayarlarında bu uygulamanın güncelleme yüklemesine izin verin, sonra geri dönüp Yükle'yi seçin. Fire TV: My Fire TV → Developer options → Install unknown apps."));
                  return;
                }
              case "check":
                {
                  // The base URL replaces UpdateState.baseUrl only when it is present and
                  // StringOps.isEmpty rejects it, so an absent or empty argument keeps the
                  // previous value.
                  String base = (String) call.argument("base");
                  if (base != null && !StringOps.isEmpty(base)) {
                    UpdateState.baseUrl = base;
                  }
                  // Unlike the base URL, the test host is always overwritten, so a call without
                  // the argument resets it to null.
                  TestConfig.testHttpHost = (String) call.argument("testHttpHost");
                  // No reply is sent here, because CheckUpdateTask owns the result and must answer
                  // it from the executor thread.
                  activity.executor.execute(new CheckUpdateTask(ctxMain, activity, result, 0));
                  break;
                }
              case "download":
                {
                  // Download and install both read the shared updateInfo instead of taking a URL
                  // from the caller.
                  UpdateInfo info = activity.updateInfo;
                  if (info == null) {
                    // When updateInfo is null, the call still succeeds at the channel level and
                    // returns a map whose error key is NETWORK_OR_STORAGE, so the caller checks
                    // for that key rather than catching an exception.
                    result.success(Collections.singletonMap("error", "NETWORK_OR_STORAGE"));
                    return;
                  }
                  // Mode 0 of DownloadTask is used for a plain download; install uses the same
                  // task with mode 1.
                  activity.executor.execute(new DownloadTask(ctxMain, info, activity, result, 0));
                  break;
                }
              case "install":
                {
                  UpdateInfo info = activity.updateInfo;
                  if (info == null) {
                    result.success(Collections.singletonMap("error", "NETWORK_OR_STORAGE"));
                    return;
                  }
                  // A "play" source is not downloaded at all: the stored URL is opened with a VIEW
                  // intent and the reply is sent immediately.
                  if (info.source.equals("play")) {
                    Map<String, Object> m;
                    try {
                      // The NEW_TASK flag lets the target app open in its own task.
                      Intent st = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url))
                          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      activity.startActivity(st);
                      m = Collections.singletonMap("ok", true);
                    } catch (Exception e) {
                      // Any failure to start the intent, such as no app able to handle the URL,
                      // becomes an error map with text from Localizer.describe instead of a thrown
                      // exception.
                      m = Collections.singletonMap("error", Localizer.describe(e));
                    }
                    // Both outcomes are sent through success, so the caller tells them apart by
                    // the "ok" or "error" key.
                    result.success(m);
                    return;
                  }
                  // Every source other than "play" goes through the download-and-install task,
                  // which replies on its own.
                  activity.executor.execute(new DownloadTask(ctxMain, info, activity, result, 1));
                  break;
                }
              case "message":
                {
                  // A missing language defaults to "en" and a missing code to an empty string,
                  // which then falls to the generic download-failure text.
                  String lang = (String) call.argument("language");
                  if (lang == null) lang = "en";
                  String c = (String) call.argument("code");
                  if (c == null) c = "";
                  String statusMessage;
                  // Maps an error code to a localized explanation, and several codes share one
                  // text. VERSION and PACKAGE share one, INCOMPLETE, SIZE and HASH share another,
                  // and NOT_APK repeats that same text in its own case.
                  switch (c) {
                case "PERMISSION":
                    statusMessage = Localizer.localize(lang,
                        "Allow this app to install updates in system settings, then return and select Install update. On Fire TV: My Fire TV → Developer options → Install unknown apps.",
                        "\u0627\u0633\u0645\u062d \u0644\u0647\u0630\u0627 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0628\u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u062d\u062f\u064a\u062b\u0627\u062a \u0645\u0646 \u0625\u0639\u062f\u0627\u062f\u0627\u062a \u0627\u0644\u062c\u0647\u0627\u0632\u060c \u062b\u0645 \u0627\u0631\u062c\u0639 \u0648\u0627\u0636\u063a\u0637 \u062a\u062b\u0628\u064a\u062a \u0627\u0644\u062a\u062d\u062f\u064a\u062b. \u0639\u0644\u0649 Fire TV: \u200fMy Fire TV \u2190 Developer options \u2190 Install unknown apps.",
                        "Permite instalar actualizaciones en los ajustes del sistema y vuelve a Instalar. En Fire TV: My Fire TV → Developer options → Install unknown apps.",
                        "Autorisez cette application à installer des mises à jour, puis revenez et choisissez Installer. Fire TV : My Fire TV → Developer options → Install unknown apps.",
                        "Installation für diese App in den Systemeinstellungen erlauben, dann zurück zu Installieren. Fire TV: My Fire TV → Developer options → Install unknown apps.",
                        "Sistem ayarlarında bu uygulamanın güncelleme yüklemesine izin verin, sonra geri dönüp Yükle'yi seçin. Fire TV: My Fire TV → Developer options → Install unknown apps.");
                    break;
                case "STORAGE":
                    statusMessage = Localizer.localize(lang,
                        "Not enough writable storage. Free space and retry.",
                        "\u0645\u0633\u0627\u062d\u0629 \u0627\u0644\u062a\u062e\u0632\u064a\u0646 \u063a\u064a\u0631 \u0643\u0627\u0641\u064a\u0629 \u0623\u0648 \u063a\u064a\u0631 \u0645\u062a\u0627\u062d\u0629. \u0648\u0641\u0651\u0631 \u0645\u0633\u0627\u062d\u0629 \u0648\u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629.",
                        "Almacenamiento insuficiente. Libera espacio y reintenta.",
                        "Stockage insuffisant. Libérez de l’espace et réessayez.",
                        "Zu wenig Speicher. Speicher freigeben und erneut versuchen.",
                        "Depolama alanı yetersiz. Yer açıp yeniden deneyin.");
                    break;
                case "VERSION":
                case "PACKAGE":
                    statusMessage = Localizer.localize(lang,
                        "This file is not a newer update for this app. Contact support.",
                        "\u0647\u0630\u0627 \u0627\u0644\u0645\u0644\u0641 \u0644\u064a\u0633 \u062a\u062d\u062f\u064a\u062b\u0627\u064b \u0623\u062d\u062f\u062b \u0645\u0637\u0627\u0628\u0642\u0627\u064b \u0644\u0644\u062a\u0637\u0628\u064a\u0642. \u062a\u0648\u0627\u0635\u0644 \u0645\u0639 \u0627\u0644\u062f\u0639\u0645.",
                        "Este archivo no es una actualización válida. Contacta con soporte.",
                        "Ce fichier n’est pas une mise à jour compatible. Contactez l’assistance.",
                        "Keine passende neuere Version. Support kontaktieren.",
                        "Bu dosya uygun yeni bir sürüm değil. Desteğe başvurun.");
                    break;
                case "INCOMPLETE":
                case "SIZE":
                case "HASH":
                    statusMessage = Localizer.localize(lang,
                        "Update file is incomplete or does not match. Retry or contact support.",
                        "\u0645\u0644\u0641 \u0627\u0644\u062a\u062d\u062f\u064a\u062b \u0646\u0627\u0642\u0635 \u0623\u0648 \u063a\u064a\u0631 \u0645\u0637\u0627\u0628\u0642. \u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0623\u0648 \u062a\u0648\u0627\u0635\u0644 \u0645\u0639 \u0627\u0644\u062f\u0639\u0645.",
                        "Archivo incompleto o incorrecto. Reintenta o contacta con soporte.",
                        "Fichier incomplet ou incorrect. Réessayez ou contactez l’assistance.",
                        "Datei unvollständig oder unpassend. Erneut versuchen oder Support kontaktieren.",
                        "Dosya eksik veya eşleşmiyor. Yeniden deneyin veya desteğe başvurun.");
                    break;
                case "SIGNATURE":
                    statusMessage = Localizer.localize(lang,
                        "Signing key differs. Contact support; keep the installed app.",
                        "\u062a\u0648\u0642\u064a\u0639 \u0627\u0644\u0646\u0633\u062e\u0629 \u0645\u062e\u062a\u0644\u0641. \u062a\u0648\u0627\u0635\u0644 \u0645\u0639 \u0627\u0644\u062f\u0639\u0645 \u0648\u0644\u0627 \u062a\u062d\u0630\u0641 \u0627\u0644\u062a\u0637\u0628\u064a\u0642.",
                        "La firma es distinta. Contacta con soporte; conserva la aplicación.",
                        "Signature différente. Contactez l’assistance sans désinstaller.",
                        "Andere Signatur. Support kontaktieren; App behalten.",
                        "İmza farklı. Uygulamayı silmeden destekle iletişime geçin.");
                    break;
                case "CERTIFICATE_READ":
                    statusMessage = Localizer.localize(lang,
                        "The device could not read signing certificates. Installation was stopped. Keep the installed app and send this code to support.",
                        "\u062a\u0639\u0630\u0651\u0631 \u0639\u0644\u0649 \u0627\u0644\u062c\u0647\u0627\u0632 \u0642\u0631\u0627\u0621\u0629 \u0634\u0647\u0627\u062f\u0629 \u0627\u0644\u062a\u0648\u0642\u064a\u0639. \u0623\u064f\u0648\u0642\u0641 \u0627\u0644\u062a\u062b\u0628\u064a\u062a. \u0627\u062d\u062a\u0641\u0638 \u0628\u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0627\u0644\u062d\u0627\u0644\u064a \u0648\u0623\u0631\u0633\u0644 \u0647\u0630\u0627 \u0627\u0644\u0631\u0645\u0632 \u0644\u0644\u062f\u0639\u0645.",
                        "El dispositivo no pudo leer los certificados. Instalación detenida. Conserva la app y envía este código a soporte.",
                        "Impossible de lire les certificats. Installation arrêtée. Conservez l’application et transmettez ce code à l’assistance.",
                        "Signaturzertifikate nicht lesbar. Installation gestoppt. App behalten und Code an Support senden.",
                        "İmza sertifikaları okunamadı. Yükleme durduruldu. Uygulamayı koruyup bu kodu desteğe gönderin.");
                    break;
                case "INSTALLER":
                    statusMessage = Localizer.localize(lang,
                        "System installer could not open. Contact support.",
                        "\u062a\u0639\u0630\u0651\u0631 \u0641\u062a\u062d \u0645\u062b\u0628\u0651\u062a \u0627\u0644\u0646\u0638\u0627\u0645. \u062a\u0648\u0627\u0635\u0644 \u0645\u0639 \u0627\u0644\u062f\u0639\u0645.",
                        "No se pudo abrir el instalador. Contacta con soporte.",
                        "Impossible d’ouvrir l’installateur. Contactez l’assistance.",
                        "Installationsprogramm nicht verfügbar. Support kontaktieren.",
                        "Sistem yükleyicisi açılamadı. Desteğe başvurun.");
                    break;
                case "NOT_APK":
                    statusMessage = Localizer.localize(lang,
                        "Update file is incomplete or does not match. Retry or contact support.",
                        "\u0645\u0644\u0641 \u0627\u0644\u062a\u062d\u062f\u064a\u062b \u0646\u0627\u0642\u0635 \u0623\u0648 \u063a\u064a\u0631 \u0645\u0637\u0627\u0628\u0642. \u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0623\u0648 \u062a\u0648\u0627\u0635\u0644 \u0645\u0639 \u0627\u0644\u062f\u0639\u0645.",
                        "Archivo incompleto o incorrecto. Reintenta o contacta con soporte.",
                        "Fichier incomplet ou incorrect. Réessayez ou contactez l’assistance.",
                        "Datei unvollständig oder unpassend. Erneut versuchen oder Support kontaktieren.",
                        "Dosya eksik veya eşleşmiyor. Yeniden deneyin veya desteğe başvurun.");
                    break;
                // Every code not listed, including NETWORK_OR_STORAGE and the empty default, gets
                // the generic connection message.
                default:
                    statusMessage = Localizer.localize(lang,
                        "Download failed. Check the connection and retry; share this code with support if it persists.",
                        "\u062a\u0639\u0630\u0651\u0631 \u0627\u0644\u062a\u0646\u0632\u064a\u0644. \u0627\u0641\u062d\u0635 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0648\u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629\u061b \u0623\u0631\u0633\u0644 \u0631\u0645\u0632 \u0627\u0644\u062e\u0637\u0623 \u0644\u0644\u062f\u0639\u0645 \u0625\u0630\u0627 \u0627\u0633\u062a\u0645\u0631\u062a \u0627\u0644\u0645\u0634\u0643\u0644\u0629.",
                        "Error de descarga. Revisa la conexión y reintenta; envía este código a soporte si persiste.",
                        "Échec du téléchargement. Vérifiez la connexion ; transmettez ce code à l’assistance si nécessaire.",
                        "Download fehlgeschlagen. Verbindung prüfen; bei erneutem Fehler Code an Support senden.",
                        "İndirme başarısız. Bağlantıyı kontrol edin; sorun sürerse bu kodu desteğe gönderin.");
                    break;
                  }
                  // The raw code is appended for support: for code "HASH" the reply is the
                  // localized mismatch text followed by " [HASH]", and for an empty code it ends
                  // in " []".
                  result.success(statusMessage + " [" + c + "]");
                  break;
                }
              // Any other method name in mode 1 is reported as not implemented.
              default: result.notImplemented(); break;
            }
            break;
        default:
            switch (call.method) {
              case "hardware":
                {
                  // Each Build string is replaced by an empty string when null, so later
                  // truncation and comparison never see null.
                  String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
                  String model = Build.MODEL != null ? Build.MODEL : "";
                  String os = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
                  boolean tv = false;
                  // The instanceof check makes a missing UI mode service count as "not TV" instead
                  // of failing.
                  Object uiModeObj = activity.getSystemService(Context.UI_MODE_SERVICE);
                  UiModeManager uim = uiModeObj instanceof UiModeManager ? (UiModeManager) uiModeObj : null;
                  if (uim != null && uim.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) tv = true;
                  // Either the television UI mode or the leanback feature is enough to mark the
                  // device as a TV.
                  if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) tv = true;
                  // The manufacturer comparison ignores case.
                  boolean amazon = manufacturer != null && manufacturer.equalsIgnoreCase("Amazon");
                  // A smallest screen width of at least 600dp counts as a tablet; for example, a
                  // 411dp phone stays a phone and a 600dp device is a tablet.
                  boolean tablet = activity.getResources().getConfiguration().
                          smallestScreenWidthDp >= 600;
                  // Checks run in a fixed order, so the manufacturer check wins over size. A
                  // non-TV device from that maker with a 400dp width is still labelled "Fire
                  // Tablet", and a TV with a 900dp width is "Android TV", not a tablet.
                  String typeDetail = amazon && tv ? "Fire TV" :
                          amazon ? "Fire Tablet" :
                          tv ? "Android TV" :
                          tablet ? "Android Tablet" :
                          "Android Phone";
                  // The string fields are cut to 60, 80 and 20 characters, while sdk is sent as an
                  // integer.
                  result.success(MapBuilder.build(new KeyValue[]{
                    new KeyValue("manufacturer", StringOps.truncate(manufacturer, 60)),
                    new KeyValue("model", StringOps.truncate(model, 80)),
                    new KeyValue("device_type", typeDetail),
                    new KeyValue("os_version", StringOps.truncate(os, 20)),
                    new KeyValue("sdk", Build.VERSION.SDK_INT)
                  }));
                  break;
                }
              case "netType":
                {
                  // The system service is cast directly, without the instanceof guard used for the
                  // UI mode service.
                  ConnectivityManager connectivityManager =
                      (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                  Network n = connectivityManager.getActiveNetwork();
                  NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(n);
                  // Without capabilities the reply is null, which the caller must treat as
                  // "unknown or offline".
                  String out = null;
                  if (caps != null) {
                    // Transports are tested in priority order: ethernet, then wifi, then cellular.
                    // A network that reports both wifi and cellular is therefore answered as
                    // "wifi".
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                      out = "ethernet";
                    else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                      out = "wifi";
                    else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                      out = "mobile";
                    else
                      out = "other";
                  }
                  result.success(out);
                  break;
                }
              case "openExternal":
                {
                  // A missing package or URL becomes an empty string instead of null; title is
                  // optional and only added when present.
                  String pkg = (String) call.argument("package");
                  if (pkg == null) pkg = "";
                  String uri = (String) call.argument("url");
                  if (uri == null) uri = "";
                  String title = (String) call.argument("title");
                  Intent intent = new Intent(Intent.ACTION_VIEW);
                  intent.setDataAndType(Uri.parse(uri), "video/*");
                  intent.setPackage(pkg);
                  if (title != null) intent.putExtra("title", title);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  // The reply is always a boolean, and it is false only when startActivity throws,
                  // for example when the package is not installed.
                  boolean ok = true;
                  try {
                    activity.startActivity(intent);
                  } catch (Exception e) {
                    ok = false;
                  }
                  result.success(ok);
                  break;
                }
              case "androidId":
                {
                  // The value is returned exactly as the system provides it.
                  String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                  result.success(id);
                  break;
                }
              case "remoteKey":
                {
                  AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                  // Only a String argument is read; anything else leaves the key null, and the
                  // call ends with a plain success and no action.
                  String key = call.arguments instanceof String ? (String) call.arguments : null;
                  if (key != null) {
                    // The volume and back keys are handled directly and return early. Volume
                    // changes apply to the music stream and show the system volume UI, while back
                    // is posted to the UI thread as an ActivityRunnable.
                    switch (key) {
                      case "volup":
                        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI);
                        result.success(null);
                        return;
                      case "voldown":
                        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI);
                        result.success(null);
                        return;
                      case "mute":
                        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_SHOW_UI);
                        result.success(null);
                        return;
                      case "back":
                        activity.runOnUiThread(new ActivityRunnable(activity, 0));
                        result.success(null);
                        return;
                    }
                  }
                  Integer code;
                  if (key != null) {
                    // Navigation and media names map to key codes, and an unknown name yields null
                    // so that no key event is sent.
                    code = switch (key) {
                      case "up" -> KeyEvent.KEYCODE_DPAD_UP;
                      case "down" -> KeyEvent.KEYCODE_DPAD_DOWN;
                      case "left" -> KeyEvent.KEYCODE_DPAD_LEFT;
                      case "right" -> KeyEvent.KEYCODE_DPAD_RIGHT;
                      case "ok" -> KeyEvent.KEYCODE_DPAD_CENTER;
                      case "menu" -> KeyEvent.KEYCODE_MENU;
                      case "chup" -> KeyEvent.KEYCODE_CHANNEL_UP;
                      case "chdown" -> KeyEvent.KEYCODE_CHANNEL_DOWN;
                      case "playpause" -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                      default -> null;
                    };
                  } else {
                    code = null;
                  }
                  if (code != null) {
                    // The key is dispatched on the UI thread through KeyPressRunnable with the
                    // chosen code.
                    activity.runOnUiThread(new KeyPressRunnable(activity, 8, code));
                  }
                  // Success is sent even for unknown key names, so the caller cannot tell from the
                  // reply whether a key was sent.
                  result.success(null);
                  break;
                }
              case "keepAwake":
                {
                  // Here a non-Boolean argument defaults to true, the opposite of the "ready"
                  // default.
                  boolean on = call.arguments instanceof Boolean ? (Boolean) call.arguments : true;
                  activity.runOnUiThread(new KeepAwakeRunnable(on, activity));
                  result.success(null);
                  break;
                }
              case "scanQr":
                {
                  // The buffer and session are created per call, and the session's context is used
                  // for the package lookup and the module client.
                  ScanBuffer buffer = new ScanBuffer(256);
                  ScanSession scanSession = new ScanSession(activity, buffer);
                  Context context = scanSession.context;
                  int gmsVersion;
                  // The installed version of the com.google.android.gms package is read. If the
                  // package is missing, a warning is logged and the version is set to 0, which
                  // always fails the threshold check below.
                  try {
                    PackageManager packageManager =
                        context.getPackageManager();
                    PackageInfo packageInfo =
                        packageManager.getPackageInfo(
                            "com.google.android.gms", 0);
                    gmsVersion = packageInfo.versionCode;
                  } catch (PackageManager.NameNotFoundException exceptionNameNotFound) {
                    Log.w("GooglePlayServicesUtil",
                        "Google Play services is missing.");
                    gmsVersion = 0;
                  }
                  boolean supported;
                  // Only versions at or above this threshold take the scanning path.
                  if (gmsVersion >= 221500000) {
                    supported = true;
                  } else {
                    supported = false;
                  }
                  TaskSource taskResult;
                  if (!supported) {
                    // On the unsupported path the session records a failure with code 207, a
                    // monotonic timestamp and a wall-clock timestamp. The task is then created
                    // already failed with a ScanException carrying the same code.
                    scanSession.fail(
                        207, SystemClock.elapsedRealtime(), System.currentTimeMillis());
                    ScanException exception = new ScanException("Code scanner module is not supported on current Google Play Services version, please upgrade.", 207);
                    TaskSource source = new TaskSource();
                    source.setException(exception);
                    taskResult = source;
                  } else {
                    // The supported path builds a module client with the scan API, then checks
                    // that the API is not null before computing its feature requirements.
                    ModuleClient client = new ModuleClient(context, ModuleClient.callbacks, ClientKey.key, ScanOptions.DEFAULT);
                    ModuleApi[] apis = new ModuleApi[1];
                    apis[0] = ScanApi.api;
                    Checks.checkNotNull(apis[0], "Requested API must not be null.");
                    ApiRequirements requirements = ApiRequirements.create(Arrays.asList(apis), false);
                    TaskSource task;
                    // When no features are required, the task completes at once with ApiResult(0,
                    // true) and the enqueue step is skipped.
                    if (requirements.features.isEmpty()) {
                      task = new TaskSource();
                      task.setResult(new ApiResult(0, true));
                    } else {
                      // Otherwise a request is built with the scan feature, request code 27301,
                      // autoResolve off and the client-and-requirements holder, then enqueued on
                      // the client.
                      RequestBuilder request = new RequestBuilder();
                      request.features = new FeatureSpec[]{ScanFeature.feature};
                      request.requestCode = 27301;
                      request.autoResolve = false;
                      request.holder = new ApiCallHolder(client, requirements);
                      task = client.enqueue(0, request.build());
                    }
                    // ScanCompleteListener forwards the module task's outcome into scanResult on
                    // the main-thread executor. From here on scanResult is the task that matters,
                    // not the module task.
                    ScanCompleteListener continuation = new ScanCompleteListener(10, scanSession);
                    UiExecutor executor = UiExecutors.main;
                    TaskSource scanResult = new TaskSource();
                    TaskListenerWrapper listenerWrapper = new TaskListenerWrapper(executor, continuation, scanResult);
                    task.listeners.addListener(listenerWrapper);
                    // The module task is flushed right after the listener is added, the same
                    // pattern used for each listener below.
                    task.flush();
                    taskResult = scanResult;
                  }
                  // Three listeners are attached to the final task, and all of them share the
                  // channel result: an ErrorAdapter wrapping a ResultAdapter, then a success
                  // listener, then a failure listener. Each one is followed by a flush.
                  ListenerQueue listeners = taskResult.listeners;
                  ResultAdapter nullReply = new ResultAdapter(3, result);
                  ErrorAdapter onCancelListener = new ErrorAdapter(19, nullReply);
                  UiExecutor executor = UiExecutors.main;
                  listeners.addListener(new TaskListenerWrapper(executor, onCancelListener));
                  taskResult.flush();
                  ResultListener onSuccessListener = new ResultListener(result);
                  // The same ResultListener type is cast to SuccessListener or FailureListener to
                  // select the matching TaskListenerWrapper constructor overload.
                  listeners.addListener(
                      new TaskListenerWrapper(
                          executor, (SuccessListener) onSuccessListener));
                  taskResult.flush();
                  ResultListener onFailureListener = new ResultListener(result);
                  listeners.addListener(
                      new TaskListenerWrapper(
                          executor, (FailureListener) onFailureListener));
                  taskResult.flush();
                  break;
                }
              // Any other method name in the device group is reported as not implemented.
              default: result.notImplemented(); break;
            }
            break;
    } }
}
