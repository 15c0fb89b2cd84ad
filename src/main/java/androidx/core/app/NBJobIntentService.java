package androidx.core.app;

/**
 * The app's JobIntentService: on some systems the job's next work item is already gone when it
 * is taken (SecurityException "Caller no longer running"); that work is then treated as done
 * instead of crashing the service.
 */
public abstract class NBJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
