package security.scan.antivirus.protection.util2;

/**
 * 保留
 */
public class Reserved {
}
