package security.scan.antivirus.protection.executor2;

public abstract class ModuleTask<T> extends PrefixedTask {

    public ModuleTask(String name) {
        // Both prefixes apply, so the final name is stringConstant1, then stringConstant40, then
        // name.
        super(security.scan.antivirus.protection.ui.StringConstants.stringConstant40 + name);
    }
}
