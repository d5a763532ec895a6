/*
 * Turns an AudioDeviceInfo into a readable label, wires a ServiceComponent's providers around a
 * Context, and acts as a LoaderFactory that hands out ContextLoaders. All three read the public
 * context field: buildGraph rejects a null context with IllegalStateException, while
 * describeDevice and build use it as it stands. buildGraph reuses single provider and controller
 * instances across several consumers, so the parts of the returned component share them.
 */
package app.common;

import android.content.Context;
import android.media.AudioDeviceInfo;

import com.google.android.gms.internal.ads.m90;
import com.midatia.ezaudiocut_mt_android.R;

import actions.ActionController;
import bundles.ProviderBundle;
import caching.CachingProvider;
import clips.ClipTask;
import components.DefaultFactory;
import components.ServiceComponent;
import contexts.ContextHolder;
import dialogs.PermissionDialogHelper;
import handles.TaskHandle;
import loaders.ContextLoader;
import loaders.Loader;
import loaders.LoaderFactory;
import loaders.LoaderRegistry;
import pairs.TaggedPair;
import provision.ValueProvider;
import app.ralletia.TaggedHolder;
import tasks.TaggedTask;
import text.FormatIndexMapper;

public final class AudioDeviceDescriber implements LoaderFactory {
    /**
     * Set by the two-argument constructor. The no-argument constructor leaves it null, so it must
     * be assigned before buildGraph or describeDevice is called.
     */
    public Context context;

    public AudioDeviceDescriber(Context context, boolean flag) {
        this.context = context;
    }

    // Wires the providers of the service component around the set context.
    public ServiceComponent buildGraph() {
        // Read once into a local so that the null check and all of the wiring below see the same
        // Context.
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ServiceComponent component = new ServiceComponent();
        // Each component field is assigned before a later step reads it back, so the order of
        // these assignments matters: defaultProvider, contextHolder, storeProvider and
        // contextSupplier are all re-read further down.
        component.defaultProvider = CachingProvider.of(DefaultFactory.INSTANCE);
        ContextHolder holder = new ContextHolder(context);
        component.contextHolder = holder;
        TaskHandle handle = new TaskHandle(19, holder);
        // storeProvider wraps the context holder together with a TaskHandle built over that same
        // holder.
        component.storeProvider = CachingProvider.of(new m90(holder, 29, handle));
        ContextHolder contextHolder = component.contextHolder;
        component.contextSupplier = new TaggedTask(13, contextHolder);
        ValueProvider taggedProvider = CachingProvider.of(new TaggedHolder(10, contextHolder));
        TaggedTask contextSupplier = component.contextSupplier;
        // sharedProvider combines the context supplier with a CachingProvider over a TaggedHolder.
        // This one instance is then passed into the controller, the bundle, n_ and clipTask.
        ValueProvider sharedProvider = CachingProvider.of(new TaggedPair(contextSupplier, 8, taggedProvider));
        component.sharedProvider = sharedProvider;
        PermissionDialogHelper helper = new PermissionDialogHelper(16);
        ContextHolder ownerHolder = component.contextHolder;
        // One ActionController instance is shared by the bundle, n_ and clipTask.
        ActionController controller = new ActionController(24, ownerHolder, sharedProvider, helper);
        ValueProvider defaultProvider = component.defaultProvider;
        ValueProvider storeProvider = component.storeProvider;
        ProviderBundle bundle = new ProviderBundle(defaultProvider, storeProvider, controller, sharedProvider, sharedProvider);
        // n_ is filled field by field after construction, with sharedProvider in three of its
        // fields.
        com.google.android.gms.internal.consent_sdk.n_2 n_ = new com.google.android.gms.internal.consent_sdk.n_2(0);
        n_.w = ownerHolder;
        n_.x = storeProvider;
        n_.y = sharedProvider;
        n_.z = controller;
        n_.A = defaultProvider;
        n_.B = sharedProvider;
        n_.C = sharedProvider;
        ClipTask clipTask = new ClipTask(defaultProvider, sharedProvider, controller, sharedProvider, 24);
        // mainProvider is the last field set; it combines the bundle, n_ and clipTask in a second
        // ActionController.
        component.mainProvider = CachingProvider.of(new ActionController(14, bundle, n_, clipTask));
        return component;
    }

    public String describeDevice(AudioDeviceInfo device) {
        // The switch maps the platform type codes 0 to 24 onto localized string resources. Any
        // other code falls back to the same unknown label as code 0.
        int type = device.getType();
        String typeName;
        Context ctx = this.context;
        switch (type) {
            case 0:
                typeName = ctx.getString(R.string.TYPE_UNKNOWN);
                break;
            case 1:
                typeName = ctx.getString(R.string.TYPE_BUILTIN_EARPIECE);
                break;
            case 2:
                typeName = ctx.getString(R.string.TYPE_BUILTIN_SPEAKER);
                break;
            case 3:
                typeName = ctx.getString(R.string.TYPE_WIRED_HEADSET);
                break;
            case 4:
                typeName = ctx.getString(R.string.TYPE_WIRED_HEADPHONES);
                break;
            case 5:
                typeName = ctx.getString(R.string.TYPE_LINE_ANALOG);
                break;
            case 6:
                typeName = ctx.getString(R.string.TYPE_LINE_DIGITAL);
                break;
            case 7:
                typeName = ctx.getString(R.string.TYPE_BLUETOOTH_SCO);
                break;
            case 8:
                typeName = ctx.getString(R.string.TYPE_BLUETOOTH_A2DP);
                break;
            case 9:
                typeName = ctx.getString(R.string.TYPE_HDMI);
                break;
            case 10:
                typeName = ctx.getString(R.string.TYPE_HDMI_ARC);
                break;
            case 11:
                typeName = ctx.getString(R.string.TYPE_USB_DEVICE);
                break;
            case 12:
                typeName = ctx.getString(R.string.TYPE_USB_ACCESSORY);
                break;
            case 13:
                typeName = ctx.getString(R.string.TYPE_DOCK);
                break;
            case 14:
                typeName = ctx.getString(R.string.TYPE_FM);
                break;
            case 15:
                typeName = ctx.getString(R.string.TYPE_BUILTIN_MIC);
                break;
            case 16:
                typeName = ctx.getString(R.string.TYPE_FM_TUNER);
                break;
            case 17:
                typeName = ctx.getString(R.string.TYPE_TV_TUNER);
                break;
            case 18:
                typeName = ctx.getString(R.string.TYPE_TELEPHONY);
                break;
            case 19:
                typeName = ctx.getString(R.string.TYPE_AUX_LINE);
                break;
            case 20:
                typeName = ctx.getString(R.string.TYPE_IP);
                break;
            case 21:
                typeName = ctx.getString(R.string.TYPE_BUS);
                break;
            case 22:
                typeName = ctx.getString(R.string.TYPE_USB_HEADSET);
                break;
            case 23:
                typeName = ctx.getString(R.string.TYPE_HEARING_AID);
                break;
            case 24:
                typeName = ctx.getString(R.string.TYPE_BUILTIN_SPEAKER_SAFE);
                break;
            default:
                typeName = ctx.getString(R.string.TYPE_UNKNOWN);
                break;
        }
        // For example, a type 8 device whose product name is Kitchen gives the A2DP label followed
        // by Kitchen in parentheses, built through FormatIndexMapper.concat and two appends.
        return FormatIndexMapper.concat(typeName, "(")
                .append(device.getProductName().toString())
                .append(")")
                .toString();
    }

    @Override
    public Loader build(LoaderRegistry registry) {
        // Each call creates a new ContextLoader over whatever context holds at that moment.
        return new ContextLoader(context, 2);
    }

    public AudioDeviceDescriber() {}
}
