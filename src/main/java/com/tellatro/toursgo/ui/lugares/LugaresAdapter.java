/*
 * RecyclerView adapter that shows an optional header row followed by one card per LugarCard. When
 * mostrarHeader is true, adapter position 0 is the header and every card is shifted by one, so
 * position p shows items[p-1]. Every position-to-data translation here accounts for this offset.
 * Cards hand taps to three optional callbacks; the header only receives the system-bar top inset.
 * submit replaces the whole list at once.
 */
package com.tellatro.toursgo.ui.lugares;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.databinding.ItemLugarCardBinding;
import com.tellatro.toursgo.databinding.ItemLugaresHeaderBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LugaresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLugarClick {
        void onClick(LugarCard card);
    }

    /**
     * position is the card's index in items, not its adapter position, so with a header it is one
     * less than the row position.
     */
    public interface OnFavoritoClick {
        void onToggle(LugarCard card, int position);
    }

    /**
     * Optional; when it is null, "Ver más" falls back to the card click listener.
     */
    public interface OnVerMasClick {
        void onVerMas(LugarCard card);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CARD = 1;

    /**
     * Holds only the data rows; the header is not stored here.
     */
    private final List<LugarCard> items = new ArrayList<>();
    private final OnLugarClick listener;
    private final OnFavoritoClick favoritoListener;
    private final OnVerMasClick verMasListener;
    private final boolean mostrarHeader;

    public LugaresAdapter(OnLugarClick listener, OnFavoritoClick favoritoListener,
                          OnVerMasClick verMasListener, boolean mostrarHeader) {
        this.listener = listener;
        this.favoritoListener = favoritoListener;
        this.verMasListener = verMasListener;
        this.mostrarHeader = mostrarHeader;
    }

    /**
     * Shows the header and has no reels callback.
     */
    public LugaresAdapter(OnLugarClick listener, OnFavoritoClick favoritoListener) {
        this(listener, favoritoListener, null, true);
    }

    /**
     * Has no reels callback, so "Ver más" opens the map.
     */
    public LugaresAdapter(OnLugarClick listener, OnFavoritoClick favoritoListener, boolean mostrarHeader) {
        this(listener, favoritoListener, null, mostrarHeader);
    }

    /**
     * Kept so the header reapplies it on every bind, including after the view is recycled.
     */
    private int topInsetPx;

    public void setTopInset(int topInsetPx) {
        // Negative values are clamped to 0.
        this.topInsetPx = Math.max(0, topInsetPx);
        // With a header the count is always at least 1, so only the header row is redrawn.
        if (mostrarHeader && getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    /**
     * A null list clears the adapter. The elements are copied into the adapter's own list, and
     * every row, header included, is rebound.
     */
    public void submit(List<LugarCard> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mostrarHeader && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_CARD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderVH(ItemLugaresHeaderBinding.inflate(inflater, parent, false));
        }
        return new CardVH(ItemLugarCardBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderVH) {
            ((HeaderVH) holder).bind(topInsetPx);
        } else {
            // With a header, position 3 shows items[2]; without one, position 3 shows items[3].
            int dataIndex = mostrarHeader ? position - 1 : position;
            ((CardVH) holder).bind(items.get(dataIndex), dataIndex);
        }
    }

    @Override
    public int getItemCount() {
        // For example, five cards plus a header give 6 rows.
        return items.size() + (mostrarHeader ? 1 : 0);
    }

    /**
     * Static because it uses no adapter state, whereas CardVH is an inner class because it reads
     * the listeners.
     */
    static class HeaderVH extends RecyclerView.ViewHolder {
        private final ItemLugaresHeaderBinding binding;

        HeaderVH(ItemLugaresHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(int topInsetPx) {
            binding.headerLugares.setPadding(
                    binding.headerLugares.getPaddingLeft(),
                    topInsetPx,
                    binding.headerLugares.getPaddingRight(),
                    binding.headerLugares.getPaddingBottom());
        }
    }

    class CardVH extends RecyclerView.ViewHolder {
        private final ItemLugarCardBinding binding;

        CardVH(ItemLugarCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(LugarCard card, int dataIndex) {
            // Zero-padded to two digits, so orden 3 shows "PUNTO 03" and orden 12 shows "PUNTO
            // 12".
            binding.txtOrden.setText(String.format(Locale.getDefault(), "PUNTO %02d",
                    card.punto.ordenRecorrido));
            binding.txtNombre.setText(card.punto.nombre);
            binding.txtUbicacion.setText(card.punto.ubicacion);
            binding.txtDescripcion.setText(card.punto.descripcion);

            binding.txtDistancia.setText(card.distanciaLabel);
            binding.txtTiempo.setText(card.tiempoLabel);

            // A zero or negative cost counts as free with the green badge. A positive cost is
            // formatted into lugares_costo with the navy badge.
            if (card.punto.costoEntrada <= 0) {
                binding.txtCosto.setText(R.string.lugares_gratis);
                binding.txtCosto.setBackgroundResource(R.drawable.bg_badge_libre);
                binding.txtCosto.setTextColor(ContextCompat.getColor(itemView.getContext(),
                        R.color.mta_traffic_green));
            } else {
                binding.txtCosto.setText(itemView.getContext()
                        .getString(R.string.lugares_costo, card.punto.costoEntrada));
                binding.txtCosto.setBackgroundResource(R.drawable.bg_badge_pago);
                binding.txtCosto.setTextColor(ContextCompat.getColor(itemView.getContext(),
                        R.color.mta_navy));
            }

            // Loads the drawable resource id, showing a grey placeholder while it decodes.
            Glide.with(binding.imgLugar.getContext())
                    .load(card.coverRes)
                    .centerCrop()
                    .placeholder(R.color.mta_gray_light)
                    .into(binding.imgLugar);

            // The icon reflects card.favorito at bind time. After a toggle, the ViewModel reposts
            // the list and submit rebinds, which redraws the heart.
            binding.btnFavorito.setImageResource(card.favorito ? R.drawable.ic_heart_filled : R.drawable.ic_heart);
            // Listeners are reassigned on every bind so a recycled holder never keeps the previous
            // card captured.
            binding.btnFavorito.setOnClickListener(v -> {
                if (favoritoListener != null) {
                    favoritoListener.onToggle(card, dataIndex);
                }
            });

            Runnable openMapa = () -> { if (listener != null) listener.onClick(card); };
            Runnable openReels = () -> {
                if (verMasListener != null) verMasListener.onVerMas(card);
                else if (listener != null) listener.onClick(card);
            };
            // Tocar el card → mapa. Tocar "Ver más" → reels (o mapa si no hay listener de reels).
            binding.getRoot().setOnClickListener(v -> openMapa.run());
            binding.btnVerMas.setOnClickListener(v -> openReels.run());
        }
    }
}
