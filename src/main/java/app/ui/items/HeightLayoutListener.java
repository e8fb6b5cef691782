/*
 * One-shot global layout listener for the artwork view: on the next layout it unregisters itself,
 * then asks the adapter to refit the description's collapsed line count once the artwork has a
 * height.
 */
package app.ui.items;

import android.view.ViewTreeObserver;

class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final MixedListAdapter adapter;
        final MixedListAdapter.TrackViewHolder holder;

        HeightLayoutListener(MixedListAdapter adapter, MixedListAdapter.TrackViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onGlobalLayout() {
            holder.artworkView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            adapter.updateMaxLines(holder);
        }
}
