/*
 * Moves the program dialog to the next program of the same channel by raising the shared index and
 * rebinding the content view.
 */
package app.epg;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final DialogShowListener dialogShowListener;

    NextClickListener(DialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    @Override
    public void onClick(View v) {
        this.dialogShowListener.indexHolder[0] = this.dialogShowListener.indexHolder[0] + 1;
        // Any exception undoes the step and leaves the index on the program still shown; one
        // thrown by getProgram leaves the views untouched, since arguments are evaluated before
        // bindChannelDialog runs.
        try {
            this.dialogShowListener.epgItemListener.fragment.bindChannelDialog(this.dialogShowListener.contentView,
                    this.dialogShowListener.key.getEpgId(),
                    this.dialogShowListener.result.getProgram(this.dialogShowListener.channelIndex,
                            this.dialogShowListener.indexHolder[0]),
                    this.dialogShowListener.channel.getLogoUrl(),
                    this.dialogShowListener.activity);
        } catch (Exception e) {
            this.dialogShowListener.indexHolder[0] = this.dialogShowListener.indexHolder[0] - 1;
        }
    }
}
