/*
 * Runs one of many unrelated jobs on a thread, picked by the kind value fixed at construction. The
 * fields first and second carry that job's two operands, and run() casts them to the types its
 * branch expects. Kinds 0, 1 and 2 are long-running audio loops: they read PCM from a stream,
 * write it to an encoder and a waveform file, report progress, and finish with a completion
 * callback. The remaining kinds hand their operands to measurement, billing, work-runtime,
 * sign-in, import and UI helpers, several through the private helper methods at the end of the
 * class.
 */
package app.ralletia;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.customview.widget.ViewDragHelper;
import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.WorkForegroundRunnable;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.bumptech.glide.request.SingleRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.common.util.concurrent.ListenableFuture;

import com.google.android.gms.internal.ads.lh;
import com.google.android.gms.internal.ads.mh0;
import com.google.android.gms.internal.ads.oa_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.midatia.core.RMEny;
import com.midatia.core.RMPCMFileWriter;
import com.midatia.core.RMVocalRemove.RMVocalRemove;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import app.audio.source.EncoderConfig;
import app.clip.ClipProcessDelegate;
import app.clip.ProcessResultTask;
import app.clip.ProcessingJob;
import app.bravinix.handlers.RecordInfoTask;
import app.io.FileCopier;
import app.query.UriInfoQuery;

import g2.d1_2;

import app.analytics.f1;
import app.analytics.h3_2;
import app.analytics.i3_2;
import app.analytics.l3_2;
import app.analytics.l4;
import app.analytics.m1_2;
import app.analytics.o1_2;
import app.analytics.p2_2;
import app.analytics.ImportRequest;
import app.analytics.w0_2;
import app.analytics.w2_2;

import x5.d2_2;
import x5.z2_2;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class TaskRunnable implements Runnable
{
	/**
	 * Selects the branch of run(). Each constructor must pair a kind with operands of the types
	 * that branch casts to, or run() fails with a ClassCastException.
	 */
	public final int kind;
	public final Object first;
	public final Object second;

	/**
	 * Fixes kind 23 and stores the behavior as second and the view as first, the layout that
	 * postFrameCallback reads.
	 */
	public TaskRunnable(final SwipeDismissBehavior second, final View first, final boolean flag) {
		this.kind = 23;
		this.second = second;
		this.first = first;
	}

	public TaskRunnable(final int kind, final Object first, final Object second, final boolean reversed) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	/**
	 * Note the order: the first argument goes into second and the third into first, the reverse of
	 * the four-argument constructor.
	 */
	public TaskRunnable(final Object v, final int kind, final Object first) {
		this.kind = kind;
		this.second = v;
		this.first = first;
	}

	/**
	 * Fixes kind 5, with the service stored as first and the request as second, as case 5 reads
	 * them.
	 */
	public TaskRunnable(final oa_2 request, final com.google.android.gms.internal.measurement.b0_2 service, final oa_2 source) {
		this.kind = 5;
		this.first = service;
		this.second = request;
	}

	/** 根据 kind 执行对应的任务 **/
	@Override
	public void run() {
		final int kind = this.kind;
		boolean b = false;
		switch (kind) {
			// Kind 0 pulls PCM from the delegate's stream and hands each chunk to the
			// RMVocalRemove in first. It then feeds the same array to the encoder and the waveform
			// writer, and posts the outcome as a ProcessResultTask of type 2.
			case 0: {
				final WorkflowState job = (WorkflowState) this.second;
				job.processor = new RMEny(job.outputPath, 2);

				final RMEny waveform = job.processor;
				if (waveform == null) {
					final ProcessingJob callback = (ProcessingJob) job.result;
					final String path = job.fileName;
					final ClipProcessDelegate f = (ClipProcessDelegate) callback.delegate;
					f.releaseStream();
					ClipProcessDelegate.postToUi(f, new ProcessResultTask(2, callback, path, false));
					return;
				}

				waveform.open();

				// 初始化输出音流
				final EncoderConfig encoderConfig = new EncoderConfig();
				encoderConfig.sampleRate = 44100;
				encoderConfig.channels = 2;
				encoderConfig.bitrate = 256000;

				job.writer = new mh0(job.outputPath, encoderConfig, 2);
				// When j() reports false, the stream is released, a failure is posted, and the
				// waveform opened above is closed before returning.
				if (!job.writer.j()) {
					final ProcessingJob callback2 = (ProcessingJob) job.result;
					final String path2 = job.fileName;
					final ClipProcessDelegate f2 = (ClipProcessDelegate) callback2.delegate;
					f2.releaseStream();
					ClipProcessDelegate.postToUi(f2, new ProcessResultTask(2, callback2, path2, false));
					job.processor.close();
					return;
				}

				// 处理音频流
				final byte[] array = new byte[40960];
				long frames = 0L;
				while (frames < job.length && !job.cancelled) {
					final ClipProcessDelegate f3 = (ClipProcessDelegate) ((ProcessingJob) job.result).delegate;
					final RMStreamManager g = f3.streamManager;
					// i ends up as -1 to stop, 0 to wait, or the number of bytes read.
					int i;
					if (f3.cancelled || g == null || g.isFinished()) {
						i = -1;
					} else if (g.availableFrames() < 1024) {
						i = 0;
					} else {
						// The request is capped at 4096 bytes and at the bytes left, at 4 bytes
						// per frame: with 300 frames left it asks for 1200 bytes.
						i = f3.readPcm(array, (int) Math.min(4096L, (job.length - frames) * 4));
					}

					// A negative result, whether from a cancel, a missing manager or a finished
					// stream, is handled as a cancellation, so the partial files are deleted
					// below.
					if (i < 0) {
						job.cancelled = true;
						break;
					}
					if (i == 0) {
						try {
							Thread.sleep(1L);
						} catch (InterruptedException ex) {}
						continue;
					}
					((RMVocalRemove) this.first).process(array, i);

					// 编码PCM数据
					final mh0 encoder = job.writer;
					if (encoder != null) {
						encoder.b(array, 0, i);
					}

					final RMEny waveform2 = job.processor;
					if (waveform2 != null) {
						waveform2.write(0, i, 2, array);
					}

					// frames counts 4-byte frames, so i bytes advance it by i/4. The loop ends
					// once frames reaches job.length.
					frames += (long) (i / 4);
					final float n5 = (float) frames / job.length;
					final ProcessingJob progressCallback = (ProcessingJob) job.result;
					final ClipProcessDelegate f4 = (ClipProcessDelegate) progressCallback.delegate;
					// Progress is pushed only when it has moved by more than 0.001, so the dialog
					// gets about a thousand updates at most. The stored value changes even when no
					// activity is showing.
					if (Math.abs(n5 - progressCallback.progress) > 0.001) {
						progressCallback.progress = n5;
						final float n6 = n5 * 100.0f;
						if (f4.getActiveActivity() != null) {
							final ProgressDialog2 c = f4.progressDialog;
							if (c != null) {
								c.setProgress(n6);
							}
						}
					}
				}

				final boolean cancelled = job.cancelled;
				final RMEny waveform3 = job.processor;
				// On cancel the waveform is closed first, then the .wfm side file and the output
				// file are both deleted, so no partial result stays on disk.
				if (cancelled) {
					if (waveform3 != null && waveform3.isOpen()) {
						job.processor.close();
						job.processor = null;
					}

					final String string = job.outputPath + ".wfm";
					final File file = new File(string);
					if (file.exists()) {
						file.delete();
					}

					final mh0 encoder2 = job.writer;
					if (encoder2 != null) {
						encoder2.c();
						job.writer = null;
					}

					final File file2 = new File(job.outputPath);
					if (file2.exists()) {
						file2.delete();
					}
				}
				else {
					// Both files are finished before the result is posted, so the receiver sees
					// complete output.
					waveform3.close();
					job.writer.c();
				}
				final ProcessingJob callback3 = (ProcessingJob) job.result;
				final boolean success = !job.cancelled;
				final String path3 = job.fileName;
				final ClipProcessDelegate f6 = (ClipProcessDelegate) callback3.delegate;
				// The stream is released before the result is posted, on this path and on both
				// early failure paths above.
				f6.releaseStream();
				ClipProcessDelegate.postToUi(f6, new ProcessResultTask(2, callback3, path3, success));
				break;
			}
			// Kind 1 copies totalFrames frames from the sink's stream into the task's output,
			// optionally through a resampler, and always reports the outcome through
			// onOperationDone.
			case 1: {
				// -16 is the value of Process.THREAD_PRIORITY_AUDIO, which raises this thread for
				// audio work.
				android.os.Process.setThreadPriority(-16);
				final SeparationTask task = (SeparationTask) this.second;
				final AudioStreamSink source = (AudioStreamSink) this.first;
				final byte[] buffer = new byte[40960];
				long frames = 0L;
				boolean success = false;
				try {
					try {
						long emptyReads = 0L;
						// success starts out true and any failure sets it to false. It remains
						// false only if an exception is thrown before this line.
						success = true;
						while (frames < task.totalFrames && !task.cancelled) {
							// Asks for at most 1024 frames, expressed in bytes: with 10 frames
							// left it requests 40 bytes.
							final int requested = (int) Math.min(1024L, task.totalFrames - frames) * 4;
							final int read = source.readPcm(buffer, requested);
							if (read == 0) {
								++emptyReads;
								// Empty reads are counted in a row, and the count resets on each
								// good read. 5000 empty reads in a row, with 1 ms sleeps between
								// them, end the export after roughly five seconds or more.
								if (emptyReads >= 5000L) {
									Log.e("RMExportProcess", "Export aborted after repeated empty stream reads");
									success = false;
									break;
								}
								try {
									Thread.sleep(1L);
								}
								catch (InterruptedException ex) {
									// The interrupt flag is restored unless the task was
									// cancelled. An interrupt that comes with a cancel is
									// swallowed, and the loop then exits on the cancelled check.
									if (!task.cancelled) {
										Thread.currentThread().interrupt();
									}
								}
							}
							else if (read < 0 || read > requested || read % 4 != 0) {
								// A negative read, a read larger than requested, or a read that is
								// not a whole number of 4-byte frames ends the export as failed.
								success = false;
								break;
							}
							else {
								// With resampling on, the bytes go into resampleBuffer and are
								// drained at once. Otherwise they are written straight to the
								// output.
								if (task.resampling) {
									task.resampleBuffer.put(buffer, 0, read);
									if (!SeparationTask.drainResampler(task)) {
										success = false;
										break;
									}
								}
								else {
									task.writeOutput(buffer, 0, read);
								}
								frames = read / 4 + frames;
								// The callback named setVolume receives the progress fraction
								// frames/totalFrames.
								source.setVolume((float) frames / task.totalFrames);
								emptyReads = 0L;
							}
						}
						// The resampler's remaining data is flushed only after a clean,
						// uncancelled run, and the flush result decides success.
						if (success && !task.cancelled && task.resampling) {
							success = SeparationTask.flushResampler(task);
						}
					}
					catch (Throwable t) {
						success = false;
						Log.e("RMExportProcess", "Export worker failed", t);
					}
					finally {
						try {
							// The resampler is closed on every exit, and a failure to close it
							// also counts the export as failed.
							task.closeResampler();
						}
						catch (Throwable t) {
							Log.e("RMExportProcess", "Unable to close export resampler", t);
							success = false;
						}
						boolean completed = success && !task.cancelled;
						try {
							if (!completed) {
								// A failed or cancelled export discards its output. A completed
								// one closes the waveform and encoder and clears both fields.
								task.discardOutput();
							}
							else {
								final RMEny waveform = task.waveform;
								if (waveform != null) {
									waveform.close();
									task.waveform = null;
								}
								final mh0 encoder = task.encoder;
								if (encoder != null) {
									encoder.c();
									task.encoder = null;
								}
							}
						}
						catch (Throwable t) {
							Log.e("RMExportProcess", "Unable to finalize export output", t);
							// If finalizing throws, the output is still discarded and the export
							// is reported as not completed.
							try {
								task.discardOutput();
							}
							catch (Throwable t2) {
								Log.e("RMExportProcess", "Unable to clean failed export output", t2);
							}
							completed = false;
						}
						try {
							// The completion callback runs once with the final outcome. An
							// exception it throws is logged and does not escape.
							source.onOperationDone(task.outputPath, task.outputName, completed);
						}
						catch (Throwable t) {
							Log.e("RMExportProcess", "Export completion callback failed", t);
						}
					}
				}
				finally {
					// running is cleared last, even when the code above throws.
					task.running = false;
				}
				break;
			}
			// Kind 2 writes the stream out backwards. It first spools all PCM to a temporary file,
			// then reads that file from its end and encodes the frames in reverse order. Its
			// result is posted as type 3.
			case 2: {
				final WorkflowState job = (WorkflowState) this.second;
				job.processor = new RMEny(job.outputPath, 2);

				final RMEny waveform = job.processor;
				if (waveform == null) {
					WorkflowState.removeTempFiles(job);
					final ProcessingJob callback = (ProcessingJob) job.result;
					final String a3 = job.fileName;
					final ClipProcessDelegate f7 = (ClipProcessDelegate) callback.delegate;
					f7.releaseStream();
					ClipProcessDelegate.postToUi(f7, new ProcessResultTask(3, callback, a3, false));
					return;
				}

				waveform.open();

				// 初始化输出音流
				final EncoderConfig encoderConfig2 = new EncoderConfig();
				encoderConfig2.sampleRate = 44100;
				encoderConfig2.channels = 2;
				encoderConfig2.bitrate = 256000;

				job.writer = new mh0(job.outputPath, encoderConfig2, 4);
				if (!job.writer.j()) {
					// Failures here also remove the job's temp files before the type 3 failure is
					// posted.
					WorkflowState.removeTempFiles(job);
					final ProcessingJob callback2 = (ProcessingJob) job.result;
					final String b3 = job.fileName;
					final ClipProcessDelegate f8 = (ClipProcessDelegate) callback2.delegate;
					f8.releaseStream();
					ClipProcessDelegate.postToUi(f8, new ProcessResultTask(3, callback2, b3, false));
					return;
				}

				// array3 receives the raw chunks and array4 receives the frame-reversed copy.
				final byte[] array3 = new byte[81920];
				final byte[] array4 = new byte[81920];
				int n11 = 0;
				// The whole stream is spooled to outputPath + .pcm first, because reversing needs
				// the end of the audio before its start.
				final String string2 = job.outputPath + ".pcm";

				// 先把PCM数据写入临时文件
				final RMPCMFileWriter pcmWriter = new RMPCMFileWriter(string2, 1);
				while (n11 < job.length && !job.cancelled) {
					// Each read asks for at most 8192 bytes, which is 2048 frames, or for the
					// bytes left.
					final int read = ((ClipProcessDelegate) ((ProcessingJob) job.result).delegate).readPcm(array3, (int) Math.min(8192L, (job.length - n11) * 4));
					if (read < 0) {
						job.cancelled = true;
						break;
					}
					final int n12 = read / 4;
					// This first pass fills 0 to 0.5 of the progress bar: with half the frames
					// spooled it reports 0.25.
					if (n12 > 0) {
						final long handle = pcmWriter.nativeHandle;
						if (handle != 0L) {
							pcmWriter.PCMWriteFileData(handle, array3, 0, read);
						}
						n11 += n12;
						reportProgress((ProcessingJob) this.first, (float) n11 / job.length * 0.5f);
					}
				}
				pcmWriter.close();

				// 从文件末尾倒序读取，并按采样倒转顺序后编码
				final RMPCMFileWriter pcmReader = new RMPCMFileWriter(string2, 2);
				// A zero native handle gives a length of 0. The loop below is then skipped, and no
				// reversed audio is written.
				final long readerHandle = pcmReader.nativeHandle;
				long n13;
				if (readerHandle != 0L) {
					n13 = pcmReader.PCMFileLen(readerHandle);
				}
				else {
					n13 = 0L;
				}
				long n14 = n13;
				// Walks back from the end in chunks of up to 4096 bytes. For a 10000-byte file the
				// reads start at offsets 5904, 1808 and 0, and the last chunk is 1808 bytes.
				// Chunks stay frame-aligned as long as the file length is a multiple of 4.
				while (n14 > 0L && !job.cancelled) {
					final int n15 = Math.min(4096, (int) n14);
					pcmReader.seek(n14 - n15);
					final long read = pcmReader.read(array3, n15);
					n14 -= read;
					final long frameCount = read / 4L;
					final int n16 = (int) frameCount;
					// Copies 4-byte frames in reverse order, each keeping its left and right
					// sample. For example, frames L0 R0 L1 R1 become L1 R1 L0 R0.
					for (int i = 0; i < n16; ++i) {
						System.arraycopy(array3, (n16 - 1 - i) * 4, array4, i * 4, 4);
					}
					if (frameCount > 0L) {
						final int length = (int) read;
						job.writer.b(array4, 0, length);
						job.processor.write(0, length, 2, array4);
					}
					// This second pass fills 0.5 to 1: after the first 4096 of 10000 bytes it
					// reports 0.5 + 0.5 * 0.4096, about 0.70. n13 cannot be zero here, because the
					// loop needs n14 > 0.
					reportProgress((ProcessingJob) this.first, (1.0f - (float) n14 / n13) * 0.5f + 0.5f);
				}
				pcmReader.close();
				if (job.cancelled) {
					WorkflowState.removeTempFiles(job);
				}
				else {
					job.processor.close();
					job.writer.c();

					// On success only the temporary .pcm file is removed; on cancel, removeTempFiles
					// handles the cleanup.
					final File file3 = new File(string2);
					if (file3.exists()) {
						file3.delete();
					}
				}
				// Both the cancelled and the completed outcome are posted as type 3, with success
				// being the inverse of cancelled.
				final ProcessingJob callback3 = (ProcessingJob) job.result;
				final boolean success = !job.cancelled;
				final String a4 = job.fileName;
				final ClipProcessDelegate f9 = (ClipProcessDelegate) callback3.delegate;
				f9.releaseStream();
				ClipProcessDelegate.postToUi(f9, new ProcessResultTask(3, callback3, a4, success));
				break;
			}
			case 3: {
				final SerialExecutorImpl task = (SerialExecutorImpl) this.first;
				try {
					((Runnable) this.second).run();
				}
				finally {
					// The finally guarantees this call even when the wrapped runnable throws.
					// work-runtime keeps SerialExecutorImpl.scheduleNext() package-private.
					libraryInternal("SerialExecutorImpl.scheduleNext");
				}
				break;
			}
			case 4: {
				// work-runtime keeps WorkForegroundRunnable's fields package-private; only its future is public.
				final WorkForegroundRunnable runnable = (WorkForegroundRunnable) this.second;
				final SettableFuture<Void> future = (SettableFuture<Void>) runnable.getFuture();
				final ListenableWorker worker = libraryInternal("WorkForegroundRunnable.mWorker");
				final WorkSpec workSpec = libraryInternal("WorkForegroundRunnable.mWorkSpec");
				try {
					final ForegroundInfo foregroundInfo = (ForegroundInfo) ((SettableFuture) this.first).get();
					if (foregroundInfo == null) {
						throw new IllegalStateException("Worker was marked important (" + workSpec.workerClassName + ") but did not provide ForegroundInfo");
					}
					Logger.get().debug(Logger.tagWithPrefix("WorkForegroundRunnable"), "Updating notification for " + workSpec.workerClassName);
					libraryInternal("ListenableWorker.setRunInForeground");
					final ForegroundUpdater updater = libraryInternal("WorkForegroundRunnable.mForegroundUpdater");
					final Context x = libraryInternal("WorkForegroundRunnable.mContext");
					final UUID id = worker.getId();
					final ListenableFuture<Void> updateFuture = updater.setForegroundAsync(x, id, foregroundInfo);
					future.setFuture(updateFuture);
				}
				catch (Throwable t6) {
					future.setException(t6);
				}
				break;
			}
			// Asks a remote service for install referrer data for the package named in the
			// request's x field. The outcome is only logged; nothing is returned to the caller.
			case 5: {
				final oa_2 referrer = (oa_2) this.second;
				final String packageName = (String) referrer.x;
				final o1_2 scion = ((f1) referrer.y).w;
				final m1_2 scheduler = scion.F;
				o1_2.k(scheduler);
				scheduler.p();
				// The request is a Bundle that carries only package_name. It is written into the
				// parcel, and the reply is read back as a Bundle.
				final Bundle bundle = new Bundle();
				bundle.putString("package_name", packageName);
				final com.google.android.gms.internal.measurement.b0_2 service = (com.google.android.gms.internal.measurement.b0_2) this.first;
				try {
					final lh proxy = (com.google.android.gms.internal.measurement.z_2) service;
					final Parcel data = proxy.f0();
					com.google.android.gms.internal.measurement.y_2.c(data, bundle);
					final Parcel reply = proxy.h0(data, 1);
					final Bundle result = (Bundle) com.google.android.gms.internal.measurement.y_2.a(reply, Bundle.CREATOR);
					// The reply parcel is recycled after its Bundle has been read. A null Bundle
					// is logged as a null response, and any exception is logged with its message.
					reply.recycle();
					if (result == null) {
						final w0_2 logger = scion.E;
						o1_2.k(logger);
						logger.B.e("Install Referrer Service returned a null response");
					}
				}
				catch (Exception ex3) {
					final w0_2 logger2 = scion.E;
					o1_2.k(logger2);
					logger2.B.f(ex3.getMessage(), "Exception occurred while retrieving the Install Referrer");
				}
				final m1_2 scheduler2 = scion.F;
				o1_2.k(scheduler2);
				scheduler2.p();
				// This kind ends after the request, whether or not the call succeeded.
				break;
			}
			case 6: {
				final i3_2 client = ((AppMeasurementDynamiteService) this.second).w.r();
				final com.google.android.gms.internal.measurement.l0_2 l0_2 = (com.google.android.gms.internal.measurement.l0_2) this.first;
				client.p();
				client.n();
				final l4 metadata = client.D(false);
				client.G(new a6.v_2(client, metadata, l0_2, 25, false));
				break;
			}
			case 7: {
				((p2_2) this.second).L((Boolean) this.first, true);
				break;
			}
			case 8: {
				final p2_2 registrar = ((AppMeasurementDynamiteService) this.second).w.L;
				o1_2.j(registrar);
				final d1_2 interceptor = (d1_2) this.first;
				registrar.p();
				registrar.n();
				final d1_2 current = registrar.z;
				// b becomes true only when no interceptor is set yet. The check call is skipped
				// when the same interceptor is passed in again; after that, the given interceptor
				// is stored.
				if (interceptor != current) {
					if (current == null) {
						b = true;
					}
					w6.b0_2.j("EventInterceptor already set.", b);
				}
				registrar.z = interceptor;
				break;
			}
			case 9: {
				final i3_2 client = (i3_2) this.second;
				final m7.j0_2 service = client.z;
				final o1_2 scion = (o1_2) client.w_3;
				// With no service set, the screen is only logged as unsent. A null screen is sent
				// as 0 and two nulls along with the package name.
				if (service == null) {
					final w0_2 logger = scion.E;
					o1_2.k(logger);
					logger.B.e("Failed to send current screen to service");
					break;
				}
				try {
					final w2_2 screen = (w2_2) this.first;
					if (screen == null) {
						service.f4(0L, (String) null, (String) null, scion.w.getPackageName());
					}
					else {
						service.f4(screen.c, screen.a, screen.b, scion.w.getPackageName());
					}
					client.F();
				}
				catch (RemoteException ex4) {
					final w0_2 logger2 = ((o1_2) client.w_3).E;
					o1_2.k(logger2);
					logger2.B.f(ex4, "Failed to send current screen to the service");
				}
				break;
			}
			case 10: {
				i3_2.I(((h3_2) this.second).y, (ComponentName) this.first);
				break;
			}
			case 11: {
				final i3_2 client = ((h3_2) this.second).y;
				client.z = null;
				// The service link is cleared first. When the flag read through C.D is on and the
				// error code is 7777, a RecordInfoTask of kind 8 wrapping this runnable is
				// scheduled after the configured delay; otherwise client.E() runs.
				if (((o1_2) client.w_3).C.D(null, m7.h0_2.o1) && ((ConnectionResult) this.first).getErrorCode() == 7777) {
					if (client.C == null) {
						// The single-thread scheduler is created on first use and kept in
						// client.C, so later retries reuse it.
						client.C = Executors.newScheduledThreadPool(1);
					}
					client.C.schedule(new RecordInfoTask(8, this), ((Long) m7.h0_2.Y.a(null)).longValue(), TimeUnit.MILLISECONDS);
					break;
				}
				client.E();
				break;
			}
			case 12: {
				final l1.h_2 holder = (l1.h_2) this.first;
				final JobParameters params = (JobParameters) this.second;
				Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
				((l3_2) holder.x).c(params);
				break;
			}
			case 13: {
				// Checked under the worker's lock, so a stop request and a result cannot both
				// complete the future.
				// work-runtime keeps ConstraintTrackingWorker's lock, flag and future private.
				synchronized (this.<Object>libraryInternal("ConstraintTrackingWorker.lock")) {
					final boolean d = this.<Boolean>libraryInternal("ConstraintTrackingWorker.areConstraintsUnmet");
					final SettableFuture<ListenableWorker.Result> future = libraryInternal("ConstraintTrackingWorker.future");
					if (d) {
						future.set(ListenableWorker.Result.retry());
					}
					else {
						future.setFuture((ListenableFuture<ListenableWorker.Result>) this.first);
					}
				}
				break;
			}
			case 14: {
				// When the flag d of the object in first is set, i() is called on the target and
				// nothing else runs. Otherwise o runs on first: its result goes to h and its
				// failures go to g.
				if (((p7.j_2) this.first).d) {
					((p7.j_2) ((p7.i) this.second).y).i();
					return;
				}
				final Object result;
				try {
					result = ((p7.a_2) ((p7.i) this.second).z).o((p7.j_2) this.first);
				}
				catch (p7.f_2 f_2) {
					// A p7.f_2 is unwrapped once: if its cause is an Exception, that cause is
					// passed on by itself; otherwise the wrapper itself is passed.
					if (f_2.getCause() instanceof Exception) {
						((p7.j_2) ((p7.i) this.second).y).g((Exception) f_2.getCause());
						return;
					}
					((p7.j_2) ((p7.i) this.second).y).g(f_2);
					return;
				}
				catch (Exception ex5) {
					((p7.j_2) ((p7.i) this.second).y).g(ex5);
					return;
				}
				((p7.j_2) ((p7.i) this.second).y).h(result);
				break;
			}
			case 15: {
				dispatchResult();
				break;
			}
			case 16: {
				dispatchValue();
				break;
			}
			case 17: {
				// q.e_2 names a library class that could not be identified among the served ones.
				libraryInternal("q.e_2 restore from Bundle");
				break;
			}
			case 18: {
				((Consumer) this.first).accept(this.second);
				break;
			}
			case 19: {
				cancelTimedOutTask();
				break;
			}
			case 20: {
				// Answers a purchases query that took too long. The failure is logged with the
				// codes 24 and 9, and the listener receives SERVICE_TIMEOUT with an empty purchase
				// list.
				final BillingClientImpl billingClient = (BillingClientImpl) this.first;
				final PurchasesResponseListener listener = (PurchasesResponseListener) this.second;
				final BillingResult result = BillingClientImpl.SERVICE_TIMEOUT;
				billingClient.logFailure(24, 9, result);
				listener.onQueryPurchasesResponse(result, Collections.emptyList());
				break;
			}
			case 21: {
				loadAd();
				break;
			}
			case 22: {
				resolveAudioName();
				break;
			}
			case 23: {
				postFrameCallback();
				break;
			}
			case 24: {
				onSignInSuccess();
				break;
			}
			case 25: {
				completeRegistration();
				break;
			}
			default: {
				// Any kind not listed above, including negative values, shows the string in first
				// as a short toast in the activity held in second.
				Toast.makeText((TorlarenResultActivity) this.second, (String) this.first, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Pushes fraction (0..1) to the job's progress dialog as a percentage, only when it moved by
	 * more than 0.001 since the last push and an activity is still active.
	 */
	private static void reportProgress(final ProcessingJob job, final float fraction) {
		if (Math.abs(fraction - job.progress) > 0.001) {
			// job.progress is updated before the UI check, so a push skipped because no activity
			// or dialog is present still moves the threshold.
			job.progress = fraction;
			final ClipProcessDelegate owner = (ClipProcessDelegate) job.delegate;
			if (owner.getActiveActivity() != null && owner.progressDialog != null) {
				owner.progressDialog.setProgress(fraction * 100.0f);
			}
		}
	}

	/** Stands for a step of a served library that it keeps private: fails loudly if ever reached. */
	private <T> T libraryInternal(final String what) {
		throw new UnsupportedOperationException("No public route to library internal: " + what);
	}

	private void completeRegistration() {
		final SingleRequest request = (SingleRequest) this.first;
		// glide keeps SingleRequest's state verifier and request lock private and EngineJob (this.second)
		// package-private, so the hand-over of a ready resource to a registered request has no public route.
		libraryInternal("glide EngineJob.CallResourceReady");
	}

	/**
	 * Checks the outer result, then the inner account result, then wraps the account binder. Every
	 * path ends with coordinator.C.o().
	 */
	private void onSignInSuccess() {
		final v6.r_2 coordinator = (v6.r_2) this.second;
		final o7.e_2 response = (o7.e_2) this.first;
		final ConnectionResult x = response.x;
		if (x.getErrorCode() == 0) {
			final w6.t_2 y = response.y;
			w6.b0_2.h(y);
			final ConnectionResult y2 = y.y;
			if (y2.getErrorCode() != 0) {
				final String value = String.valueOf(y2);
				// 53 is only an initial capacity; the builder grows as needed.
				final StringBuilder sb = new StringBuilder(value.length() + 53);
				sb.append("Sign-in succeeded with resolve account failure: ");
				sb.append(value);
				Log.wtf("SignInCoordinator", sb.toString(), (Throwable) new Exception());
				coordinator.D.d(y2);
			}
			else {
				final a6.w_2 d = (a6.w_2) coordinator.D;
				final IBinder x2 = y.x;
				w6.i h;
				// A null binder gives no accessor. If queryLocalInterface finds a matching local
				// object it is used directly; otherwise the binder is wrapped in w6.o0 with the
				// accessor descriptor and 4.
				if (x2 == null) {
					h = null;
				}
				else {
					final int stubField = w6.a_2.x;
					final IInterface queryLocalInterface = x2.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
					if (queryLocalInterface instanceof w6.i) {
						h = (w6.i) queryLocalInterface;
					}
					else {
						h = new w6.o0(x2, "com.google.android.gms.common.internal.IAccountAccessor", 4);
					}
				}
				final Set a = coordinator.A;
				// The accessor and the scope set must both be present. They are then stored on d
				// and passed to h only while d.w is set; otherwise a ConnectionResult with code 4
				// is reported through d.
				if (h != null && a != null) {
					d.z = h;
					d.A = a;
					if (d.w) {
						((u6.c_2) d.x).h(h, a);
					}
				}
				else {
					Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", (Throwable) new Exception());
					d.d(new ConnectionResult(4, null, null));
				}
			}
		}
		else {
			coordinator.D.d(x);
		}
		// Runs after every branch, both on success and on failure.
		coordinator.C.o();
	}

	private void postFrameCallback() {
		// material keeps SwipeDismissBehavior.viewDragHelper package-private.
		final ViewDragHelper w = libraryInternal("SwipeDismissBehavior.viewDragHelper");
		if (w != null && w.continueSettling(true)) {
			final View view = (View) this.first;
			view.postOnAnimation((Runnable) this);
		}
	}

	/**
	 * Copies the picked URI into the app's temp directory and reports to the Handler in first with
	 * the keys result, path and name. A SecurityException or RuntimeException leaves result false.
	 */
	private void resolveAudioName() {
		boolean b = false;
		String name = "Unknown";
		String string = null;
		try {
			final ImportRequest h = (ImportRequest) this.second;
			final String filePath = FileCopier.getFilePath((ImportAudioActivity) h.activity, (Uri) h.uri);
			String substring = null;
			if (filePath != null) {
				substring = baseName(filePath);
			}
			// The path's base name is only the fallback. The queried display name wins whenever it
			// yields a usable base name.
			if (substring == null) {
				substring = "Unknown";
			}

			final ImportRequest h2 = (ImportRequest) this.second;
			final UriInfoQuery nameQuery = new UriInfoQuery(28);
			nameQuery.activity = (ImportAudioActivity) h2.activity;
			nameQuery.uri = (Uri) h2.uri;

			final String d = nameQuery.queryDisplayName();
			final String displayName = d != null ? baseName(d) : null;

			if (displayName != null) {
				name = displayName;
			}
			else {
				name = substring;
			}
			// For example, a display name of song.mp3 gives the temp directory path followed by
			// /song.mp3.
			string = EZAudioCutMTAPP.instance.storage.createTempDirectory() + "/" + name;
			final File file = new File(string);
			final ImportRequest h3 = (ImportRequest) this.second;
			b = FileCopier.copyToFile((ImportAudioActivity) h3.activity, (Uri) h3.uri, file);
		}
		catch (final SecurityException ex) {
			Log.w("ImportAudio", "No permission to read selected video URI", (Throwable) ex);
		}
		catch (final RuntimeException ex2) {
			Log.w("ImportAudio", "Unable to prepare selected video URI", (Throwable) ex2);
		}
		// The message is sent on every path. After an early failure, path is null and name is
		// still Unknown, or holds the chosen name if it was already set.
		final Bundle bundle = new Bundle();
		bundle.putBoolean("result", b);
		bundle.putString("path", string);
		bundle.putString("name", name);
		final Message message = new Message();
		message.setData(bundle);
		((Handler) this.first).sendMessage(message);
	}

	private static String baseName(final String path) {
		// Keeps the text after the last slash: /a/b/song.mp3 gives song.mp3, song.mp3 without a
		// slash stays whole, and /a/b/ or a trailing . or .. gives null.
		final String base = path.substring(path.lastIndexOf('/') + 1);
		if (base.isEmpty() || base.equals(".") || base.equals("..")) {
			return null;
		}
		return base;
	}

	/**
	 * A RemoteException from the request is logged and not rethrown.
	 */
	private void loadAd() {
		final q5.d_2 loader = (q5.d_2) this.first;
		final d2_2 request = (d2_2) this.second;
		try {
			loader.b.W3(z2_2.a(loader.a, request));
		}
		catch (RemoteException ex) {
			c6.l_2.d("Failed to load ad.", ex);
		}
	}

	private void cancelTimedOutTask() {
		final Future future = (Future) this.first;
		// Does nothing for a task that has already finished. Otherwise it cancels the task with
		// interruption, logs, and runs the fallback in second if there is one.
		if (future.isDone() || future.isCancelled()) {
			return;
		}
		final Runnable runnable = (Runnable) this.second;
		future.cancel(true);
		com.google.android.gms.internal.play_billing.t_2.h("BillingClient", "Async task is taking too long, cancel it!");
		if (runnable != null) {
			runnable.run();
		}
	}

	private void dispatchValue() {
		// Holds the lock on z of the p7.i in second while calling into y, so this call cannot
		// interleave with other code that locks the same object.
		synchronized (((p7.i) this.second).z) {
			((p7.e_2) ((p7.i) this.second).y).f(((p7.j_2) this.first).d());
		}
	}

	private void dispatchResult() {
		// Uses the same lock as dispatchValue, so results and values handed to y through one p7.i
		// are delivered one at a time.
		synchronized (((p7.i) this.second).z) {
			((p7.c_2) ((p7.i) this.second).y).h((p7.j_2) this.first);
		}
	}
}
