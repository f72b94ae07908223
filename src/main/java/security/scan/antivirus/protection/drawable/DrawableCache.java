/*
 * LRU cache of drawables keyed by a width and height pair. SizeKey compares by value, so a key
 * built for the same dimensions finds an entry stored under a different SizeKey instance.
 */
package security.scan.antivirus.protection.drawable;

import android.graphics.drawable.Drawable;

import com.google.android.gms.common.internal.Objects;

import android.util.LruCache;

public final class DrawableCache extends LruCache<DrawableCache.SizeKey, Drawable> {
    protected DrawableCache() {
        super(0);
    }

    public static final class SizeKey {
        public final int width;
        public final int height;

        public SizeKey(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Equal only to another SizeKey with the same width and height; e.g. new SizeKey(48, 48)
         * equals a separate new SizeKey(48, 48) but not new SizeKey(48, 64).
         */
        @Override
        public final boolean equals(Object object) {
            boolean result = false;
            if (object instanceof SizeKey) {
                if (this == object) {
                    result = true;
                } else {
                    SizeKey other = (SizeKey) object;
                    if (other.width == this.width && other.height == this.height) {
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public final int hashCode() {
            return Objects.hashCode(this.width, this.height);
        }
    }

}
