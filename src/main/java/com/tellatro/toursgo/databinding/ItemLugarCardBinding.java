/*
 * Binds the item_lugar_card layout, a MaterialCardView holding a place's image, text fields, a
 * favourite button and a see-more button. Callers inflate it through either inflate overload, both
 * of which pass the root to bind, or they call bind on an existing card view. bind checks each of
 * the ten children in turn and throws on the first one that is absent. When all are present, it
 * casts the root and builds the binding, so every field is filled.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.tellatro.toursgo.R;

public final class ItemLugarCardBinding implements ViewBinding {
  /**
   * The card root is reachable only through getRoot. Unlike some other layouts, no public field
   * aliases it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnFavorito;

  @NonNull
  public final MaterialButton btnVerMas;

  /**
   * Typed as ShapeableImageView, so the lookup for imgLugar must find that class or a subclass, or
   * the assignment throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView imgLugar;

  @NonNull
  public final TextView txtCosto;

  @NonNull
  public final TextView txtDescripcion;

  @NonNull
  public final TextView txtDistancia;

  @NonNull
  public final TextView txtNombre;

  @NonNull
  public final TextView txtOrden;

  @NonNull
  public final TextView txtTiempo;

  @NonNull
  public final TextView txtUbicacion;

  private ItemLugarCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnFavorito, @NonNull MaterialButton btnVerMas,
      @NonNull ShapeableImageView imgLugar, @NonNull TextView txtCosto,
      @NonNull TextView txtDescripcion, @NonNull TextView txtDistancia, @NonNull TextView txtNombre,
      @NonNull TextView txtOrden, @NonNull TextView txtTiempo, @NonNull TextView txtUbicacion) {
    this.rootView = rootView;
    this.btnFavorito = btnFavorito;
    this.btnVerMas = btnVerMas;
    this.imgLugar = imgLugar;
    this.txtCosto = txtCosto;
    this.txtDescripcion = txtDescripcion;
    this.txtDistancia = txtDistancia;
    this.txtNombre = txtNombre;
    this.txtOrden = txtOrden;
    this.txtTiempo = txtTiempo;
    this.txtUbicacion = txtUbicacion;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLugarCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLugarCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the card itself. A non-null parent still provides
    // the layout params.
    View root = inflater.inflate(R.layout.item_lugar_card, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLugarCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so a break leaves it on the first view not found. With
    // txtCosto and txtTiempo both missing, only txtCosto would be named.
    missingId: {
      id = R.id.btnFavorito;
      ImageButton btnFavorito = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorito == null) {
        break missingId;
      }

      id = R.id.btnVerMas;
      MaterialButton btnVerMas = ViewBindings.findChildViewById(rootView, id);
      if (btnVerMas == null) {
        break missingId;
      }

      id = R.id.imgLugar;
      ShapeableImageView imgLugar = ViewBindings.findChildViewById(rootView, id);
      if (imgLugar == null) {
        break missingId;
      }

      id = R.id.txtCosto;
      TextView txtCosto = ViewBindings.findChildViewById(rootView, id);
      if (txtCosto == null) {
        break missingId;
      }

      id = R.id.txtDescripcion;
      TextView txtDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (txtDescripcion == null) {
        break missingId;
      }

      id = R.id.txtDistancia;
      TextView txtDistancia = ViewBindings.findChildViewById(rootView, id);
      if (txtDistancia == null) {
        break missingId;
      }

      id = R.id.txtNombre;
      TextView txtNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtNombre == null) {
        break missingId;
      }

      id = R.id.txtOrden;
      TextView txtOrden = ViewBindings.findChildViewById(rootView, id);
      if (txtOrden == null) {
        break missingId;
      }

      id = R.id.txtTiempo;
      TextView txtTiempo = ViewBindings.findChildViewById(rootView, id);
      if (txtTiempo == null) {
        break missingId;
      }

      id = R.id.txtUbicacion;
      TextView txtUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtUbicacion == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not a MaterialCardView
      // passes every lookup and then fails here with ClassCastException.
      return new ItemLugarCardBinding((MaterialCardView) rootView, btnFavorito, btnVerMas, imgLugar,
          txtCosto, txtDescripcion, txtDistancia, txtNombre, txtOrden, txtTiempo, txtUbicacion);
    }
    // Maps the id left by the break to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
