/*
 * The app's start. onCreate registers a ChannelHandler per method group under its channel name, as the
 * Flutter engine's channel registration would; the Dart side sends its calls through that map. The
 * activity also holds the state the handlers share and takes back the scanner's result and the
 * installer's status.
 */
package com.shashati.shashati;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.CallHandler;
import unnamed.ChannelHandler;
import unnamed.ScanCompleteListener;
import unnamed.TaskSource;
import unnamed.UpdateInfo;

public class MainActivity extends Activity {
    public static final String READY_CHANNEL = "shashati/ready";
    public static final String UPDATE_CHANNEL = "shashati/update";
    public static final String DEVICE_CHANNEL = "shashati/device";

    /** Set by the readiness call; the UI reports itself fully drawn once it is true. */
    public volatile boolean ready;
    /** What the last update check found, or null. */
    public volatile UpdateInfo updateInfo;
    /** Runs update checks, downloads and installs off the UI thread. */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /** The registered channels, by name. */
    public final Map<String, CallHandler> channels = new LinkedHashMap<>();
    /** The scan waiting for its activity result. */
    public volatile TaskSource scanTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channels.put(READY_CHANNEL, new ChannelHandler(this, 0));
        channels.put(UPDATE_CHANNEL, new ChannelHandler(this, 1));
        channels.put(DEVICE_CHANNEL, new ChannelHandler(this, 2));
        onInstallStatus(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onInstallStatus(intent);
    }

    /** The installer's session status: when it asks for the user, its confirmation is started. */
    private void onInstallStatus(Intent intent) {
        if (intent != null && intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) startActivity(confirm);
        }
    }

    /** The scanner's result completes the waiting scan: its text on RESULT_OK, cancelled otherwise. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaskSource task = scanTask;
        if (requestCode != ScanCompleteListener.REQUEST_CODE || task == null) return;
        scanTask = null;
        if (resultCode == RESULT_OK && data != null) task.setResult(data.getStringExtra(Intent.EXTRA_TEXT));
        else task.cancel();
    }
}
