/*
 * Shows a tutorial video in a dialog using ExoPlayer, with the dialog sized to the screen minus
 * fixed margins. onViewCreated builds the player, wires the play/pause button and, if the URL
 * string resource is not empty, builds a media source that matches the URL's stream type and
 * starts playback. Player state callbacks show the buffering spinner, swap the play/pause icon and
 * close the dialog when the video ends. onPause and onResume pause and resume playback; dismiss,
 * cancel and detach each release the player, and detach then calls onDismissListener.
 */
package com.app.adTranquilityPro.onboarding.ui

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.app.extensions.dpToPx
import com.app.adTranquilityPro.app.extensions.getScreenHeight
import com.app.adTranquilityPro.app.extensions.getScreenWidth
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

class TutorialVideoFragment : DialogFragment(), Player.EventListener {

    companion object {

        const val TAG = "TutorialVideoFragment"

        private const val ARG_URL = "arg_url"

        /**
         * Takes no arguments: the video URL is always read from a string resource in
         * onViewCreated.
         */
        fun getInstance(): TutorialVideoFragment {
            return TutorialVideoFragment()
        }
    }

    /**
     * Called from onDetach after the player is released, not from onDismiss. The default does
     * nothing.
     */
    var onDismissListener: (() -> Unit) = {}

    /**
     * Null before setupVideoPlayer and after destroyVideoPlayer, so the safe calls in the
     * lifecycle methods do nothing in those windows.
     */
    private var videoPlayer: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var bandwidthMeter: DefaultBandwidthMeter? = null

    private var currentMediaSource: MediaSource? = null
    private var userAgent: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.player_dialog_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupVideoPlayer()
        setupClicks()
        val videoUrl = resources.getString(R.string.instructions_video_url)
        if (videoUrl.isNotEmpty()) {
            startToPlay(Uri.parse(videoUrl))
        }
    }

    /**
     * Runs on every player state change. The icon follows playWhenReady rather than the state, so
     * it shows pause while buffering if play was requested. The end-of-video dismiss allows state
     * loss because this callback can arrive after the host has saved its state.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        requireView().findViewById<ProgressBar>(R.id.exoPlayerProgressBar).visibility =
            if (playbackState == Player.STATE_BUFFERING) {
                View.VISIBLE
            } else {
                View.GONE
            }

        requireView().findViewById<ImageButton>(R.id.playPauseButton).setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                when {
                    playWhenReady -> R.drawable.ic_pause
                    else -> R.drawable.ic_play
                }
            )
        )

        if (playbackState == Player.STATE_ENDED) {
            dismissAllowingStateLoss()
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        // Example with density 3: 32dp is 96px, so a 1080px wide screen gives a dialog 1080 - 192
        // = 888px wide.
        val horizontalMargin = 32F // dp
        val verticalMargin = 48F // dp

        // Without an activity, both terms fall back to 0, so width and height become 0.
        dialog?.window?.setLayout(
            (activity?.getScreenWidth() ?: 0) - (activity?.dpToPx(horizontalMargin)?.toInt() ?: 0) * 2,
            (activity?.getScreenHeight() ?: 0) - (activity?.dpToPx(verticalMargin)?.toInt() ?: 0) * 2
        )
        // Resumes the playback that onPause stopped; before startToPlay has prepared a source,
        // this only sets the flag.
        videoPlayer?.playWhenReady = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Dismiss, cancel and detach can all run for one dialog, so destroyVideoPlayer may be
        // called more than once; after the first call videoPlayer is null and later calls do
        // nothing.
        destroyVideoPlayer()
        super.onDismiss(dialog)
    }

    override fun onDetach() {
        destroyVideoPlayer()
        super.onDetach()
        onDismissListener.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        destroyVideoPlayer()
        super.onCancel(dialog)
    }

    private fun setupVideoPlayer() {
        bandwidthMeter = DefaultBandwidthMeter.Builder(requireContext()).build()

        val appName = getString(R.string.app_name)
        userAgent = Util.getUserAgent(requireContext(), appName)

        trackSelector =
            DefaultTrackSelector(
                requireContext(), AdaptiveTrackSelection.Factory()
            ).apply {
                // Always picks the highest bitrate the device supports instead of adapting to
                // bandwidth.
                val videoTrackSelectionParameter = parameters
                    .buildUpon()
                    .setForceHighestSupportedBitrate(true)
                    .build()
                parameters = videoTrackSelectionParameter
            }
        // The cast cannot fail because trackSelector was assigned just above.
        videoPlayer = SimpleExoPlayer.Builder(requireContext())
            .setTrackSelector(trackSelector as DefaultTrackSelector)
            .setLoadControl(DefaultLoadControl())
            .build().apply {
                // Registers onPlayerStateChanged; destroyVideoPlayer removes it.
                addListener(this@TutorialVideoFragment)
            }

        // requireView means this must run after the view exists, which is why it is called from
        // onViewCreated.
        requireView().findViewById<PlayerView>(R.id.exoPlayerView).player = videoPlayer
    }

    private fun setupClicks() {
        requireView().findViewById<ImageButton>(R.id.playPauseButton).setOnClickListener {
            videoPlayer?.let {
                // Only flips the flag; the icon then updates through onPlayerStateChanged.
                it.playWhenReady = !it.playWhenReady
            }
        }
    }

    private fun startToPlay(videoUri: Uri) {
        // Set before prepare so playback starts as soon as enough is buffered. prepare also resets
        // position and state.
        videoPlayer?.playWhenReady = true
        currentMediaSource = buildMediaSource(videoUri)
        videoPlayer?.prepare(currentMediaSource!!, true, true)
    }

    private fun buildMediaSource(videoUri: Uri): MediaSource {
        // The final true allows redirects between http and https.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(
            userAgent,
            bandwidthMeter,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            true
        )
        // Handles local URI schemes itself and hands http(s) URIs to the HTTP factory above.
        val sourceFactory = DefaultDataSourceFactory(requireContext(), bandwidthMeter, httpDataSourceFactory)

        // The type is inferred from the URI's extension: for example, a path ending in .m3u8 gives
        // HLS, and one ending in .mp4 gives TYPE_OTHER, which is played as a progressive file.
        return when (Util.inferContentType(videoUri)) {
            C.TYPE_DASH -> DashMediaSource.Factory(DefaultDashChunkSource.Factory(sourceFactory), sourceFactory)
                .createMediaSource(videoUri)
            C.TYPE_SS -> SsMediaSource.Factory(DefaultSsChunkSource.Factory(sourceFactory), sourceFactory)
                .createMediaSource(videoUri)
            C.TYPE_HLS -> HlsMediaSource.Factory(sourceFactory)
                .createMediaSource(videoUri)
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(sourceFactory)
                .createMediaSource(videoUri)
            else -> throw Exception("Unsupported video type")
        }
    }

    /**
     * The listener is removed first so stopping and releasing do not call back into
     * onPlayerStateChanged, which uses requireView.
     */
    private fun destroyVideoPlayer() {
        videoPlayer?.let {
            it.removeListener(this)
            it.stop(true)
            it.release()
        }
        videoPlayer = null
    }
}
