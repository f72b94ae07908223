/*
 * Finds the registrable domain of a host name, meaning its public suffix plus one more label, from
 * a gzipped rule list read once from the classpath. The first caller triggers the load in
 * readPublicSuffixList, and other callers block on a latch until it ends. findMatchingRule
 * binary-searches the sorted suffix rules for exact and wildcard matches, then checks the
 * exception rules. getEffectiveDomain turns the winning rule's label count into an offset into the
 * host's labels, and returns null when the host is itself a public suffix.
 */
package security.scan.antivirus.protection.publicsuffix;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.IDN;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import security.scan.antivirus.protection.platform.PlatformSupport;
import security.scan.antivirus.protection.util.IoUtil;

public final class PublicSuffixList {
    /**
     * Byte label that replaces a host label when probing wildcard rules such as *.ck.
     */
    private static final byte[] WILDCARD = new byte[]{'*'};
    /**
     * Stands for a search that found nothing, so the length comparison treats it as zero labels.
     */
    private static final String[] NO_RULES = new String[0];
    /**
     * Default rule when nothing matched: a single wildcard, so the last host label alone counts as
     * the suffix.
     */
    private static final String[] WILDCARD_RULES = new String[]{"*"};

    /**
     * Whichever thread first wins compareAndSet does the load, and only that thread.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Opened once loading ends, whether it succeeded or failed, so waiting threads can go on.
     */
    private final CountDownLatch loadLatch = new CountDownLatch(1);

    private static final PublicSuffixList INSTANCE = new PublicSuffixList();

    /**
     * Sorted, newline-separated suffix rules; null until loaded, and still null if loading failed.
     */
    private byte[] publicSuffixData;
    /**
     * Exception rules in the same layout, searched only after a wildcard rule matched.
     */
    private byte[] exceptionSuffixData;

    public static PublicSuffixList getInstance() {
        return INSTANCE;
    }

    public String getEffectiveDomain(String domain) {
        if (domain == null) throw new NullPointerException("domain == null");

        // Rules are matched against the Unicode form so punycode hosts hit Unicode rules, but the
        // result is built from the labels of the original input.
        String unicodeDomain = IDN.toUnicode(domain);
        String[] domainLabels = unicodeDomain.split("\\.");
        String[] rule = findMatchingRule(domainLabels);
        String result;
        // The host equals a non-exception rule, so it has no registrable part.
        if (domainLabels.length == rule.length && rule[0].charAt(0) != '!') {
            result = null;
        } else {
            int offset;
            if (rule[0].charAt(0) == '!') {
                offset = domainLabels.length - rule.length;
            } else {
                offset = domainLabels.length - (rule.length + 1);
            }

            StringBuilder effectiveDomain = new StringBuilder();
            String[] actualLabels = domain.split("\\.");
            for (int i = offset; i < actualLabels.length; i++) {
                effectiveDomain.append(actualLabels[i]).append('.');
            }
            // Drops the dot appended after the last label.
            effectiveDomain.deleteCharAt(effectiveDomain.length() - 1);
            result = effectiveDomain.toString();
        }
        return result;
    }

    /**
     * The first caller to flip loaded performs the load inline; every other caller, including one
     * that loses the race, waits on the latch. An interrupt during the wait is restored and the
     * method carries on, then throws below if no data arrived.
     */
    private String[] findMatchingRule(String[] domainLabels) {
        if (!loaded.get() && loaded.compareAndSet(false, true)) {
            readPublicSuffixList();
        } else {
            try {
                loadLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Reads under the same lock that loadResource writes under, so both arrays are seen as
        // loaded.
        synchronized (this) {
            if (publicSuffixData == null) {
                throw new IllegalStateException("Unable to load publicsuffixes.gz resource from the classpath.");
            }
        }
        String domain = null;
        // Labels are converted to bytes once so every search compares raw bytes with the data.
        byte[][] domainLabelsBytes = new byte[domainLabels.length][];
        for (int i = 0; i < domainLabels.length; i++) {
            domainLabelsBytes[i] = domainLabels[i].getBytes(IoUtil.CHARSET);
        }
        // Starts the search at each label from the left, so the first hit is the longest exact
        // rule.
        for (int labelIndex = 0; labelIndex < domainLabelsBytes.length; labelIndex++) {
            domain = binarySearchRule(publicSuffixData, domainLabelsBytes, labelIndex);

            if (domain != null) {
                break;
            }
        }
        String wildcardDomain = null;

        // Wildcard probes need at least two labels. Labels from the left are replaced by '*' one
        // at a time, and the search starts at the replaced label, so a.b.ck tries *.b.ck and then
        // *.ck.
        if (domainLabelsBytes.length > 1) {
            // Copies the outer array so the replacements leave domainLabelsBytes intact for the
            // exception search.
            byte[][] wildcardDomainLabelsBytes = domainLabelsBytes.clone();
            for (int wildcardLabelIndex = 0; wildcardLabelIndex < wildcardDomainLabelsBytes.length - 1; wildcardLabelIndex++) {
                wildcardDomainLabelsBytes[wildcardLabelIndex] = WILDCARD;
                wildcardDomain = binarySearchRule(publicSuffixData, wildcardDomainLabelsBytes, wildcardLabelIndex);
                if (wildcardDomain != null) {
                    break;
                }
            }
        }
        String exception = null;
        // Exception rules are searched only after a wildcard match, and never against the last
        // label alone.
        if (wildcardDomain != null) {
            for
                    (int exceptionLabelIndex = 0; exceptionLabelIndex < domainLabelsBytes.length - 1; exceptionLabelIndex++) {
                exception = binarySearchRule(exceptionSuffixData, domainLabelsBytes, exceptionLabelIndex);
                if (exception != null) {
                    break;
                }
            }
        }
        String[] rule;
        // An exception rule wins outright; the leading '!' is what getEffectiveDomain checks for.
        if (exception != null) {
            rule = ("!" + exception).split("\\.");
        } else if (domain == null && wildcardDomain == null) {
            rule = WILDCARD_RULES;
        } else {
            String[] domainRules = domain != null ? domain.split("\\.") : NO_RULES;
            String[] wildcardRules
                    = wildcardDomain != null ? wildcardDomain.split("\\.") : NO_RULES;
            // Otherwise the rule with more labels wins; on a tie the wildcard rule is kept.
            rule = domainRules.length > wildcardRules.length ? domainRules : wildcardRules;
        }
        return rule;
    }

    // Binary search over the newline-separated, sorted rules in the data.
    private static String binarySearchRule(byte[] bytes, byte[][] domainLabels, int labelIndex) {
        // low and high are byte offsets into the data, not rule indexes. Each probe moves mid back
        // to the start of the rule line that contains it.
        int low = 0;
        int high = bytes.length;
        while (low < high) {
            int mid = (low + high) / 2;

            // Walks back to the preceding newline; the -1 bound lets the first rule, which has
            // none before it, start at offset 0.
            while (mid > -1 && bytes[mid] != '\n') {
                mid--;
            }
            mid++;

            int end = 1;
            // Scans forward to the rule's ending newline, so every rule, the last included, must
            // end with '\n'.
            while (bytes[mid + end] != '\n') {
                end++;
            }
            // Reduces to end, the rule length in bytes without its newline.
            int publicSuffixLength = mid + end - mid;

            int compareResult;
            int currentLabelIndex = labelIndex;
            int currentLabelByteIndex = 0;
            int publicSuffixByteIndex = 0;
            // expectDot feeds a '.' between host labels so the joined labels compare like the
            // dotted rule text.
            boolean expectDot = false;

            while (true) {
                int byte0;
                if (expectDot) {
                    byte0 = '.';
                    expectDot = false;
                } else {
                    // Masking to 0..255 makes the comparison unsigned, the byte order the rules
                    // must be sorted in.
                    byte0 = domainLabels[currentLabelIndex][currentLabelByteIndex] & 0xff;
                }
                int byte1 = bytes[mid + publicSuffixByteIndex] & 0xff;

                compareResult = byte0 - byte1;
                if (compareResult != 0) {
                    break;
                }
                publicSuffixByteIndex++;
                currentLabelByteIndex++;

                // Rule text is used up; any host bytes left over are weighed below.
                if (publicSuffixByteIndex == publicSuffixLength) {
                    break;
                }
                // The current label is used up: stop if it was the last one, otherwise move to the
                // next label behind an implied dot.
                if (domainLabels[currentLabelIndex].length == currentLabelByteIndex) {

                    if (currentLabelIndex == domainLabels.length - 1) {
                        break;
                    }
                    currentLabelIndex++;
                    // Set to -1 because the dot step also increments it, bringing it to 0 for the
                    // next label's first byte.
                    currentLabelByteIndex = -1;
                    expectDot = true;
                }
            }

            // The host sorts before this rule, so the search keeps the bytes before the rule's
            // start.
            if (compareResult < 0) {
                high = mid - 1;
            } else if (compareResult > 0) {
                // Skips past this rule and its newline.
                low = mid + end + 1;
            } else {
                // One side is a prefix of the other, so the shorter remainder sorts first.
                // Example: host co against rule com leaves 0 host bytes and 1 rule byte, so the
                // host sorts lower and high moves down. Only equal remainders count as a match.
                int publicSuffixBytesLeft = publicSuffixLength - publicSuffixByteIndex;
                int domainLabelBytesLeft = domainLabels[currentLabelIndex].length - currentLabelByteIndex;
                for (int i = currentLabelIndex + 1; i < domainLabels.length; i++) {
                    domainLabelBytesLeft += domainLabels[i].length;
                }

                if (domainLabelBytesLeft < publicSuffixBytesLeft) {
                    high = mid - 1;
                } else if (domainLabelBytesLeft > publicSuffixBytesLeft) {
                    low = mid + end + 1;
                } else {
                    return new String(bytes, mid, publicSuffixLength, IoUtil.CHARSET);
                }
            }
        }
        return null;
    }

    /**
     * Retries loadResource after an InterruptedIOException, remembering the interrupt and
     * restoring it at the end. Any other IOException is logged and abandons the load, leaving the
     * data null. The finally block opens the latch in every case so waiters do not block forever.
     */
    private void readPublicSuffixList() {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    loadResource();
                    break;
                } catch (InterruptedIOException e) {
                    interrupted = true;
                } catch (IOException e) {
                    PlatformSupport.get().log(Log.WARN, "Failed to read public suffix list", e);
                    return;
                }
            }
        } finally {
            loadLatch.countDown();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The resource holds two blocks, each a 4-byte big-endian length read by readInt followed by
     * that many bytes: first the suffix rules, then the exception rules.
     */
    private void loadResource() throws IOException {
        InputStream resource = PublicSuffixList.class.getResourceAsStream("publicsuffixes.gz");
        // A missing resource returns without error and leaves the data null, which makes
        // findMatchingRule throw IllegalStateException.
        if (resource == null) {
            return;
        }
        BufferedSource bufferedSource = Okio.buffer(new GzipSource(Okio.source(resource)));

        byte[] suffixBytes;
        byte[] exceptionBytes;
        try {

            suffixBytes = new byte[bufferedSource.readInt()];
            bufferedSource.readFully(suffixBytes);

            exceptionBytes = new byte[bufferedSource.readInt()];
            bufferedSource.readFully(exceptionBytes);
        } finally {
            // Closes the source whether or not the reads succeeded; a read failure still
            // propagates as IOException.
            IoUtil.closeQuietly(bufferedSource);
        }

        // Both arrays are set together under the lock that findMatchingRule reads under.
        synchronized (this) {
            this.publicSuffixData = suffixBytes;
            this.exceptionSuffixData = exceptionBytes;
        }
        // The latch has a count of 1, so this count-down and the one in readPublicSuffixList
        // together open it only once.
        loadLatch.countDown();
    }
}
