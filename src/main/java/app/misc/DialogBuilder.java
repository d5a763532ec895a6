/*
 * A small multi-role object whose fields mean different things depending on the constructor used
 * and the kind value. As a dialog listener it handles the item dialog for one audio entry: kind 14
 * targets an AudioListFragment, and any other kind targets an AudioImportActivity. Both hosts
 * support edit, share and soft-delete by list position. The same object can also set a bottom
 * sheet's state, encode a bitmap into bytes, grow a long array, or encrypt an 8-byte block with an
 * int[] key. Each role casts payload to the type it expects, so a builder must only be used in the
 * role its constructor prepared.
 */
package app.misc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;

import runnables.DelayedRunnable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import com.bumptech.glide.load.Options;

import app.audio.ui.DialogListener;

import com.bumptech.glide.load.engine.Resource;

import app.common.ShareTools;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DialogBuilder implements DialogListener, ResourceTranscoder, AccessibilityViewCommand {
   /**
    * Holds a list position, a bottom-sheet state, a compression quality, or the used length of the
    * long[] payload, depending on the role.
    */
   public int index;
   public Object payload;
   /**
    * Selects the branch in the dialog callbacks; 14 means the payload is an AudioListFragment, and
    * every other value is treated as an AudioImportActivity.
    */
   public final int kind;

   private final void ignoreError(Throwable error) {}

   /**
    * Moves the BottomSheetBehavior held in payload to the state stored in index, and returns true
    * to report the accessibility action as handled.
    */
   @Override
   public boolean perform(View button, AccessibilityViewCommand.CommandArguments arguments) {
      ((BottomSheetBehavior) this.payload).setState(this.index);
      return true;
   }

   /**
    * Compresses the bitmap using the format in payload and the quality in index, then wraps the
    * encoded bytes in a BytesResource; the kind-16 constructor prepares JPEG at quality 100.
    */
   @Override
   public Resource transcode(Resource bitmap, Options options) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      ((Bitmap) bitmap.get()).compress((Bitmap.CompressFormat)this.payload, this.index, stream);
      // The source bitmap resource is released once its pixels are compressed, so the caller must
      // not use it after transcoding.
      bitmap.recycle();
      return new BytesResource(stream.toByteArray());
   }

   /**
    * Appends a zero at position index and advances index, treating payload as a growable long
    * array.
    */
   public void ensureCapacity() {
      // Growth happens only when full and doubles the length; for example, length 4 with index 4
      // becomes length 8, slot 4 is zeroed, and index becomes 5.
      if (this.index == ((long[])this.payload).length) {
         this.payload = Arrays.copyOf((long[])this.payload, this.index + this.index);
      }

      ((long[])this.payload)[this.index++] = 0L;
   }

   // Encrypts (index, value) with the key held in payload and writes both words big-endian into block,
   // with the round loop flattened into a state machine.
   public void mixBlock(byte[] block, int value) {
      // The state value drives a fixed cycle: 1777080124 runs the setup, and subtracting
      // 1057256109 gives 719824015, the check state. The check adds 799411447 to reach 1519235462,
      // the round state, which subtracts it again to return to the check.
      int state = 1777080124;
      int sum = 0;
      int endSum = 0;
      int v0 = 0;
      int v1 = 0;
      int four = 0;
      int five = 0;
      int three = 0;
      int delta = 0;
      int keyShift = 0;
      int shift24 = 0;
      int shift16 = 0;
      int byteMask = 0;
      int two = 0;
      int shift8 = 0;
      int six = 0;
      int seven = 0;
      while (true) {
         if (state != 719824015) {
            if (state != 1519235462) {
               if (state != 1777080124) {
                  // Writes v0 into block[0..3] and v1 into block[4..7], most significant byte
                  // first, so block needs at least 8 bytes. The shift left and right by 24
                  // sign-extends the masked byte, which the byte cast keeps unchanged.
                  block[0] = (byte) (v0 >> shift24);
                  block[1] = (byte) ((v0 >> shift16 & byteMask) << shift24 >> shift24);
                  block[two] = (byte) ((v0 >> shift8 & byteMask) << shift24 >> shift24);
                  block[three] = (byte) ((v0 & byteMask) << shift24 >> shift24);
                  block[four] = (byte) (v1 >> shift24);
                  block[five] = (byte) ((v1 >> shift16 & byteMask) << shift24 >> shift24);
                  block[six] = (byte) ((v1 >> shift8 & byteMask) << shift24 >> shift24);
                  block[seven] = (byte) ((v1 & byteMask) << shift24 >> shift24);
                  return;
               }
               // The two words are the current index and the value argument, and sum starts at 0.
               // Because 0 differs from endSum, at least one round always runs.
               v0 = this.index;
               state -= 1057256109;
               three = 3;
               byteMask = 255;
               seven = 7;
               six = 6;
               two = 2;
               shift24 = 24;
               keyShift = 11;
               delta = 1340169305;
               five = 5;
               four = 4;
               endSum = -64255200;
               shift16 = 16;
               shift8 = 8;
               v1 = value;
               sum = 0;
               continue;
            }
            // payload must be an int[] with at least four entries, since both key lookups mask
            // with 3.
            int[] key = (int[]) this.payload;
            // Each round updates v0 from v1 keyed by the low bits of sum, adds delta to sum, then
            // updates v1 from the new v0 keyed by bits 11 and 12 of sum. All arithmetic wraps on
            // int overflow.
            v0 += (v1 << four ^ v1 >>> five) + v1 ^ sum + key[sum & three];
            sum += delta;
            v1 += key[sum >>> keyShift & three] + sum ^ (v0 << four ^ v0 >>> five) + v0;
            state -= 799411447;
            continue;
         }
         // From the check state 719824015, exitState is 484036461, which matches none of the three
         // tested states. Once sum equals endSum, the next pass falls through to the output
         // branch.
         int exitState = -235787554 + state;
         state += 799411447;
         if (sum == endSum) {
            state = exitState;
         }
      }
   }

   /**
    * Copies other onto the end of the used part of payload and sets index to the new length. When
    * growing, the new capacity is the larger of twice the old length and the needed size: for
    * length 4, index 3 and three new values, the size is 6 and the capacity becomes 8.
    */
   public void appendAll(long[] other) {
      int size = this.index + other.length;
      if (size > ((long[])this.payload).length) {
         this.payload = Arrays.copyOf((long[])this.payload, Math.max(((long[])this.payload).length * 2, size));
      }

      System.arraycopy(other, 0, (long[])this.payload, this.index, other.length);
      this.index = size;
   }

   /**
    * Clears the host's reference to its open dialog and its showing flag, so the host can open a
    * new dialog afterwards.
    */
   @Override
   public void onDismiss() {
      switch (this.kind) {
         case 14:
            ((AudioListFragment) this.payload).itemDialogShowing = false;
            ((AudioListFragment) this.payload).itemDialog = null;
            break;
         default:
            ((AudioImportActivity) this.payload).dialog = null;
            ((AudioImportActivity) this.payload).haveDialog = false;
            break;
      }
   }

   /**
    * Saves the edited model through the app's audio DAO before refreshing the host's adapter, so
    * the redrawn rows reflect the stored values.
    */
   @Override
   public void onModelSelected(RMAudioListModel model) {
      switch (this.kind) {
         case 14:
            EZAudioCutMTAPP.instance.getAudioDao().update(model);
            ((AudioListFragment) this.payload).audioAdapter.notifyDataSetChanged();
            break;
         default:
            Intent intent = AudioImportActivity.lastIntent;
            EZAudioCutMTAPP.instance.getAudioDao().update(model);
            ((AudioImportActivity) this.payload).adapter.notifyDataSetChanged();
            break;
      }
   }

   /**
    * Choices 0, 1 and 2 mean edit, share and delete, applied to the entry at position index in the
    * host's list. Any other value does nothing.
    */
   @Override
   public void onOptionSelected(int which) {
      int i = 1;
      int dataIndex;
      switch (this.kind) {
         case 14:
            if (which == 0) {
               dataIndex = this.index;
               // Asks for a quick edit by broadcasting the file path, built as the audio directory
               // plus uuid and file type, together with the display name.
               Intent intent = new Intent("Notice_Rapid_Edit_Audio");
               RMAudioListModel model = (RMAudioListModel)((AudioListFragment) this.payload).audioList.get(dataIndex);
               StringBuilder pathb = (new StringBuilder()).append(EZAudioCutMTAPP.instance.storage.getAudioDir()).append("/").append(model.getUuid()).append(".");
               String fileType = model.getFileType();
               String filePath = pathb.append(fileType).toString();
               String fileMark = model.getFileName();
               intent.putExtra("filePath", filePath);
               intent.putExtra("markName", fileMark);
               ((AudioListFragment) this.payload).getHostContext().sendBroadcast(intent);
            } else if (which == 1) {
               dataIndex = this.index;
               ArrayList<RMAudioListModel> sheetDatas = new ArrayList<>();
               sheetDatas.add((RMAudioListModel)((AudioListFragment) this.payload).audioList.get(dataIndex));
               ShareTools.showShareSheet(((AudioListFragment) this.payload).getHostActivity(), sheetDatas);
            } else if (which == 2) {
               dataIndex = this.index;
               RMAudioListModel model = (RMAudioListModel)((AudioListFragment) this.payload).audioList.get(dataIndex);
               // Soft-deletes by flagging the model as recycled with the current time, then
               // removes it from the in-memory list at index. Until the list is rebuilt, positions
               // held by other builders no longer match it.
               model.setRecycle(true);
               Date currentDate = new Date();
               model.setDeleteDate(currentDate);
               EZAudioCutMTAPP.instance.getAudioDao().update(model);
               ((AudioListFragment) this.payload).audioList.remove(dataIndex);
               ((AudioListFragment) this.payload).reloadList();
            }
            break;
         default:
            if (which == 0) {
               dataIndex = this.index;
               String text;
               // Opening another edit is refused with a short toast while an edit is already open.
               if (EZAudioCutMTAPP.instance.editState.isOpen()) {
                  AudioImportActivity audio = (AudioImportActivity) this.payload;
                  text = audio.getString(R.string.aready_in_edit_clip);
                  Toast.makeText(audio, text, 0).show();
               } else {
                  ((AudioImportActivity) this.payload).finish();
                  RMAudioListModel model = (RMAudioListModel)((AudioImportActivity) this.payload).audioModels.get(dataIndex);
                  StringBuilder pathb = (new StringBuilder()).append(EZAudioCutMTAPP.instance.storage.getAudioDir()).append("/").append(model.getUuid()).append(".").append(model.getFileType());
                  text = pathb.toString();
                  String mark = model.getFileName();
                  Intent intent = new Intent();
                  intent.setClass((AudioImportActivity) this.payload, MainActivity.class);
                  if (((AudioImportActivity) this.payload).getPackageManager().resolveActivity(intent, 0) == null) {
                     i = 0;
                  }

                  // i is 0 only when no activity resolves the intent; then the path and name
                  // travel as extras. Otherwise they are handed to a DelayedRunnable posted on the
                  // main looper 500 ms after the activity starts.
                  if (i == 0) {
                     intent.putExtra("Rapid_Edit_Audio_PATH", text);
                     intent.putExtra("Rapid_Edit_Audio_MARK", mark);
                  }

                  ((AudioImportActivity) this.payload).startActivity(intent);
                  if (i != 0) {
                     ((AudioImportActivity) this.payload).handler = new Handler(Looper.getMainLooper());
                     ((AudioImportActivity) this.payload).handler.postDelayed(new DelayedRunnable(27, (AudioImportActivity) this.payload, text, mark), 500L);
                  }
               }
            } else if (which == 1) {
               dataIndex = this.index;
               ArrayList<RMAudioListModel> sheetDatas = new ArrayList<>();
               sheetDatas.add((RMAudioListModel)((AudioImportActivity) this.payload).audioModels.get(dataIndex));
               ShareTools.showShareSheet((AudioImportActivity) this.payload, sheetDatas);
            } else if (which == 2) {
               dataIndex = this.index;
               RMAudioListModel model = (RMAudioListModel)((AudioImportActivity) this.payload).audioModels.get(dataIndex);
               model.setRecycle(true);
               Date currentDate = new Date();
               model.setDeleteDate(currentDate);
               // After the database update, the list is replaced by a fresh query of the models
               // not in the recycle bin, so the removal just before it is overwritten.
               EZAudioCutMTAPP.instance.getAudioDao().update(model);
               ((AudioImportActivity) this.payload).audioModels.remove(dataIndex);
               ((AudioImportActivity) this.payload).audioModels = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
               ((AudioImportActivity) this.payload).adapter.notifyDataSetChanged();
            }
      }

   }

   /**
    * Generic dialog constructor; obj must match what kind implies, such as an AudioListFragment
    * for kind 14.
    */
   public DialogBuilder(Object obj, int hour, int kind) {
      this.kind = kind;
      this.payload = obj;
      this.index = hour;
   }

   /**
    * Kind 12 records only whether any of the three flags is set: index is 1 if at least one is
    * true, otherwise 0; payload stays null.
    */
   public DialogBuilder(boolean camera, boolean contacts, boolean calendar) {
      this.kind = 12;
      this.index = !camera && !contacts && !calendar ? 0 : 1;
   }

   /**
    * marker is not read. Kind 5 starts with an empty list, kind 16 sets up JPEG encoding at
    * quality 100, kind 20 allocates 256 empty slots, and any other kind leaves payload null.
    */
   public DialogBuilder(int card, byte marker) {
      this.kind = card;
      switch (card) {
         case 5:
            this.payload = new ArrayList();
            this.index = 0;
            break;
         case 16:
            this.payload = Bitmap.CompressFormat.JPEG;
            this.index = 100;
            break;
         case 20:
            this.payload = new Object[256];
            break;
      }

   }

   /**
    * For kind 8, payload becomes a long array with capacity city and index starts at 0, as
    * ensureCapacity and appendAll expect.
    */
   public DialogBuilder(int city, int station) {
      this.kind = station;
      switch (station) {
         case 8:
            this.payload = new long[city];
            break;
      }

   }

   /**
    * Same field assignments as the generic constructor, with the arguments in a different order.
    */
   public DialogBuilder(int trigger, Object event, int condition) {
      this.kind = condition;
      this.index = trigger;
      this.payload = event;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast to the type parameter lets a checked exception escape without a throws
      // clause. The RuntimeException return type lets callers write it after a throw statement.
      throw (T) thrown;
   }
}
