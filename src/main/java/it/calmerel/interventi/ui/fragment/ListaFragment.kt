/*
 * Shows a searchable list that merges maintenance jobs and calls, and turns each row action into a
 * dialog, a navigation step, a system intent or a ViewModel request. setupCreate subscribes to
 * item flows, narrowed to one plant when the nav filter carries a plant code, and copies each
 * emission into itemsManutenzioni or itemsChiamate. filterList then rebuilds the adapter's list
 * from both lists, the search text and the status flags shared through FilterViewModel. Actions
 * that the app config marks for barcode checking first open CameraBottomSheet and only go on from
 * its callback. Photo upload stores the target item in currentUploadData before launching the
 * camera or the gallery, so the launcher callbacks, and a recreated fragment through the saved
 * state, know which item to send.
 */
package it.calmerel.interventi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import it.calmerel.interventi.App
import it.calmerel.interventi.R
import it.calmerel.interventi.data.AppAction
import it.calmerel.interventi.data.BottomSheetSelectItem
import it.calmerel.interventi.data.ChiamateViewModel
import it.calmerel.interventi.data.DataType
import it.calmerel.interventi.data.FilterViewModel
import it.calmerel.interventi.data.ItemStatus
import it.calmerel.interventi.data.LOCAL_PATH
import it.calmerel.interventi.data.NavFilter
import it.calmerel.interventi.data.Status
import it.calmerel.interventi.data.UiDataModel
import it.calmerel.interventi.databinding.ListaBinding
import it.calmerel.interventi.models.Input
import it.calmerel.interventi.ui.BaseFragment
import it.calmerel.interventi.ui.adapter.UiDataModelAdapter
import it.calmerel.interventi.ui.widget.CameraBottomSheet
import it.calmerel.interventi.util.orFalse
import java.io.File
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Hilt generates Hilt_ListaFragment as a subclass of BaseFragment, so this class gets field
 * injection and also inherits setupCreate, setupUI, showMessage, bottomSelectShow, myActivity and
 * the camera permission helpers used below.
 */
@AndroidEntryPoint(BaseFragment::class)
class ListaFragment : Hilt_ListaFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: ListaBinding? = null
    private val binding get() = _binding!!
    /**
     * model is scoped to this fragment, while modelFilter is scoped to the activity, so the status
     * checkbox choices are shared with every fragment of that activity and outlive this screen.
     */
    val model: ChiamateViewModel by viewModels()
    val modelFilter: FilterViewModel by activityViewModels()
    /**
     * navFilter decides which flows setupCreate subscribes to and whether the add menu is offered.
     */
    val args: ListaFragmentArgs by navArgs()

    // Fotocamera
    private var currentPhotoFile: File? = null
    /**
     * The row whose photo is being uploaded. uploadFoto sets it before either launcher starts, and
     * both launcher callbacks read it.
     */
    private var currentUploadData: UiDataModel? = null

    // Launcher per fotocamera
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success && currentPhotoFile != null && currentUploadData != null) {
            // success is false when the user leaves the camera without taking a picture, and then
            // nothing is uploaded.
            model.uploadFoto(currentUploadData!!, currentPhotoFile!!)
        }
    }

    // Launcher per galleria
    private val selectFromGalleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null && currentUploadData != null) {
            // Copia l'immagine dalla galleria in un file temporaneo
            val inputStream = requireContext().contentResolver.openInputStream(uri)
            // Fixed name, so each pick overwrites the previous copy. It is deleted once an upload
            // succeeds.
            val tempFile = File(requireContext().cacheDir, "temp_image.jpg")
            
            // use closes both streams even when copyTo throws.
            inputStream?.use { input ->
                tempFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            
            // The gallery copy goes through the same upload call as the camera file, and
            // uploadFotoResult handles the outcome of both.
            model.uploadFoto(currentUploadData!!, tempFile)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = ListaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy, because the fragment can outlive its view, for example while
        // on the back stack.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera or the gallery may return to a recreated fragment, which reads both back.
        outState.putSerializable("currentPhotoFile", currentPhotoFile)
        // Compiling putSerializable with UiDataModel means UiDataModel implements Serializable.
        // Both values are read back at the start of setupCreate.
        outState.putSerializable("currentUploadData", currentUploadData)
    }

    /**
     * Built on first access in setupUI and kept for the fragment's lifetime, so a recreated view
     * reuses the same adapter. The callback routes every row action to a handler of this fragment
     * or to a navigation action.
     */
    val adapter: UiDataModelAdapter by lazy {
        UiDataModelAdapter(App.instance.appConfig) { item, action ->
            when (action) {
                AppAction.ACCETTATA -> accetta(item)
                AppAction.RIFUITA -> rifiuta(item)
                AppAction.TELEFONO -> {
                    val intent = Intent(Intent.ACTION_DIAL).apply {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        data = "tel:${item.telefono()}".toUri()
                    }
                    startActivity(intent)
                }
                AppAction.MAPPA -> {
                    // A geo URI at 0,0 with a q parameter asks map apps to search for the address
                    // text.
                    val uri = "geo:0,0?q=${item.indirizzo()}"
                    val intent = Intent(Intent.ACTION_VIEW, uri.toUri())
                    // The chooser makes the user pick a navigation app instead of using a default
                    // one.
                    val chooser = Intent.createChooser(intent, getString(R.string.seleziona_navigatore))
                    startActivity(chooser)
                }
                // Print and close share one handler; stampaChiudiImpl passes whether the item is
                // already closed to the detail screen.
                AppAction.STAMPA,
                AppAction.CHIUDI -> stampaChiudi(item)
                AppAction.ALTRO -> altro(item)
                AppAction.ANAGRAFICA -> findNavController().navigate(
                    ListaFragmentDirections.goAnagrafica(item.codcli())
                )
                // Intervention history and plant history both take the plant code and differ only
                // in their destination.
                AppAction.STORICO_INTERVENTI -> findNavController().navigate(
                    ListaFragmentDirections.goStoricoInterventi(item.codiceImpianto())
                )

                AppAction.STORICO_IMPIANTO -> findNavController().navigate(
                    ListaFragmentDirections.goStoricoImpianto(item.codiceImpianto())
                )
                AppAction.RILASCIA -> rilascia(item)
                AppAction.FOTO -> uploadFoto(item)
            }
        }
    }

    /**
     * Hold the latest unfiltered emission of each source; filterList reads both lists every time
     * it rebuilds what is shown.
     */
    val itemsManutenzioni = arrayListOf<UiDataModel>()
    val itemsChiamate = arrayListOf<UiDataModel>()

    /**
     * The saved photo state is restored before anything else so the launcher callbacks can use it.
     * Flows are collected on the fragment's lifecycleScope and run only while the fragment is at
     * least STARTED, so collection pauses in the background and resumes on return.
     */
    override fun setupCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // The cast yields null when the key is absent.
            currentPhotoFile = it.getSerializable("currentPhotoFile") as File?
            currentUploadData = it.getSerializable("currentUploadData") as UiDataModel?
        }
        // With a plant code, both sources are loaded for that plant whatever the manutenzioni and
        // chiamate flags say. These flows already emit UiDataModel, unlike the raw entities that
        // the else branch wraps.
        if(!args.navFilter.impianto.isNullOrBlank()){
            // The !! cannot fail because the blank check just above has passed and args do not
            // change.
            model.observeManutenzioniByImpianto(args.navFilter.impianto!!).flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).onEach {
                // Clearing before addAll replaces the previous snapshot instead of appending to
                // it.
                itemsManutenzioni.clear()
                itemsManutenzioni.addAll(it)
                filterList()
            }.launchIn(lifecycleScope)

            model.observeChiamateByImpianto(args.navFilter.impianto!!).flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).onEach {
                itemsChiamate.clear()
                itemsChiamate.addAll(it)
                filterList()
            }.launchIn(lifecycleScope)
        } else {
            // Each flag enables its own source. When both are false nothing is collected and the
            // list stays empty.
            if (args.navFilter.manutenzioni) {
                model.listaManutenzioni().flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).onEach {
                    itemsManutenzioni.clear()
                    // Each entity is wrapped with only its own field set, which gives the item its
                    // modelType.
                    itemsManutenzioni.addAll(it.map { i -> UiDataModel(manutenzione = i) })
                    filterList()
                }.launchIn(lifecycleScope)
            }
            if (args.navFilter.chiamate) {
                model.listaChiamate().flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).onEach {
                    itemsChiamate.clear()
                    itemsChiamate.addAll(it.map { i -> UiDataModel(chiamata = i) })
                    filterList()
                }.launchIn(lifecycleScope)
            }
        }

        // Every result observer follows one pattern: null values are ignored, LOADING shows the
        // activity's loading dialog, SUCCESS dismisses it, and ERROR dismisses it and passes the
        // error to catchApiException. The fragment itself is the lifecycle owner, so observers
        // live until the fragment is destroyed.
        model.chiamataAccettaResult.observe(this) {
            it ?: return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    myActivity?.loading?.dismiss()
                }

                Status.ERROR -> {
                    myActivity?.loading?.dismiss()
                    myActivity?.catchApiException(it.error)
                }

                Status.LOADING -> {
                    myActivity?.loading?.show()
                }
            }
        }
        model.chiamataRifiutaResult.observe(this) {
            it ?: return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    myActivity?.loading?.dismiss()
                }

                Status.ERROR -> {
                    myActivity?.loading?.dismiss()
                    myActivity?.catchApiException(it.error)
                }

                Status.LOADING -> {
                    myActivity?.loading?.show()
                }
            }
        }
        model.manutenzioneAccettaResult.observe(this) {
            it ?: return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    myActivity?.loading?.dismiss()
                }

                Status.ERROR -> {
                    myActivity?.loading?.dismiss()
                    myActivity?.catchApiException(it.error)
                }

                Status.LOADING -> {
                    myActivity?.loading?.show()
                }
            }
        }
        model.chiamataRilasciaResult.observe(this) {
            it ?: return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    myActivity?.loading?.dismiss()
                }

                Status.ERROR -> {
                    myActivity?.loading?.dismiss()
                    myActivity?.catchApiException(it.error)
                }

                Status.LOADING -> {
                    myActivity?.loading?.show()
                }
            }
        }
        model.manutenzioneRilasciaResult.observe(this) {
            it ?: return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    myActivity?.loading?.dismiss()
                }

                Status.ERROR -> {
                    myActivity?.loading?.dismiss()
                    myActivity?.catchApiException(it.error)
                }

                Status.LOADING -> {
                    myActivity?.loading?.show()
                }
            }
        }
        // Answers the check started in accettaImpl. One pending maintenance goes to the single
        // confirmation dialog, and more than one opens a multiselect sheet. With an empty or null
        // list only the loading dialog is dismissed and the accept flow stops.
        model.altreManDaAccetareResult.observe(this) {
            it ?: return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    myActivity?.loading?.dismiss()
                    if(it.data?.size == 1){
                        accettaImplSolo(it.data[0])
                    } else if((it.data?.size ?: 0) > 1) {
                        // contents is built in the same order as it.data, so a row's index later
                        // identifies its maintenance. A null tipoManutenzione shows an empty
                        // title.
                        val contents = it.data?.map {
                            BottomSheetSelectItem(
                                title = it.tipoManutenzione() ?: "",
                                multiselect = true
                            )
                        } ?: arrayListOf()
                        bottomSelectShow(
                            "Su questo impianto sono presenti più manutenzioni",
                            "Seleziona quelle che deideri accettare",
                            customLayoutMatchHeight = true,
                            positiveAction = View.OnClickListener { v ->
                                contents.forEachIndexed { index, item ->
                                    if(item.selected) {
                                        // Here it is the observed result, not a sheet row.
                                        // Example: with three maintenances and rows 0 and 2
                                        // ticked, manutenzioneAccetta runs twice, for data[0] and
                                        // data[2], with no further confirmation.
                                        it.data?.get(index)?.let {
                                            model.manutenzioneAccetta(it.baseInput())
                                        }
                                    }
                                }
                            },
                            items = contents
                        )
                    }
                }

                Status.ERROR -> {
                    myActivity?.loading?.dismiss()
                    myActivity?.catchApiException(it.error)
                }

                Status.LOADING -> {
                    myActivity?.loading?.show()
                }
            }
        }
        // Upload results use the same loading and error pattern; success also removes the
        // temporary images and tells the user.
        model.uploadFotoResult.observe(this) {
            it ?: return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    runCatching {
                        // Removes the fixed camera file written by scattaFoto and the gallery copy.
                        // runCatching keeps a failed delete from skipping the dismiss and the message.
                        File(App.instance.filesDir, "$LOCAL_PATH/TMP_camera.jpg").delete()
                        File(App.instance.cacheDir, "temp_image.jpg").delete()
                    }
                    myActivity?.loading?.dismiss()
                    // The message appears only after the loading dialog is dismissed.
                    showMessage("Successo", "Foto caricata con successo", "OK")
                }

                Status.ERROR -> {
                    myActivity?.loading?.dismiss()
                    myActivity?.catchApiException(it.error)
                }

                Status.LOADING -> {
                    myActivity?.loading?.show()
                }
            }
        }
    }

    /**
     * Wires the list, the search box, the scan button and the status checkboxes. All of them end
     * in filterList.
     */
    override fun setupUI(savedInstanceState: Bundle?) {
        // Elvis binds tighter than >, so this reads as (abilitaInserimentoChiamate ?: 0) > 0.
        // Example: a null setting becomes 0 and the menu is not offered.
        if (args.navFilter.chiamate && App.instance.appConfig.abilitaInserimentoChiamate ?: 0 > 0) {
            // This only enables the menu; onCreateOptionsMenu checks the same condition before
            // inflating.
            setHasOptionsMenu(true)
        }
        binding.filterCheckLayout.isVisible = true
        binding.list.adapter = adapter
        // With no item animator, rows are not animated each time filterList submits a new list.
        binding.list.itemAnimator = null

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke refilters the whole list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterList()
            }
        })

        // The scan button appears only when abilitaBarcode is set and true.
        binding.buttonScan.isVisible = App.instance.appConfig.abilitaBarcode.orFalse()

        binding.buttonScan.setOnClickListener {
            openScan()
        }

        // The checkboxes are restored from the shared filter before their listeners are attached,
        // so restoring does not trigger filterList or write back to the filter.
        modelFilter.statusFilter.value?.let {
            binding.filterCheckDaAccettare.isChecked = it.DA_ACCETTARE
            binding.filterCheckAccettate.isChecked = it.ACCETTATA
            binding.filterCheckCompletate.isChecked = it.CHIUSO
            binding.filterCheckRifiutate.isChecked = it.RIFUITATA
        }
        // Each listener changes the shared filter object in place rather than assigning a new
        // value to statusFilter, so nothing observing statusFilter is told. This screen refilters
        // by calling filterList itself. If the value is null, the change is dropped but the
        // refilter still runs.
        binding.filterCheckDaAccettare.setOnCheckedChangeListener { compoundButton, b ->
            modelFilter.statusFilter.value?.DA_ACCETTARE = b
            filterList()
        }
        binding.filterCheckAccettate.setOnCheckedChangeListener { compoundButton, b ->
            modelFilter.statusFilter.value?.ACCETTATA = b
            filterList()
        }
        binding.filterCheckCompletate.setOnCheckedChangeListener { compoundButton, b ->
            modelFilter.statusFilter.value?.CHIUSO = b
            filterList()
        }
        binding.filterCheckRifiutate.setOnCheckedChangeListener { compoundButton, b ->
            modelFilter.statusFilter.value?.RIFUITATA = b
            filterList()
        }
    }

    /**
     * With all camera permissions granted, a scanned code opens a new instance of this screen,
     * titled with the Impianto string, a space and the code, and with NavFilter(impianto = code),
     * which puts setupCreate on its plant branch. Otherwise only the permission request starts,
     * and the scanner is not opened in this call.
     */
    fun openScan() {
        val missing = missingPermissions()
        if(missing.isEmpty()){
            CameraBottomSheet {
                findNavController().navigate(
                    ListaFragmentDirections.actionListaToSelf(
                        getString(R.string.Impianto) + " " + it, NavFilter(impianto = it)
                    )
                )
            }.apply {
                isCancelable = true
            }.show(childFragmentManager, "dialog")
        } else {
            if (shouldRationalePermissions()) {
                requestPermissionCameraLauncher.launch(missing.toTypedArray())
            } else {
                requestPermissionCameraLauncher.launch(missing.toTypedArray())
            }
        }
    }

    /**
     * Builds the statuses allowed by the shared checkboxes, then keeps the items of both sources
     * that match the search text and one of those statuses. If statusFilter holds no value,
     * chipsFilters stays empty and no item is shown.
     */
    fun filterList() {
        val chipsFilters = arrayListOf<ItemStatus>()
        modelFilter.statusFilter.value?.let {
            // Nessun filtro attivo equivale a mostrare tutti gli stati
            val noFiltri = !it.DA_ACCETTARE && !it.ACCETTATA && !it.CHIUSO && !it.RIFUITATA
            if (it.DA_ACCETTARE || noFiltri) {
                chipsFilters.add(ItemStatus.DA_ACCETTARE)
            }
            if (it.ACCETTATA || noFiltri) {
                chipsFilters.add(ItemStatus.ACCETTATA)
            }
            if (it.CHIUSO || noFiltri) {
                chipsFilters.add(ItemStatus.CHIUSO)
            }
            if (it.RIFUITATA || noFiltri) {
                chipsFilters.add(ItemStatus.RIFUITATA)
            }
        }
        // The match is a case-insensitive substring search on searchFields. A blank or all-space
        // search trims to an empty string, which every item contains, so only the status test
        // applies.
        val manutenzioniFiltered = itemsManutenzioni.filter {
            it.searchFields().lowercase().contains(
                binding.searchInput.text.toString().trim().lowercase()
            ) && chipsFilters.contains(it.stato())
        }
        val chiamateFiltered = itemsChiamate.filter {
            it.searchFields().lowercase().contains(
                binding.searchInput.text.toString().trim().lowercase()
            ) && chipsFilters.contains(it.stato())
        }
        // sortedBy is stable, and maintenances come first in the concatenation, so among items
        // with equal stato() maintenances stay ahead of calls. Example: a call and a maintenance
        // both DA_ACCETTARE show the maintenance first.
        val sorted = (manutenzioniFiltered + chiamateFiltered).sortedBy { it.stato() }
        adapter.submitList(sorted)
    }

    /**
     * The config chooses per item type whether accepting needs a barcode scan first; other types
     * never scan. With permissions, the scanner opens with the item's plant code and its callback
     * goes on to accettaImpl. Without them, the permission request is launched and the accept
     * stops there.
     */
    private fun accetta(data: UiDataModel) {
        var doScan =
            (if (data.modelType == DataType.CHIAMATE) App.instance.appConfig.chiamateAccettaBarcode.orFalse() else if (data.modelType == DataType.MANUTENZIONI) App.instance.appConfig.manutenzioniAccettaBarcode.orFalse() else false)
        if (doScan) {
            val missing = missingPermissions()
            if(missing.isEmpty()){
                CameraBottomSheet(imCode = data.codiceImpianto()) {
                    accettaImpl(data)
                }.apply {
                    isCancelable = true
                }.show(childFragmentManager, "dialog")
                return
            }
            if (shouldRationalePermissions()) {
                requestPermissionCameraLauncher.launch(missing.toTypedArray())
            } else {
                requestPermissionCameraLauncher.launch(missing.toTypedArray())
            }
        } else {
            accettaImpl(data)
        }
    }

    /**
     * A maintenance with a real plant code, meaning neither "-" nor blank, first asks the model
     * for other maintenances to accept on that plant, and the altreManDaAccetareResult observer
     * continues. Example: codiceImpianto "-" goes straight to the single confirmation.
     */
    private fun accettaImpl(data: UiDataModel) {
        if(data.modelType == DataType.MANUTENZIONI && data.codiceImpianto() != "-" && data.codiceImpianto().trim() != "") {
            model.altreManDaAccetare(data.codiceImpianto())
        } else {
            accettaImplSolo(data)
        }
    }

    /**
     * Asks for confirmation, with text chosen by item type. Yes sends the item's baseInput to
     * chiamataAccetta for calls and to manutenzioneAccetta for any other type. No sends nothing.
     */
    private fun accettaImplSolo(data: UiDataModel) {
        showMessage(getString(R.string.Conferma),
            if (data.modelType == DataType.CHIAMATE) getString(R.string.conferma_accetta_chiamata) else getString(
                R.string.conferma_accetta_manutenzione
            ),
            getString(R.string.Si),
            {
                if (data.modelType == DataType.CHIAMATE) {
                    model.chiamataAccetta(data.baseInput())
                } else {
                    model.manutenzioneAccetta(data.baseInput())
                }
            },
            getString(R.string.No),
            null,
            null,
            null,
            true
        )
    }

    /**
     * Same flow as accetta, driven by the reject barcode settings.
     */
    private fun rifiuta(data: UiDataModel) {
        var doScan =
            (if (data.modelType == DataType.CHIAMATE) App.instance.appConfig.chiamateRifiutaBarcode.orFalse() else if (data.modelType == DataType.MANUTENZIONI) App.instance.appConfig.manutenzioniRifiutaBarcode.orFalse() else false)
        if (doScan) {
            val missing = missingPermissions()
            if(missing.isEmpty()){
                CameraBottomSheet(imCode = data.codiceImpianto()) {
                    rifiutaImpl(data)
                }.apply {
                    isCancelable = true
                }.show(childFragmentManager, "dialog")
                return
            }
            if (shouldRationalePermissions()) {
                requestPermissionCameraLauncher.launch(missing.toTypedArray())
            } else {
                requestPermissionCameraLauncher.launch(missing.toTypedArray())
            }
        } else {
            rifiutaImpl(data)
        }
    }

    /**
     * Only a call is sent to chiamataRifiuta; confirming for any other type sends no request.
     */
    private fun rifiutaImpl(data: UiDataModel) {
        showMessage(getString(R.string.Conferma),
            getString(R.string.conferma_rifiuta_chiamata),
            getString(R.string.Si),
            {
                if (data.modelType == DataType.CHIAMATE) {
                    model.chiamataRifiuta(data.baseInput())
                }
            },
            getString(R.string.No),
            null,
            null,
            null,
            true
        )
    }

    private fun altro(data: UiDataModel) {
        // The detail screen for other actions is addressed by the item's serial alone.
        findNavController().navigate(ListaFragmentDirections.actionListaToAltro(data.seriale()))
    }

    /**
     * The scan is required only for items that are not yet closed. Example: a closed maintenance
     * with manutenzioniChiudiBarcode on opens its detail directly.
     */
    private fun stampaChiudi(data: UiDataModel) {
        var doScan =
            (if (data.modelType == DataType.CHIAMATE) App.instance.appConfig.chiamateChiudiBarcode.orFalse() else if (data.modelType == DataType.MANUTENZIONI) App.instance.appConfig.manutenzioniChiudiBarcode.orFalse() else false)
        if (doScan && data.stato() != ItemStatus.CHIUSO) {
            val missing = missingPermissions()
            if(missing.isEmpty()){
                CameraBottomSheet(imCode = data.codiceImpianto()) {
                    stampaChiudiImpl(data)
                }.apply {
                    isCancelable = true
                }.show(childFragmentManager, "dialog")
                return
            }
            if (shouldRationalePermissions()) {
                requestPermissionCameraLauncher.launch(missing.toTypedArray())
            } else {
                requestPermissionCameraLauncher.launch(missing.toTypedArray())
            }
        } else {
            stampaChiudiImpl(data)
        }
    }

    /**
     * When dpiCheckbox is on and the item is open, the user must confirm the DPI message before
     * the detail opens, and No stays on the list. In that branch the closed flag passed is always
     * false, because of the guard.
     */
    private fun stampaChiudiImpl(data: UiDataModel) {
        if (App.instance.appConfig.dpiCheckbox.orFalse() && data.stato() != ItemStatus.CHIUSO) {
            showMessage(getString(R.string.Conferma),
                getString(R.string.message_dpi),
                getString(R.string.Si),
                {
                    findNavController().navigate(
                        ListaFragmentDirections.actionListaToDet(
                            data.seriale(),
                            data.stato() == ItemStatus.CHIUSO
                        )
                    )
                },
                getString(R.string.No),
            )
        } else {
            findNavController().navigate(
                ListaFragmentDirections.actionListaToDet(
                    data.seriale(),
                    data.stato() == ItemStatus.CHIUSO
                )
            )
        }
    }

    /**
     * Yes releases the item. A call is identified by its intervention serial plus the item serial.
     * Any other type is treated as a maintenance and identified by plant serial, intervention code
     * and maintenance date.
     */
    private fun rilascia(data: UiDataModel) {
        showMessage(getString(R.string.Conferma),
            "Sei sciuro?",
            getString(R.string.Si),
            {
                if (data.modelType == DataType.CHIAMATE) {
                    model.chiamataRilascia(
                        Input(
                            serialeIntervento = data.chiamata?.serRappIc,
                            serRapp = data.seriale()
                        )
                    )
                } else {
                    model.manutenzioneRilascia(
                        Input(
                            serialeImpianto = data.manutenzione?.pimpianto,
                            serRapp = data.seriale(),
                            codiceIntervento = data.manutenzione?.picodint,
                            dataManutenzione = data.manutenzione?.pidatman
                        )
                    )
                }
            },
            getString(R.string.No)
        )
    }

    /**
     * currentUploadData is set before the sheet opens, so it stays set even if the user cancels.
     * The choice is read by position, 0 for camera and 1 for gallery, not by the item ids "1" and
     * "2".
     */
    private fun uploadFoto(data: UiDataModel) {
        currentUploadData = data
        
        val options = arrayListOf(
            BottomSheetSelectItem("1", title = "Scatta foto"),
            BottomSheetSelectItem("2", title = "Seleziona dalla galleria")
        )
        
        bottomSelectShow(
            "Seleziona origine foto",
            "Scegli se scattare una nuova foto o selezionarne una dalla galleria",
            customLayoutMatchHeight = true,
            items = options
        ){ which: Int, item: BottomSheetSelectItem ->
            when (which) {
                0 -> scattaFoto()
                1 -> selezionaDaGalleria()
            }
        }
    }

    /**
     * The camera writes to the same fixed file under filesDir each time, and mkdirs has no effect
     * if the folder already exists. The camera app needs a content URI from FileProvider, and the
     * authority must match the provider declared in the manifest. Without permissions, only the
     * request is launched and no picture is taken.
     */
    private fun scattaFoto() {
        val missing = missingPermissions()
        if(missing.isEmpty()){
            // Crea il file per la foto
            val photoDir = File(App.instance.filesDir, LOCAL_PATH)
            photoDir.mkdirs()
            currentPhotoFile = File(photoDir, "TMP_camera.jpg")
            
            // Avvia la fotocamera
            val photoUri = FileProvider.getUriForFile(
                requireContext(),
                "it.calmerel.interventi.labse.vt",
                currentPhotoFile!!
            )
            takePictureLauncher.launch(photoUri)
            return
        }
        if (shouldRationalePermissions()) {
            requestPermissionCameraLauncher.launch(missing.toTypedArray())
        } else {
            requestPermissionCameraLauncher.launch(missing.toTypedArray())
        }
    }

    private fun selezionaDaGalleria() {
        // The picker shows only content with an image MIME type, and its callback copies the
        // choice before uploading.
        selectFromGalleryLauncher.launch("image/*")
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Same condition as in setupUI, so the add item appears only on call lists with call entry
        // enabled.
        if (args.navFilter.chiamate && App.instance.appConfig.abilitaInserimentoChiamate ?: 0 > 0) {
            inflater.inflate(R.menu.menu_aggiungi, menu)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // true marks the add item as handled; false lets other menu handlers process any other
        // item.
        return when (item.itemId) {
            R.id.menu_id_add -> {
                findNavController().navigate(
                    ListaFragmentDirections.goInserimento()
                )
                true
            }

            else -> {
                false
            }
        }
    }
}
