/*
 * Bottom-sheet dialog for editing two lists of debug fields, one tied to AppConfig and one to
 * Settings2. newInstance packs the caller's lists into the arguments. onViewCreated unpacks them
 * into two DebugFieldsAdapter instances, then appends any field that DebugFieldReflector finds on
 * the class but the list lacks. The two edit buttons choose which adapter the shared valuesList
 * shows and switch to list mode, and the back buttons return to the menu. Cancel and save only
 * call the listener; save passes the valid items of both adapters.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.DebugEditFieldsBinding as LayoutDebugEditFieldsBinding
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.settings.Settings2
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.show

class DebugEditFieldsDialog : BaseBottomSheetDialog() {

    /**
     * Both callbacks receive the dialog itself, and nothing in this class dismisses it, so closing
     * the sheet is up to the implementation.
     */
    interface DebugFieldsListener {
        fun onClose(dialog: BottomSheetDialogFragment)
        fun onSave(dialog: BottomSheetDialogFragment, helloFields: List<DebugField>, settingsFields: List<DebugField>)
    }

    private lateinit var binding: LayoutDebugEditFieldsBinding
    /**
     * Kept only in this field, not in the arguments bundle, so a fragment the system recreates
     * from its arguments has no listener until setListener is called again, and cancel and save
     * then do nothing.
     */
    private var listener: DebugFieldsListener? = null
    /**
     * Both adapters are created in onViewCreated; before that they are null, and the filter
     * methods then return empty lists.
     */
    private var helloFieldsAdapter: DebugFieldsAdapter? = null
    private var settingsFieldsAdapter: DebugFieldsAdapter? = null

    /**
     * List mode hides the title and both edit buttons and shows the list and both back buttons;
     * showSettingsTabViews does exactly the reverse.
     */
    private fun showHelloTabViews() {
        binding.titleView.hide()
        binding.helloEditButton.hide()
        binding.settingsEditButton.hide()
        binding.valuesList.show()
        binding.backTopButton.show()
        binding.backBottomButton.show()
    }

    private fun showSettingsTabViews() {
        binding.titleView.show()
        binding.helloEditButton.show()
        binding.settingsEditButton.show()
        binding.valuesList.hide()
        binding.backTopButton.hide()
        binding.backBottomButton.hide()
    }

    /**
     * Takes a snapshot of the adapter's items and keeps only those whose isValid is true, so three
     * items with one invalid give two; a null adapter gives an empty list.
     */
    private fun filterHelloFields(): List<DebugField> {
        return helloFieldsAdapter?.copyItems()?.filter { it.isValid() } ?: ArrayList()
    }

    private fun filterSettingsFields(): List<DebugField> {
        return settingsFieldsAdapter?.copyItems()?.filter { it.isValid() } ?: ArrayList()
    }

    fun setListener(listener: DebugFieldsListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which happens after onCreate, so the
        // custom theme applies to the sheet.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment attaches the returned root view itself.
        binding = LayoutDebugEditFieldsBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newInstance always sets arguments, so the run branch below only covers a dialog
        // constructed directly; either way, both adapters exist afterwards.
        val bundle = arguments
        bundle?.let {
            val helloDebugAdapter = mutableListOf<DebugField>()
            val settingsDebugAdapter = mutableListOf<DebugField>()

            // A missing key yields null and an empty list, and any element that is not a
            // DebugField is skipped rather than causing a failure.
            val fieldsHello = it.getParcelableArray("extraHelloFields")
            if (fieldsHello != null) {
                for (field in fieldsHello) {
                    if (field is DebugField) {
                        helloDebugAdapter.add(field)
                    }
                }
            }
            val fieldsAuth = it.getParcelableArray("extraSettingsFields")
            if (fieldsAuth != null) {
                for (field in fieldsAuth) {
                    if (field is DebugField) {
                        settingsDebugAdapter.add(field)
                    }
                }
            }
            helloFieldsAdapter = DebugFieldsAdapter(helloDebugAdapter)
            settingsFieldsAdapter = DebugFieldsAdapter(settingsDebugAdapter)
        } ?: run {
            helloFieldsAdapter = DebugFieldsAdapter(mutableListOf())
            settingsFieldsAdapter = DebugFieldsAdapter(mutableListOf())
        }

        // Add the known fields that are not present in the adapter yet
        val availableHelloFields = DebugFieldReflector.listDebugFields(AppConfig::class.java)
        // Merges by name. If the adapter holds a and the reflector returns a and b, only b is
        // appended, with an empty value and the type from the pair's second element, so passed-in
        // values are never overwritten. A null or empty result adds nothing.
        if (availableHelloFields?.isNotEmpty() == true){
            val toAdd = availableHelloFields.filter { pair -> helloFieldsAdapter?.copyItems()?.find { ad -> ad.name == pair.first } == null }
            val newFields = toAdd.map { DebugField(name = it.first, value = "", valueType = it.second) }
            helloFieldsAdapter?.addItems(newFields)
        }
        val availableSettingsFields = DebugFieldReflector.listDebugFields(Settings2::class.java)
        if (availableSettingsFields?.isNotEmpty() == true){
            val toAdd = availableSettingsFields.filter { pair -> settingsFieldsAdapter?.copyItems()?.find { ad -> ad.name == pair.first } == null }
            val newFields = toAdd.map { DebugField(name = it.first, value = "", valueType = it.second) }
            settingsFieldsAdapter?.addItems(newFields)
        }


        // Both edit buttons reuse the single valuesList and swap its adapter before entering list
        // mode, so edits stay in each adapter when switching between them.
        binding.helloEditButton.setOnClickListener {
            binding.valuesList?.adapter = helloFieldsAdapter
            showHelloTabViews()
        }
        binding.settingsEditButton.setOnClickListener {
            binding.valuesList?.adapter = settingsFieldsAdapter
            showHelloTabViews()
        }
        binding.backTopButton.setOnClickListener{
            showSettingsTabViews()
        }
        binding.backBottomButton.setOnClickListener{
            showSettingsTabViews()
        }
        binding.debugButtons.cancelButton.setOnClickListener { listener?.onClose(this) }
        // Filtering runs at click time, so invalid rows are left out of the callback but remain in
        // the adapters.
        binding.debugButtons.saveButton.setOnClickListener { listener?.onSave(this, filterHelloFields(), filterSettingsFields()) }
    }

    companion object {
        /**
         * Null lists leave their keys unset, which onViewCreated reads as empty. The lists are
         * copied into arrays, so each DebugField must be Parcelable.
         */
        fun newInstance(
            helloFields: List<DebugField>?,
            authFields: List<DebugField>?,
            listener: DebugFieldsListener?
        ): DebugEditFieldsDialog {
            val dialog = DebugEditFieldsDialog()
            dialog.setListener(listener)
            val bundle = Bundle()
            if (helloFields != null) {
                bundle.putParcelableArray("extraHelloFields", helloFields.toTypedArray())
            }
            if (authFields != null) {
                bundle.putParcelableArray("extraSettingsFields", authFields.toTypedArray())
            }
            dialog.arguments = bundle
            return dialog
        }
    }
}
