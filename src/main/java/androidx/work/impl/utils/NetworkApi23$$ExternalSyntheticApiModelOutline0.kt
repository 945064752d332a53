/*
 * Wraps single Android framework constructors and one setter in static functions that each make
 * one call and share no state. Nothing here checks the API level.
 */
package androidx.work.impl.utils

import android.app.job.JobInfo
import android.media.MediaCodec
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackStateEvent
import android.net.Uri
import android.view.WindowManager
import dalvik.system.DelegateLastClassLoader

object `NetworkApi23$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun `createTriggerContentUri`(uri: Uri, flags: Int): JobInfo.TriggerContentUri =
        JobInfo.TriggerContentUri(uri, flags)

    /**
     * Arguments are swapped on the way in: the constructor takes blocks to encrypt first and
     * blocks to skip second, so createCryptoPattern(9, 1) encrypts 1 block then skips 9.
     */
    @JvmStatic
    fun `createCryptoPattern`(zeroBlocks: Int, encryptedBlocks: Int): MediaCodec.CryptoInfo.Pattern =
        MediaCodec.CryptoInfo.Pattern(encryptedBlocks, zeroBlocks)

    @JvmStatic
    fun `createNetworkEventBuilder`(): NetworkEvent.Builder = NetworkEvent.Builder()

    @JvmStatic
    fun `createPlaybackStateEventBuilder`(): PlaybackStateEvent.Builder =
        PlaybackStateEvent.Builder()

    /**
     * The returned loader searches dexPath before asking parent.
     */
    @JvmStatic
    fun `createDelegateLastClassLoader`(dexPath: String, parent: ClassLoader): DelegateLastClassLoader =
        DelegateLastClassLoader(dexPath, parent)

    @JvmStatic
    fun `noOp1`() {}

    /**
     * Mutates the caller's params in place and returns nothing.
     */
    @JvmStatic
    fun `setLayoutInDisplayCutoutMode`(
        params: WindowManager.LayoutParams,
        layoutInDisplayCutoutMode: Int
    ) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }

    @JvmStatic
    fun `noOp2`() {}

    @JvmStatic
    fun `noOp3`() {}
}
