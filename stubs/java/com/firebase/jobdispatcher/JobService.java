// Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher), for running the app
// here: a job runs when this service is started; the extras it is started with are the job's
// extras handed to onStartJob. jobFinished stops the service.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        onStartJob(new JobParameters() {
            @Override
            public Bundle getExtras() {
                return extras;
            }
        });
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        // needsReschedule is ignored and the service just stops, whereas the library reschedules
        // the job when it is true.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
