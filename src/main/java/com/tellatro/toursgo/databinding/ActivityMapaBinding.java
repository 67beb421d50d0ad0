/*
 * Gives code typed, non-null references to the views of the activity_mapa layout: a fragment
 * container, a search EditText, a RecyclerView, MaterialButtons, image buttons, floating action
 * buttons, progress bars, text views and the panels around them. inflate builds the tree from
 * R.layout.activity_mapa and passes its root to bind, and bind may also be called on a tree that
 * already exists. bind looks ids up one at a time in the order the fields are declared and throws
 * a NullPointerException naming the first one it cannot find, so the private constructor is
 * reached only with every view present. The class sets no text, listeners, visibility or adapters;
 * it only holds references.
 */
package com.tellatro.toursgo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellatro.toursgo.R;

public final class ActivityMapaBinding implements ViewBinding {
  /**
   * Same object as mapaRoot; it stays private and is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerNav;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnManiobras;

  @NonNull
  public final MaterialButton btnModoAuto;

  @NonNull
  public final MaterialButton btnModoBici;

  @NonNull
  public final MaterialButton btnModoCaminar;

  @NonNull
  public final ImageButton btnMuteNav;

  @NonNull
  public final MaterialButton btnNavegar;

  @NonNull
  public final ImageButton btnRecentrarNav;

  @NonNull
  public final ImageButton btnSalirNav;

  @NonNull
  public final ImageButton btnToggle2d3d;

  @NonNull
  public final ImageButton btnZoomIn;

  @NonNull
  public final ImageButton btnZoomOut;

  /**
   * Typed as plain View, unlike cardBusqueda and cardSugerencias, so whatever view class carries
   * this id binds without a cast failure, but card-specific methods are not available through this
   * field.
   */
  @NonNull
  public final View cardAvisoApiKey;

  @NonNull
  public final MaterialCardView cardBusqueda;

  @NonNull
  public final LinearLayout cardPunto;

  @NonNull
  public final MaterialCardView cardSugerencias;

  @NonNull
  public final FloatingActionButton fabRecorrido;

  @NonNull
  public final FloatingActionButton fabVistaAuto;

  @NonNull
  public final LinearLayout grupoModoViaje;

  @NonNull
  public final EditText inputBusqueda;

  /**
   * This class sets no adapter on the list; filling it is left to the code that holds the binding.
   */
  @NonNull
  public final RecyclerView listSugerencias;

  /**
   * Holds the container view only, not any fragment placed inside it.
   */
  @NonNull
  public final FragmentContainerView mapFragment;

  /**
   * Not found by id: bind fills it by casting the root itself, so it is the same reference as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout mapaRoot;

  @NonNull
  public final LinearLayout panelControlesNav;

  @NonNull
  public final LinearLayout panelDestino;

  @NonNull
  public final LinearLayout panelNavegando;

  @NonNull
  public final LinearLayout panelZoom;

  /**
   * progressRuta and progressRutaNav are separate views under separate ids; binding fails if
   * either one is absent.
   */
  @NonNull
  public final ProgressBar progressRuta;

  @NonNull
  public final ProgressBar progressRutaNav;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView txtAvisoApiKey;

  @NonNull
  public final TextView txtContinuaLabel;

  @NonNull
  public final TextView txtDetalleNav;

  @NonNull
  public final TextView txtDistanciaManiobra;

  @NonNull
  public final TextView txtEta;

  @NonNull
  public final TextView txtEtaNav;

  @NonNull
  public final TextView txtFlechaNav;

  @NonNull
  public final TextView txtGpsEstado;

  @NonNull
  public final TextView txtInstruccion;

  @NonNull
  public final TextView txtNombrePunto;

  @NonNull
  public final TextView txtTipoManiobra;

  @NonNull
  public final TextView txtUbicacionPunto;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * lookup returned a view. The fields are final, so a binding keeps pointing at the same views
   * even if they are later removed from the tree under rootView.
   */
  private ActivityMapaBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bannerNav,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnManiobras,
      @NonNull MaterialButton btnModoAuto, @NonNull MaterialButton btnModoBici,
      @NonNull MaterialButton btnModoCaminar, @NonNull ImageButton btnMuteNav,
      @NonNull MaterialButton btnNavegar, @NonNull ImageButton btnRecentrarNav,
      @NonNull ImageButton btnSalirNav, @NonNull ImageButton btnToggle2d3d,
      @NonNull ImageButton btnZoomIn, @NonNull ImageButton btnZoomOut,
      @NonNull View cardAvisoApiKey, @NonNull MaterialCardView cardBusqueda,
      @NonNull LinearLayout cardPunto, @NonNull MaterialCardView cardSugerencias,
      @NonNull FloatingActionButton fabRecorrido, @NonNull FloatingActionButton fabVistaAuto,
      @NonNull LinearLayout grupoModoViaje, @NonNull EditText inputBusqueda,
      @NonNull RecyclerView listSugerencias, @NonNull FragmentContainerView mapFragment,
      @NonNull ConstraintLayout mapaRoot, @NonNull LinearLayout panelControlesNav,
      @NonNull LinearLayout panelDestino, @NonNull LinearLayout panelNavegando,
      @NonNull LinearLayout panelZoom, @NonNull ProgressBar progressRuta,
      @NonNull ProgressBar progressRutaNav, @NonNull LinearLayout topBar,
      @NonNull TextView txtAvisoApiKey, @NonNull TextView txtContinuaLabel,
      @NonNull TextView txtDetalleNav, @NonNull TextView txtDistanciaManiobra,
      @NonNull TextView txtEta, @NonNull TextView txtEtaNav, @NonNull TextView txtFlechaNav,
      @NonNull TextView txtGpsEstado, @NonNull TextView txtInstruccion,
      @NonNull TextView txtNombrePunto, @NonNull TextView txtTipoManiobra,
      @NonNull TextView txtUbicacionPunto) {
    // Assignments only; nothing is checked here, since bind has already done the checks.
    this.rootView = rootView;
    this.bannerNav = bannerNav;
    this.btnBack = btnBack;
    this.btnManiobras = btnManiobras;
    this.btnModoAuto = btnModoAuto;
    this.btnModoBici = btnModoBici;
    this.btnModoCaminar = btnModoCaminar;
    this.btnMuteNav = btnMuteNav;
    this.btnNavegar = btnNavegar;
    this.btnRecentrarNav = btnRecentrarNav;
    this.btnSalirNav = btnSalirNav;
    this.btnToggle2d3d = btnToggle2d3d;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.cardAvisoApiKey = cardAvisoApiKey;
    this.cardBusqueda = cardBusqueda;
    this.cardPunto = cardPunto;
    this.cardSugerencias = cardSugerencias;
    this.fabRecorrido = fabRecorrido;
    this.fabVistaAuto = fabVistaAuto;
    this.grupoModoViaje = grupoModoViaje;
    this.inputBusqueda = inputBusqueda;
    this.listSugerencias = listSugerencias;
    this.mapFragment = mapFragment;
    this.mapaRoot = mapaRoot;
    this.panelControlesNav = panelControlesNav;
    this.panelDestino = panelDestino;
    this.panelNavegando = panelNavegando;
    this.panelZoom = panelZoom;
    this.progressRuta = progressRuta;
    this.progressRutaNav = progressRutaNav;
    this.topBar = topBar;
    this.txtAvisoApiKey = txtAvisoApiKey;
    this.txtContinuaLabel = txtContinuaLabel;
    this.txtDetalleNav = txtDetalleNav;
    this.txtDistanciaManiobra = txtDistanciaManiobra;
    this.txtEta = txtEta;
    this.txtEtaNav = txtEtaNav;
    this.txtFlechaNav = txtFlechaNav;
    this.txtGpsEstado = txtGpsEstado;
    this.txtInstruccion = txtInstruccion;
    this.txtNombrePunto = txtNombrePunto;
    this.txtTipoManiobra = txtTipoManiobra;
    this.txtUbicacionPunto = txtUbicacionPunto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root the binding was made from, which is the view inflate may have added to a
    // parent.
    return rootView;
  }

  @NonNull
  public static ActivityMapaBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root receives no layout params from a container and is not
    // attached anywhere; the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to LayoutInflater with attachToRoot false so it supplies suitable layout
    // params while attaching stays a separate step; attachToParent true with a null parent throws
    // a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_mapa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when it throws, the inflated root has already been added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMapaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id lives outside the labeled block so that after any break it still holds the id whose
    // lookup returned null, which the code after the block turns into the error message.
    missingId: {
      id = R.id.bannerNav;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null for a root that is not a ViewGroup, so such a root fails here with bannerNav reported
      // missing.
      LinearLayout bannerNav = ViewBindings.findChildViewById(rootView, id);
      if (bannerNav == null) {
        break missingId;
      }

      id = R.id.btnBack;
      // A typed lookup like this one throws ClassCastException if the view under the id is of
      // another class; if two descendants share the id, the match inside the earliest child
      // subtree is the one bound.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnManiobras;
      ImageButton btnManiobras = ViewBindings.findChildViewById(rootView, id);
      if (btnManiobras == null) {
        break missingId;
      }

      id = R.id.btnModoAuto;
      // The three travel-mode buttons must all be MaterialButton instances; a plain Button under
      // any of these ids fails the cast.
      MaterialButton btnModoAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnModoAuto == null) {
        break missingId;
      }

      id = R.id.btnModoBici;
      MaterialButton btnModoBici = ViewBindings.findChildViewById(rootView, id);
      if (btnModoBici == null) {
        break missingId;
      }

      id = R.id.btnModoCaminar;
      MaterialButton btnModoCaminar = ViewBindings.findChildViewById(rootView, id);
      if (btnModoCaminar == null) {
        break missingId;
      }

      id = R.id.btnMuteNav;
      ImageButton btnMuteNav = ViewBindings.findChildViewById(rootView, id);
      if (btnMuteNav == null) {
        break missingId;
      }

      id = R.id.btnNavegar;
      MaterialButton btnNavegar = ViewBindings.findChildViewById(rootView, id);
      if (btnNavegar == null) {
        break missingId;
      }

      id = R.id.btnRecentrarNav;
      ImageButton btnRecentrarNav = ViewBindings.findChildViewById(rootView, id);
      if (btnRecentrarNav == null) {
        break missingId;
      }

      id = R.id.btnSalirNav;
      ImageButton btnSalirNav = ViewBindings.findChildViewById(rootView, id);
      if (btnSalirNav == null) {
        break missingId;
      }

      id = R.id.btnToggle2d3d;
      ImageButton btnToggle2d3d = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle2d3d == null) {
        break missingId;
      }

      id = R.id.btnZoomIn;
      ImageButton btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      // Checking stops at the first gap, so a layout lacking both btnZoomOut and topBar reports
      // only btnZoomOut; topBar's absence shows up once that one is restored.
      id = R.id.btnZoomOut;
      ImageButton btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.cardAvisoApiKey;
      View cardAvisoApiKey = ViewBindings.findChildViewById(rootView, id);
      if (cardAvisoApiKey == null) {
        break missingId;
      }

      id = R.id.cardBusqueda;
      MaterialCardView cardBusqueda = ViewBindings.findChildViewById(rootView, id);
      if (cardBusqueda == null) {
        break missingId;
      }

      id = R.id.cardPunto;
      LinearLayout cardPunto = ViewBindings.findChildViewById(rootView, id);
      if (cardPunto == null) {
        break missingId;
      }

      id = R.id.cardSugerencias;
      MaterialCardView cardSugerencias = ViewBindings.findChildViewById(rootView, id);
      if (cardSugerencias == null) {
        break missingId;
      }

      id = R.id.fabRecorrido;
      FloatingActionButton fabRecorrido = ViewBindings.findChildViewById(rootView, id);
      if (fabRecorrido == null) {
        break missingId;
      }

      id = R.id.fabVistaAuto;
      FloatingActionButton fabVistaAuto = ViewBindings.findChildViewById(rootView, id);
      if (fabVistaAuto == null) {
        break missingId;
      }

      id = R.id.grupoModoViaje;
      LinearLayout grupoModoViaje = ViewBindings.findChildViewById(rootView, id);
      if (grupoModoViaje == null) {
        break missingId;
      }

      id = R.id.inputBusqueda;
      // A subclass of EditText under this id also binds, since the cast accepts any subclass.
      EditText inputBusqueda = ViewBindings.findChildViewById(rootView, id);
      if (inputBusqueda == null) {
        break missingId;
      }

      id = R.id.listSugerencias;
      RecyclerView listSugerencias = ViewBindings.findChildViewById(rootView, id);
      if (listSugerencias == null) {
        break missingId;
      }

      id = R.id.mapFragment;
      // The container is found as a plain child view; whether a fragment is attached to it yet
      // plays no part in binding.
      FragmentContainerView mapFragment = ViewBindings.findChildViewById(rootView, id);
      if (mapFragment == null) {
        break missingId;
      }

      // A ViewGroup root that is not a ConstraintLayout throws ClassCastException here, after the
      // lookups above it have succeeded; the ids below are then never checked.
      ConstraintLayout mapaRoot = (ConstraintLayout) rootView;

      id = R.id.panelControlesNav;
      LinearLayout panelControlesNav = ViewBindings.findChildViewById(rootView, id);
      if (panelControlesNav == null) {
        break missingId;
      }

      id = R.id.panelDestino;
      LinearLayout panelDestino = ViewBindings.findChildViewById(rootView, id);
      if (panelDestino == null) {
        break missingId;
      }

      id = R.id.panelNavegando;
      LinearLayout panelNavegando = ViewBindings.findChildViewById(rootView, id);
      if (panelNavegando == null) {
        break missingId;
      }

      id = R.id.panelZoom;
      LinearLayout panelZoom = ViewBindings.findChildViewById(rootView, id);
      if (panelZoom == null) {
        break missingId;
      }

      id = R.id.progressRuta;
      ProgressBar progressRuta = ViewBindings.findChildViewById(rootView, id);
      if (progressRuta == null) {
        break missingId;
      }

      id = R.id.progressRutaNav;
      ProgressBar progressRutaNav = ViewBindings.findChildViewById(rootView, id);
      if (progressRutaNav == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.txtAvisoApiKey;
      TextView txtAvisoApiKey = ViewBindings.findChildViewById(rootView, id);
      if (txtAvisoApiKey == null) {
        break missingId;
      }

      id = R.id.txtContinuaLabel;
      TextView txtContinuaLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtContinuaLabel == null) {
        break missingId;
      }

      id = R.id.txtDetalleNav;
      TextView txtDetalleNav = ViewBindings.findChildViewById(rootView, id);
      if (txtDetalleNav == null) {
        break missingId;
      }

      id = R.id.txtDistanciaManiobra;
      TextView txtDistanciaManiobra = ViewBindings.findChildViewById(rootView, id);
      if (txtDistanciaManiobra == null) {
        break missingId;
      }

      id = R.id.txtEta;
      TextView txtEta = ViewBindings.findChildViewById(rootView, id);
      if (txtEta == null) {
        break missingId;
      }

      id = R.id.txtEtaNav;
      TextView txtEtaNav = ViewBindings.findChildViewById(rootView, id);
      if (txtEtaNav == null) {
        break missingId;
      }

      id = R.id.txtFlechaNav;
      TextView txtFlechaNav = ViewBindings.findChildViewById(rootView, id);
      if (txtFlechaNav == null) {
        break missingId;
      }

      id = R.id.txtGpsEstado;
      TextView txtGpsEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtGpsEstado == null) {
        break missingId;
      }

      id = R.id.txtInstruccion;
      TextView txtInstruccion = ViewBindings.findChildViewById(rootView, id);
      if (txtInstruccion == null) {
        break missingId;
      }

      id = R.id.txtNombrePunto;
      TextView txtNombrePunto = ViewBindings.findChildViewById(rootView, id);
      if (txtNombrePunto == null) {
        break missingId;
      }

      id = R.id.txtTipoManiobra;
      TextView txtTipoManiobra = ViewBindings.findChildViewById(rootView, id);
      if (txtTipoManiobra == null) {
        break missingId;
      }

      // Last lookup; passing it means every required id was found.
      id = R.id.txtUbicacionPunto;
      TextView txtUbicacionPunto = ViewBindings.findChildViewById(rootView, id);
      if (txtUbicacionPunto == null) {
        break missingId;
      }

      // Casts rootView a second time for the rootView parameter; the same cast already succeeded
      // for mapaRoot, so it cannot fail here, and both fields hold one reference.
      return new ActivityMapaBinding((ConstraintLayout) rootView, bannerNav, btnBack, btnManiobras,
          btnModoAuto, btnModoBici, btnModoCaminar, btnMuteNav, btnNavegar, btnRecentrarNav,
          btnSalirNav, btnToggle2d3d, btnZoomIn, btnZoomOut, cardAvisoApiKey, cardBusqueda,
          cardPunto, cardSugerencias, fabRecorrido, fabVistaAuto, grupoModoViaje, inputBusqueda,
          listSugerencias, mapFragment, mapaRoot, panelControlesNav, panelDestino, panelNavegando,
          panelZoom, progressRuta, progressRutaNav, topBar, txtAvisoApiKey, txtContinuaLabel,
          txtDetalleNav, txtDistanciaManiobra, txtEta, txtEtaNav, txtFlechaNav, txtGpsEstado,
          txtInstruccion, txtNombrePunto, txtTipoManiobra, txtUbicacionPunto);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a layout without
    // the txtEta view yields a message ending in id/txtEta.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any instance exists, so a failed bind leaves no partly filled binding behind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
