/*
 * Adapter for a list of stream stations. Each row shows a label built from the station's language,
 * quality, geo and format codes, optionally behind a numbered station title, plus a bitrate read
 * from a HEAD request to the station's id as URL. Rows alternate between two layouts by position
 * parity, and a click passes the station and its label to OnStationClickListener. The bitrate
 * view's tag holds the station last bound to the row, and every asynchronous update checks it, so
 * a late answer cannot overwrite a recycled row.
 */
package app.ui.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.channels.RequestManager;
import app.ui.items.StreamItem;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.card.MaterialCardView;

import java.util.Objects;

public class StationListAdapter extends ListAdapter {
    private final OnStationClickListener listener;
    private final Context context;

    public interface OnStationClickListener {
        void onStationClick(StreamItem station, String label);
    }

    public StationListAdapter(@NonNull Context context, OnStationClickListener listener) {
        // Two items are the same station when their ids are equal; the old item's id must not be
        // null.
        super(new DiffUtil.ItemCallback<StreamItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull StreamItem oldItem, @NonNull StreamItem newItem) {
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull StreamItem oldItem, @NonNull StreamItem newItem) {
                // A station whose label fields changed is rebound.
                return Objects.equals(oldItem.getLanguage(), newItem.getLanguage())
                        && Objects.equals(oldItem.getQuality(), newItem.getQuality())
                        && Objects.equals(oldItem.getGeo(), newItem.getGeo())
                        && Objects.equals(oldItem.getFormat(), newItem.getFormat())
                        && oldItem.isNumbered() == newItem.isNumbered();
            }
        });
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position parity and not on the item: even rows use item_station
        // and odd rows item_station_odd.
        if (position % 2 == 0) return 0;
        return 1;
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0) {
            return new StationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false));
        } else {
            return new StationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_odd, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((StationViewHolder) holder, position);
    }

    /**
     * Builds the label, wires the click, then tags the row and starts the bitrate lookup; all of
     * it repeats on every bind.
     */
    public void bindItem(StationViewHolder holder, final int position) {
        final StreamItem station = (StreamItem) getItem(position);

        // Codes are appended with no separator, and unknown codes add nothing; e.g. language FR,
        // quality HD and format aac give FRHDAAC.
        String label = "";
        if(station.getLanguage() != null) {
            switch (station.getLanguage()) {
                case "EN":
                    label += "EN";
                    break;
                case "FR":
                    label += "FR";
                    break;
                case "IT":
                    label += "IT";
                    break;
            }
        }

        if(station.getQuality() != null) {
            switch (station.getQuality()) {
                case "HD":
                    label += "HD";
                    break;
                case "SD":
                    label += "SD";
                    break;
            }
        }

        if(station.getGeo() != null) {
            switch (station.getGeo()) {
                case "SP":
                    label += "GEO";
                    break;
                case "CAT":
                    label += "GEO CAT";
                    break;
            }
        }

        if(station.getFormat() != null) {
            switch (station.getFormat()) {
                case "mp3":
                    label += "MP3";
                    break;
                case "aac":
                    label += "AAC";
                    break;
                case "web":
                    label += "Web";
                    break;
                case "youtube":
                    label += "YouTube";
                    break;
                case "twitch":
                    label += "Twitch";
                    break;
            }
        }

        // A numbered station gets the casts_station string formatted with the 1-based position in
        // front; e.g. position 2 with label HD gives that title formatted with 3, followed by
        // (HD).
        if(station.isNumbered()) {
            if(label.isEmpty()) {
                label = String.format(context.getString(R.string.casts_station), position + 1);
            } else {
                label = String.format(context.getString(R.string.casts_station), position + 1) + " (" + label + ")";
            }
        }

        holder.labelView.setText(label);

        // Effectively final copy that the click lambda can capture.
        final String finalLabel = label;
        holder.itemView.setOnClickListener(v -> {
            listener.onStationClick(station, finalLabel);
        });

        // The row's station: an answer that comes after the row was bound to another one is
        // dropped.
        holder.bitrateView.setTag(station);

        // Rows whose label contains "Web", such as format "web", skip the bitrate lookup and hide it.
        if(!label.contains("Web")) {
            // The placeholder marks a lookup in progress; the success listener below hides the
            // view only if the placeholder is still shown.
            holder.bitrateView.setText("...");
            holder.bitrateView.setVisibility(View.VISIBLE);

            // a HEAD request; the bitrate is read from the icy headers
            StringRequest request = new StringRequest(Request.Method.HEAD, station.getId(), response -> {
                // A bitrate text set by the parser has already replaced the placeholder, so in
                // that case the view stays visible.
                if (holder.bitrateView.getTag() == station && holder.bitrateView.getText().equals("...")) holder.bitrateView.setVisibility(View.GONE);
            }, error -> {
                // Any network error hides the bitrate, but only while the row is still bound to
                // this station.
                if (holder.bitrateView.getTag() == station) holder.bitrateView.setVisibility(View.GONE);
            }) {

                @Override
                protected Response parseNetworkResponse(NetworkResponse response) {
                    // The bitrate is shown with a " kbps" suffix; without the icy-br header the
                    // view is hidden. The body is ignored and an empty success is returned. This
                    // runs on Volley's network thread; the view changes go to the main looper
                    // itself, so they run before Volley's delivery even if the row isn't attached.
                    Handler main = new Handler(Looper.getMainLooper());
                    // E.g. an icy-br value of 128 is shown as 128 kbps.
                    if (response.headers != null && response.headers.containsKey("icy-br")) {
                        String bitrate = response.headers.get("icy-br") + " kbps";
                        main.post(() -> { if (holder.bitrateView.getTag() == station) holder.bitrateView.setText(bitrate); });
                    } else {
                        main.post(() -> { if (holder.bitrateView.getTag() == station) holder.bitrateView.setVisibility(View.GONE); });
                    }
                    return Response.success("", null);
                }
            };

            // A new request is queued on every bind of a non-Web row, including a rebind of the
            // same station.
            RequestManager.getInstance().addRequest(request);
        } else {
            holder.bitrateView.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the row views and highlights the card while it has focus, restoring the color it was
     * inflated with.
     */
    static class StationViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        TextView bitrateView;
        MaterialCardView cardView;

        StationViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.station_card);
            labelView = itemView.findViewById(R.id.station_label);
            bitrateView = itemView.findViewById(R.id.station_bitrate);

            ColorStateList defaultBackgroundColor = cardView.getCardBackgroundColor();

            cardView.setOnFocusChangeListener((view, hasFocus) -> {
                if(hasFocus) cardView.setCardBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.tv_row_selected));
                else cardView.setCardBackgroundColor(defaultBackgroundColor);
            });

        }
    }

}
