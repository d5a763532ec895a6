/*
 * Proxy with the same request shape as DynamiteCreatorProxy. Both methods write the context
 * binder, the module name, the version and an extra binder in that order. They send the parcel
 * through the inherited S with code 2 for the flags variant or 3 for the lite variant and wrap the
 * result with ModuleBinders.asModule.
 */
package ads.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.lh;

import modules.ModuleBinders;
import parcels.ParcelWriter;
import remote.ObjectWrapper;
import remote.RemoteModule;

public final class DynamiteCreatorProxyV2 extends lh {
   public final RemoteModule createModuleWithFlagsV2(ObjectWrapper context, String moduleName, int version, ObjectWrapper extra) throws RemoteException {
      Parcel data = this.f0();
      ParcelWriter.writeBinder(data, context);
      data.writeString(moduleName);
      data.writeInt(version);
      ParcelWriter.writeBinder(data, extra);
      return ModuleBinders.asModule(this.S(data, 2));
   }

   public final RemoteModule createModuleLiteV2(ObjectWrapper context, String moduleName, int version, ObjectWrapper extra) throws RemoteException {
      Parcel data = this.f0();
      ParcelWriter.writeBinder(data, context);
      data.writeString(moduleName);
      data.writeInt(version);
      ParcelWriter.writeBinder(data, extra);
      return ModuleBinders.asModule(this.S(data, 3));
   }

   public DynamiteCreatorProxyV2(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
