package security.scan.antivirus.protection.tasks;

/** Listens for cancellation of a {@link Task}. */
public interface CanceledListener {


    /** Called when the task is canceled. */
    void onCanceled();


}
