/*
 * Shows a dialog with one SeekBar per band of an Equalizer attached to an audio session.
 * EqualizerBuilder collects the tint colour and session id and copies them into a new fragment, so
 * they must be set before build. onCreateView then creates and enables the Equalizer. For each
 * band it maps the band's millibel level range onto a slider whose progress starts at zero, and
 * writes every later slider move back to that band.
 */
package uplayer.video.player.hdvideoplayer.equalizer;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import uplayer.video.player.hdvideoplayer.R;

/**
 * One slider per band of an Equalizer on the given audio session. Moving a slider sets that
 * band's level; the colour tints the sliders.
 */
public class EqualizerFragment extends DialogFragment {
    /**
     * Tints both the progress track and the thumb of every slider; it stays 0 unless the builder's
     * setColor was called.
     */
    private int color;
    /**
     * Handed to the Equalizer constructor together with priority 0.
     */
    private int audioSessionId;
    private Equalizer equalizer;

    public static EqualizerBuilder newBuilder() {
        return new EqualizerBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        LinearLayout bands = view.findViewById(R.id.equalizerBands);
        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        // Slider progress 0..max maps to the band levels min..max in millibels.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short[] levels = equalizer.getProperties().bandLevels;
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            final short band = i;
            SeekBar seekBar = new SeekBar(getContext());
            // Progress is the level minus the lowest level. With a range of -1500..1500 the
            // maximum is 3000, and a current level of 300 starts the slider at 1800.
            seekBar.setMax(equalizer.getBandLevelRange()[1] - minLevel);
            seekBar.setProgress(levels[band] - minLevel);
            seekBar.setProgressTintList(ColorStateList.valueOf(color));
            seekBar.setThumbTintList(ColorStateList.valueOf(color));
            // The listener is attached after setProgress, so setting the starting position writes
            // no level back to the band.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reverses the mapping: progress 1800 plus a minimum of -1500 sets the band to
                    // 300 millibels.
                    equalizer.setBandLevel(band, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(seekBar);
        }
        return view;
    }

    public static class EqualizerBuilder {
        private int color;
        private int audioSessionId;

        public EqualizerBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public EqualizerBuilder setAudioSessionId(int audioSessionId) {
            this.audioSessionId = audioSessionId;
            return this;
        }

        /**
         * The builder's values are copied at this moment; changing the builder later does not
         * reach a fragment already built.
         */
        public EqualizerFragment build() {
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.color = color;
            fragment.audioSessionId = audioSessionId;
            return fragment;
        }
    }
}
