package security.scan.antivirus.protection.executor2;

public abstract class ModuleTask<T> extends PrefixedTask {

    public ModuleTask(String name) {
        // Both prefixes apply, so the final name is taskNamePrefix, then moduleTaskNamePrefix, then
        // name.
        super(security.scan.antivirus.protection.ui.StringConstants.moduleTaskNamePrefix + name);
    }
}
