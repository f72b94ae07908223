/*
 * Callback interface that receives a Task of type T through onResult.
 */
package security.scan.antivirus.protection.tasks2;

import security.scan.antivirus.protection.tasks.Task;

public interface ResultListener<T> {
    void onResult(Task<T> result);
}
