package androidx.core.app;

/**
 * JobIntentService whose work dequeue survives the SecurityException thrown when the job's caller
 * is no longer running; lives in this package to reach the package-private dequeueWork().
 */
public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
