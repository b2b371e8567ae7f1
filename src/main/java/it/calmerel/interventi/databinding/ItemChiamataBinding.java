/*
 * Wraps the views of the item_chiamata layout, a CardView holding text fields, action buttons and
 * image controls. inflate builds the view tree and passes it to bind, which looks up all nineteen
 * child views by ID. bind hands them with the root to the private constructor, so each public
 * final field is set once and is non-null. A layout missing any of these IDs fails in bind with an
 * exception instead of producing a partly filled binding. getRoot returns the CardView so the
 * caller can display or attach the item.
 */
package it.calmerel.interventi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import it.calmerel.interventi.R;

public final class ItemChiamataBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed from View to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView anagrafica;

  @NonNull
  public final MaterialButton buttonAccetta;

  @NonNull
  public final AppCompatImageView buttonAltro;

  @NonNull
  public final AppCompatImageView buttonCall;

  @NonNull
  public final MaterialButton buttonChudi;

  @NonNull
  public final MaterialButton buttonFoto;

  @NonNull
  public final AppCompatImageView buttonMap;

  @NonNull
  public final MaterialButton buttonRifiuta;

  @NonNull
  public final MaterialButton buttonRilascia;

  @NonNull
  public final MaterialButton buttonStampa;

  @NonNull
  public final TextView dataAppuntamento;

  @NonNull
  public final TextView impiantoList;

  @NonNull
  public final LinearLayoutCompat layoutChiamaMappa;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView statoLabel;

  @NonNull
  public final LinearLayoutCompat storicoAnagraficaLayout;

  @NonNull
  public final TextView storicoImpianto;

  @NonNull
  public final TextView storicoInterventi;

  @NonNull
  public final TextView tipologia;

  /**
   * Private so that instances come only from bind, which checks every argument for null first. The
   * parameter order must match the call in bind: many parameters share a type, so a swap would
   * compile without error.
   */
  private ItemChiamataBinding(@NonNull CardView rootView, @NonNull TextView anagrafica,
      @NonNull MaterialButton buttonAccetta, @NonNull AppCompatImageView buttonAltro,
      @NonNull AppCompatImageView buttonCall, @NonNull MaterialButton buttonChudi,
      @NonNull MaterialButton buttonFoto, @NonNull AppCompatImageView buttonMap,
      @NonNull MaterialButton buttonRifiuta, @NonNull MaterialButton buttonRilascia,
      @NonNull MaterialButton buttonStampa, @NonNull TextView dataAppuntamento,
      @NonNull TextView impiantoList, @NonNull LinearLayoutCompat layoutChiamaMappa,
      @NonNull TextView note, @NonNull TextView statoLabel,
      @NonNull LinearLayoutCompat storicoAnagraficaLayout, @NonNull TextView storicoImpianto,
      @NonNull TextView storicoInterventi, @NonNull TextView tipologia) {
    this.rootView = rootView;
    this.anagrafica = anagrafica;
    this.buttonAccetta = buttonAccetta;
    this.buttonAltro = buttonAltro;
    this.buttonCall = buttonCall;
    this.buttonChudi = buttonChudi;
    this.buttonFoto = buttonFoto;
    this.buttonMap = buttonMap;
    this.buttonRifiuta = buttonRifiuta;
    this.buttonRilascia = buttonRilascia;
    this.buttonStampa = buttonStampa;
    this.dataAppuntamento = dataAppuntamento;
    this.impiantoList = impiantoList;
    this.layoutChiamaMappa = layoutChiamaMappa;
    this.note = note;
    this.statoLabel = statoLabel;
    this.storicoAnagraficaLayout = storicoAnagraficaLayout;
    this.storicoImpianto = storicoImpianto;
    this.storicoInterventi = storicoInterventi;
    this.tipologia = tipologia;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChiamataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChiamataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters for the root, and attaching is done by
    // hand below. Passing attachToParent true with a null parent therefore makes addView run on
    // null.
    View root = inflater.inflate(R.layout.item_chiamata, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChiamataBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, and when one returns null the labeled
    // block is exited with that value intact, so the error below can name the view. Lookups run in
    // field order and stop at the first miss: if button_call and note were both absent, only
    // button_call would be reported.
    int id;
    missingId: {
      id = R.id.anagrafica;
      TextView anagrafica = ViewBindings.findChildViewById(rootView, id);
      if (anagrafica == null) {
        break missingId;
      }

      id = R.id.button_accetta;
      MaterialButton buttonAccetta = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccetta == null) {
        break missingId;
      }

      id = R.id.button_altro;
      AppCompatImageView buttonAltro = ViewBindings.findChildViewById(rootView, id);
      if (buttonAltro == null) {
        break missingId;
      }

      id = R.id.button_call;
      AppCompatImageView buttonCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonCall == null) {
        break missingId;
      }

      id = R.id.buttonChudi;
      MaterialButton buttonChudi = ViewBindings.findChildViewById(rootView, id);
      if (buttonChudi == null) {
        break missingId;
      }

      id = R.id.buttonFoto;
      MaterialButton buttonFoto = ViewBindings.findChildViewById(rootView, id);
      if (buttonFoto == null) {
        break missingId;
      }

      id = R.id.button_map;
      AppCompatImageView buttonMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonMap == null) {
        break missingId;
      }

      id = R.id.buttonRifiuta;
      MaterialButton buttonRifiuta = ViewBindings.findChildViewById(rootView, id);
      if (buttonRifiuta == null) {
        break missingId;
      }

      id = R.id.buttonRilascia;
      MaterialButton buttonRilascia = ViewBindings.findChildViewById(rootView, id);
      if (buttonRilascia == null) {
        break missingId;
      }

      id = R.id.buttonStampa;
      MaterialButton buttonStampa = ViewBindings.findChildViewById(rootView, id);
      if (buttonStampa == null) {
        break missingId;
      }

      id = R.id.dataAppuntamento;
      TextView dataAppuntamento = ViewBindings.findChildViewById(rootView, id);
      if (dataAppuntamento == null) {
        break missingId;
      }

      id = R.id.impiantoList;
      TextView impiantoList = ViewBindings.findChildViewById(rootView, id);
      if (impiantoList == null) {
        break missingId;
      }

      id = R.id.layoutChiamaMappa;
      LinearLayoutCompat layoutChiamaMappa = ViewBindings.findChildViewById(rootView, id);
      if (layoutChiamaMappa == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.statoLabel;
      TextView statoLabel = ViewBindings.findChildViewById(rootView, id);
      if (statoLabel == null) {
        break missingId;
      }

      // This ID is spelled with underscores while the field is camel-cased, so the lookup must
      // follow the layout's spelling.
      id = R.id.storico_anagrafica_layout;
      LinearLayoutCompat storicoAnagraficaLayout = ViewBindings.findChildViewById(rootView, id);
      if (storicoAnagraficaLayout == null) {
        break missingId;
      }

      id = R.id.storicoImpianto;
      TextView storicoImpianto = ViewBindings.findChildViewById(rootView, id);
      if (storicoImpianto == null) {
        break missingId;
      }

      id = R.id.storicoInterventi;
      TextView storicoInterventi = ViewBindings.findChildViewById(rootView, id);
      if (storicoInterventi == null) {
        break missingId;
      }

      id = R.id.tipologia;
      TextView tipologia = ViewBindings.findChildViewById(rootView, id);
      if (tipologia == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The cast assumes the layout's top element
      // is a CardView, so binding a view of another root type throws ClassCastException here.
      return new ItemChiamataBinding((CardView) rootView, anagrafica, buttonAccetta, buttonAltro,
          buttonCall, buttonChudi, buttonFoto, buttonMap, buttonRifiuta, buttonRilascia,
          buttonStampa, dataAppuntamento, impiantoList, layoutChiamaMappa, note, statoLabel,
          storicoAnagraficaLayout, storicoImpianto, storicoInterventi, tipologia);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, for the note view
    // something like it.calmerel.interventi:id/note, which makes the message readable. A
    // NullPointerException is thrown to signal that a required view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
