package security.scan.antivirus.protection.binder;

/** Empty marker interface. */
interface StubMarker {
}
