/*
 * Turns workshop test categories into the flat row list behind a RecyclerView. Each category
 * becomes a title row, an optional description row, one state row per non-hidden test, one row per
 * key/value pair and one button row per action. These rows are stored per category name in the
 * order categories were first added, then joined into one list that backs the item count, view
 * types, span sizes and binding. A change listener on each category rebuilds that category's rows
 * and the joined list. The view type of a row selects both the layout and the holder, and each
 * holder's setData reads the matching row subclass.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopAction;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopTestChangeListener;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.ui.SectionHeader;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WorkshopRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by the row subclasses and matched in onCreateViewHolder; each must be
     * distinct because it selects both a layout and a holder class.
     */
    public static int TitleWorkshopListItemViewType = 0;
    public static int DescriptionWorkshopListItemViewType = 1;
    public static int StateWorkshopListItemViewType = 2;
    public static int KeyValueWorkshopListItemViewType = 3;
    public static int ActionWorkshopListItemViewType = 4;

    /**
     * Joined rows of all categories; positions used by the RecyclerView index into this list.
     */
    private final ArrayList<AbstractWorkshopListItem> items = new ArrayList<>();
    /**
     * Rows per category name; a put on an existing name replaces its rows but keeps the category's
     * original place, because LinkedHashMap keeps first-insertion order.
     */
    private final LinkedHashMap<String, ArrayList<AbstractWorkshopListItem>> itemsByCategory = new LinkedHashMap<>();

    /**
     * Builds rows in the fixed order title, description, states, key/values, actions; a category
     * with no info gives an empty list. Example: description set, three tests with one hidden, two
     * values and one action gives 1+1+2+2+1 = 7 rows.
     */
    private ArrayList<AbstractWorkshopListItem> getItems(IWorkshopTestCategory category) {
        ArrayList<AbstractWorkshopListItem> newItems = new ArrayList<>();
        if (category.hasAnyInfo()) {
            newItems.add(new TitleWorkshopListItem(category));
            if (category.getDescription() != null) {
                newItems.add(new DescriptionWorkshopListItem(category));
            }

            for (IWorkshopTest test : category.getTests()) {
                // Hidden tests get no row, matching the filter that hasAnyInfo applies.
                if (test.getState() != WorkshopTestState.Hidden) {
                    newItems.add(new StateWorkshopListItem(category, test));
                }
            }

            for (Map.Entry<String, String> keyValue : category.getValues().entrySet()) {
                newItems.add(new KeyValueWorkshopListItem(category, keyValue));
            }

            for (IWorkshopAction action : category.getActions()) {
                newItems.add(new ActionsWorkshopListItem(category, action));
            }
        }

        return newItems;
    }

    /**
     * Rebuilds the whole joined list from the map so that row positions always follow category
     * order after any single category changes.
     */
    private void rebuildItemList() {
        items.clear();
        for (ArrayList<AbstractWorkshopListItem> categoryItems : itemsByCategory.values()) {
            items.addAll(categoryItems);
        }
    }

    /**
     * The rows are built at once, and the listener repeats the same three steps on every change. A
     * full notifyDataSetChanged is used because a rebuild can shift the positions of every later
     * category.
     */
    public void addWorkshopCategory(IWorkshopTestCategory category) {
        itemsByCategory.put(category.getName(), getItems(category));
        rebuildItemList();
        notifyDataSetChanged();

        category.addListener(new IWorkshopTestChangeListener() {
            @Override
            public void onChange() {
                itemsByCategory.put(category.getName(), getItems(category));
                rebuildItemList();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Empties both the map and the joined list so that getItemCount returns 0 before views are
     * refreshed.
     */
    public void clear() {
        itemsByCategory.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType();
    }

    /**
     * Column width of the row at a position: titles return 2, key/value rows return their
     * category's keyValueSpanSize, and all other rows return 1. This is not an adapter override,
     * so a caller must query it for each position.
     */
    public int getSpanSizeForItem(int position) {
        return items.get(position).getSpanSize();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns
        // AbstractWorkshopListItemViewHolder subclasses.
        onBindViewHolder((AbstractWorkshopListItemViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull AbstractWorkshopListItemViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @NonNull
    @Override
    public AbstractWorkshopListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TitleWorkshopListItemViewType) {
            // The cast relies on the root of this layout being a SectionHeader, just as the
            // description branch relies on a TextView root.
            final SectionHeader root = (SectionHeader) inflater.inflate(R.layout.layout_list_section_header, parent, false);

            return new TitleWorkshopListItemViewHolder(root);
        } else if (viewType == DescriptionWorkshopListItemViewType) {
            TextView root = (TextView) inflater.inflate(R.layout.layout_include_text, parent, false);

            return new DescriptionWorkshopListItemViewHolder(root);
        } else if (viewType == StateWorkshopListItemViewType) {
            View root = inflater.inflate(R.layout.layout_fms_activity_state_item, parent, false);

            return new StateWorkshopListItemViewHolder(root);
        } else if (viewType == KeyValueWorkshopListItemViewType) {
            View root = inflater.inflate(R.layout.layout_info_activity_list_item, parent, false);

            return new KeyValueWorkshopListItemViewHolder(root);
        } else if (viewType == ActionWorkshopListItemViewType) {
            View root = inflater.inflate(R.layout.layout_include_button, parent, false);

            return new ActionWorkshopListItemViewHolder(root);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private static class ActionWorkshopListItemViewHolder extends AbstractWorkshopListItemViewHolder {
        Button button;

        public ActionWorkshopListItemViewHolder(View root) {
            super(root);
            button = root.findViewById(R.id.button);
        }

        @Override
        public void setData(AbstractWorkshopListItem item) {
            // The instanceof check makes binding a no-op if a row of another kind ever reaches
            // this holder.
            if (item instanceof ActionsWorkshopListItem) {
                final ActionsWorkshopListItem item1 = (ActionsWorkshopListItem) item;
                button.setText(item1.action.getName());
                // The click listener is replaced on every bind, so a recycled button only runs the
                // action of the row it currently shows.
                button.setOnClickListener((v) -> item1.action.getListener().onClick());
            }
        }
    }

    private static class KeyValueWorkshopListItemViewHolder extends AbstractWorkshopListItemViewHolder {
        TextView key;
        TextView value;

        public KeyValueWorkshopListItemViewHolder(View root) {
            super(root);
            key = root.findViewById(R.id.list_complex_title);
            value = root.findViewById(R.id.list_complex_caption);
        }

        @Override
        public void setData(AbstractWorkshopListItem item) {
            if (item instanceof KeyValueWorkshopListItem) {
                KeyValueWorkshopListItem item1 = (KeyValueWorkshopListItem) item;
                key.setText(item1.keyValue.getKey());
                value.setText(item1.keyValue.getValue());
            }
        }
    }

    private static class StateWorkshopListItemViewHolder extends AbstractWorkshopListItemViewHolder {
        TextView text;
        MarkerView marker;
        TextView advice;

        public StateWorkshopListItemViewHolder(View root) {
            super(root);
            text = root.findViewById(R.id.text);
            marker = root.findViewById(R.id.markerView);
            advice = root.findViewById(R.id.advice);
        }

        @Override
        public void setData(AbstractWorkshopListItem item) {
            if (item instanceof StateWorkshopListItem) {
                StateWorkshopListItem item1 = (StateWorkshopListItem) item;
                text.setText(item1.workshopTest.getName());
                advice.setText(item1.workshopTest.getWarning());
                // The marker colour comes from the test's current state, so a state change shows
                // up after the category listener rebuilds the rows.
                marker.setColor(item1.workshopTest.getState().getColor());
            }
        }
    }

    private static class DescriptionWorkshopListItemViewHolder extends AbstractWorkshopListItemViewHolder {
        TextView textView;

        public DescriptionWorkshopListItemViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }

        @Override
        public void setData(AbstractWorkshopListItem item) {
            // Reads the description from the category at bind time, not from a copy held by the
            // row.
            textView.setText(item.category.getDescription());
        }
    }

    private static class TitleWorkshopListItemViewHolder extends AbstractWorkshopListItemViewHolder {
        SectionHeader header;

        public TitleWorkshopListItemViewHolder(SectionHeader root) {
            super(root);
            header = root;
        }

        @Override
        public void setData(AbstractWorkshopListItem item) {
            header.setText(item.category.getName());
        }
    }

    protected static abstract class AbstractWorkshopListItemViewHolder extends RecyclerView.ViewHolder {
        public AbstractWorkshopListItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(AbstractWorkshopListItem item);
    }

    /**
     * Base row that keeps its category for holders and span lookup; rows are one column wide
     * unless a subclass overrides getSpanSize.
     */
    private static abstract class AbstractWorkshopListItem {
        public IWorkshopTestCategory category;

        public AbstractWorkshopListItem(IWorkshopTestCategory category) {
            this.category = category;
        }

        public abstract int getItemViewType();

        public int getSpanSize() {
            return 1;
        }
    }

    private static class TitleWorkshopListItem extends AbstractWorkshopListItem {
        public TitleWorkshopListItem(IWorkshopTestCategory category) {
            super(category);
        }

        @Override
        public int getItemViewType() {
            return TitleWorkshopListItemViewType;
        }

        @Override
        public int getSpanSize() {
            // Titles span two columns so that a category header takes a full row in a two-column
            // grid.
            return 2;
        }
    }

    private static class DescriptionWorkshopListItem extends AbstractWorkshopListItem {
        public DescriptionWorkshopListItem(IWorkshopTestCategory category) {
            super(category);
        }

        @Override
        public int getItemViewType() {
            return DescriptionWorkshopListItemViewType;
        }
    }

    private static class StateWorkshopListItem extends AbstractWorkshopListItem {
        public IWorkshopTest workshopTest;

        public StateWorkshopListItem(IWorkshopTestCategory category, IWorkshopTest workshopTest) {
            super(category);
            this.workshopTest = workshopTest;
        }

        @Override
        public int getItemViewType() {
            return StateWorkshopListItemViewType;
        }
    }

    private static class KeyValueWorkshopListItem extends AbstractWorkshopListItem {
        public Map.Entry<String, String> keyValue;

        public KeyValueWorkshopListItem(IWorkshopTestCategory category, Map.Entry<String, String> keyValue) {
            super(category);
            this.keyValue = keyValue;
        }

        @Override
        public int getItemViewType() {
            return KeyValueWorkshopListItemViewType;
        }

        @Override
        public int getSpanSize() {
            // Key/value width is set per category, which lets one category show pairs full width
            // while others pair them up.
            return category.getKeyValueSpanSize();
        }
    }

    private static class ActionsWorkshopListItem extends AbstractWorkshopListItem {
        public IWorkshopAction action;

        public ActionsWorkshopListItem(IWorkshopTestCategory category, IWorkshopAction action) {
            super(category);
            this.action = action;
        }

        @Override
        public int getItemViewType() {
            return ActionWorkshopListItemViewType;
        }
    }
}
