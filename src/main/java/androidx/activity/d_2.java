/*
 * Runs one of three jobs chosen by the kind code given to the constructor, on the target object
 * stored with it. Kind 0 calls reportFullyDrawn on the target and returns null. Kind 1 treats the
 * target as a work continuation: it rejects cycles, writes the continuation inside a WorkDatabase
 * transaction, and schedules work only if asked. Any other kind treats the target as the work
 * manager: it cancels system jobs, resets the scheduled state and schedules work again. Kinds 1
 * and the default both return Done.INSTANCE.
 */
package androidx.activity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import common.Done;
import executor.WorkExecutor;
import functions.Producer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class d_2 implements Producer {
    /**
     * Picks the branch of b(): 0, 1, or any other value for the default branch.
     */
    public final int e;
    /**
     * Cast to a different type in each branch, so it must match the kind or b() throws
     * ClassCastException.
     */
    public final Object f;

    public d_2(int kind, Object target) {
        this.e = kind;
        this.f = target;
    }

    @Override
    public final Object b() {
        int kind = this.e;
        Done done = Done.INSTANCE;
        Object target = this.f;
        switch (kind) {
            case 0:
                ((androidx.appcompat.app.k_2) target).reportFullyDrawn();
                return null;
            case 1:
                androidx.work.impl.q_2 continuation = (androidx.work.impl.q_2) target;
                String tag = androidx.work.impl.utils.c_2.a;
                androidx.work.impl.u_2 workManager = continuation.a;
                WorkDatabase workDatabase = workManager.c;
                HashSet hashSet = new HashSet();
                hashSet.addAll(continuation.c);
                // The continuation is rejected if any id in continuation.c also appears in the set
                // that k0 builds from it.
                HashSet prerequisites = androidx.work.impl.q_2.k0(continuation);
                Iterator it = hashSet.iterator();
                boolean hasCycle = false;
                while (true) {
                    if (it.hasNext()) {
                        if (prerequisites.contains((String) it.next())) {
                            hasCycle = true;
                            break;
                        }
                    } else {
                        hashSet.removeAll(continuation.c);
                        break;
                    }
                }
                if (!hasCycle) {
                    WorkExecutor taskExecutor = workManager.b;
                    // c() opens the transaction, p() runs only after both calls return, and k()
                    // sits in finally, so it runs even when j.b or c_2.a throws.
                    workDatabase.c();
                    boolean needsScheduling;
                    try {
                        androidx.work.impl.utils.j.b(workDatabase, taskExecutor, continuation);
                        needsScheduling = androidx.work.impl.utils.c_2.a(continuation);
                        workDatabase.p();
                    } finally {
                        workDatabase.k();
                    }
                    // Scheduling runs after the transaction has ended, and only when c_2.a
                    // returned true.
                    if (needsScheduling) {
                        androidx.work.impl.h_2.b(taskExecutor, workDatabase, workManager.e);
                    }
                } else {
                    throw new IllegalStateException("WorkContinuation has cycles (" + continuation + ")");
                }
                break;
            default:
                androidx.work.impl.u_2 workManager2 = (androidx.work.impl.u_2) target;
                WorkDatabase workDatabase2 = workManager2.c;
                int sdkInt = Build.VERSION.SDK_INT;
                Context context = workManager2.a_3;
                String tag2 = androidx.work.impl.background.systemjob.c_2.j;
                // On SDK 34 and above, cancelAll is called on the object that a_2.b returns for
                // this context, in addition to the per-job cancellation below.
                if (sdkInt >= 34) {
                    androidx.work.impl.background.systemjob.a_2.b(context).cancelAll();
                }
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                ArrayList jobs = androidx.work.impl.background.systemjob.c_2.c(context, jobScheduler);
                // A null or empty list skips the loop, and the state reset and scheduling below
                // still run.
                if (jobs != null && !jobs.isEmpty()) {
                    Iterator it2 = jobs.iterator();
                    while (it2.hasNext()) {
                        androidx.work.impl.background.systemjob.c_2.a(jobScheduler, ((JobInfo) it2.next()).getId());
                    }
                }
                // The scheduled state is reset only after the jobs are cancelled, so h_2.b then
                // schedules the work again.
                workDatabase2.u().resetScheduledState();
                androidx.work.impl.h_2.b(workManager2.b, workDatabase2, workManager2.e);
                break;
        }
        return done;
    }
}
