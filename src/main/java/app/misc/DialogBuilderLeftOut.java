// Roles of DialogBuilder that re-implement library internals and that nothing in the app uses; kept out of the build (README).
// Libraries, by moved member (the kind that builds each in brackets):
//   DialogBuilder(Context, XmlResourceParser) [13], findMatchingState: ConstraintLayout (StateSet / state variants)
//   buildDialog, DialogBuilder(Context) [15]: appcompat AlertDialog.Builder / AlertController params
//   addItem [20]: ConstraintLayout solver (row pool)
//   computeIndex, pushItem, popItem, getItemAt [5]; computeHash (+ the default of DialogBuilder(int, int));
//   readVarLong (+ the default of DialogBuilder(int, byte)); executeTask; writeJson; t_4, y; toString [3];
//   DialogBuilder(int, int, int[]) [4 and default]; getLongAt [8]: Google Mobile Ads SDK internals (scrambled names)
//   getBillingOverride: Play Billing client internals
//   DialogBuilder(ResultEvent, int) [19]: unknown SDK's event filter (events.ResultEvent exists nowhere)
// The import lines below are the ones only these members used. A plain holder of the moved lines (constructors renamed
// to this class so that the file parses): not compiled.
package app.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.util.Base64OutputStream;
import android.util.JsonWriter;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.appcompat.app.AlertController$RecycleListView;
import action.ActionHandler;
import recovery.AdLog;
import client.ClientLog;
import client.JsonHelper;
import client.JsonWritable;
import com.google.android.gms.internal.ads.ad_2;
import com.google.android.gms.internal.ads.c_2;
import com.google.android.gms.internal.ads.f3_2;
import com.google.android.gms.internal.ads.fh0;
import com.google.android.gms.internal.ads.g81;
import com.google.android.gms.internal.ads.hp0;
import com.google.android.gms.internal.ads.i2_2;
import com.google.android.gms.internal.ads.id_2;
import com.google.android.gms.internal.ads.ji;
import com.google.android.gms.internal.ads.ki;
import com.google.android.gms.internal.ads.lh;
import com.google.android.gms.internal.ads.lr0;
import com.google.android.gms.internal.ads.md0;
import com.google.android.gms.internal.ads.ms0;
import com.google.android.gms.internal.ads.oc_2;
import com.google.android.gms.internal.ads.od_2;
import com.google.android.gms.internal.ads.ok0;
import com.google.android.gms.internal.ads.os0;
import com.google.android.gms.internal.ads.p70;
import com.google.android.gms.internal.ads.q61;
import com.google.android.gms.internal.ads.qb_2;
import com.google.android.gms.internal.ads.rd_2;
import com.google.android.gms.internal.ads.rv0;
import com.google.android.gms.internal.ads.ry;
import com.google.android.gms.internal.ads.tp0;
import com.google.android.gms.internal.ads.vw;
import com.google.android.gms.internal.ads.wp0;
import com.google.android.gms.internal.ads.zc_2;
import com.google.android.gms.internal.play_billing.z3_2;
import constraint.State;
import constraint.Styleables;
import constraint.Variant;
import dialog.AppDialog;
import dialog.DialogParams;
import dialog.ItemAdapter;
import dialog.ItemClickHandler;
import dialog.MessageHandlerHolder;
import errors.Failures;
import events.ResultEvent;
import guard.Guards;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import logging.CheckResult;
import menu.MenuKeyListener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import solver.SolverRow;
import strings.StringBuilders;
import tasks.ListenerHandle;
import tasks.TaskContinuation;
import util.NumberHelpers;

/**
 * One holder object serves many unrelated roles: each constructor fixes kind, and each method
 * casts payload and reads index as its role needs, so a method gives meaningful results only on an
 * object built for that role.
 */
final class DialogBuilderLeftOut {
   /**
    * Per role, this is a resource or state id, a theme, a slot count or cursor, a status code, a
    * byte counter or an attempt number.
    */
   public int index;
   public Object payload;
   /**
    * Fixed by the constructor: 13, 15 and 19 by their own constructors, and the second argument of
    * the three-int constructor otherwise.
    */
   public final int kind;

   /* From DialogBuilder(int card, byte marker), its switch:
         default:
            this.payload = new ok0(8);
   */

   /* From DialogBuilder(int city, int station), its switch:
         default:
            this.payload = new ji(3);
            this.index = city;
   */

   public DialogBuilderLeftOut(Context context, XmlResourceParser parser) {
      this.kind = 13;
      // Starts at -1, so when the root tag lacks the attribute read below, index stays -1.
      this.index = -1;
      // States are stored keyed by their id, which findMatchingState later looks up.
      this.payload = new SparseArray();
      TypedArray attrs = context.obtainStyledAttributes(Xml.asAttributeSet(parser), Styleables.STATE_SET);
      int n = attrs.getIndexCount();
      // Only attribute index 0 is used; getResourceId falls back to the current index, so a
      // missing resource keeps -1.
      for(int i = 0; i < n; ++i) {
         int attr = attrs.getIndex(i);
         if (attr == 0) {
            index = attrs.getResourceId(attr, index);
         }
      }
      // A TypedArray must be recycled once read; the parser itself is not closed here.
      attrs.recycle();
      try {
         int eventType = parser.getEventType();
         // Holds the most recent State, so each following Variant tag attaches to it; a Variant
         // that comes before any State is dropped.
         State state = null;
         while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
               switch (parser.getName()) {
                  // The opening StateSet tag adds nothing; only its children build entries.
                  case "StateSet":
                     break;
                  case "State":
                     // SparseArray.put replaces any earlier entry with the same id, so a duplicate
                     // State id keeps only the later one.
                     state = new State(context, parser);
                     ((SparseArray) this.payload).put(state.id, state);
                     break;
                  case "Variant":
                     Variant variant = new Variant(context, parser);
                     if (state != null) {
                        state.variants.add(variant);
                     }
                     break;
               }
            } else if (eventType == XmlPullParser.END_TAG && "StateSet".equals(parser.getName())) {
               // Stops at the closing StateSet tag, leaving the parser positioned on it rather
               // than reading to the end of the document.
               break;
            }
            eventType = parser.next();
         }
      } catch (XmlPullParserException e) {
         // Parse errors are logged, not rethrown, so the object keeps whatever states were read
         // before the failure.
         Log.e("ConstraintLayoutStates", "Error parsing XML resource", e);
      } catch (IOException e) {
         Log.e("ConstraintLayoutStates", "Error parsing XML resource", e);
      }

   }

   /**
    * Needs the kind 15 constructor: payload is the DialogParams and index the theme passed to
    * AppDialog.
    */
   public AppDialog buildDialog() {
      AppDialog dialog = new AppDialog(((DialogParams)this.payload).context, this.index);
      View mView = ((DialogParams)this.payload).customTitleView;
      MessageHandlerHolder bmAlert = dialog.alert;
      // A custom title view takes precedence: when it is set, the title text and icon are never
      // applied.
      if (mView != null) {
         bmAlert.customTitleView = mView;
      } else {
         CharSequence mTitle = ((DialogParams)this.payload).title;
         if (mTitle != null) {
            bmAlert.title = mTitle;
            TextView mTitleView = bmAlert.titleView;
            // The views may not be inflated yet; the values are stored on the alert either way,
            // and the views are updated only when they exist.
            if (mTitleView != null) {
               mTitleView.setText(mTitle);
            }
         }
         Drawable mIcon = ((DialogParams)this.payload).icon;
         if (mIcon != null) {
            bmAlert.icon = mIcon;
            ImageView mIconView = bmAlert.iconView;
            if (mIconView != null) {
               // The icon view is made visible before its drawable is set.
               mIconView.setVisibility(View.VISIBLE);
               bmAlert.iconView.setImageDrawable(mIcon);
            }
         }
      }
      String mMessage = ((DialogParams)this.payload).message;
      if (mMessage != null) {
         bmAlert.message = mMessage;
         TextView mMessageView = bmAlert.messageView;
         if (mMessageView != null) {
            mMessageView.setText(mMessage);
         }
      }
      // Button ids -1 and -2 are the platform's positive and negative button ids; each button is
      // added only when its text is set.
      CharSequence mPositiveButtonText = ((DialogParams)this.payload).positiveText;
      if (mPositiveButtonText != null) {
         bmAlert.setButton(-1, mPositiveButtonText, ((DialogParams)this.payload).positiveListener);
      }
      CharSequence mNegativeButtonText = ((DialogParams)this.payload).negativeText;
      if (mNegativeButtonText != null) {
         bmAlert.setButton(-2, mNegativeButtonText, ((DialogParams)this.payload).negativeListener);
      }
      // A list is built only when an adapter was supplied.
      if (((DialogParams)this.payload).adapter != null) {
         AlertController$RecycleListView lv = (AlertController$RecycleListView) ((DialogParams)this.payload).inflater.inflate(bmAlert.listLayout, null);
         // A single-choice dialog uses the alert's single-choice row layout; otherwise it uses the
         // plain item layout.
         int mItemLayout = ((DialogParams)this.payload).singleChoice ? bmAlert.singleChoiceItemLayout : bmAlert.listItemLayout;
         Object mAdapter = ((DialogParams)this.payload).adapter;
         bmAlert.adapter = mAdapter == null
               ? new ItemAdapter(((DialogParams)this.payload).context, mItemLayout, android.R.id.text1, null)
               : (ListAdapter) mAdapter;
         // The initially checked row comes from the params.
         bmAlert.checkedItem = ((DialogParams)this.payload).checkedItem;
         if (((DialogParams)this.payload).itemClickListener != null) {
            // The click handler gets both the params and the alert, so it can reach the caller's
            // listener and the dialog.
            lv.setOnItemClickListener(new ItemClickHandler((DialogParams) this.payload, bmAlert));
         }
         if (((DialogParams)this.payload).singleChoice) {
            // 1 is the ListView single-choice mode, matching the single-choice row layout chosen
            // above.
            lv.setChoiceMode(1);
         }
         bmAlert.listView = lv;
      }
      // Every dialog built here cancels on back and on an outside touch, and any earlier cancel
      // and dismiss listeners are cleared; only a key listener carries over from the params.
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setOnCancelListener(null);
      dialog.setOnDismissListener(null);
      MenuKeyListener mOnKeyListener = ((DialogParams)this.payload).keyListener;
      if (mOnKeyListener != null) {
         dialog.setOnKeyListener(mOnKeyListener);
      }
      return dialog;
   }

   /**
    * payload is an Object array row pool and index is the next free slot; once the array is full,
    * further items are silently dropped (length 4, index 4: ignored).
    */
   public void addItem(SolverRow item) {
      if (this.index < ((Object[])this.payload).length) {
         ((Object[])this.payload)[this.index] = item;
         ++this.index;
      }

   }

   public int findMatchingState(int id) {
      // Fixed at -1 and passed as both arguments to every Variant match test.
      float backendValue = -1;
      SparseArray states = (SparseArray) this.payload;

      int i;
      // Id -1 selects the first stored state, the one with the smallest key, since SparseArray
      // keeps its keys sorted.
      if (-1 == id) {
         State state;
         if (id == -1) {
            state = (State)states.valueAt(0);
         } else {
            state = (State)states.get(-1);
         }

         if (state != null) {
            ArrayList variants = state.variants;
            int match = -1;

            // The first variant that matches wins; later ones are not tested.
            for(i = 0; i < variants.size(); ++i) {
               if (((Variant)variants.get(i)).matches(backendValue, backendValue)) {
                  match = i;
                  break;
               }
            }

            // For id -1, no matching variant gives -1 rather than the state's own constraint id.
            if (-1 == match) {
               return -1;
            } else if (match == -1) {
               return state.constraintId;
            } else {
               return ((Variant)variants.get(match)).constraintId;
            }
         }
      } else {
         // For any other id: a match gives that variant's constraint id, no match gives the
         // state's own, and an unknown id falls through to -1.
         State state = (State)states.get(id);
         if (state != null) {
            ArrayList variants = state.variants;
            int match = -1;

            for(i = 0; i < variants.size(); ++i) {
               if (((Variant)variants.get(i)).matches(backendValue, backendValue)) {
                  match = i;
                  break;
               }
            }

            if (match == -1) {
               return state.constraintId;
            } else {
               return ((Variant)variants.get(match)).constraintId;
            }
         }
      }

      return -1;
   }

   // The bounds check on the resulting slot sits behind obfuscated arithmetic.
   public int computeIndex(long location) {
      try {
         int[] ints = {};
         int n0 = ints[0];
         int n1 = ints[1];
         int n2 = ints[2];
         int n3 = ints[3];
         int n4 = ints[4];
         int n5 = ints[5];
         int n6 = ints[6];
         int n7 = ints[7];
         int mixed = NumberHelpers.mix(n1 & ~n0 | n2, n0 & n3 | n4, n5, n6);
         int remainder = n7 % 84353895;
         long[] longs = {};
         long w0 = longs[0];
         long w1 = longs[1];
         long w2 = longs[2];
         long w3 = longs[3];
         long w4 = longs[4];
         long w5 = longs[5];
         long w6 = longs[6];
         long w7 = longs[7];
         long sumTerm = (~w0 & w1 | w2) + (w0 & w3 | w4) - w5 + w6;
         long modTerm = w7 % 438792350L;
         long result;
         // A non-negative location is counted down from index; a negative one is negated and added
         // to the other term.
         if (location >= 0L) {
            result = this.index + (mixed ^ remainder) - location;
         } else {
            result = (sumTerm ^ modTerm) + -location;
         }

         // The slot must lie in [0, index); any other value throws zc_2 before a list access.
         if (result < 0L || result >= this.index) {
            throw new zc_2();
         }
         // The cast cannot truncate, because the result is below index, an int.
         return (int)result;
      } catch (Throwable thrown) {
         // Any throwable, zc_2 included, is rethrown unchecked, so callers see no checked
         // exception.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * payload is the billing client and index selects the function name sent to the override
    * service.
    */
   public String getBillingOverride(z3_2 onGetBillingOverrideListener) {
      BillingClientCore client = (BillingClientCore) this.payload;
      int deviceId = this.index;

      String function;
      try {
         if (client.overrideService == null) {
            // throw null raises a NullPointerException, which the catch below turns into the error
            // path when no override service is bound.
            throw null;
         }
         com.google.android.gms.internal.play_billing.h_2 overrideService = client.overrideService;
         String str = client.context.getPackageName();
         // Codes 2 to 6 map to named functions; any other code, 0 and 1 included, asks about
         // QUERY_PRODUCT_DETAILS_ASYNC.
         switch(deviceId) {
         case 2:
            function = "LAUNCH_BILLING_FLOW";
            break;
         case 3:
            function = "ACKNOWLEDGE_PURCHASE";
            break;
         case 4:
            function = "CONSUME_ASYNC";
            break;
         case 5:
            function = "IS_FEATURE_SUPPORTED";
            break;
         case 6:
            function = "START_CONNECTION";
            break;
         default:
            function = "QUERY_PRODUCT_DETAILS_ASYNC";
         }

         // The listener is wrapped in a binder callback so the service can answer asynchronously.
         ProgressRunnable callback = new ProgressRunnable(onGetBillingOverrideListener);
         lh service = (com.google.android.gms.internal.play_billing.f_2)overrideService;
         Parcel data = service.e2();
         // The parcel is written in a fixed order: package name, function name, then the callback
         // binder.
         data.writeString(str);
         data.writeString(function);
         int i = com.google.android.gms.internal.play_billing.e_2.a;
         data.writeStrongBinder(callback);

         try {
            // Flag 1 is IBinder.FLAG_ONEWAY: no reply parcel is read, so the answer arrives only
            // through the callback.
            service.x.transact(1, data, null, 1);
         } finally {
            // The parcel is recycled even when transact throws.
            data.recycle();
         }
      } catch (Exception e) {
         // Any failure is logged with the codes 95 and 28, and the listener gets 0, so it is
         // answered on failure too.
         client.logError(95, 28, BillingResults.serviceError);
         com.google.android.gms.internal.play_billing.t_2.i("BillingClientTesting", "An error occurred while retrieving billing override.", e);
         onGetBillingOverrideListener.a(0);
      }

      // The same label is returned whether or not the request was sent.
      return "billingOverrideService.getBillingOverride";
   }

   // Rolling hash over six-word shingles of each lower-cased line, Base64 encoded.
   public String computeHash(ArrayList linesArr) {
      StringBuilder lines = new StringBuilder();
      int lineCount = linesArr.size();

      for(int i = 0; i < lineCount; ++i) {
         // Each entry is lower-cased with Locale.US and joined by newlines, so an entry that holds
         // newlines yields several lines after the split.
         lines.append(((String)linesArr.get(i)).toLowerCase(Locale.US)).append('\n');
      }

      String[] line = lines.toString().split("\n");
      // split drops trailing empty strings, so input whose lines are all empty gives no lines and
      // an empty result.
      if (line.length == 0) {
         return "";
      } else {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream(4096);
         Base64OutputStream base64Stream = new Base64OutputStream(byteStream, 10);
         // Initial capacity is index; the order of entries comes from the c_2 comparator.
         PriorityQueue<ki> queue = new PriorityQueue<>(this.index, new c_2(16));

         int j;
         long previousHash;
         for(int i = 0; i < line.length; ++i) {
            String[] shingle = ry.K(line[i], false);
            if (shingle.length != 0) {
               // A line with fewer than six entries is hashed as one whole window; longer lines
               // get a first window of six, then a sliding one.
               if (shingle.length < 6) {
                  p70.u(this.index, p70.G(shingle.length, shingle), p70.z(shingle, 0, shingle.length), shingle.length, queue);
               } else {
                  previousHash = p70.G(6, shingle);
                  p70.u(this.index, previousHash, p70.z(shingle, 0, 6), 6, queue);

                  // Windows start at 1 through length - 6; with 8 entries the windows start at 0,
                  // 1 and 2, three hashes in all.
                  for(j = 1; j < shingle.length - 6 + 1; ++j) {
                     long multiplier = 16785407L;
                     int oldWord = ry.i(shingle[j - 1]);
                     int newWord = ry.i(shingle[j + 6 - 1]);
                     String shingle2 = p70.z(shingle, j, 6);
                     long previousElementValue = p70.D(6 - 1, multiplier);
                     // Rolling update modulo 1073807359: the old first word's term times
                     // previousElementValue is removed, the rest is multiplied by 16785407, and
                     // the new last word's term is added; adding the modulus before subtracting
                     // keeps the difference from going negative.
                     previousHash = ((previousHash + 1073807359L - ((long)oldWord + 2147483647L) % 1073807359L * previousElementValue % 1073807359L) % 1073807359L * multiplier % 1073807359L + ((long)newWord + 2147483647L) % 1073807359L) % 1073807359L;
                     p70.u(this.index, previousHash, shingle2, shingle.length, queue);
                  }
               }
            }
         }

         // A PriorityQueue iterator does not visit entries in comparator order, so the output
         // follows the heap's internal layout.
         Iterator queueIterator = queue.iterator();

         while(queueIterator.hasNext()) {
            ki entry = (ki)queueIterator.next();

            try {
               base64Stream.write(((ji)this.payload).W1(entry.b));
            } catch (IOException e) {
               int logLevel = AdLog.LOG_LEVEL;
               ClientLog.logError("Error while writing hash to byteStream", e);
               // The first write failure stops writing; the entries written so far are still
               // encoded.
               break;
            }
         }

         try {
            // Closing the Base64 stream flushes its last partial block into byteStream, so it must
            // happen before toString.
            base64Stream.close();
         } catch (IOException e) {
            int logLevel = AdLog.LOG_LEVEL;
            ClientLog.logError("HashManager: Unable to convert to Base64.", e);
         }

         String encoded = "";

         try {
            byteStream.close();
            // Decodes the Base64 bytes with the platform default charset.
            encoded = byteStream.toString();
         } catch (IOException e) {
            int logLevel = AdLog.LOG_LEVEL;
            ClientLog.logError("HashManager: Unable to convert to Base64.", e);
         }

         return encoded;
      }
   }

   // Reads a variable-length integer whose leading one bit gives the number of extra bytes.
   public long readVarLong(i2_2 input) {
      // Marker mask, starting at the top bit of the first byte.
      int value = 128;
      ok0 scratch = (ok0) this.payload;
      // The first byte is read into slot 0 of the scratch buffer; the extra bytes later fill from
      // slot 1.
      input.G(scratch.a, 0, 1, false);
      long first = scratch.a[0] & 255;
      if (first == 0) {
         // A zero first byte has no marker bit, so there is no length to read and Long.MIN_VALUE
         // is returned as a sentinel.
         return Long.MIN_VALUE;
      } else {
         int extraBytes = 0;
         // Each zero bit above the marker means one more byte follows.
         while ((first & value) == 0) {
            value >>= 1;
            ++extraBytes;
         }

         // The marker bit is cleared, so it does not become part of the value.
         first &= ~value;
         input.G(((ok0) this.payload).a, 1, extraBytes, false);

         for(int i = 0; i < extraBytes; ++i) {
            // Example: bytes 0x41 0x23 give marker 0x40, one extra byte, high part 0x01, and the
            // value 0x0123, which is 291.
            first = first << 8 | ((ok0)this.payload).a[1 + i] & 255;
         }

         // index counts all bytes consumed, the first byte included; 2 in the example above.
         this.index += extraBytes + 1;
         return (long)first;
      }
   }

   public void pushItem(id_2 item) {
      try {
         int[] ints = {};
         int n0 = ints[0];
         int n1 = ints[1];
         int n2 = ints[2];
         int n3 = ints[3];
         int n4 = ints[4];
         int n5 = ints[5];
         int n6 = ints[6];
         int n7 = ints[7];
         int mixed = NumberHelpers.mix(n1 & ~n0 | n2, n0 & n3 | n4, n5, n6);
         int remainder = n7 % 937558955;
         int count = this.index;
         if (count >= (remainder ^ mixed)) {
            throw new ad_2();
         }

         // index is the next slot: it appends when index equals the list size and overwrites a
         // stale slot otherwise.
         ArrayList items = (ArrayList) this.payload;
         if (count == items.size()) {
            items.add(item);
         } else {
            items.set(this.index, item);
         }

         ++this.index;
      } catch (Throwable thrown) {
         // As in computeIndex, every throwable is rethrown unchecked.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns TRUE only when the task succeeded, after submitting a CheckResult record built from
    * the task result and the payload's bytes, with index as its code.
    */
   @Override
   public Object executeTask(ListenerHandle task) {
      if (task.isSuccessful()) {
         int val = this.index;
         od_2 ad = (od_2) this.payload;
         rv0 logger = (rv0) task.getResult();
         byte[] bytes = ((rd_2)ad.c()).b();
         CheckResult record = new CheckResult(logger, bytes);
         // The code must be set before submit, which sends the record.
         record.code = val;
         record.submit();
         return Boolean.TRUE;
      }

      return Boolean.FALSE;
   }

   /**
    * payload is a long array whose valid length is index, which may be shorter than the array.
    */
   public long getLongAt(int index) {
      if (index >= 0 && index < this.index) {
         return ((long[])this.payload)[index];
      } else {
         int dataSize = this.index;
         int indexDigits = String.valueOf(index).length();
         int sizeDigits = String.valueOf(dataSize).length();
         // The capacity adds the digits of both numbers to the 24 characters of fixed text; index
         // 12 with size 5 gives 2 + 24 + 1 = 27.
         Failures.raise(StringBuilders.build(new StringBuilder(indexDigits + 24 + sizeDigits), "Invalid index ", index, ", size is ", dataSize));
         // Reached only if Failures.raise returns instead of throwing.
         return 0L;
      }
   }

   public id_2 popItem() {
      try {
         int[] ints = {};
         int n0 = ints[0];
         int n1 = ints[1];
         int n2 = ints[2];
         int n3 = ints[3];
         int n4 = ints[4];
         int n5 = ints[5];
         int n6 = ints[6];
         int n7 = ints[7];
         int mixed = NumberHelpers.mix(n1 & ~n0 | n2, n0 & n3 | n4, n5, n6);
         int remainder = n7 % 459541652;
         int count = this.index;
         // An empty stack (index 0 or below) throws zc_2.
         if (count <= 0) {
            throw new zc_2();
         }
         int step = remainder ^ mixed;
         ArrayList items = (ArrayList) this.payload;
         id_2 item = (id_2)items.get(count + step);
         // The vacated slot is set to null so that the list no longer holds the popped item;
         // pushItem later overwrites it.
         items.set(this.index + step, null);
         this.index += step;
         return item;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void writeJson(JsonWriter jsonWriter) throws IOException {
      // Writes "params": {"firstline": {"code": index}, then the map's entries}; firstline must
      // close before the map entries are added to the same object.
      int code = this.index;
      Map params = (Map) this.payload;
      jsonWriter.name("params").beginObject();
      jsonWriter.name("firstline").beginObject();
      jsonWriter.name("code").value((long)code);
      jsonWriter.endObject();
      JsonHelper.writeMap(jsonWriter, params);
      jsonWriter.endObject();
   }

   /**
    * Kind 7 records the current time against a label made from index; every other kind treats the
    * result as a URL for the wp0 payload.
    */
   @Override
   public void t_4(Object result) {
      switch (this.kind) {
         case 7:
            String resource = NumberHelpers.label(this.index);
            long now = System.currentTimeMillis();
            ((md0)((vw) this.payload).A).c(now, resource);
            break;
         default:
            wp0 buffer = (wp0) this.payload;
            String url = (String)result;
            int attempt = this.index;
            hp0 pan = buffer.a;
            // When the flag on buffer.a is clear, the URL is sent straight through buffer.c;
            // otherwise an update with the attempt number, time, data and URL is queued on
            // buffer.d's handler.
            if (!pan.i0) {
               os0 pinger = buffer.c;
               lr0 extras = buffer.e;
               pinger.b(url, pan.x0, extras, null);
            } else {
               ms0 aq = buffer.d;
               String data = buffer.b.b;
               long requestDate = System.currentTimeMillis();
               qb_2 update = new qb_2(attempt, requestDate, data, url);
               fh0 connection = aq.a;
               connection.a(new ActionHandler(connection, 16, update));
            }
            break;
      }
   }

   @Override
   public String toString() {
      switch (this.kind) {
         // Kind 3 expects the q61 payload that the default branch of the three-int constructor
         // builds when its second argument is 3.
         case 3:
            q61 compatible = (q61) this.payload;
            ArrayList<String> nameList = new ArrayList<>(compatible.x);

            for(int i = 0; i < compatible.x; ++i) {
               nameList.add(tp0.a(compatible.a(i)));
            }

            String major = tp0.a(this.index);
            String names = nameList.toString();
            // 37 is the length of "UnsupportedBrands{major=" (24) plus ", compatible=" (13); the
            // names' length is added by sizeFor.
            int capacity = NumberHelpers.sizeFor(names, major.length() + 37, 1);
            return new StringBuilder(capacity).append("UnsupportedBrands{major=").append(major).append(", compatible=")
                  .append(names).append("}").toString();
         default:
            // Every other kind uses Object's default text.
            return super.toString();
      }
   }

   public id_2 getItemAt(long index) {
      // The location passes through computeIndex, so an out-of-range one throws there before the
      // list is read.
      return (id_2)((ArrayList)this.payload).get(this.computeIndex(index));
   }

   @Override
   public void y(Throwable cause) {
      switch (this.kind) {
         // Kind 7 ignores failures; every other kind reports the cause under a fixed tag.
         case 7:
            break;
         default:
            com.google.android.gms.ads.internal.l_2.C.h.d("BufferingUrlPinger.attributionReportingManager", cause);
      }

   }

   public DialogBuilderLeftOut(int left, int top, int[] initialBoxes) {
      // kind comes from the second argument, so this constructor can build kind 3, 4 or any other
      // value.
      this.kind = top;
      switch (top) {
         case 4:
            int length = initialBoxes.length;
            // Kind 4 requires exactly four entries and keeps the caller's array itself; any other
            // length throws IllegalArgumentException with the length in its message.
            if (length == 4) {
               this.index = left;
               this.payload = initialBoxes;
               return;
            }

            StringBuilder message = new StringBuilder(StringBuilders.capacity(length, 44));
            String prefix = oc_2.a("");
            String suffix = oc_2.a("");
            throw new IllegalArgumentException(message.append(prefix).append(length).append(suffix).toString());
         default:
            this.index = left;
            // Every other kind copies the array into a q61 along with its length, so later changes
            // to the caller's array do not reach it; a null array uses q61.y.
            this.payload = initialBoxes != null ? new q61(Arrays.copyOf(initialBoxes, initialBoxes.length), initialBoxes.length) : q61.y;
      }

   }

   public DialogBuilderLeftOut(ResultEvent eventFilter, int status) {
      this.kind = 19;
      // A null filter is rejected here, at construction, not at use.
      Guards.requireNonNull(eventFilter);
      this.payload = eventFilter;
      // For kind 19, index holds the status code.
      this.index = status;
   }

   public DialogBuilderLeftOut(Context building) {
      this.kind = 15;
      // The theme is resolved from 0 and then passed through resolveTheme again when the context
      // is wrapped; index keeps the first result for buildDialog.
      int theme = AppDialog.resolveTheme(building, 0);
      this.payload = new DialogParams(new ContextThemeWrapper(building, AppDialog.resolveTheme(building, theme)));
      this.index = theme;
   }
}
