/*
 * Supplies one full-screen page per drawable resource id for the reels pager. Each bound page
 * loads its photo with Glide, centre-cropped over a solid colour placeholder, and then plays a
 * short scale-and-fade entrance animation.
 */
package com.tellatro.toursgo.ui.galeria;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellatro.toursgo.R;
import com.tellatro.toursgo.databinding.ItemReelFotoBinding;

/**
 * Adapter para el pager vertical de reels.
 * Cada page carga una foto recurso local a pantalla completa con Glide.
 */
public class ReelsAdapter extends RecyclerView.Adapter<ReelsAdapter.VH> {

    private final int[] fotos;

    public ReelsAdapter(int[] fotos) {
        // A null array becomes empty, so getItemCount returns 0 instead of failing.
        this.fotos = fotos != null ? fotos : new int[0];
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemReelFotoBinding b = ItemReelFotoBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new VH(b);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // position always lies between 0 and fotos.length - 1, because the item count comes from
        // the same array.
        holder.bind(fotos[position]);
    }

    @Override
    public int getItemCount() {
        return fotos.length;
    }

    static class VH extends RecyclerView.ViewHolder {
        private final ItemReelFotoBinding binding;

        VH(ItemReelFotoBinding b) {
            super(b.getRoot());
            this.binding = b;
        }

        void bind(int res) {
            // res is a local drawable id; the splash_bg colour shows until the image is ready.
            Glide.with(binding.imgReel.getContext())
                    .load(res)
                    .centerCrop()
                    .placeholder(R.color.splash_bg)
                    .into(binding.imgReel);

            // Entrada con "push" sutil.
            binding.imgReel.setScaleX(1.08f);
            binding.imgReel.setScaleY(1.08f);
            binding.imgReel.setAlpha(0.85f);
            // Settles from the 8% enlarged, 85% opaque start to normal size and full opacity over
            // 700 ms, slowing toward the end; it replays each time a holder is bound.
            binding.imgReel.animate()
                    .scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(700)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }
}
