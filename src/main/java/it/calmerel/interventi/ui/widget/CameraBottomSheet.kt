package it.calmerel.interventi.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import it.calmerel.interventi.R

/**
 * Scans one barcode with the camera and passes it to onScan, then closes. With imCode set, only
 * that code is passed on: another one is reported and the scan goes on. Recreated by Android, it has
 * lost onScan and closes, so the user opens it again.
 */
class CameraBottomSheet(
    private val imCode: String? = null,
    private val onScan: (String) -> Unit = {}
) : BottomSheetDialogFragment() {
    private var barcodeView: DecoratedBarcodeView? = null

    /** Where the camera's decoded codes arrive. */
    val callback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            val code = result.text ?: return
            if (imCode == null || code == imCode) {
                dismiss()
                onScan(code)
            } else {
                barcodeView?.setStatusText(getString(R.string.codice_errato))
                barcodeView?.decodeSingle(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DecoratedBarcodeView(requireContext()).also {
            barcodeView = it
            it.decodeSingle(callback)
        }

    override fun onResume() {
        super.onResume()
        barcodeView?.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView?.pause()
    }
}
