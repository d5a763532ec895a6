// Stand-in for the Google Mobile Ads SDK's flag store (not served here): every flag reads as off.
package adsettings;

public final class AdsSettings {
    public static final AdsSettings instance = new AdsSettings();
    public final Flags flags = new Flags();

    public static final class Flags {
        public Object read(Object flag) {
            return Boolean.FALSE;
        }
    }
}
