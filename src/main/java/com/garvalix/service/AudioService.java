/*
 * A bound service that hands each client the single binder it creates with itself, and playback is
 * driven through that binder.
 */
package com.garvalix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioService extends Service {
    private AudioServiceBinder audioServiceBinder = new AudioServiceBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return this.audioServiceBinder;
    }
}
