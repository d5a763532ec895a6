/*
 * Client-side proxy over an IBinder that builds module-creation requests. Each method fills the
 * parcel from the inherited f0 with the context binder, the module name and the version, and the
 * flags variant adds an extra binder. It passes the parcel to the inherited S with code 8, 2 or 4
 * and converts the result through ModuleBinders.asModule.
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

public final class DynamiteCreatorProxy extends lh {
   public final RemoteModule createModuleWithFlags(ObjectWrapper context, String moduleName, int version, ObjectWrapper extra) throws RemoteException {
      Parcel data = this.f0();
      // A Parcel is read back in write order, so the sequence context, name, version and extra
      // must stay as it is.
      ParcelWriter.writeBinder(data, context);
      data.writeString(moduleName);
      data.writeInt(version);
      ParcelWriter.writeBinder(data, extra);
      return ModuleBinders.asModule(this.S(data, 8));
   }

   public final RemoteModule createModule(ObjectWrapper context, String moduleName, int version) throws RemoteException {
      Parcel data = this.f0();
      ParcelWriter.writeBinder(data, context);
      data.writeString(moduleName);
      data.writeInt(version);
      return ModuleBinders.asModule(this.S(data, 2));
   }

   public final RemoteModule createModuleLite(ObjectWrapper context, String moduleName, int version) throws RemoteException {
      Parcel data = this.f0();
      ParcelWriter.writeBinder(data, context);
      data.writeString(moduleName);
      data.writeInt(version);
      return ModuleBinders.asModule(this.S(data, 4));
   }

   public DynamiteCreatorProxy(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
