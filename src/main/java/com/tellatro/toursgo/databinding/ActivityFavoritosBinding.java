/*
 * Binds the favorites screen layout to typed view references. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind looks up each required child by id and
 * stops at the first one that is absent. The finished object holds the root, the bottom navigation
 * sub-binding, the header, the list and the empty-state text. Every field is non-null once
 * construction succeeds, so callers can use them without checks.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellatro.toursgo.R;

/** Clase generada por ViewBinding para {@link com.tellatro.toursgo.R.layout.activity_favoritos}. */
public final class ActivityFavoritosBinding implements ViewBinding {
  /**
   * Holds the same object as favoritosRoot; it is kept separately so that getRoot can return it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeBottomNavBinding bottomNav;

  @NonNull
  public final ConstraintLayout favoritosRoot;

  @NonNull
  public final LinearLayout headerFavoritos;

  @NonNull
  public final RecyclerView listFavoritos;

  @NonNull
  public final TextView txtFavoritosVacio;

  private ActivityFavoritosBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeBottomNavBinding bottomNav, @NonNull ConstraintLayout favoritosRoot,
      @NonNull LinearLayout headerFavoritos, @NonNull RecyclerView listFavoritos,
      @NonNull TextView txtFavoritosVacio) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.favoritosRoot = favoritosRoot;
    this.headerFavoritos = headerFavoritos;
    this.listFavoritos = listFavoritos;
    this.txtFavoritosVacio = txtFavoritosVacio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoritosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, so the parent only supplies layout
    // params. The view is then added below when requested, which lets bind run on the same root in
    // both cases.
    View root = inflater.inflate(R.layout.activity_favoritos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritosBinding bind(@NonNull View rootView) {
    // Si falta una vista requerida se lanza una excepción con el nombre de su id
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id that was not
    // found. Only the first missing view, in this order, is reported.
    missingId: {
      id = R.id.bottomNav;
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The included bottom bar gets its own binding class, which checks that layout's children.
      IncludeBottomNavBinding binding_bottomNav = IncludeBottomNavBinding.bind(bottomNav);

      // This is the root view itself, so it is cast instead of looked up and leaves id unchanged.
      // If the root is not a ConstraintLayout, the cast throws a ClassCastException.
      ConstraintLayout favoritosRoot = (ConstraintLayout) rootView;

      id = R.id.headerFavoritos;
      LinearLayout headerFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (headerFavoritos == null) {
        break missingId;
      }

      id = R.id.listFavoritos;
      RecyclerView listFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (listFavoritos == null) {
        break missingId;
      }

      id = R.id.txtFavoritosVacio;
      TextView txtFavoritosVacio = ViewBindings.findChildViewById(rootView, id);
      if (txtFavoritosVacio == null) {
        break missingId;
      }

      return new ActivityFavoritosBinding((ConstraintLayout) rootView, binding_bottomNav,
          favoritosRoot, headerFavoritos, listFavoritos, txtFavoritosVacio);
    }
    // Converts the numeric id into its resource name, so the exception names the missing view
    // instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
