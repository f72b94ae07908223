package security.scan.antivirus.protection.util2;

/**
 * Empty class with no fields, methods or constructors of its own.
 */
public class EmptyTwo {
}
