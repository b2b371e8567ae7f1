/*
 * Base for the app's fragments. onCreate and onViewCreated call the setupCreate and setupUI hooks
 * after the framework's own steps, so subclasses override those instead. It also builds alert
 * dialogs, a bottom sheet of rows made in code from ItemActionBinding, and checks for the camera
 * permission. The permission launcher is registered while the fragment is constructed, as the
 * activity result API requires registration before the fragment is created.
 */
package it.calmerel.interventi.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import it.calmerel.interventi.R
import it.calmerel.interventi.data.BottomSheetSelectItem
import it.calmerel.interventi.databinding.ItemActionBinding

/**
 * What the app's screens share: their setup steps, messages, the selection sheet and the camera
 * permission.
 */
abstract class BaseFragment : Fragment() {
    val myActivity: MainActivity?
        get() = activity as? MainActivity

    /**
     * Its callback is empty, so a caller learns the outcome only by calling missingPermissions
     * again afterwards.
     */
    val requestPermissionCameraLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}

    open fun setupCreate(savedInstanceState: Bundle?) {}

    open fun setupUI(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI(savedInstanceState)
    }

    /**
     * Returns the permissions not yet granted from a list holding only CAMERA; an empty list means
     * the camera may be used. requireContext throws once the fragment is detached.
     */
    fun missingPermissions(): List<String> = listOf(Manifest.permission.CAMERA).filter {
        ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when Android advises explaining at least one missing permission; false when none is
     * missing.
     */
    fun shouldRationalePermissions(): Boolean =
        missingPermissions().any { shouldShowRequestPermissionRationale(it) }

    fun showMessage(
        title: String,
        message: String,
        positive: String,
        positiveAction: (() -> Unit)? = null,
        negative: String? = null,
        negativeAction: (() -> Unit)? = null,
        neutral: String? = null,
        neutralAction: (() -> Unit)? = null,
        cancelable: Boolean = true
    ) {
        // A null negative or neutral label leaves that button out, and a button whose action is
        // null just closes the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> positiveAction?.invoke() }
            .setNegativeButton(negative) { _, _ -> negativeAction?.invoke() }
            .setNeutralButton(neutral) { _, _ -> neutralAction?.invoke() }
            .setCancelable(cancelable)
            .show()
    }

    /**
     * A bottom sheet listing items: a tap on a single-select item closes it and passes the item
     * to onSelect; multi-select items are checked, and positiveAction then acts on the selection.
     */
    fun bottomSelectShow(
        title: String,
        message: String,
        customLayoutMatchHeight: Boolean = false,
        positiveAction: View.OnClickListener? = null,
        items: List<BottomSheetSelectItem>,
        onSelect: ((Int, BottomSheetSelectItem) -> Unit)? = null
    ) {
        val dialog = BottomSheetDialog(requireContext())
        val layout = LinearLayoutCompat(requireContext()).apply {
            orientation = LinearLayoutCompat.VERTICAL
            // setPadding takes pixels, so the padding looks smaller on denser screens.
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply { text = title; textSize = 18f })
            addView(TextView(context).apply { text = message })
        }
        // Rows are added into layout after the title and message, in the order of items, and index
        // is the item's position in that list.
        items.forEachIndexed { index, item ->
            val row = ItemActionBinding.inflate(layoutInflater, layout, true)
            row.text.text = item.title
            row.icon.isVisible = false
            row.checkbox.isVisible = item.multiselect
            row.checkbox.isChecked = item.selected
            // The checkbox writes into the item, so the caller's BottomSheetSelectItem objects
            // hold the selection when positiveAction runs.
            row.checkbox.setOnCheckedChangeListener { _, checked -> item.selected = checked }
            row.root.setOnClickListener {
                if (item.multiselect) {
                    // Toggling the box fires its listener, which updates item.selected, so tapping
                    // the row and tapping the box act alike.
                    row.checkbox.toggle()
                } else {
                    dialog.dismiss()
                    onSelect?.invoke(index, item)
                }
            }
        }
        // The confirm button appears only when positiveAction is given; it closes the sheet before
        // running the action.
        positiveAction?.let { action ->
            layout.addView(MaterialButton(requireContext()).apply {
                setText(R.string.Conferma)
                setOnClickListener {
                    dialog.dismiss()
                    action.onClick(it)
                }
            })
        }
        dialog.setContentView(layout)
        // Opens the sheet fully expanded instead of at its peek height.
        if (customLayoutMatchHeight) {
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog.show()
    }
}
