package security.scan.antivirus.protection.firebase;

public final class FirebaseAdapter implements com.google.firebase.n.nn {
}
