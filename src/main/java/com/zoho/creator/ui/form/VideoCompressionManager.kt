/*
 * Builds a pipeline where MediaExtractor feeds video samples to a decoder, the decoder renders
 * into the encoder's input surface, and the encoder's output goes to a MediaMuxer; audio samples
 * are copied afterwards. initCompression owns the worker thread and the reporting, compress does
 * the codec work, and any exception from compress makes it fall back to copying the source file.
 * isStopped is polled between steps, so a stop takes effect at the next loop pass rather than at
 * once.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue

import java.io.File
import java.nio.ByteBuffer

/**
 * Compresses one video of a video field off the main thread: the video track is encoded again in
 * H.264 at a lower bit rate (decoded frames go straight into the encoder's input surface), the
 * audio track is copied as it is, both into an MPEG-4 file. FormFragment.videoQueue runs the
 * managers one at a time; the listener hears the start and the end.
 */
class VideoCompressionManager(
    private val context: Context,
    private val sourceFilePath: String,
    private val resultFile: File,
    private val recordValue: ZCRecordValue,
    val subformRecord: ZCRecord?
) {

    /**
     * onCompressionStart is called on the thread that calls initCompression, before the worker
     * starts; onCompressionComplete is called on the worker thread.
     */
    interface VideoCompressionListerLocal {
        fun onCompressionStart(fieldObject: ZCRecordValue?)
        fun onCompressionComplete(success: Boolean, result: File?, value: ZCRecordValue?)
    }

    var listener: VideoCompressionListerLocal? = null

    /**
     * Taken from recordValue's field once, at construction.
     */
    val fieldLinkName: String = recordValue.field.fieldName

    /**
     * True from the start of initCompression until just before onCompressionComplete is called.
     */
    @Volatile
    var isCompressionRunning = false
        private set

    /**
     * Volatile because stopCompression writes it on one thread and the worker reads it on another.
     */
    @Volatile
    private var isStopped = false

    /**
     * Starts the compression on a worker thread, where the listener is also called. A manager
     * stopped before it started reports an unsuccessful end at once, so the queue moves on.
     */
    fun initCompression() {
        isCompressionRunning = true
        listener?.onCompressionStart(recordValue)
        Thread {
            // Stays false when the manager was stopped before the thread ran, so the result file
            // is deleted and null is reported.
            var success = false
            if (!isStopped) {
                success = try {
                    compress()
                    // A stop during compress returns early without throwing; this turns that early
                    // return into a failure.
                    !isStopped
                } catch (e: Exception) {
                    // A video the device's codecs can't encode again is kept as it was picked
                    !isStopped && copySource()
                }
            }
            if (!success) {
                // Removes partial output; on a missing file this simply returns false.
                resultFile.delete()
            }
            isCompressionRunning = false
            listener?.onCompressionComplete(success, if (success) resultFile else null, recordValue)
        }.start()
    }

    /**
     * Stops a running compression, or keeps a queued one from starting.
     */
    fun stopCompression() {
        isStopped = true
    }

    private fun copySource(): Boolean {
        return try {
            // Overwrite is on so any partial output left by a failed compress is replaced; a
            // missing source throws and gives false.
            File(sourceFilePath).copyTo(resultFile, true)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun compress() {
        // Separate extractors let video be read during the encode loop and audio afterwards, each
        // with its own read position.
        val videoExtractor = MediaExtractor()
        val audioExtractor = MediaExtractor()
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        try {
            videoExtractor.setDataSource(sourceFilePath)
            audioExtractor.setDataSource(sourceFilePath)
            val videoTrack = findTrack(videoExtractor, "video/")
            val audioTrack = findTrack(audioExtractor, "audio/")
            // Throwing here sends initCompression to the copy fallback.
            if (videoTrack < 0) {
                throw IllegalArgumentException("no video track")
            }
            videoExtractor.selectTrack(videoTrack)
            val inputFormat = videoExtractor.getTrackFormat(videoTrack)
            val width = inputFormat.getInteger(MediaFormat.KEY_WIDTH)
            val height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT)
            // Falls back to 30 frames a second when the source gives no frame rate.
            val frameRate = if (inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) else 30
            // Half the source's bit rate, or about 2 bits a pixel a second when it isn't known
            val bitRate = if (inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)) inputFormat.getInteger(MediaFormat.KEY_BIT_RATE) / 2 else width * height * 2

            // Worked bit rate: 1920×1080 with no bit rate key gives 1920*1080*2 = 4,147,200; a
            // source at 10,000,000 gives 5,000,000.
            val outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            // Surface colour format because the encoder takes frames from createInputSurface, not
            // from byte buffers.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            // One key frame every 2 seconds.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // createInputSurface must come after configure and before start.
            val inputSurface = encoder.createInputSurface()
            encoder.start()
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME)!!)
            // The encoder's surface is passed as the decoder's output, so decoded frames never
            // pass through app memory.
            decoder.configure(inputFormat, inputSurface, null, 0)
            decoder.start()

            resultFile.parentFile?.mkdirs()
            muxer = MediaMuxer(resultFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // The rotation is applied as a hint; it must be set before muxer.start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(inputFormat.getInteger(MediaFormat.KEY_ROTATION))
            }
            var audioMuxerTrack = -1
            // Selected now but only read after the video loop ends.
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack)
            }

            val info = MediaCodec.BufferInfo()
            var videoMuxerTrack = -1
            var inputDone = false
            var decoderDone = false
            var encoderDone = false
            // Each pass takes up to three steps (feed decoder, drain decoder, drain encoder), each
            // waiting at most TIMEOUT_US.
            while (!encoderDone) {
                if (isStopped) {
                    // Returns without throwing; finally still releases everything, the muxer is
                    // never stopped, and initCompression reports failure.
                    return
                }
                if (!inputDone) {
                    val inIndex = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (inIndex >= 0) {
                        val size = videoExtractor.readSampleData(decoder.getInputBuffer(inIndex)!!, 0)
                        // A negative size means the track has ended, so an empty end-of-stream
                        // buffer is queued.
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, videoExtractor.sampleTime, 0)
                            videoExtractor.advance()
                        }
                    }
                }
                if (!decoderDone) {
                    val outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (outIndex >= 0) {
                        val isEnd = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        // Rendering hands the frame to the encoder's input surface
                        decoder.releaseOutputBuffer(outIndex, info.size > 0)
                        if (isEnd) {
                            // With surface input, the end is signalled this way instead of through
                            // an input buffer.
                            encoder.signalEndOfInputStream()
                            decoderDone = true
                        }
                    }
                }
                val encIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                // The format change arrives before any encoded data; both tracks are added here
                // because a muxer can't take new tracks after start.
                if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoMuxerTrack = muxer.addTrack(encoder.outputFormat)
                    if (audioTrack >= 0) {
                        audioMuxerTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack))
                    }
                    muxer.start()
                } else if (encIndex >= 0) {
                    val encoded = encoder.getOutputBuffer(encIndex)!!
                    val isConfig = info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
                    // Codec config data is skipped because the track format already carries it,
                    // and nothing is written before the muxer has started.
                    if (info.size > 0 && !isConfig && videoMuxerTrack >= 0) {
                        encoded.position(info.offset)
                        encoded.limit(info.offset + info.size)
                        muxer.writeSampleData(videoMuxerTrack, encoded, info)
                    }
                    encoder.releaseOutputBuffer(encIndex, false)
                    // The loop ends once the encoder emits its end-of-stream buffer.
                    encoderDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                }
            }

            if (audioMuxerTrack >= 0) {
                // Reused for every audio sample, read at offset 0 each time.
                val buffer = ByteBuffer.allocate(256 * 1024)
                val audioInfo = MediaCodec.BufferInfo()
                while (!isStopped) {
                    val size = audioExtractor.readSampleData(buffer, 0)
                    if (size < 0) {
                        break
                    }
                    // Offset 0 matches the read position; time and flags come straight from the
                    // extractor.
                    audioInfo.set(0, size, audioExtractor.sampleTime, audioExtractor.sampleFlags)
                    muxer.writeSampleData(audioMuxerTrack, buffer, audioInfo)
                    audioExtractor.advance()
                }
            }
            // Stopped only when start ran, which happens only after a video track was added.
            if (videoMuxerTrack >= 0) {
                muxer.stop()
            }
        } finally {
            // Runs on success, on a stop return and on exceptions; each codec is stopped before it
            // is released.
            decoder?.stop()
            decoder?.release()
            encoder?.stop()
            encoder?.release()
            muxer?.release()
            videoExtractor.release()
            audioExtractor.release()
        }
    }

    private fun findTrack(extractor: MediaExtractor, mimePrefix: String): Int {
        // Returns the first track whose MIME type has the prefix.
        for (i in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i
            }
        }
        // -1 when no track matches.
        return -1
    }

    companion object {
        /**
         * 10,000 microseconds, that is 10 ms per dequeue wait.
         */
        private const val TIMEOUT_US = 10000L
    }
}
