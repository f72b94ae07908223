/*
 * Provides public static maps from opaque string keys to preset int, long, string, boolean, list
 * and float values, each filled once when the class is initialized. Callers look values up by
 * exact key text; a key absent from a map yields null from get, so unboxing that result straight
 * into a primitive throws NullPointerException. The last three maps start empty and only gain
 * entries if other code puts them.
 */
package security.scan.antivirus.protection.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract and holding only static members, so it acts as a namespace that is never instantiated;
 * the maps are reached through the class name.
 */
public abstract class LookupTables {

    /**
     * Built with double-brace initialization: an anonymous HashMap subclass whose instance
     * initializer runs the put calls in order, so for a repeated key the last put decides the
     * stored value. The final modifier fixes only the reference; entries can still be added,
     * changed or removed at run time.
     */
    public static final HashMap<String, Integer> intCodes = new HashMap<String, Integer>() {{
        put("mS3l//UfrwZ6cMuieArTHgZDvgWZKUHZT1CKdZ/d+hjVr0ErKoOEkSyxAJt9fgWV", 9);
        put("bYGbM5xTEyZPK1kCPanpwmW39fZCso+MBMjBRj2yDX0=", 2);
        put("9dWThTQjzxwFX0VdYEaMm1NxCDwOYMastZFdbG3TuAI=", 4);
        // This key is put again further down with 10, which replaces the 3 here, so intCodes.get
        // on it returns 10.
        put("1CrCVGXG/vDunmJXdkh7g32PAkCE/PyOLbT83H+uaicuycWK8VXO1YBO0xr5z8nE", 3);
        put("6CkmNjGfiX2QlmoAHdK5FRLiSKk+XtZ5okWO7YgPGVs=", 24);
        // Same key and value as an earlier put, so the map is unchanged by it.
        put("bYGbM5xTEyZPK1kCPanpwmW39fZCso+MBMjBRj2yDX0=", 2);
        put("1CrCVGXG/vDunmJXdkh7g32PAkCE/PyOLbT83H+uaicuycWK8VXO1YBO0xr5z8nE", 10);
        // A stored -1 comes back from get as an Integer, distinct from the null returned for a
        // missing key.
        put("Ki5w/LmPRSuw/uc+ldI0DDb9j5bXwX1ijdnPPKBJEGo=", -1);
    put("xDYTSIt1fdb25a8A4DPc+mw+UJH+87z+Xv93Vn/IyZw=", -1);
    put("YwUQsVzXdveYKu1eWD/zS1diCP4ytD9l9LVhY7qucxA=", -1);
    put("xhbSs/0Tk9AOi/bHJekrYTIdfNFEG40xYxX5aoxa7O8=", -1);
    put("5jgBGvj9GLhH9U1saibXoqp3BBYbwliBllu5MZUHnhk=", -1);
    put("vzzztFAIby4irdQ0HhDMcKzreZlvvkZQS7RoCHe9m1s=", -1);
    put("EGSOzPYV3aOP4+Ga4JBt4xboj4dix8HUx+5ZJDhgnnk=", -1);
    put("NdxwxR5/dz509HB1waRnJoaNn11I0T0ioYFS5wpVjDU=", -1);
    put("XvM47EUV7VceOrcNfIpx/K46fq/N6O1oZyFXvD4D750=", 12);
    put("gRipaN5rWSOE1OFVFYWSS89wYx42gs15m+Pn3ILkW4o=", 6);
    put("c91gDmOmQi1LO587shDWkseiiwWPfi56k5YXF7iUCOA=", 8);
    put("Qv5z6f1UNyvHQu3XLYtR7Q==", 4);
    put("wuJ9wGbGcGuZv6k+rmGEGM4dhu3khKcnuropx2TSWp8=", 6);
    put("d5Y3lZ8TewttYTUsBDwopbh1nDOKpHL3mMFHax8eAg8=", 6);
    put("lJDjYw0byc6c9TaQGyYYFoh0ZYjgR3U/o5RpLkcljzQ=", 16);
    put("D867YgVtnBsO2s6dUwsDFOkZ27XEJ6AJL7TLgkUfe/o=", 4);
    put("qvq7+6RCQn1DXwjfsZgxdQWZAPZUTB8GIxwIp8twuS8=", 4);
    put("4PY27PSkI5g800GiAv9eXlthZCwXZQQ9qpQ7IgTN/N4=", 30);
    put("c91gDmOmQi1LO587shDWkujPHelrjWzxR9ABRwf1CiU=", 4);
    put("GjPqHyasqRqXPCJ5Yhk7O82YKVLZjHREs5KImhqxVIk=", 30);
    put("CobJNXpiDDFzczbJDM3ESdAA0hA3FvODeUlM3RGlbWM=", 3);
    put("pLXov5WpTZaVjGk+Ark93VPDRfn9XjKxoINO4EdI3Ds=", 2);
    put("R8ZaIhSD5jGFZeer4Y/pZhkwG9fayRSUMXd2ISAjr4I=", -1);
    // Values such as 4000 fall outside the Integer cache range of -128 to 127, so comparing two
    // looked-up results with == compares object identity, not value; use equals or unbox first.
    put("gP8Nf6Tda2rGd/3aoOrEc7ASffrXSYjyJW/2z7XxUZ4=", 4000);
    put("2JPZfMySnwKxVFhOnCX6+9XkRb7CDoTK5LFZ631R73k=", 4000);
    put("N87hxhNaL0DrkjK7DbQp1xn51YEPZTxPnuLSXLQeS8M=", 4000);
    put("GjPqHyasqRqXPCJ5Yhk7O2xPUmtv4Pc/LKA8BfHylbM=", 4000);
    put("pm9F0EeuBsCrAQ7CuUQ4Ee2fuJ9BjLI2XbTL8meXpaU=", 4000);
    put("D8fiBxmuG5cCQWchVxWJhOdbIWM9xu5KbPSWdJhvsBQ=", 4000);
    put("5UdNVBdbx+1mQfgGNT1/dehfl85H/4lzpSRCoGHnQzo=", 4000);
    put("83vkeINbaQTeTe50tbtao2UWf0kJ2UFeZWb6Siayqsc=", 4000);
    put("lPt2qJOnM4P62lgTskoi48nFFblLxz/0PrvS/xBDT2I=", 0);
    put("gP8Nf6Tda2rGd/3aoOrEc2jAOisT2Lxo0Cljvel8FvA=", 0);
    put("2JPZfMySnwKxVFhOnCX6+3Re235BRNkIBQTFq6W7pCo=", 0);
    put("N87hxhNaL0DrkjK7DbQp1wC/BYmER7YZ6hVJjsd0e84=", 0);
    put("GjPqHyasqRqXPCJ5Yhk7O52UD+JcGBYSNtA5V9UA8Hw=", 0);
    put("pm9F0EeuBsCrAQ7CuUQ4EUmRuaUhFAblquU6o0CoE4w=", 0);
    put("daWRid3oHCRxlxpAC5QsrQjgORJNjqTOQeyFZnqDvgA=", 0);
    put("5UdNVBdbx+1mQfgGNT1/dT9C6GgrVFgxWB0Rf2gqCHk=", 0);
    put("t4zvNYlVBOAmPZNuOV/2PVOjJ6JowN2NLYDGkaXVG/Y=", 30);
    put("aPwPwvrc2jwDtjsApb3IGLa1qa271MRygLmOCtY15Hg=", 8);
    put("WlNrhvC+SauUmWrel6evawDDpZbNYii1RsTcXqc4ffk=", 24);
    put("sGqEIpw6+r3T2LNLvVd0qly2wZnvNDozR2CerRC02VM=", 0);
    }};

    /**
     * Values carry the L suffix because put here takes a Long, and a plain int literal cannot be
     * boxed to Long, so it would not compile.
     */
    public static final HashMap<String, Long> longCodes = new HashMap<String, Long>() {{
        put("ne/IGEwuJrTXiLOW6JzvoFOOuGzStWh3r96XyGNDCBY=", 0L);
        put("p2exzParTejsrScReAGFmK8wj9tHI2hbtqaqxRGhiUo=", 0L);
        put("wuJ9wGbGcGuZv6k+rmGEGM4ADcJG8thE7GBzHdXHiYM=", 800L);
        put("D867YgVtnBsO2s6dUwsDFKTrScU+/HB0G4cexR1wlnRrp/Wol0XeBAtf9YvzOR+y", 800L);
        put("9xZwc3sRisNlRIkpSusEM8FlZP7h/dIEcdqNAz0YPrE=", 800L);
        put("c91gDmOmQi1LO587shDWkmUciIwlSlSBVkSkaYDl2Z8yk4RRe6VBwBKf9TSXDhSL", 800L);
        put("lJDjYw0byc6c9TaQGyYYFi+LOMtNxLDXetRcEu+Y/os=", 800L);
        put("gRipaN5rWSOE1OFVFYWSS9khbcZ49rCxh1j1AW/CwqA=", 800L);
        put("XvM47EUV7VceOrcNfIpx/IEdBpj62So9SOO+dtNjJ4Q=", 800L);
        put("d5Y3lZ8TewttYTUsBDwopfCVsAXY+ZBmu6mrnS1xfrs=", 800L);
        put("82boUzDFbpP6/NTcNoP+7JWZXoDpoLAAAH9fDPJ/aoXRBfSpQHhGzx213Q3Gek/u", 0L);
    }};

    /**
     * Holds a single entry whose value is a fixed URL literal; every other key returns null.
     */
    public static final HashMap<String, String> privacyPolicyUrls = new HashMap<String, String>() {{
        put("weQ6QU/YoyZXWp9DNzvKXP9S8iThf5GG2BdTzZ/zU6E=", "https://www.app-site.example/privacy_policy.html");
    }};

    /**
     * An absent key returns null, and using that directly in a condition unboxes it and throws
     * NullPointerException, so callers wanting a default use getOrDefault.
     */
    public static final HashMap<String, Boolean> boolFlags = new HashMap<String, Boolean>() {{
        put("mS3l//UfrwZ6cMuieArTHiNRwfew3reMr1Nw3dpELEg=", true);
        put("mS3l//UfrwZ6cMuieArTHl2AniOvPqCUK03p3dyOthE=", true);
        put("lirqhnlyXzEAJlP9zeR3YfbM1Nv8GPr0A41FJ6nYonE=", false);
        put("6CkmNjGfiX2QlmoAHdK5FRY6ngPMpTTqfGk90sTLIrg=", false);
        put("CbUAjlMHvTYJ+kC/bQ/qZkDpKtLgdFwYcQ85LAhsemU=", false);
        put("j8KwnprcNOxpNOH/qlkD4ndbStRwpYiyBm0a6yyrd6g=", false);
        put("c1cH/EIXqf6thyaIXcUYNKciLl3JNIZ9lolxHm53hD8=", false);
        put("x+VhvZE1hJ4FmkgZiyrP60ONKmmg9g08/XTXpME57NE=", false);
        put("c91gDmOmQi1LO587shDWklXOE5g6+RrPY8go0NoJXpY=", false);
        put("4Rw9jmL/JdU9vvm7eXStRNng4mtN25A7Z0sonzGCXa8=", false);
        put("nSUHcO6mElu7MfOFtZoUk5mX/OLBzU3kHkKTQv+HjaA=", false);
        put("+yS8C7elqq/ZXkum47K7iSE82B8eqNdnjVwVFDKJoug=", false);
        put("D867YgVtnBsO2s6dUwsDFEx1T4bz5wmJdEYWodq+tNE=", false);
        put("82boUzDFbpP6/NTcNoP+7JXlIpM2z+oaVyZb+pKdx3gBXDF1dGciwWzGHN+sG72f", false);
        put("/kclJDf8HVlz15EUSEuN0cII9hA1x5gVce0KYaWh0/o=", false);
        put("8FMNGLso0BU9KGlmWF9wpXa8tihF59H7q5dA/1ngJ0o=", false);
        put("qC3/RUfWTZygF2UOfP+PaQgu4njaEpi6sYevyqcNk68=", true);
        put("qC3/RUfWTZygF2UOfP+PaSGTLHD2yNVqKsuELHO2KVY=", true);
        put("rIQuW5PeunR2A7QwQqjQkA==", false);
        put("HPEHWRiwVTFp217AIS/rXdLZSaPZGylaW1XrBBdzdew=", false);
        put("dj5HCp7sEDmPB6LgIAbd1RMuBaNmXo2ZPpSYFDWF4MI=", false);
        put("x9hPL+BNmonMnxk12H8P+xMULtTgyw9dH5eYg4b2GzY=", false);
        put("NKNrBbC5ck9nHKB06PYc5bKaRpXxUBMgOwQAC42PsAU=", false);
        put("RTBm2sC3bf6aKifTojy7xg/Z7xtkmzj3Ksn1QL21sIE=", false);
        put("lEQkbvyDT6fFnavvZwwxiQ==", true);
    }};

    /**
     * Uses the raw List type, so any list can be stored and its elements come back as Object
     * without compile-time type checks.
     */
    public static final HashMap<String, List> listsByKey = new HashMap<String, List>() {{
    }};

    /**
     * Unlike the other maps this field is not final and is typed as Map, so other code can swap in
     * a whole new map, while code holding the old reference keeps seeing the old one.
     */
    public static Map<String, Float> floatValues = new HashMap<String, Float>() {{
    }};

    public static final HashMap<String, String> stringValues = new HashMap<String, String>() {{
    }};

}
