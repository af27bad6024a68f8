/*
 * Gathers the action definitions of every configured function without filtering and tests every
 * pair of them, plus a start test for each, to build a Graphviz DOT text. The edges come from
 * isAvailableForCurrentAction: first asked without a form for a Start edge, then with each other
 * definition's form. The finished text is written to a file in the Obvitix folder, and a write
 * failure is only logged.
 */
package de.obvitix.mobile.android.spedionapp.util.graph;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionFunction;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Workshop tool: writes the configured action flow as a Graphviz graph (Graphs/ActionDefinitions.dot
 * in the Obvitix folder). An edge A -> B means action B is offered after action A (B names A as
 * predecessor); actions without predecessor hang below "Start".
 */
public class ActionDefinitionGraphPloter {

    private final ContextWrapper context;

    public ActionDefinitionGraphPloter(ContextWrapper context) {
        this.context = context;
    }

    public void plot() {
        List<ActionDefinition> definitions = new ArrayList<>();
        for (ActionFunction function : ActionDefinitionBuilder.getInstance(context).getFunctionsUnfiltered()) {
            // Functions without definitions add nothing.
            if (function.actiondefintions != null) {
                definitions.addAll(function.actiondefintions);
            }
        }
        StringBuilder dot = new StringBuilder("digraph ActionDefinitions {\n");
        for (ActionDefinition target : definitions) {
            // The null form with false is how the "no predecessor" case gets its Start edge.
            if (target.isAvailableForCurrentAction(null, false)) {
                dot.append("  \"Start\" -> \"").append(nodeName(target)).append("\";\n");
            }
            // All pairs are tested, a definition with itself included, so the work grows with the
            // square of the count.
            for (ActionDefinition source : definitions) {
                // A source without form cannot be passed as predecessor and gets no outgoing
                // edges.
                if (source.form != null && target.isAvailableForCurrentAction(source.form, true)) {
                    dot.append("  \"").append(nodeName(source)).append("\" -> \"").append(nodeName(target)).append("\";\n");
                }
            }
        }
        dot.append("}\n");
        try {
            FileHelper.writeFileInObvitixDir("Graphs", "ActionDefinitions.dot", dot.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogEx.e("Writing the action graph failed", e);
        }
    }

    private static String nodeName(ActionDefinition definition) {
        // The form sets apart actions with the same name; double quotes become single ones so they
        // do not end the quoted DOT node id early.
        return (definition.getDefaultActionName() + " (" + definition.form + ")").replace("\"", "'");
    }
}
