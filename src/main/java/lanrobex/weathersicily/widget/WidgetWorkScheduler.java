/*
 * Queues widget refresh work with WorkManager under caller-given unique names, and both kinds of
 * work wait for a connected network. A one-shot request replaces any queued or running work of the
 * same name, while the periodic request runs every 30 minutes and keeps its existing schedule when
 * it is registered again.
 */
package lanrobex.weathersicily.widget;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import java.util.concurrent.TimeUnit;

final class WidgetWorkScheduler {
    private WidgetWorkScheduler() {}

    private static Constraints networkConstraints() {
        // Work built with this constraint stays queued until a network connection is available.
        return new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
    }

    static void enqueueOneShot(Context context,
                               String uniqueWorkName,
                               Class<? extends Worker> workerClass) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(workerClass)
                .setConstraints(networkConstraints())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(
                uniqueWorkName,
                ExistingWorkPolicy.REPLACE,
                request
        );
    }

    static void schedulePeriodic30m(Context context,
                                    String uniqueWorkName,
                                    Class<? extends Worker> workerClass) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(workerClass, 30, TimeUnit.MINUTES)
                .setConstraints(networkConstraints())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                uniqueWorkName,
                ExistingPeriodicWorkPolicy.UPDATE,
                request
        );
    }
}
