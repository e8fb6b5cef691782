/*
 * Receives guide events from the EPGLayout and acts on the fragment. Selecting a channel opens its
 * detail screen, selecting a program opens a dialog that steps through that channel's programs,
 * and an empty list triggers a redraw. Channels are resolved by epgId against the fragment's
 * channels field.
 */
package app.epg;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalnetor.player.R;

import app.channels.ChannelLookup;

import app.models.Channel;

import model.ProgramInfo;

import app.epgdata.ChannelKey;
import app.epgdata.EpgListener;
import app.epgdata.EpgResult;

class EpgItemListener implements EpgListener {
    final EpgFragment fragment;

    EpgItemListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChannelSelected(int channelIndex, ChannelKey key) {
        Channel channel = ChannelLookup.getInstance().findChannel(this.fragment.channels, key.getEpgId());
        this.fragment.openDetail(channel, false);
    }

    @Override
    public void showChannelDialog(EpgResult result, int channelIndex, int index) {
        Activity activity = this.fragment.getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_order_record, null);
        ChannelKey key = result.getChannelKey(channelIndex);
        ProgramInfo program = result.getProgram(channelIndex, index);
        int[] indexHolder = {index};
        Channel channel = ChannelLookup.getInstance().findChannel(this.fragment.channels, key.getEpgId());

        this.fragment.bindChannelDialog(contentView, key.getEpgId(), program, channel.getLogoUrl(), activity);

        builder.setView(contentView);
        builder.setNegativeButton(this.fragment.getResources().getString(R.string.str_previous), null);
        builder.setPositiveButton(this.fragment.getResources().getString(R.string.str_next), null);
        builder.setNeutralButton(this.fragment.getActivity().getString(R.string.str_back), null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, indexHolder, contentView, key, result, channelIndex, channel, activity));
        dialog.show();
    }

    @Override
    public void onListEmpty() {
        this.fragment.epgLayout.redraw(true);
    }
}
