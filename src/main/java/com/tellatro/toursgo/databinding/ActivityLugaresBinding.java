/*
 * Binds the places screen layout to typed view references. inflate builds the view tree, and bind
 * resolves the bottom navigation sub-binding, the list and the progress bar by id, failing on the
 * first one missing. The root doubles as the lugaresRoot field. Every field is non-null after
 * construction.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellatro.toursgo.R;

/** Clase generada por ViewBinding para {@link com.tellatro.toursgo.R.layout.activity_lugares}. */
public final class ActivityLugaresBinding implements ViewBinding {
  /**
   * Holds the same object as lugaresRoot and is what getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeBottomNavBinding bottomNav;

  @NonNull
  public final RecyclerView listLugares;

  @NonNull
  public final ConstraintLayout lugaresRoot;

  @NonNull
  public final ProgressBar progressLugares;

  private ActivityLugaresBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeBottomNavBinding bottomNav, @NonNull RecyclerView listLugares,
      @NonNull ConstraintLayout lugaresRoot, @NonNull ProgressBar progressLugares) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.listLugares = listLugares;
    this.lugaresRoot = lugaresRoot;
    this.progressLugares = progressLugares;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLugaresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLugaresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens explicitly below. A null
    // parent with attachToParent true would throw at that point.
    View root = inflater.inflate(R.layout.activity_lugares, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLugaresBinding bind(@NonNull View rootView) {
    // Si falta una vista requerida se lanza una excepción con el nombre de su id
    int id;
    // A missing view breaks out of this block with id left on the view that failed. The code after
    // the block turns that id into the exception message.
    missingId: {
      id = R.id.bottomNav;
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // The included bottom bar is bound through its own binding class, which verifies its own
      // children.
      IncludeBottomNavBinding binding_bottomNav = IncludeBottomNavBinding.bind(bottomNav);

      id = R.id.listLugares;
      RecyclerView listLugares = ViewBindings.findChildViewById(rootView, id);
      if (listLugares == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so id is unchanged. A root that is not a
      // ConstraintLayout throws a ClassCastException.
      ConstraintLayout lugaresRoot = (ConstraintLayout) rootView;

      id = R.id.progressLugares;
      ProgressBar progressLugares = ViewBindings.findChildViewById(rootView, id);
      if (progressLugares == null) {
        break missingId;
      }

      return new ActivityLugaresBinding((ConstraintLayout) rootView, binding_bottomNav, listLugares,
          lugaresRoot, progressLugares);
    }
    // Looks up the resource name of the failed id so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
