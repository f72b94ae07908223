/*
 * Final class with no members, offering nothing beyond its default constructor.
 */
package security.scan.antivirus.protection.firebase;

public final class FirebaseAdapter {
}
