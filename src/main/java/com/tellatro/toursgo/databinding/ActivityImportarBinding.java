/*
 * Binds the import screen layout to typed view references. inflate creates the view tree and
 * passes its root to bind. bind finds each required child by id and throws as soon as one is
 * missing. The resulting object exposes the bottom navigation sub-binding, the import button, the
 * content container, the progress bar, the simulation switch and the database status text. All of
 * them are non-null once construction succeeds.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.tellatro.toursgo.R;

/** Clase generada por ViewBinding para {@link com.tellatro.toursgo.R.layout.activity_importar}. */
public final class ActivityImportarBinding implements ViewBinding {
  /**
   * Holds the same object as importarRoot; getRoot returns this field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeBottomNavBinding bottomNav;

  @NonNull
  public final MaterialButton btnImportar;

  @NonNull
  public final LinearLayout contenidoImportar;

  @NonNull
  public final ConstraintLayout importarRoot;

  @NonNull
  public final ProgressBar progressImportar;

  @NonNull
  public final MaterialSwitch switchSimulacion;

  @NonNull
  public final TextView txtEstadoDb;

  private ActivityImportarBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeBottomNavBinding bottomNav, @NonNull MaterialButton btnImportar,
      @NonNull LinearLayout contenidoImportar, @NonNull ConstraintLayout importarRoot,
      @NonNull ProgressBar progressImportar, @NonNull MaterialSwitch switchSimulacion,
      @NonNull TextView txtEstadoDb) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnImportar = btnImportar;
    this.contenidoImportar = contenidoImportar;
    this.importarRoot = importarRoot;
    this.progressImportar = progressImportar;
    this.switchSimulacion = switchSimulacion;
    this.txtEstadoDb = txtEstadoDb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, using the parent only for layout params, then adds the view
    // explicitly. This way bind always receives the standalone root.
    View root = inflater.inflate(R.layout.activity_importar, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null; otherwise this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportarBinding bind(@NonNull View rootView) {
    // Si falta una vista requerida se lanza una excepción con el nombre de su id
    int id;
    // Each null lookup breaks out of this block with id still holding the id that failed. The
    // lookups run in alphabetical id order, so when several views are missing, the first in that
    // order is the one reported.
    missingId: {
      id = R.id.bottomNav;
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The bottom bar is an included layout, so it is wrapped in its own binding, which checks
      // its own children.
      IncludeBottomNavBinding binding_bottomNav = IncludeBottomNavBinding.bind(bottomNav);

      id = R.id.btnImportar;
      MaterialButton btnImportar = ViewBindings.findChildViewById(rootView, id);
      if (btnImportar == null) {
        break missingId;
      }

      id = R.id.contenidoImportar;
      LinearLayout contenidoImportar = ViewBindings.findChildViewById(rootView, id);
      if (contenidoImportar == null) {
        break missingId;
      }

      // The root is cast instead of looked up, and this step does not touch id. A failure in a
      // later lookup therefore still reports the correct name.
      ConstraintLayout importarRoot = (ConstraintLayout) rootView;

      id = R.id.progressImportar;
      ProgressBar progressImportar = ViewBindings.findChildViewById(rootView, id);
      if (progressImportar == null) {
        break missingId;
      }

      id = R.id.switchSimulacion;
      MaterialSwitch switchSimulacion = ViewBindings.findChildViewById(rootView, id);
      if (switchSimulacion == null) {
        break missingId;
      }

      id = R.id.txtEstadoDb;
      TextView txtEstadoDb = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoDb == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView for getRoot and once as the importarRoot field.
      return new ActivityImportarBinding((ConstraintLayout) rootView, binding_bottomNav,
          btnImportar, contenidoImportar, importarRoot, progressImportar, switchSimulacion,
          txtEstadoDb);
    }
    // Resolves the failed id to its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
