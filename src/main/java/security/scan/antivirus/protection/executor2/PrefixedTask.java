/*
 * Prepends taskNamePrefix to the task name and otherwise behaves as TimedTask.
 */
package security.scan.antivirus.protection.executor2;

public abstract class PrefixedTask<T> extends TimedTask {

    public PrefixedTask(String name) {
        super(security.scan.antivirus.protection.ui.StringConstants.taskNamePrefix + name);
    }
}
