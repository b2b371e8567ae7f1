/*
 * Renders a list of UiDataModel records as cards and turns each button tap into a call to
 * editAction with the bound record and an AppAction. ListAdapter diffs each submitted list,
 * matching rows by seriale() and rebinding a matched row only when its records are not equal. Each
 * ViewHolder attaches its click listeners once, at creation, and reads the record from
 * currentItem, which bind() replaces whenever the holder is reused. bind() sets the visibility of
 * every control from the record's fields, the Conf passed in, the app-wide App.instance.appConfig
 * and the record's ItemStatus.
 */
package it.calmerel.interventi.ui.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import it.calmerel.interventi.App
import it.calmerel.interventi.R
import it.calmerel.interventi.data.AppAction
import it.calmerel.interventi.data.DataType
import it.calmerel.interventi.data.ItemStatus
import it.calmerel.interventi.data.UiDataModel
import it.calmerel.interventi.databinding.ItemChiamataBinding
import it.calmerel.interventi.models.Conf
import it.calmerel.interventi.util.orFalse
import it.calmerel.interventi.util.underline

/**
 * The adapter performs no action itself; every tap is handed to editAction, which receives the
 * record and the chosen action.
 */
class UiDataModelAdapter(
    private val appConfig: Conf,
    private val editAction: (UiDataModel, AppAction) -> Unit
) : ListAdapter<UiDataModel, UiDataModelAdapter.ViewHolder>(object :
    DiffUtil.ItemCallback<UiDataModel>() {
    override fun areItemsTheSame(oldItem: UiDataModel, newItem: UiDataModel): Boolean {
        // Row identity is the seriale alone, so a record whose other fields changed is treated as
        // the same row and then checked by areContentsTheSame.
        return oldItem.seriale() == newItem.seriale()
    }

    override fun areContentsTheSame(oldItem: UiDataModel, newItem: UiDataModel): Boolean {
        // Any difference reported by UiDataModel's equals causes that row to be rebound.
        return oldItem == newItem
    }
}) {

    inner class ViewHolder(private val binding: ItemChiamataBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Stays null until the first bind, so a tap that arrives before binding does nothing
         * because of the let checks below.
         */
        var currentItem: UiDataModel? = null

        init {
            // The listeners are set in init rather than in bind, so reusing a holder does not add
            // them again; each one reads currentItem at tap time.
            binding.buttonAccetta.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.ACCETTATA) }
            }
            binding.buttonRifiuta.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.RIFUITA) }
            }
            binding.buttonStampa.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.STAMPA) }
            }
            binding.buttonChudi.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.CHIUDI) }
            }
            binding.buttonCall.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.TELEFONO) }
            }
            binding.buttonMap.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.MAPPA) }
            }
            binding.buttonAltro.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.ALTRO) }
            }
            binding.storicoImpianto.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.STORICO_IMPIANTO) }
            }
            binding.storicoInterventi.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.STORICO_INTERVENTI) }
            }
            binding.anagrafica.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.ANAGRAFICA) }
            }
            binding.buttonRilascia.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.RILASCIA) }
            }
            binding.buttonFoto.setOnClickListener {
                currentItem?.let { editAction.invoke(it, AppAction.FOTO) }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: UiDataModel) {
            // Set first so that the listeners act on the record now on screen, not on the one the
            // holder showed before.
            currentItem = item

            binding.tipologia.text = item.tipologia()
            binding.dataAppuntamento.text = item.dataOra()
            binding.note.text = item.note()
            binding.statoLabel.text = item.statoLabel()

            // Reused holders keep their old visibility, so these five are hidden here and shown
            // again only by the status branch at the end.
            binding.buttonAccetta.visibility = View.GONE
            binding.buttonRifiuta.visibility = View.GONE
            binding.buttonStampa.visibility = View.GONE
            binding.buttonChudi.visibility = View.GONE
            binding.buttonRilascia.visibility = View.GONE

            // Unlike the call and map buttons, this checks App.instance.appConfig rather than the
            // constructor's appConfig; both a non-blank serialeChiusura and the flag are needed.
            binding.buttonFoto.visibility =
                if (!(item.serialeChiusura().isBlank()) && (App.instance.appConfig.abilitaFoto.orFalse()))
                    View.VISIBLE
                else
                    View.GONE

            // INVISIBLE instead of GONE keeps the button's space, and the check on
            // layoutChiamaMappa below compares against INVISIBLE.
            binding.buttonCall.visibility =
                if (!(item.telefono().isBlank()) && (appConfig.abilitaTelefona.orFalse()))
                    View.VISIBLE
                else
                    View.INVISIBLE
            binding.buttonMap.visibility =
                if (!(item.indirizzo().isBlank()) && (appConfig.abilitaNaviga.orFalse()))
                    View.VISIBLE
                else
                    View.INVISIBLE

            // The container is hidden only when all three flags are false; any single true flag
            // shows it.
            binding.storicoAnagraficaLayout.visibility =
                if (!visualizzaAnagrafica
                    && !visualizzaStoricoImpianto
                    && !visualizzaStoricoInterventi
                )
                    View.GONE
                else
                    View.VISIBLE

            binding.storicoImpianto.visibility =
                if (visualizzaStoricoImpianto) View.VISIBLE else View.GONE
            binding.storicoInterventi.visibility =
                if (visualizzaStoricoInterventi) View.VISIBLE else View.GONE
            binding.anagrafica.visibility = if (visualizzaAnagrafica) View.VISIBLE else View.GONE
            binding.storicoImpianto.underline()
            binding.storicoInterventi.underline()
            binding.anagrafica.underline()

            // For example, with a blank phone but an address and navigation enabled, the map
            // button is VISIBLE, so the row stays.
            binding.layoutChiamaMappa.visibility =
                if ((binding.buttonCall.visibility == View.INVISIBLE) && (binding.buttonMap.visibility == View.INVISIBLE)) View.GONE else View.VISIBLE

            binding.buttonAltro.visibility =
                if (item.altri().isNotEmpty()) View.VISIBLE else View.GONE

            // Literal "\n" sequences in the text become real line breaks
            val impiantoList = item.impiantoList().replace("\\n", "\n")
            // The visibility check below tests the raw string, so markup that renders to no text
            // still leaves the view shown.
            binding.impiantoList.text = Html.fromHtml(impiantoList, Html.FROM_HTML_MODE_COMPACT)

            binding.impiantoList.visibility =
                if (impiantoList.isNotEmpty()) View.VISIBLE else View.GONE
            when (item.stato()) {
                ItemStatus.DA_ACCETTARE -> {
                    // Records of type CHIAMATE use the chiamate flags, and every other type uses
                    // the manutenzioni flags.
                    val visualizzaAccetta =
                        if (currentItem?.modelType == DataType.CHIAMATE)
                            appConfig.chiamateAccetta.orFalse()
                        else
                            appConfig.manutenzioniAccetta.orFalse()
                    val visualizzaRifiuta =
                        if (currentItem?.modelType == DataType.CHIAMATE)
                            appConfig.chiamateRifiuta.orFalse()
                        else
                            appConfig.manutenzioniRifiuta.orFalse()
                    // If accepting is disabled, the card skips straight to the close button with
                    // the primary colour, as an accepted record would.
                    if (visualizzaAccetta) {
                        binding.statoLabel.setTextColor(itemView.context.getColor(R.color.black))
                        binding.buttonAccetta.visibility = View.VISIBLE
                    } else {
                        binding.statoLabel.setTextColor((itemView.context.getColor(R.color.colorPrimary)))
                        binding.buttonChudi.visibility = View.VISIBLE
                    }
                    if (visualizzaRifiuta) {
                        binding.buttonRifiuta.visibility = View.VISIBLE
                    }
                }
                // An accepted record can be closed or released.
                ItemStatus.ACCETTATA -> {
                    binding.statoLabel.setTextColor((itemView.context.getColor(R.color.colorPrimary)))
                    binding.buttonChudi.visibility = View.VISIBLE
                    binding.buttonRilascia.visibility = View.VISIBLE
                }
                // A closed record offers only printing.
                ItemStatus.CHIUSO -> {
                    binding.statoLabel.setTextColor((itemView.context.getColor(R.color.correct)))
                    binding.buttonStampa.visibility = View.VISIBLE
                }
                // A refused record keeps all five status buttons hidden by the reset above.
                ItemStatus.RIFUITATA -> {
                    binding.statoLabel.setTextColor((itemView.context.getColor(R.color.error)))
                }
            }
        }
    }

    // These flags are read once, when the adapter is built, so a later config change only applies
    // to a new adapter; the inner ViewHolder reads them directly.
    val visualizzaStoricoImpianto: Boolean =
        App.instance.appConfig.storicoImpianto.orFalse()
    val visualizzaStoricoInterventi: Boolean =
        App.instance.appConfig.storicoInterventi.orFalse()
    val visualizzaAnagrafica: Boolean =
        App.instance.appConfig.anagrafica.orFalse()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding =
            ItemChiamataBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads from the list most recently applied by the diff.
        holder.bind(getItem(position))
    }
}
