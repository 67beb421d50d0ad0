/*
 * Binds the include_bottom_nav layout, whose root is a LinearLayout. It exposes four entries,
 * Explorar, Favoritos, Importar and Mapa, each as a nav container, an icon and a label field. The
 * inflate overloads create the view tree and pass its root to bind. bind resolves all twelve
 * children under that root and stops at the first one that is absent, throwing with its resource
 * name. Only a fully resolved set reaches the private constructor. bottomNavRoot and getRoot both
 * return the root LinearLayout.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellatro.toursgo.R;

public final class IncludeBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself, taken by a cast in bind, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout bottomNavRoot;

  @NonNull
  public final ImageView iconExplorar;

  @NonNull
  public final ImageView iconFavoritos;

  @NonNull
  public final ImageView iconImportar;

  @NonNull
  public final ImageView iconMapa;

  @NonNull
  public final TextView labelExplorar;

  @NonNull
  public final TextView labelFavoritos;

  @NonNull
  public final TextView labelImportar;

  @NonNull
  public final TextView labelMapa;

  /**
   * The nav fields are the containers for the four entries. Their icon and label counterparts are
   * separate fields, so each part can be changed directly.
   */
  @NonNull
  public final LinearLayout navExplorar;

  @NonNull
  public final LinearLayout navFavoritos;

  @NonNull
  public final LinearLayout navImportar;

  @NonNull
  public final LinearLayout navMapa;

  /**
   * Private so that bind, after checking every view, is the only source of instances.
   */
  private IncludeBottomNavBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomNavRoot, @NonNull ImageView iconExplorar,
      @NonNull ImageView iconFavoritos, @NonNull ImageView iconImportar,
      @NonNull ImageView iconMapa, @NonNull TextView labelExplorar,
      @NonNull TextView labelFavoritos, @NonNull TextView labelImportar,
      @NonNull TextView labelMapa, @NonNull LinearLayout navExplorar,
      @NonNull LinearLayout navFavoritos, @NonNull LinearLayout navImportar,
      @NonNull LinearLayout navMapa) {
    this.rootView = rootView;
    this.bottomNavRoot = bottomNavRoot;
    this.iconExplorar = iconExplorar;
    this.iconFavoritos = iconFavoritos;
    this.iconImportar = iconImportar;
    this.iconMapa = iconMapa;
    this.labelExplorar = labelExplorar;
    this.labelFavoritos = labelFavoritos;
    this.labelImportar = labelImportar;
    this.labelMapa = labelMapa;
    this.navExplorar = navExplorar;
    this.navFavoritos = navFavoritos;
    this.navImportar = navImportar;
    this.navMapa = navMapa;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root keeps whatever layout params inflation gives it
    // without a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root, not parent. Any given parent
    // still generates the root's layout params.
    View root = inflater.inflate(R.layout.include_bottom_nav, parent, false);
    // Attaching needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomNavBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first records its id, so a break leaves id naming the view that was not found.
    // The checks run in declaration order, and if several views are missing only the earliest one,
    // say iconExplorar before labelMapa, is named.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any id is checked.
      LinearLayout bottomNavRoot = (LinearLayout) rootView;

      id = R.id.iconExplorar;
      ImageView iconExplorar = ViewBindings.findChildViewById(rootView, id);
      if (iconExplorar == null) {
        break missingId;
      }

      id = R.id.iconFavoritos;
      ImageView iconFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (iconFavoritos == null) {
        break missingId;
      }

      id = R.id.iconImportar;
      ImageView iconImportar = ViewBindings.findChildViewById(rootView, id);
      if (iconImportar == null) {
        break missingId;
      }

      id = R.id.iconMapa;
      ImageView iconMapa = ViewBindings.findChildViewById(rootView, id);
      if (iconMapa == null) {
        break missingId;
      }

      id = R.id.labelExplorar;
      TextView labelExplorar = ViewBindings.findChildViewById(rootView, id);
      if (labelExplorar == null) {
        break missingId;
      }

      id = R.id.labelFavoritos;
      TextView labelFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (labelFavoritos == null) {
        break missingId;
      }

      id = R.id.labelImportar;
      TextView labelImportar = ViewBindings.findChildViewById(rootView, id);
      if (labelImportar == null) {
        break missingId;
      }

      id = R.id.labelMapa;
      TextView labelMapa = ViewBindings.findChildViewById(rootView, id);
      if (labelMapa == null) {
        break missingId;
      }

      id = R.id.navExplorar;
      LinearLayout navExplorar = ViewBindings.findChildViewById(rootView, id);
      if (navExplorar == null) {
        break missingId;
      }

      id = R.id.navFavoritos;
      LinearLayout navFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (navFavoritos == null) {
        break missingId;
      }

      id = R.id.navImportar;
      LinearLayout navImportar = ViewBindings.findChildViewById(rootView, id);
      if (navImportar == null) {
        break missingId;
      }

      id = R.id.navMapa;
      LinearLayout navMapa = ViewBindings.findChildViewById(rootView, id);
      if (navMapa == null) {
        break missingId;
      }

      return new IncludeBottomNavBinding((LinearLayout) rootView, bottomNavRoot, iconExplorar,
          iconFavoritos, iconImportar, iconMapa, labelExplorar, labelFavoritos, labelImportar,
          labelMapa, navExplorar, navFavoritos, navImportar, navMapa);
    }
    // Turns the numeric id left by the break into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
