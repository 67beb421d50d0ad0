/*
 * Binds the item_lugares_header layout: a LinearLayout root with a chipCiudad container and a hero
 * image. The inflate overloads create the tree and pass its root to bind. bind requires both
 * children, throwing with the name of the first one missing, and otherwise builds the binding.
 * headerLugares is the root itself.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellatro.toursgo.R;

public final class ItemLugaresHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chipCiudad;

  /**
   * Set by casting the root view, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout headerLugares;

  @NonNull
  public final ImageView imgHeroLugares;

  private ItemLugaresHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chipCiudad,
      @NonNull LinearLayout headerLugares, @NonNull ImageView imgHeroLugares) {
    this.rootView = rootView;
    this.chipCiudad = chipCiudad;
    this.headerLugares = headerLugares;
    this.imgHeroLugares = imgHeroLugares;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLugaresHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLugaresHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, is returned for binding.
    View root = inflater.inflate(R.layout.item_lugares_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLugaresHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view.
    missingId: {
      id = R.id.chipCiudad;
      LinearLayout chipCiudad = ViewBindings.findChildViewById(rootView, id);
      if (chipCiudad == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      LinearLayout headerLugares = (LinearLayout) rootView;

      id = R.id.imgHeroLugares;
      ImageView imgHeroLugares = ViewBindings.findChildViewById(rootView, id);
      if (imgHeroLugares == null) {
        break missingId;
      }

      return new ItemLugaresHeaderBinding((LinearLayout) rootView, chipCiudad, headerLugares,
          imgHeroLugares);
    }
    // Builds the exception message from the missing id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
