/*
 * Shows and edits one packaging row: a type name, load and unload amounts, optional comments, an
 * assignment label, a delete icon and up to three state pickers (at load, at unload, at
 * load/unload), all backed by a PackagingInfo that the row writes edits into directly. init must
 * run first to bind the layout and attach text watchers, then setData stores the data, config and
 * translator and draws everything. Amount edits and state selections both end in
 * refreshStateRepresentation, which redraws the pickers from the config lists and the
 * PackagingInfo fields. Rows sort by type name, then assignment.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutPackagingManagementItemBinding;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementConfigEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging.PackagingManagementStateList;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.textwatcher.IntegerTextWatcher;
import de.obvitix.mobile.android.spedionapp.util.ui.textwatcher.SimpleTextWatcher;

import androidx.core.content.ContextCompat;

public class PackagingManagementEntryView extends LinearLayout implements Comparable<PackagingManagementEntryView> {

    /**
     * Set only by init; every method that touches the views depends on init having run first.
     */
    private LayoutPackagingManagementItemBinding binding;

    private LanguageTranslator translator;

    private PackagingInfo packagingInfo;
    /**
     * Only tracks what setHighlight last applied; nothing in this class reads it besides
     * isHighlight.
     */
    private boolean highlight = false;

    /**
     * May be null, in which case the delete icon does nothing.
     */
    private PackagingDeleteListener listener;
    private PackagingManagementConfigEntry config;

    public PackagingManagementEntryView(Context context) {
        super(context);
    }

    public PackagingManagementEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackagingManagementEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PackagingManagementEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Draws one state picker and wires its click and focus handlers; listener is the only path
     * that stores a chosen state into PackagingInfo.
     */
    private void initPackageManagementState(PackagingManagementStateList stateList, PackagingManagementState state, EditText valueView, ImageView iconView, LanguageTranslator translator,
                                            IOnPackagingManagementStateSelectedListener listener, boolean loadAmountChanged) {
        // A missing or inactive list hides the picker, but the click handlers below are still
        // attached; showPackageStatusDialog checks the list again, so they do nothing.
        if (stateList == null || !stateList.isActive()) {
            valueView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        } else {
            // With no state yet, the list's preselected name is looked up and, if found, reported
            // through listener so it is also stored in PackagingInfo, not only shown.
            if(state == null){
                state = stateList.getStateWithName(stateList.preselectedName);
                if(state != null){
                    listener.onSelected(state.name, state);
                }
            }
            if(state != null && state.name != null){
                valueView.setText(translator.translate(state.name));
                iconView.setImageResource(R.drawable.ic_check_box_checked_green);
            } else {
                valueView.setText("");
                iconView.setImageResource(R.drawable.ic_summary);
            }
            valueView.setVisibility(View.VISIBLE);
            // The icon appears only when a state is mandatory: for a list with optional=true and
            // requireStateEntryOnAmountChange=true it shows only after the imported amount
            // changed.
            iconView.setVisibility(isStateRequired(stateList, stateList.requireStateEntryOnAmountChange && loadAmountChanged) ? View.VISIBLE : View.GONE);
        }
        // Wraps listener so a dialog choice also updates this picker's text (the translated label)
        // and switches the icon to the checked one at once.
        IOnPackagingManagementStateSelectedListener stateSelectedListener = (name, selectedState) -> {
            valueView.setText(name);
            iconView.setImageResource(R.drawable.ic_check_box_checked_green);
            listener.onSelected(name, selectedState);
        };
        valueView.setOnClickListener(v -> showPackageStatusDialog(stateList, stateSelectedListener));
        valueView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showPackageStatusDialog(stateList, stateSelectedListener);
            }
        });
    }


    /**
     * A state counts as missing only for an active list that is non-optional, or optional but
     * forced by an amount change. Example: optional=true, requireStateEntryOnAmountChange=true,
     * loadAmountChanged=true and state null gives false.
     */
    private boolean isRequiredPackageManagementStateDone(PackagingManagementStateList stateList, PackagingManagementState state, boolean loadAmountChanged){
        if (stateList == null || !stateList.isActive() || (stateList.optional && !(stateList.requireStateEntryOnAmountChange && loadAmountChanged))) {
            return true;
        } else {
            return state != null && state.name != null;
        }
    }

    /**
     * A null list with requireStateOnChange false yields false.
     */
    private boolean isStateRequired(PackagingManagementStateList stateList, boolean requireStateOnChange){
        return requireStateOnChange || (stateList != null && !stateList.optional);
    }

    /**
     * Redraws the whole row from the stored packagingInfo, config and translator, so setData must
     * have run before.
     */
    private void refreshAllValues(){
        setData(packagingInfo, config, translator);
    }

    /**
     * Each call passes a lambda that writes the picked state into the matching PackagingInfo
     * field, plus that field's amount-changed flag, which decides whether the state is required.
     */
    private void refreshStateRepresentation(){
        initPackageManagementState(config.packagingManagementStatesAtLoad, packagingInfo.loadState, binding.etPackagingLoadStatus,
                binding.etPackagingLoadStateIcon, translator, (name, state) -> packagingInfo.loadState = state, packagingInfo.isImportedLoadAmountChanged());
        initPackageManagementState(config.packagingManagementStatesAtUnload, packagingInfo.unloadState, binding.etPackagingUnloadStatus,
                binding.etPackagingUnloadStateIcon, translator, (name, state) -> packagingInfo.unloadState = state, packagingInfo.isImportedUnloadAmountChanged());
        initPackageManagementState(config.packagingManagementStatesAtLoadUnload, packagingInfo.loadUnloadState, binding.etPackagingLoadUnloadStatus,
                binding.etPackagingLoadUnloadStateIcon, translator, (name, state) -> packagingInfo.loadUnloadState = state, packagingInfo.isImportedLoadOrUnloadAmountChanged());
    }

    /**
     * Changes the amounts through PackagingInfo, so every view is redrawn afterwards, not only the
     * pickers.
     */
    public void createCounterEntry() {
        this.packagingInfo.createCounterEntry();
        refreshAllValues();
    }

    public PackagingInfo getData() {
        return packagingInfo;
    }

    public PackagingDeleteListener getListener() {
        return listener;
    }

    public void init() {

        // Binds to this view's own children, so the layout must already be inflated into it.
        binding = LayoutPackagingManagementItemBinding.bind(this);

        binding.icDelete.setOnClickListener(this::onDeleteButtonClick);

        // After an amount changes, the pickers are redrawn because the amount-changed flags can
        // make a state required and show its icon. The null check skips text changes made before
        // the first setData.
        binding.etPackagingLoadAmount.addTextChangedListener(new IntegerTextWatcher() {
            @Override
            public void setValue(int value) {
                if (packagingInfo != null) {
                    packagingInfo.setLoadAmount(value);
                    refreshStateRepresentation();
                }
            }
        });
        binding.etPackagingUnloadAmount.addTextChangedListener(new IntegerTextWatcher() {
            @Override
            public void setValue(int value) {
                if (packagingInfo != null) {
                    packagingInfo.setUnloadAmount(value);
                    refreshStateRepresentation();
                }
            }
        });
        // Comments go straight into PackagingInfo with no redraw, since they don't affect the
        // state pickers.
        binding.etPackagingLoadComment.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(String text) {
                if (packagingInfo != null) {
                    packagingInfo.setLoadComment(text);
                }
            }
        });
        binding.etPackagingUnloadComment.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(String text) {
                if (packagingInfo != null) {
                    packagingInfo.setUnloadComment(text);
                }
            }
        });
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isImportedEntry() {
        return packagingInfo.isImported;
    }

    /**
     * Passes this view along with its data so the listener can remove the row itself.
     */
    public void onDeleteButtonClick(View view) {
        if (listener != null) {
            listener.onDelete(packagingInfo, this);
        }
    }

    /**
     * Redraws everything, as the revert may restore the amounts.
     */
    public void revertCounterEntry() {
        this.packagingInfo.revertCounterEntry();
        refreshAllValues();
    }

    /**
     * Without force an existing state is kept; with force the lookup result replaces it. The
     * pickers are redrawn either way.
     */
    public void selectLoadState(String state, boolean force){
        PackagingManagementStateList stateList = config.packagingManagementStatesAtLoad;
        // A null list leaves the state untouched.
        if(stateList != null && (packagingInfo.loadState == null || force)){
            packagingInfo.loadState = stateList.getStateWithName(state);
        }
        refreshStateRepresentation();
    }

    public void selectLoadUnloadState(String state, boolean force){
        PackagingManagementStateList stateList = config.packagingManagementStatesAtLoadUnload;
        if(stateList != null && (packagingInfo.loadUnloadState == null || force)){
            packagingInfo.loadUnloadState = stateList.getStateWithName(state);
        }
        refreshStateRepresentation();
    }

    public void selectUnloadState(String state, boolean force){
        PackagingManagementStateList stateList = config.packagingManagementStatesAtUnload;
        if(stateList != null && (packagingInfo.unloadState == null || force)){
            packagingInfo.unloadState = stateList.getStateWithName(state);
        }
        refreshStateRepresentation();
    }

    /**
     * The text fields are filled before the new references are stored, so on the first call the
     * watchers from init find packagingInfo null and write nothing.
     */
    public void setData(PackagingInfo packagingInfo, PackagingManagementConfigEntry config, LanguageTranslator translator) {
        binding.txtPackagingType.setText(packagingInfo.getTypeName());
        binding.etPackagingLoadAmount.setText(packagingInfo.getLoadAmount() + "");
        binding.etPackagingUnloadAmount.setText(packagingInfo.getUnloadAmount() + "");
        binding.etPackagingLoadComment.setText(packagingInfo.getLoadComment());
        binding.etPackagingUnloadComment.setText(packagingInfo.getUnloadComment());

        binding.txtPackagingLoadDesc.setText(translator.translate(config.loadTitle) + ":");
        binding.txtPackagingUnloadDesc.setText(translator.translate(config.unloadTitle) + ":");

        // INVISIBLE keeps the label's space in the layout when there is no assignment, unlike the
        // GONE used for the other hidden views.
        if(packagingInfo.assignment != null) {
            binding.txtPackagingAssignment.setText(" - " + config.assignmentLogic.label + ": " + packagingInfo.assignment);
            binding.txtPackagingAssignment.setVisibility(VISIBLE);
        } else {
            binding.txtPackagingAssignment.setVisibility(INVISIBLE);
        }

        if (config.commentAtLoad) {
            binding.etPackagingLoadComment.setVisibility(View.VISIBLE);
        } else {
            binding.etPackagingLoadComment.setVisibility(View.GONE);
        }
        if (config.commentAtUnload) {
            binding.etPackagingUnloadComment.setVisibility(View.VISIBLE);
        } else {
            binding.etPackagingUnloadComment.setVisibility(View.GONE);
        }
        if(packagingInfo.isDeletionAllowed){
            binding.icDelete.setVisibility(View.VISIBLE);
        } else {
            binding.icDelete.setVisibility(View.GONE);
        }

        // Stored last so refreshStateRepresentation sees the new data and config.
        this.packagingInfo = packagingInfo;
        this.config = config;
        this.translator = translator;
        refreshStateRepresentation();
    }

    /**
     * The highlight colour comes from the theme attribute darkOrange, so it follows the current
     * light or dark theme.
     */
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        if (highlight) {
            this.setBackgroundColor(ContextCompat.getColor(getContext(), DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange)));
        } else {
            // Resource id 0 removes the background, so the row goes back to no colour of its own.
            this.setBackgroundResource(0);
        }
    }

    public void setListener(PackagingDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing for a missing or inactive list; otherwise it offers every state in stateList
     * under its translated name and reports the chosen label and state.
     */
    public void showPackageStatusDialog(PackagingManagementStateList stateList, IOnPackagingManagementStateSelectedListener selectedListener){
        if(stateList != null && stateList.isActive()) {
            // A new translator built from the context, not the translator field, which may still
            // be null if setData has not run.
            LanguageTranslator translator = new LanguageTranslator(getContext());
            SingleChoiceDialog dialog = new SingleChoiceDialog();
            for (PackagingManagementState state : stateList.states) {
                dialog.addItem(translator.translate(state.name), state);
            }
            // Only onChoice is handled; back and plain clicks leave the current selection
            // unchanged.
            dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
                @Override
                public void onChoice(String labelValue, Object selectedValue) {
                    selectedListener.onSelected(labelValue, (PackagingManagementState) selectedValue);
                }

                @Override
                public void onSingleChoiceDialogBackPressed() {
                }

                @Override
                public void onClick(String labelValue, Object selectedValue) {
                }
            });
            dialog.showDialog(getContext(), "Select State", true);
        }
    }

    /**
     * Orders by type name; equal names are ordered by assignment only when both rows have one,
     * otherwise they compare equal. A row without data compares equal to any row.
     */
    @Override
    public int compareTo(PackagingManagementEntryView o) {
        if(packagingInfo != null && o.packagingInfo != null) {
            int compare = packagingInfo.getTypeName().compareTo(o.packagingInfo.getTypeName());
            if (compare == 0) {
                if (packagingInfo.assignment != null && o.packagingInfo.assignment != null) {
                    compare = packagingInfo.assignment.compareTo(o.packagingInfo.assignment);
                }
            }
            return compare;
        }
        return 0;
    }

    /**
     * True only when each of the three lists passes the check, each with its own state field and
     * its own amount-changed flag.
     */
    public boolean isRequiredPackageManagementStateDone() {
        return isRequiredPackageManagementStateDone(config.packagingManagementStatesAtLoad, packagingInfo.loadState, packagingInfo.isImportedLoadAmountChanged()) &&
                isRequiredPackageManagementStateDone(config.packagingManagementStatesAtUnload, packagingInfo.unloadState, packagingInfo.isImportedUnloadAmountChanged()) &&
                isRequiredPackageManagementStateDone(config.packagingManagementStatesAtLoadUnload, packagingInfo.loadUnloadState, packagingInfo.isImportedLoadOrUnloadAmountChanged());
    }

    /**
     * Called from the delete icon with the row's data and the row view itself.
     */
    public interface PackagingDeleteListener {
        void onDelete(PackagingInfo packagingInfo, PackagingManagementEntryView view);
    }
}
