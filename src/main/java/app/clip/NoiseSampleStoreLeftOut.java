// Roles of app.clip.NoiseSampleStore that re-implement library internals and that nothing in the app
// uses, moved here unchanged; kept out of the build (README): the interpolating curve base and its
// factory (constraintlayout's CurveFit: monotonic, linear, constant), the typeface factory
// methods (androidx.core TypefaceCompat), CardView's rounded-rect shadow padding, a
// ViewModelProvider lookup, the emoji2 default font config and a data-type name table.
// The imports below are the ones only these members used. A plain holder of the moved lines: not compiled.
package app.clip;

import com.google.android.gms.internal.measurement.s4_2;
import cards.PauseScheduler;
import checks.Checks;
import compat.ConfigHelper;
import curves.ConstantCurve;
import curves.LinearCurve;
import curves.MonotonicCurve;
import emoji.ConfigHelperApi28;
import emoji.FontMetadataLoader;
import emoji.NoiseProfileStore;
import emoji.PrefsUtil;
import enums.FormatIndexMapper;
import errors.Failures;
import extras.Extras;
import fontcontract.FontFileInfo;
import fontfiles.FontFamilyEntry;
import models.StateViewModel;
import reflect.ClassRef;
import reflect.Encoder;
import requests.FontQuery;
import shapes.RoundRectBackground;
import shapes.ShadowMath;
import strings.AdCallbackToken;
import viewmodels.ClipTask;

abstract class NoiseSampleStoreLeftOut {
    public abstract long getNativePointer();

    /**
     * Picks the curve by method: 0 builds a monotonic curve, 2 a constant one, and any other value
     * a linear one. A single sample always forces the constant curve, whatever method was asked.
     * For example, method 0 with listx {0.5} still returns a ConstantCurve that holds time 0.5 and
     * the value vector listy[0].
     */
    public static NoiseSampleStore createInterpolator(int method, double[] listx, double[][] listy) {
        if (listx.length == 1)
            method = 2;
        switch (method) {
            case 0:
                return new MonotonicCurve(listx, listy);
            case 2:
                // The constant curve keeps only the first sample's time and value row.
                ConstantCurve constant = new ConstantCurve();
                constant.time = listx[0];
                constant.value = listy[0];
                return constant;
            default:
                LinearCurve result = new LinearCurve();

                // The width of the first value row sets the size of the linear curve's scratch
                // slope buffer.
                int dim = listy[0].length;

                result.slopeTemp = new double[dim];
                // Both arrays are stored by reference, so later writes by the caller into listx or
                // listy show up in the curve.
                result.times = listx;
                result.values = listy;

                if (dim > 2) {
                    double previousPoint = 0;
                    for (int i = 0; i < listx.length; i++) {
                        final double point = listy[i][0];
                        final double segmentLength;
                        if (i > 0)
                            segmentLength = Math.hypot(point - previousPoint, point - previousPoint);
                        previousPoint = point;
                    }
                }

                return result;
        }
    }

    //region typeFaces
    public abstract Typeface createFromFontInfo(Context context, FontFamilyEntry entry, Resources resources, int i);

    public abstract Typeface createFromFontFiles(Context context, FontFileInfo[] files, int codePoint);

    public abstract Typeface createFromResourceFile(Context context, Resources resources, int id,
                                                    String path);
    //endregion

    public abstract double[] getKnots();

    public abstract void fillValues(double i, double[] values);
    public abstract void fillFloatValues(double i, float[] floatValues);

    public abstract double valueAt(double i);

    public abstract void fillDerivatives(double i, double[] values);
    public abstract double derivativeAt(double i);

    /**
     * Writes the new shadow padding and the card's two flags onto its background, then sets the
     * card's shadow padding. Without compat padding all four sides get zero. With it, each side
     * gets the horizontal or vertical shadow inset computed from the padding and corner radius,
     * rounded up.
     */
    public static void updateCardPadding(PauseScheduler delegate, float x) {
        RoundRectBackground background = ((RoundRectBackground) delegate.cardBackground);
        CardView cv = (CardView) delegate.cardView;

        final boolean useCompatPadding = cv.getUseCompatPadding();
        final boolean preventCornerOverlap = cv.getPreventCornerOverlap();

        // The new values are compared first, so updateBounds and invalidateSelf run only when the
        // padding or one of the flags really changed.
        if (x != background.padding || background.insetForPadding != useCompatPadding || background.insetForRadius != preventCornerOverlap) {
            background.padding = x;
            background.insetForPadding = useCompatPadding;
            background.insetForRadius = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }
        final boolean useCompatPadding3 = cv.getUseCompatPadding();

        // Without compat padding the card leaves no room for the shadow, so every side gets 0.
        if (!useCompatPadding3) {
            delegate.setShadowPadding(0, 0, 0, 0);
            return;
        }

        // The background is read again after the update, so padding and radius hold the values
        // just written.
        RoundRectBackground current = ((RoundRectBackground) delegate.cardBackground);
        float t = current.padding;
        float radius = current.radius;

        final boolean preventCornerOverlap1 = cv.getPreventCornerOverlap();

        // Math.ceil rounds up so the padding never falls short of a fractional shadow size. For
        // example, a computed 4.2 becomes 5.
        int c = (int) Math.ceil(ShadowMath.horizontalPadding(t, radius, preventCornerOverlap1));
        int d = (int) Math.ceil(ShadowMath.verticalPadding(t, radius, cv.getPreventCornerOverlap()));

        delegate.setShadowPadding(c, d, c, d);
    }

    /**
     * Builds the lookup key from the fixed default-key prefix plus the class's qualified name.
     * Repeated calls on the same store therefore ask the provider for the same key.
     */
    @Nullable
    public static StateViewModel getViewModel(ViewModelStore store) {
        ClipTask provider = new ClipTask(store, StateViewModel.FACTORY, Extras.EMPTY);
        ClassRef modelClass = Encoder.kotlinClass(StateViewModel.class);
        String qualifiedName = s4_2.e(modelClass);
        // When no qualified name comes back, Failures.fail is called with the local/anonymous
        // class message, and null is returned if that call returns.
        if (qualifiedName != null) {
            return (StateViewModel) provider.get(modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        }
        Failures.fail("Local and anonymous classes can not be ViewModels");
        return null;
    }

    /**
     * Looks for a system content provider that answers the LOAD_EMOJI_FONT action. It then builds
     * a font query from that provider's authority, package, fixed query string and signing
     * certificates. Null is returned when no such provider exists or its package cannot be looked
     * up.
     */
    public static NoiseProfileStore createEmojiFontConfig(Context context) {
        // The helper picked by SDK level is used below only to read the provider package's
        // signatures.
        ConfigHelper fontRequestEmojiCompatConfig =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? new ConfigHelperApi28(13)
                        : new ConfigHelper(13);
        PackageManager packageManager = context.getPackageManager();
        Checks.checkNotNull(packageManager, "Package manager required to locate emoji font provider");

        Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        List<ResolveInfo> resolveInfos = packageManager.queryIntentContentProviders(fontProviderIntent, 0);
        ProviderInfo providerInfo = null;
        // The first provider whose application carries the system flag wins. A non-system entry
        // resets providerInfo to null, so a non-system last entry does not survive the loop.
        for (ResolveInfo resolveInfo : resolveInfos) {
            providerInfo = resolveInfo.providerInfo;
            if (providerInfo == null) {
                continue;
            }
            if (providerInfo.applicationInfo != null
                    && (providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                break;
            }
            providerInfo = null;
        }
        FontQuery fontRequest = null;
        if (providerInfo != null) {
            try {
                String providerAuthority = providerInfo.authority;
                String providerPackage = providerInfo.packageName;
                Signature[] signatures = fontRequestEmojiCompatConfig.getSignatures(packageManager, providerPackage);
                List<byte[]> byteSignatures = new ArrayList<>();
                // Every signature becomes a byte array. They all go into one inner list, which
                // forms the single certificate set of the query.
                for (Signature signature : signatures) {
                    byteSignatures.add(signature.toByteArray());
                }
                List<List<byte[]>> capabilitiesList = Collections.singletonList(byteSignatures);
                String query = "emojicompat-emoji-font";
                fontRequest = new FontQuery(providerAuthority, providerPackage, query, capabilitiesList
                );
            }
            catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found at signature lookup is logged and leaves
                // fontRequest null, so the method returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        return null != fontRequest ? new NoiseProfileStore(new FontMetadataLoader(context, fontRequest)) : null;
    }

    /**
     * Maps the type through FormatIndexMapper's index. Indices 2 and 7 both give "byte". Any other
     * index raises a "not supported yet" error naming the type, and null is returned if that raise
     * returns.
     */
    public static String dataTypeName(int dataType) {

        switch (FormatIndexMapper.indexOf(dataType)) {
            case 0:
                return "float";
            case 1:
                return "int";
            case 2:
            case 7:
                return "byte";
            case 3:
                return "long";
            case 4:
                return "string";
            case 5:
                return "bool";
            case 6:
                return "short";
            default: {
                AdCallbackToken.raise(PrefsUtil.typeName(dataType), " is not supported yet", "DataType error: DataType ");
                return null;
            }
        }
    }
}
