/*
 * Carries the state of one program dialog for its previous and next buttons, and attaches those
 * buttons' listeners once the dialog is shown. The two listeners read these fields directly and
 * share the single-slot indexHolder array, so a step taken by one is seen by the other.
 */
package app.epg;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.models.Channel;

import app.epgdata.ChannelKey;
import app.epgdata.EpgResult;

class DialogShowListener implements DialogInterface.OnShowListener {

    final Channel channel;

    final int channelIndex;

    /**
     * One-element array holding the index of the program now displayed; PrevClickListener and
     * NextClickListener change it in place.
     */
    final int[] indexHolder;

    final AlertDialog dialog;

    final Activity activity;

    final EpgResult result;

    final View contentView;

    final ChannelKey key;

    final EpgItemListener epgItemListener;

    DialogShowListener(EpgItemListener epgItemListener, AlertDialog dialog, int[] indexHolder,
                              View contentView, ChannelKey key, EpgResult result, int channelIndex,
                              Channel channel, Activity activity) {
        this.epgItemListener = epgItemListener;
        this.dialog = dialog;
        this.indexHolder = indexHolder;
        this.contentView = contentView;
        this.key = key;
        this.result = result;
        this.channelIndex = channelIndex;
        this.channel = channel;
        this.activity = activity;
    }

    /**
     * Runs after show, when getButton returns the dialog's buttons; setting the click listeners
     * here keeps the dialog open on previous and next.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new PrevClickListener(this));
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new NextClickListener(this));
    }


}
