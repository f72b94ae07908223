/*
 * Five tier constants, B1 through B5, with no other members.
 */
package security.scan.antivirus.protection.adcontrol;

public enum Tier {
    B1, B2, B3, B4, B5;
}
