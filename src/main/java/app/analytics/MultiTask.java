/*
 * Plays one of many unrelated roles, chosen by the kind value that each constructor sets, and
 * keeps that role's objects in the three untyped slots first, second and third. Each method casts
 * the slots to the types its role expects and does not check kind, so it must be called only on an
 * instance built by the matching constructor; a mismatched, non-null slot fails with
 * ClassCastException. The roles include an ORMLite column comparison that writes SQL arguments, a
 * wrapper over styled attributes that resolves colors, drawables and fonts, a ConstraintLayout
 * measuring helper, a pool wrapper, upload result handlers, a rate-limited telemetry request, a
 * deep-link request description and selection toggles in pickers. Some roles are two-step:
 * getResultCode fills first before onComplete reads it, and the styled-attribute role needs
 * recycle2 after its last read.
 */
package app.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.or0;
import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import droidninja.filepicker.views.SmoothCheckBox;

import adapters.DocumentAdapter;
import adapters.DocumentViewHolder;
import adapters.PhotoAdapter;
import adapters.PhotoViewHolder;
import adapters.SelectableAdapter;
import adapters.SelectionListener;
import api.ApiSettings;
import app.ads.AdCloseListener;
import app.common.AsyncResultListener;
import app.model.EditableMediaItem;
import app.model.IndexedMediaItem;
import app.recyclebin.ClipViewHolder;
import callbacks.MainThreadCallback;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeVisitor;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pools;
import com.bumptech.glide.util.pool.FactoryPools;
import encoders.Encoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import filter.ui.DelaySettingListener;
import jobs.IndexedRunnable;
import jsonencoding.EncoderContext;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure;
import media.Api33MetricsHelper;
import media.Api34MetricsHelper;
import media.MediaMetricsProvider;
import metrics.ClientMetrics;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.DataPersister;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.SelectArg;
import picker.CheckedChangeListener;
import selection.SelectionStore;
import services.AdRequestPayload;
import services.LoggingOptions;
import services.MethodCall;
import tasks.PendingTask;
import tasks.TaskExecutors;
import telemetry.TelemetryClient;
import text.MessageFormatter;
import androidx.work.impl.utils.SerialExecutorImpl;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class MultiTask implements UploadResultListener, ResponseListener, NodeVisitor, DelaySettingListener, Pools.Pool, AdCloseListener, CheckedChangeListener, AsyncResultListener
{
    public static MultiTask instance;
    // selects which of the bundled behaviours this instance performs
    public final int kind;
    /**
     * The meaning of each slot depends on the constructor; for kind 6, for example, first is the
     * FieldType, second the column name and third the compared value.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Builds the comparison of column str against obj. A foreign collection is never comparable;
     * any other field asks its data persister. A missing persister or a type that cannot be
     * compared throws SQLException, so a built instance always holds a comparable field.
     */
    public MultiTask(String str, FieldType fieldInfo, Object obj) throws SQLException {
        this.kind = 6;
        boolean comparable;
        if (fieldInfo.isForeignCollection()) {
            comparable = false;
        } else {
            DataPersister persister = fieldInfo.getDataPersister();
            if (persister == null) {
                throw new SQLException("Internal error.  Data-persister is not configured for field.  Please post _full_ exception with associated data objects to mailing list: " + fieldInfo);
            }
            comparable = persister.isComparable();
        }
        if (comparable) {
            this.second = str;
            this.first = fieldInfo;
            this.third = obj;
            return;
        }
        throw new SQLException(or0.q("Field '", str, "' is of data type ").append(fieldInfo.getDataPersister()).append(" which can not be compared").toString());
    }

    /**
     * Stores the slots in order under a kind chosen by the caller; onBatchUploaded and
     * onCheckedChanged branch on that kind.
     */
    public MultiTask(int i10, Object obj, Object obj2, Object obj3) {
        this.kind = i10;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /**
     * Holds the context and the obtained TypedArray; obtain and obtainWithStyle create this form,
     * and recycle2 releases the array.
     */
    public MultiTask(Context context, TypedArray typedArray) {
        this.kind = 8;
        this.first = context;
        this.second = typedArray;
    }

    /**
     * Third holds the elapsed-realtime time of the last request, with -1 meaning none yet;
     * requestIfStale reads it together with the telemetry client in second.
     */
    public MultiTask(Context context, MeasurementController controller) {
        this.kind = 1;
        this.third = new AtomicLong(-1L);
        LoggingOptions options = new LoggingOptions("measurement:api");
        this.second = new TelemetryClient(context, TelemetryClient.API, options, ApiSettings.DEFAULT_SETTINGS);
        this.first = controller;
    }

    /**
     * The serial executor in first runs submitted tasks one after another in submission order on
     * top of the given pool; second is a handler bound to the main looper.
     */
    public MultiTask(ExecutorService pPExecutor) {
        this.kind = 9;
        this.second = new Handler(Looper.getMainLooper());
        this.third = new MainThreadCallback(2, this);
        this.first = new SerialExecutorImpl(pPExecutor);
    }

    /**
     * Captures the data URI, action and MIME type of the intent, any of which may be null;
     * toString prints only the parts that are set.
     */
    public MultiTask(Intent intent) {
        this.kind = 16;
        Uri uri = intent.getData();
        String action = intent.getAction();
        String type = intent.getType();
        this.first = uri;
        this.second = action;
        this.third = type;
    }

    /**
     * The layout must also implement MediaMetricsProvider, or the cast throws ClassCastException.
     * First gets a helper by SDK level: 34 or above gives Api34MetricsHelper, 33 gives
     * Api33MetricsHelper, and on SDK 30 first stays null. Second and third both refer to the same
     * layout.
     */
    public MultiTask(FrameLayout frameLayout) {
        this.kind = 5;
        MediaMetricsProvider provider = (MediaMetricsProvider)frameLayout;
        int i = Build.VERSION.SDK_INT;
        this.first = null;
        if (i >= 34) {
            this.first = new Api34MetricsHelper();
        } else if (i >= 33) {
            this.first = new Api33MetricsHelper();
        }
        this.second = (FrameLayout)provider;
        this.third = frameLayout;
    }

    /**
     * Third is the view holder and second the image path; first stays null until getResultCode
     * decodes the bitmap that onComplete shows.
     */
    public MultiTask(ClipViewHolder holder, String s) {
        this.kind = 25;
        this.third = holder;
        this.second = s;
        this.first = null;
    }

    /**
     * Opening in "rw" mode creates the file if it is absent. All three slots share one descriptor,
     * so the buffered stream in first writes at the file pointer of the RandomAccessFile in third,
     * and buffered bytes reach the file only when the stream is flushed.
     */
    public MultiTask(File file) throws IOException {
        this.kind = 27;
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        this.third = randomAccessFile;
        this.second = randomAccessFile.getFD();
        this.first = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()));
    }

    /**
     * Sets only the kind; all three slots start as null.
     */
    public MultiTask(int type) {
        this.kind = type;
    }

    /**
     * First holds the URI, second the name and third the descriptor.
     */
    public MultiTask(long index, Uri item, String name, ParcelFileDescriptor type) {
        this.kind = 10;
        this.first = item;
        this.second = name;
        this.third = type;
    }

    /**
     * First is a list that collectMatchConstraints refills, second a single Measure that every
     * measure call reuses, and third the root container that applyLayout lays out.
     */
    public MultiTask(ConstraintWidgetContainer container) {
        this.kind = 26;
        this.first = new ArrayList();
        this.second = new BasicMeasure.Measure();
        this.third = container;
    }

    /**
     * The overload chosen by the type of the trailing flag decides the slot order: this one puts
     * folder in first, current in second and previous in third.
     */
    public MultiTask(Object previous, Object current, Object folder, int type, boolean pPResizeImage) {
        this.kind = type;
        this.second = current;
        this.first = folder;
        this.third = previous;
    }

    /**
     * Unlike the boolean overload, this one puts current in first and folder in second; previous
     * goes to third in both.
     */
    public MultiTask(Object previous, Object current, Object folder, int type, byte pPResizeImage) {
        this.kind = type;
        this.third = previous;
        this.first = current;
        this.second = folder;
    }

    /**
     * Appends one SQL value for this column, then a space. The value goes in either as a '?'
     * placeholder plus an entry in args or as an inline literal. A null value throws SQLException
     * naming the field.
     */
    public void appendArgument(DatabaseType databaseDialect, FieldType fieldInfo, StringBuilder builder, ArrayList args, Object value) throws SQLException {
        String columnName = (String)this.second;
        if (value != null) {
            // A caller's SelectArg becomes a placeholder, tagged with the column name and field so
            // that its value can be converted later.
            if (value instanceof SelectArg) {
                builder.append('?');
                SelectArg argument = (SelectArg)value;
                argument.setMetaInfo(columnName, fieldInfo);
                args.add(argument);
            }
            else {
                DataPersister persister = fieldInfo.getDataPersister();
                // When the persister needs an argument holder, the value is wrapped in a new
                // SelectArg instead of being written inline.
                if (persister.isArgumentHolderRequired()) {
                    builder.append('?');
                    SelectArg argument = new SelectArg();
                    argument.setMetaInfo(columnName, fieldInfo);
                    argument.setValue(value);
                    args.add(argument);
                }
                else {
                    // A foreign object whose class fits the field type is replaced by its id, so
                    // the recursive call compares ids. That call already appends the trailing
                    // space, which is why this branch returns at once.
                    if (fieldInfo.isForeign() && fieldInfo.getType().isAssignableFrom(value.getClass())) {
                        FieldType idField = fieldInfo.getForeignIdField();
                        appendArgument(databaseDialect, idField, builder, args, idField.extractJavaFieldValue(value));
                        return;
                    } else if (fieldInfo.isEscapedValue()) {
                        String str2 = fieldInfo.convertJavaFieldToSqlArgValue(value).toString();
                        builder.append('\'');
                        builder.append(str2);
                        builder.append('\'');
                    }
                    else if (fieldInfo.isForeign()) {
                        String str2 = fieldInfo.convertJavaFieldToSqlArgValue(value).toString();
                        // A foreign value must start with a digit or with '.', '-' or '+': "42"
                        // passes and "abc" throws. An empty string skips the check and appends
                        // nothing.
                        if (str2.length() > 0 && "0123456789.-+".indexOf(str2.charAt(0)) < 0) {
                            StringBuilder stringBuilder = new StringBuilder("Foreign field ");
                            stringBuilder.append(fieldInfo);
                            stringBuilder.append(" does not seem to be producing a numerical value '");
                            stringBuilder.append(str2);
                            stringBuilder.append("'. Maybe you are passing the wrong object to comparison: ");
                            stringBuilder.append(this);
                            throw new SQLException(stringBuilder.toString());
                        }
                        builder.append(str2);
                    }
                    else {
                        // Any other value is written inline exactly as the field converts it.
                        builder.append(fieldInfo.convertJavaFieldToSqlArgValue(value));
                    }
                }
            }
            builder.append(' ');
            return;
        }
        throw new SQLException("argument for '" + fieldInfo.getField().getName() + "' is null");
    }

    /**
     * Builds an EncoderContext over the stream from the encoder map in first, the map in second
     * and the object encoder in third, then encodes metrics with the encoder registered for
     * ClientMetrics. If none is registered, it throws EncodingException before writing anything.
     */
    public void encode(ClientMetrics metrics, ByteArrayOutputStream stream) throws IOException {
        HashMap encoders = (HashMap)this.first;
        EncoderContext context = new EncoderContext(stream, encoders, (HashMap)this.second, (ObjectEncoder)this.third);
        Encoder encoder = (ObjectEncoder)encoders.get(ClientMetrics.class);
        if (encoder == null) {
            throw new EncodingException(MessageFormatter.withClassName(ClientMetrics.class, "No encoder for "));
        }
        encoder.encode(metrics, context);
    }

    /**
     * Resolves the attributes without a default style; call recycle2 on the result after the last
     * read.
     */
    public static MultiTask obtain(Context pPContext, AttributeSet attributeSet, int[] stateSet) {
        return new MultiTask(pPContext, pPContext.obtainStyledAttributes(attributeSet, stateSet));
    }

    /**
     * Passes v as the default style attribute and 0 as the default style resource.
     */
    public static MultiTask obtainWithStyle(Context pPContext, AttributeSet attributeSet, int[] stateSet, int v) {
        return new MultiTask(pPContext, pPContext.obtainStyledAttributes(attributeSet, stateSet, v, 0));
    }

    /**
     * The minimum sizes are cleared before the new size is set because ConstraintWidget raises a
     * width or height below its minimum to that minimum. They are restored afterwards, with
     * negatives clamped to 0, so a minimum of -5 comes back as 0.
     */
    public void applyLayout(ConstraintWidgetContainer container, int optimizationLevel, int width, int height) {
        int minWidth = container.getMinWidth();
        int minHeight = container.getMinHeight();
        container.setMinWidth(0);
        container.setMinHeight(0);
        container.setWidth(width);
        container.setHeight(height);
        if (minWidth < 0) {
            minWidth = 0;
        }
        container.setMinWidth(minWidth);
        if (minHeight < 0) {
            minHeight = 0;
        }
        container.setMinHeight(minHeight);
        ((ConstraintWidgetContainer)this.third).setOptimizationLevel(optimizationLevel);
        ((ConstraintWidgetContainer)this.third).layout();
    }

    /**
     * The traversal calls this for each node as it descends. Elements that the evaluator in third
     * accepts, relative to the root element in first, are added to second in the order their
     * opening tags appear.
     */
    @Override
    public final void head(Node obj, int i) {
        if (obj instanceof Element) {
            Element element = (Element)obj;
            if (((Evaluator)this.third).matches((Element)this.first, element)) {
                ((Elements)this.second).add(element);
            }
        }
    }

    /**
     * Rebuilds the list in first from the direct children that are MATCH_CONSTRAINT in either
     * direction, then marks the container's dependency graph invalid.
     */
    public void collectMatchConstraints(ConstraintWidgetContainer container) {
        ((ArrayList)this.first).clear();
        int i = container.mChildren.size();
        int i1 = 0;
        while (i1 < i) {
            ConstraintWidget widget = container.mChildren.get(i1);
            DimensionBehaviour[] behaviors = widget.mListDimensionBehaviors;
            if (behaviors[0] == DimensionBehaviour.MATCH_CONSTRAINT || behaviors[1] == DimensionBehaviour.MATCH_CONSTRAINT) {
                ((ArrayList)this.first).add(widget);
            }
            i1++;
        }
        container.mDependencyGraph.invalidateGraph();
    }

    @Override
    public final Object acquire() {
        // Prefers an instance from the wrapped pool and creates one with the factory only when the
        // pool is empty.
        Object entry = ((Pools.Pool)this.third).acquire();
        if (entry == null) {
            entry = ((FactoryPools.Factory)this.first).create();
            // The creation message is logged only when verbose logging is enabled for the
            // "FactoryPools" tag.
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                String eString = "Created new ";
                Class clazz = entry.getClass();
                StringBuilder stringBuilder;
                stringBuilder =  new StringBuilder();
                stringBuilder.append(eString);
                stringBuilder.append(String.valueOf(clazz));
                Log.v("FactoryPools", stringBuilder.toString());
            }
        }
        return entry;
    }

    /**
     * Tasks queued here run one at a time, in the order they were queued.
     */
    public final void execute2(Runnable runnable) {
        ((SerialExecutorImpl)this.first).execute(runnable);
    }

    /**
     * Loads the widget's behaviours and current size into the shared Measure, lets the measurer
     * fill it, then copies the width, height, baseline flag and baseline distance back to the
     * widget. Because every call reuses one Measure, calls must not overlap. The return value
     * tells whether the measurer asked for a solver pass.
     */
    public final boolean measure(int strategy, BasicMeasure.Measurer measurer, ConstraintWidget widget) {
        BasicMeasure.Measure measurement = (BasicMeasure.Measure)this.second;
        DimensionBehaviour[] behaviors = widget.mListDimensionBehaviors;
        int[] defaults = widget.mResolvedMatchConstraintDefault;
        measurement.horizontalBehavior = behaviors[0];
        measurement.verticalBehavior = behaviors[1];
        measurement.horizontalDimension = widget.getWidth();
        measurement.verticalDimension = widget.getHeight();
        measurement.measuredNeedsSolverPass = false;
        measurement.measureStrategy = strategy;
        DimensionBehaviour horizontal = measurement.horizontalBehavior;
        DimensionBehaviour matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT;
        boolean horizontalMatch;
        if (horizontal == matchConstraint) {
            horizontalMatch = true;
        } else {
            horizontalMatch = false;
        }

        boolean verticalMatch;
        if (measurement.verticalBehavior == matchConstraint) {
            verticalMatch = true;
        } else {
            verticalMatch = false;
        }

        boolean horizontalRatio;
        if (horizontalMatch && widget.mDimensionRatio > 0.0F) {
            horizontalRatio = true;
        } else {
            horizontalRatio = false;
        }

        boolean verticalRatio;
        if (verticalMatch && widget.mDimensionRatio > 0.0F) {
            verticalRatio = true;
        } else {
            verticalRatio = false;
        }

        DimensionBehaviour fixed = DimensionBehaviour.FIXED;
        // Take a horizontal MATCH_CONSTRAINT with ratio 1.5 and resolved default 4: it is handed
        // to the measurer as FIXED, using the widget's current width. A ratio of 0 keeps
        // MATCH_CONSTRAINT.
        if (horizontalRatio && defaults[0] == 4) {
            measurement.horizontalBehavior = fixed;
        }

        if (verticalRatio && defaults[1] == 4) {
            measurement.verticalBehavior = fixed;
        }

        measurer.measure(widget, measurement);
        widget.setWidth(measurement.measuredWidth);
        widget.setHeight(measurement.measuredHeight);
        widget.setHasBaseline(measurement.measuredHasBaseline);
        widget.setBaselineDistance(measurement.measuredBaseline);
        // Resets the strategy so that a later use of the shared Measure does not inherit it.
        measurement.measureStrategy = 0;
        return measurement.measuredNeedsSolverPass;
    }

    @Override
    public final void onBatchUploaded(String source, int status, Throwable error, byte[] response, Map headers) {
        // Kind 3 hands the whole result to handleResponse; every other kind is the queued upload
        // identified by the QueuedUpload in first.
        switch (this.kind) {
            case 3: {
                ((UploadManager)this.third).handleResponse(true, status, error, response, (String)this.second, (ArrayList)this.first);
                return;
            }
            default: {
                long queueId = ((QueuedUpload)this.first).id;
                UploadManager manager = (UploadManager)this.third;
                String appId = (String)this.second;
                // Must run on the scheduler's worker thread, where the checks are made before any
                // queue access.
                manager.getScheduler().checkOnWorkerThread();
                manager.checkReady();
                try {
                    if (response == null) {
                        // A null response is treated as empty, so the failure message still has a
                        // body to cut from.
                        response = new byte[0];
                    }
                    // Only 200 or 204 with no error counts as success; a 200 that comes with an
                    // exception goes down the failure path.
                    if ((status == 200 || status == 204) && error == null) {
                        QueueStore store = manager.queueStore;
                        UploadManager.requireInitialized(store);
                        store.deleteQueued(queueId);
                        manager.getLog().verbose.logValues(appId, status, "Successfully uploaded batch from upload queue. appId, status");
                        // After a success, when the flag is on, the network is connected and appId
                        // still has queued batches, the next batch is uploaded at once. Otherwise
                        // the next upload is scheduled.
                        if (manager.getConfig().isEnabled(null, FeatureFlags.queuedUploadFlag)) {
                            NetworkMonitor monitor = manager.networkMonitor;
                            UploadManager.requireInitialized(monitor);
                            if (monitor.isConnected()) {
                                QueueStore pending = manager.queueStore;
                                UploadManager.requireInitialized(pending);
                                if (pending.hasQueued(appId)) {
                                    manager.uploadQueued(appId);
                                    return;
                                }
                            }
                        }
                        manager.scheduleNextUpload();
                        return;
                    }
                    String body = new String(response, StandardCharsets.UTF_8);
                    // Logs at most the first 32 characters of the body decoded as UTF-8, and only
                    // when there is no exception; a 500 with a 100-character body logs 32
                    // characters.
                    String snippet = body.substring(0, Math.min(32, body.length()));
                    manager.getLog().serviceWarning.logFormatted("Network upload failed. Will retry later. appId, status, error", appId, status,
                            error == null ? snippet : (Object)error);
                    QueueStore store = manager.queueStore;
                    UploadManager.requireInitialized(store);
                    store.markFailed(queueId);
                    manager.scheduleNextUpload();
                } finally {
                    // Runs on every exit, early returns and exceptions included, so the uploading
                    // flag is always cleared and pending work is processed.
                    manager.uploading = false;
                    manager.processPending();
                }
                return;
            }
        }
    }

    /**
     * Releases the attribute array; after this the getters of this instance must not read it
     * again.
     */
    public final void recycle2() {
        ((TypedArray)this.second).recycle();
    }

    @Override
    public final int getResultCode() {
        // Decodes the image at the path in second into first. When the file is missing, first
        // keeps its previous value. I/O errors are only printed. A stream that cannot be decoded
        // leaves first null, and the method returns 0 in every case.
        File file = new File((String)this.second);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                this.first = BitmapFactory.decodeStream(in);
            }
            catch (FileNotFoundException fileNotFound) {
                fileNotFound.printStackTrace();
            }
            catch (IOException closeFailed) {
                closeFailed.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * A resource reference is loaded through AppCompatResources. If that yields null, or the
     * attribute holds an inline value, the array's own value is returned.
     */
    public final ColorStateList getColorStateList(int i) {
        TypedArray typedArray = (TypedArray)this.second;
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                Context context = (Context)this.first;
                ColorStateList list = AppCompatResources.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return typedArray.getColorStateList(i);
    }

    /**
     * A resource reference is resolved through AppCompatResources. Otherwise the array's own value is
     * returned, which may be null.
     */
    public final Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray)this.second;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Context context = (Context)this.first;
                return AppCompatResources.getDrawable(context, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Unlike getDrawable, this has no fallback to an inline value: it returns null when the
     * attribute is missing or is not a resource reference. The lookup holds the lock of the shared
     * AppCompatDrawableManager.
     */
    public final Drawable getCachedDrawable(int i) {
        TypedArray typedArray = (TypedArray)this.second;
        Drawable drawable = null;
        boolean hasValue = typedArray.hasValue(i);
        if(hasValue) {
            int resourceId = typedArray.getResourceId(i, 0);
            if(resourceId != 0) {
                Context context = (Context)this.first;
                AppCompatDrawableManager manager = AppCompatDrawableManager.get();
                synchronized(manager) {
                    drawable = manager.getDrawable(context, resourceId);
                }
            }
        }
        return drawable;
    }

    /**
     * Returns null when the attribute has no font resource or the context is restricted. The
     * TypedValue is created once, kept in third and reused by later calls; it is created before
     * the restriction check.
     */
    public final Typeface loadFont(int i, int style, ResourcesCompat.FontCallback callback) {
        int resourceId = ((TypedArray)this.second).getResourceId(i, 0);
        if(resourceId == 0) {
            return null;
        }
        if (this.third == null) {
            this.third = new TypedValue();
        }
        Context context = (Context)this.first;
        TypedValue typedValue = (TypedValue)this.third;
        if(context.isRestricted()) {
            return null;
        }
        return ResourcesCompat.getFont(context, resourceId, typedValue, style, callback);
    }

    @Override
    public final void onComplete(int resultCode) {
        // Shows the bitmap from getResultCode only when one was decoded and the holder's reference
        // still leads to a view; otherwise it does nothing.
        if (((Bitmap)this.first) != null) {
            Reference ref = ((ClipViewHolder)this.third).imageRef;
            if (ref != null) {
                ImageView view = (ImageView)ref.get();
                if (view != null) {
                    view.setImageBitmap((Bitmap)this.first);
                }
            }
        }
    }

    @Override
    public final void onDismissed() {
        ((ImportAudioActivity)this.first).importAudioFile((String)this.second, (String)this.third);
    }

    /**
     * Must run on the registrar's worker thread. Status 200, 204 or 304 with no exception counts
     * as success. Any other result becomes BACKOFF when its status appears in the comma-separated
     * retry flag and FAILURE otherwise: with a flag of "429,503", status 503 gives BACKOFF and 400
     * gives FAILURE.
     */
    @Override
    public final void onUploadResult(int i, Throwable error, byte[] response) {
        TriggerRegistrar triggerRegistrar = (TriggerRegistrar)this.first;
        triggerRegistrar.checkOnWorkerThread();
        UploadRecord req = (UploadRecord)this.third;
        boolean bl = true;
        UploadStatus status = UploadStatus.SUCCESS;
        if (i != 200 && i != 204 && i != 304) {
            bl = false;
        }
        if (error == null && bl) {
            DiagnosticLog log = ((MeasurementController)triggerRegistrar.host).log;
            MeasurementController.checkInitialized(log);
            log.verbose.logValue(req.rowId, "[sgtm] Upload succeeded for row_id");
        }
        else {
            DiagnosticLog log = ((MeasurementController)triggerRegistrar.host).log;
            MeasurementController.checkInitialized(log);
            log.warning.logFormatted("[sgtm] Upload failed for row_id. response, exception", req.rowId, i, error);
            if (Arrays.asList(((String)FeatureFlags.retryStatusCodes.get(null)).split(",")).contains(String.valueOf(i))) {
                status = UploadStatus.BACKOFF;
            } else {
                status = UploadStatus.FAILURE;
            }
        }
        AtomicReference statusRef = (AtomicReference)this.second;
        UploadStore store = ((MeasurementController)triggerRegistrar.host).getUploadStore();
        long j = req.rowId;
        StatusUpdate update = new StatusUpdate(j, status.code, req.timestamp);
        store.checkOnWorkerThread();
        store.checkActive();
        AppMetadata appMetadata = store.getAppMetadata(true);
        // The status change for this row is sent to the store's service as an indexed runnable,
        // with the row id, the new status code and the record's timestamp.
        store.runOnService(new IndexedRunnable(23, store, appMetadata, update));
        DiagnosticLog log = ((MeasurementController)triggerRegistrar.host).log;
        MeasurementController.checkInitialized(log);
        log.verbose.logValues(j, status, "[sgtm] Updated status for row_id");
        // Publishes the final status and wakes every thread waiting on this reference; setting it
        // and notifying under its lock keeps a waiter from missing the change.
        synchronized (statusRef) {
            statusRef.set(status);
            statusRef.notifyAll();
        }
    }

    @Override
    public final void onCancel() {
        ((Dialog)this.second).dismiss();
        ((STFilterDialogPage1View)this.third).updateIndicators();
    }

    @Override
    public final void onApply(RMDelayFilterInfo info) {
        // Without an open project the change is dropped. Only filter slot 0 of the RMVolPanInfo in
        // first is changed.
        if (EZAudioCutMTAPP.instance.editState.project == null) {
            return;
        }
        RMVolPanInfo primaryFilter = (RMVolPanInfo)this.first;
        primaryFilter.setDelayParm(0, info);
        ((STFilterDialogPage1View)this.third).updateIndicators();
    }

    @Override
    public final void onEnabledChanged(boolean newValue) {
        // Without an open project the toggle is ignored. Only filter slot 0 is switched.
        if (EZAudioCutMTAPP.instance.editState.project == null) {
            return;
        }
        RMVolPanInfo volPanInfo = (RMVolPanInfo)this.first;
        volPanInfo.setDelayEnable(0, newValue);
        ((STFilterDialogPage1View)this.third).updateIndicators();
    }

    @Override
    public final void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean selected) {
        // Kind 17 handles document rows; every other kind handles photo rows. Both paths toggle
        // the adapter's selection and add or remove the URI in SelectionStore according to
        // selected, photos under key 1 and documents under key 2.
        if (this.kind != 17) {
            PhotoAdapter photoAdapter = (PhotoAdapter)this.first;
            IndexedMediaItem indexedMediaItem = (IndexedMediaItem)this.second;
            Uri uri = indexedMediaItem.uri;
            photoAdapter.toggleSelection(indexedMediaItem);
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)this.third;
            // The overlay and the mark follow selected directly, so they match the checkbox
            // whatever the adapter's state.
            photoViewHolder.selectionOverlay.setVisibility(true == selected ? View.VISIBLE : View.GONE);
            View view = photoViewHolder.selectionMark;
            if (true == selected) {
                view.setVisibility(View.VISIBLE);
                SelectionStore.add(uri, 1);
            } else {
                view.setVisibility(View.GONE);
                SelectionStore.remove(uri, 1);
            }
            SelectionListener listener = photoAdapter.selectionListener;
            if (listener != null) {
                listener.onSelectionChanged();
            }
            return;
        }
        SelectableAdapter adapter = (DocumentAdapter)this.first;
        EditableMediaItem editableMediaItem = (EditableMediaItem)this.second;
        Uri uri = editableMediaItem.uri;
        adapter.toggleSelection(editableMediaItem);
        if (true == selected) {
            SelectionStore.add(uri, 2);
        } else {
            SelectionStore.remove(uri, 2);
        }
        DocumentViewHolder documentViewHolder = (DocumentViewHolder)this.third;
        // A selected document row gets the gray background; any other row gets white.
        documentViewHolder.rootLayout.setBackgroundResource(true == selected ? R.color.bg_gray : android.R.color.white);
    }

    /**
     * Does nothing, because matching is done entirely in head.
     */
    @Override
    public void tail(Node obj, int i) {
    }

    /**
     * Resets the object, then returns it to the pool and passes on the pool's result.
     */
    @Override
    public final boolean release(Object entry) {
        ((FactoryPools.Resetter)this.second).reset(entry);
        return ((Pools.Pool)this.third).release(entry);
    }

    /**
     * The synchronized check lets concurrent callers test the time one at a time. A request is
     * sent when none is recorded or more than 1,800,000 ms have passed: with the last at
     * 1,000,000, a call at 2,700,000 is skipped and one at 2,900,000 sends.
     */
    public final synchronized void requestIfStale(int i, int i2, long j, long j2) {
        long now = SystemClock.elapsedRealtime();
        long lastRequest = ((AtomicLong)this.third).get();
        // at most one request every 30 minutes
        if(lastRequest == -1L || now - lastRequest > 1800000L) {
            PendingTask task = ((TelemetryClient)this.second).log(new AdRequestPayload(0, Arrays.asList(new MethodCall[]{new MethodCall(36301, i, 0, j, j2, null, null, 0, i2)})));
            // The timestamp is not stored here; now is handed to the completion listener, which
            // runs on the main thread.
            com.google.android.gms.ads.internal.d_2 listener = new com.google.android.gms.ads.internal.d_2(this, now, 9);
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
        }
    }

    @Override
    public final String toString() {
        // Kind 6 prints the column and the value with two spaces after "=", for example "age =
        // 5". Kind 16 prints only the parts that are set: an action "VIEW" with no URI or type
        // gives "NavDeepLinkRequest{ action=VIEW }". Other kinds use Object.toString.
        switch(this.kind) {
            case 6: {
                return (String)this.second + " =  " + this.third;
            }
            case 16: {
                String s = (String)this.third;
                String s1 = (String)this.second;
                StringBuilder stringBuilder0 = new StringBuilder("NavDeepLinkRequest{");
                if(((Uri)this.first) != null) {
                    stringBuilder0.append(" uri=");
                    stringBuilder0.append(String.valueOf(((Uri)this.first)));
                }
                if(s1 != null) {
                    stringBuilder0.append(" action=");
                    stringBuilder0.append(s1);
                }
                if(s != null) {
                    stringBuilder0.append(" mimetype=");
                    stringBuilder0.append(s);
                }
                stringBuilder0.append(" }");
                return stringBuilder0.toString();
            }
            default: 
                return super.toString();
        }
    }
}
