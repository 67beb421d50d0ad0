/*
 * Holds typed references to the three TextViews of the item_sugerencia_busqueda layout, whose root
 * is a LinearLayout. Both inflate overloads produce an unattached root and pass it to bind, which
 * looks up each child by id and either returns a binding or throws naming the first id it could
 * not find.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellatro.toursgo.R;

public final class ItemSugerenciaBusquedaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtOrigenSugerencia;

  @NonNull
  public final TextView txtSubtituloSugerencia;

  @NonNull
  public final TextView txtTituloSugerencia;

  private ItemSugerenciaBusquedaBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtOrigenSugerencia, @NonNull TextView txtSubtituloSugerencia,
      @NonNull TextView txtTituloSugerencia) {
    this.rootView = rootView;
    this.txtOrigenSugerencia = txtOrigenSugerencia;
    this.txtSubtituloSugerencia = txtSubtituloSugerencia;
    this.txtTituloSugerencia = txtTituloSugerencia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSugerenciaBusquedaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSugerenciaBusquedaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards, so the returned view is
    // the layout's own root rather than the parent, which is what bind expects to cast.
    View root = inflater.inflate(R.layout.item_sugerencia_busqueda, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSugerenciaBusquedaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in a fixed order and id always holds the id being searched, so after a break
      // it names exactly the view that was absent.
      id = R.id.txtOrigenSugerencia;
      TextView txtOrigenSugerencia = ViewBindings.findChildViewById(rootView, id);
      if (txtOrigenSugerencia == null) {
        break missingId;
      }

      id = R.id.txtSubtituloSugerencia;
      TextView txtSubtituloSugerencia = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtituloSugerencia == null) {
        break missingId;
      }

      id = R.id.txtTituloSugerencia;
      TextView txtTituloSugerencia = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloSugerencia == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type would throw
      // ClassCastException here.
      return new ItemSugerenciaBusquedaBinding((LinearLayout) rootView, txtOrigenSugerencia,
          txtSubtituloSugerencia, txtTituloSugerencia);
    }
    // Reached only through a break; for example, if txtSubtituloSugerencia is absent, the message
    // ends with that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
